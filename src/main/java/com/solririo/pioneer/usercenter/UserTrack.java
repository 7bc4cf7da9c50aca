/*
 * Holds pages of TraceInfo items for the money or point history, plus account summary fields read
 * from the JSON keys named in each JSONField. The TrackType constants say which history is meant,
 * and checkDivider flags day boundaries for the list.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;
import com.solririo.pioneer.util.DateUtil;

@TemplateClass(Class = TraceInfo.class)
public class UserTrack extends ListPageAble<TraceInfo> {

	@JSONField(key = "curmoney")
	String coins;
	@JSONField(key = "allmoney")
	String histCoins;
	@JSONField(key = "level")
	String level;
	@JSONField(key = "needmoney")
	String needCoins;
	
	public interface TrackType {
		static final int Money = 1, Point = 2;
	}
	public String getCoins() {
		return coins;
	}
	public void setCoins(String coins) {
		this.coins = coins;
	}
	public String getHistCoins() {
		return histCoins;
	}
	public void setHistCoins(String histCoins) {
		this.histCoins = histCoins;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getNeedCoins() {
		return needCoins;
	}
	public void setNeedCoins(String needCoins) {
		this.needCoins = needCoins;
	}
	
	// marks the first item of each new day so a divider is shown before it
	void checkDivider(){
		String curDay = null;
		if(getSize() > 0){
			curDay = DateUtil.getDay(getItem(0).getTime());
		}
		for(TraceInfo info : this){
			String day = DateUtil.getDay(info.getTime());
			// The first item is compared with its own day, so it never gets a divider. Flags are
			// only ever set, never cleared, so calling this again after addNextPage keeps the
			// earlier ones. For example, items on days A, A, B flag only the third.
			if(!info.isDividerShow() && !curDay.equals(day)){
				info.setDividerShow(true);
			}
			curDay = day;
		}
	}
	
}
