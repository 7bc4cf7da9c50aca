/*
 * Paged list of MissionOrder items, with the element class also named through TemplateClass.
 */
package com.solririo.pioneer.mall;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class=MissionOrder.class)
public class MissionOrderSheet extends ListPageAble<MissionOrder> {
	
}
