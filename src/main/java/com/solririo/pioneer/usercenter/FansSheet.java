/*
 * A paged list of MemberInfo items, with the element type also named in its TemplateClass
 * annotation.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class=MemberInfo.class)
public class FansSheet extends ListPageAble<MemberInfo> {

}
