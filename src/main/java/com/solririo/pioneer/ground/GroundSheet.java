/*
 * A pageable list of BaseGroundInfo, the element class named by TemplateClass.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class=BaseGroundInfo.class)
public class GroundSheet  extends ListPageAble<BaseGroundInfo>{

	
}
