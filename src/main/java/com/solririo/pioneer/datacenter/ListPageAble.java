/*
 * Generic paged list model. fromJSONObject fills the first page, addNextPage merges each later
 * page into this same object, and hasNextPage reports whether the last page received was full.
 * Those two entry points keep the list, the current page number and the last page's size in step.
 * setDatas replaces the list without touching lastPageSize.
 */
package com.solririo.pioneer.datacenter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import com.solririo.pioneer.Constant;

/**
 * 分页列表数据：data.list 为本页条目，data.page 为本页页码，每页 30 条。
 * hasNextPage()：最近收到的一页满 30 条时为 true，PullRefreshListView 据此判断是否还有下一页。
 * 子类用 TemplateClass 注明条目类。
 */
public class ListPageAble<T> extends BaseInfo implements Iterable<T> {

	@JSONField(key = "list")
	private ArrayList<T> datas;

	@JSONField(key = "page")
	private int curRemotePage;

	/**
	 * 最近收到的一页的条目数
	 */
	private int lastPageSize = 0;

	public ListPageAble() {
	}

	@Override
	public void fromJSONObject(JSONObject json) {
		super.fromJSONObject(json);
		// Recorded after the parent parse fills datas, so it holds this page's count; reading it
		// before the parse would give the earlier list's count.
		lastPageSize = getSize();
	}

	public ArrayList<T> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}

	public int getCurRemotePage() {
		return curRemotePage;
	}

	public void setCurRemotePage(int curRemotePage) {
		this.curRemotePage = curRemotePage;
	}

	public boolean hasNextPage() {
		// A full page means more may follow. If PAGE_SIZE is 30, 30 items give true and 29 give
		// false, and an empty or missing list gives 0 and false.
		return lastPageSize >= Constant.PAGE_SIZE;
	}

	/**
	 * 追加下一页的条目，并接过它的页码
	 */
	public void addNextPage(ListPageAble<T> next) {
		// A null page changes nothing, so the page number and hasNextPage keep their old values.
		if (next == null) {
			return;
		}
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		if (next.getDatas() != null) {
			datas.addAll(next.getDatas());
		}
		// Takes the newer page number and size even when that page was empty, so an empty last
		// page turns hasNextPage off.
		curRemotePage = next.getCurRemotePage();
		lastPageSize = next.getSize();
	}

	public int getSize() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		// A missing list or an out-of-range position yields null instead of an exception.
		if (datas == null || position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.get(position);
	}

	public T remove(int position) {
		if (datas == null || position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.remove(position);
	}

	/**
	 * 取 [start, end) 的条目，end 超出时取到末尾
	 */
	public ArrayList<T> subList(int start, int end) {
		ArrayList<T> list = new ArrayList<T>();
		// Only the upper end is clamped. With 5 items, subList(3, 10) returns items 3 and 4, and a
		// start past the end returns an empty list.
		for (int i = start; i < end && i < getSize(); i++) {
			list.add(datas.get(i));
		}
		return list;
	}

	@Override
	public Iterator<T> iterator() {
		// Creates an empty list on demand, so a for-each over an unfilled page runs zero times;
		// getDatas is non-null afterwards.
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		return datas.iterator();
	}
}
