/*
 * A paged list of MissionBaseInfo items, with @TemplateClass naming that element class.
 */
package com.solririo.pioneer.mission;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class = MissionBaseInfo.class)
public class MissionSheet extends ListPageAble<MissionBaseInfo> {
	
}
