package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.HardWare;

import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal row of tabs keyed by tag. Add the tabs with addTab, then call setFillTabDone once to
 * style the last tab and select a starting tab.
 */
public class TabBar extends LinearLayout {
	protected int bg_hor_left = R.drawable.tab_left;
	protected int bg_hor_mid = R.drawable.tab_mid;
	protected int bg_hor_right = R.drawable.tab_right;
	boolean hasSpliter = true;//各个tab之间是否有分割条
	private OnItemChangedListener itemChangedListener;
	public interface TabBarStyle{
		public static final int LineSelector = 1;
		public static final int BackgroundSelector = 2;
		public static final int LineSelector2NoSpliter = 3;
	}
	int mStyle = TabBarStyle.BackgroundSelector;
	int tabs;//tab数量
	Map<String, View> mapTabViews;//tag to view
	/**
	 * While tabs are being added this holds the last added tag. setFillTabDone reads it and then
	 * clears it, so the first real selection is not ignored as "already current".
	 */
	String curTag;//记录当前tab

	public TabBar(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		tabs = 0;
		mapTabViews = new HashMap<String, View>();
	}

	public TabBar(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		tabs = 0;
		mapTabViews = new HashMap<String, View>();
	}

	public void setOnItemChangedListener(OnItemChangedListener l){
		itemChangedListener = l;
	}

	/**
	 * @param tabBarStyle LineSelector=1;BackgroundSelector=2;
	 */
	public void setTabStyleType(int tabBarStyle){
		// Call this before addTab, because the backgrounds and the splitter flag only take effect
		// when each tab is added. Only LineSelector builds the tabbar_item2 layout; every other
		// value, including LineSelector2NoSpliter, builds tabbar_item.
		mStyle = tabBarStyle;
		if(TabBarStyle.LineSelector == mStyle){
			bg_hor_left = bg_hor_mid = bg_hor_right = R.color.white;
		}
		if(TabBarStyle.BackgroundSelector == mStyle){
			hasSpliter = false;
		}
	}

	/**
	 * sets the background resources of the first, middle and last tabs.
	 * @param rLeft
	 * @param rMid
	 * @param rRight
	 */
	public void setTabBackgroundRes(int rLeft, int rMid, int rRight){
		bg_hor_left = rLeft;
		bg_hor_mid = rMid;
		bg_hor_right = rRight;
	}

	public void setHasSpliter(boolean hassep){
		hasSpliter = hassep;
	}

	/**
	 * convenient interface</br>
	 * add a tab to tabbar.
	 * @param tag should be not null
	 * @param tabName
	 * @return
	 */
	public View addTab(String tag, String tabName) {
		return addTab(tag, tabName, -1, -1, -1, false);
	}

	/**
	 * convenient interface<br>
	 * if the view of tab has custom imple of selector, then need to supply :<br>
	 * textColorStateListRes
	 * @param tag
	 * @param tabName
	 * @param textColorStateListRes
	 * @return having not called this function if there is not effects after returned.
	 */
	public View addTab(String tag, String tabName, int textColorStateListRes) {
		return addTab(tag, tabName, textColorStateListRes,-1, -1,false);
	}

	/**
	 * convenient interface<br>
	 * if the view of tab has custom imple of selector, then need to supply :<br>
	 * textBgRes<br>
	 * shouldn't call other version,e.g 3-parameter function.<br>
	 *
	 * @param tag
	 * @param textBgRes selector of background (normal,selected)
	 * @return
	 */
	public View addTab(String tag, int textBgRes) {
		return addTab(tag, null, -1,textBgRes, -1, false);
	}

	/**
	 *
	 * @param tag
	 * @param tabName
	 * @param textColorStateListRes selector of textcolor
	 * @param textBgRes selector of background
	 * @param tabLineRes selector of border,just support LineSelector style now
	 * @param hide
	 * @return
	 */
	public View addTab(final String tag, String tabName, int textColorStateListRes, int textBgRes,int tabLineRes, boolean hide) {

		View rv = null;
		if (tag == null) {
			return rv;
		}
		// Records the last added tag so setFillTabDone can give that tab the right-hand
		// background.
		curTag = tag;
		rv = makeTabView(tabName,textColorStateListRes,textBgRes,tabLineRes);
		LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT and equal weights, the spare width is split evenly between tabs.
		dl.weight = 1;//默认每个tab等宽
		rv.setLayoutParams(dl);
		if (hide) {
			rv.setVisibility(View.GONE);
		}
		// Clicks go through clickItem, which ignores a click on the tab that is already current.
		rv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItem(tag);
			}
		});

		// The first tab gets the left background and later tabs get the middle one. A splitter is
		// added before each later tab, so n tabs make 2n-1 children, and child 0 is always the
		// first tab.
		if (!isFirstTabSet) {
			rv.setBackgroundResource(bg_hor_left);
			isFirstTabSet = true;
		}else{
			rv.setBackgroundResource(bg_hor_mid);
			if(hasSpliter){
				//一般来说,第一个tab不用分隔条
				addView(makeSpliterView());
			}
		}
		addView(rv);
		// If a tag is added twice, the map keeps only the newer view, but both views stay in the
		// layout and tabs is counted twice.
		mapTabViews.put(tag, rv);
		tabs += 1;
		return rv;
	}
	private boolean isFirstTabSet = false;


	/**
	 * The resource arguments are only used by the LineSelector layout.
	 */
	View makeTabView(String tabName,int textColorStateListRes,int textBgRes,int tabLineRes){
		View retV = null;
		switch (mStyle) {
		case TabBarStyle.BackgroundSelector:
			default:
				retV = makeBackgroundSelectorView(tabName);
				break;
		case TabBarStyle.LineSelector:
			retV = makeLineSelectorView(tabName,textColorStateListRes,textBgRes,tabLineRes);
			break;
		}
		return retV;
	}

	View makeSpliterView(){
		View spliteview = new View(getContext());
		// The splitter is 2 px wide and 30 dp tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, HardWare.dip2px(getContext(),30));
		spliteview.setLayoutParams(params);
		spliteview.setBackgroundColor(0xff9B9B9B);
		return spliteview;
	}

	private View makeBackgroundSelectorView(String tabName) {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_item, null);
		TextView tv_title = (TextView) rootView.findViewById(R.id.tabname);
		tv_title.setText(tabName);
		return rootView;
	}

	private View makeLineSelectorView(String tabName,int textColorStateListRes,int textBgRes,int tabLineRes){
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tabbar_item2, null);
		TextView textView = (TextView) rootView.findViewById(R.id.tabname);
		textView.setText(tabName);
		// Values of 0 or less, such as the -1 passed by the shorter overloads, mean "not supplied"
		// and leave the layout's own style.
		if(textColorStateListRes > 0){
			textView.setTextColor(getResources().getColorStateList(textColorStateListRes));
		}
		if(textBgRes > 0){
			textView.setBackgroundResource(textBgRes);
		}
		if(tabLineRes > 0){
			View view = rootView.findViewById(R.id.tabline);
			view.setBackgroundResource(tabLineRes);
		}
		return rootView;
	}

	/**
	 * With one tab, that tab keeps the left background. Clearing curTag lets the click on the
	 * first tab pass clickItem's current-tag check and notify the listener.
	 */
	public void setFillTabDone() {
		if (tabs > 1) {
			View view = getTabView(curTag);
			if (view != null) {
				view.setBackgroundResource(bg_hor_right);
			}
		}
		curTag = null;
		if(tabs > 0){
			View first = getChildAt(0);
			first.performClick();
		}
	}

	/**
	 * Same as above, but selects the given tag. A null or unknown tag leaves no tab selected and
	 * curTag null.
	 */
	public void setFillTabDone(String tag) {
		if (tabs > 1) {
			View view = getTabView(curTag);
			if (view != null) {
				view.setBackgroundResource(bg_hor_right);
			}
		}
		curTag = null;
		performClick( tag);
	}

	public void performClick(String tag) {
		if (tag != null) {
			View item = getTabView(tag);
			if (item != null) {
				item.performClick();
			}
		}
	}

	/**
	 * A null or current tag is ignored. Without a listener every tab is simply selected or
	 * deselected. With a listener, couldSelected can veto the change. onItemUnSelected runs while
	 * curTag still holds the old tag. onItemSelected runs after curTag is updated. The map's
	 * iteration order is not fixed.
	 */
	private void clickItem(String tag) {
		if (tag == null || tag.equals(getCurTabTag())) {//传递进来的tag和当前的tag不能相等
			return;
		}
		if(null == itemChangedListener){
			for(Map.Entry<String, View> entry: mapTabViews.entrySet()){
				View item = entry.getValue();
				if(null == item){
					continue;
				}
				String tmpTag = entry.getKey();
				if (tag.equals(tmpTag)) {
					item.setSelected(true);
				}else{
					item.setSelected(false);
				}
			}
			curTag = tag;
		}else{
			if(!itemChangedListener.couldSelected(this, tag)){
				return ;
			}
			for(Map.Entry<String, View> entry: mapTabViews.entrySet()){
				View item = entry.getValue();
				String tmpTag ;
				if(null == item){
					continue;
				}
				tmpTag = entry.getKey();
				if (tag.equals(tmpTag)) {
					item.setSelected(true);
				}else{
					// On the first selection curTag is null, so no unselect callback fires.
					if(tmpTag.equals(curTag)){
						itemChangedListener.onItemUnSelected(this, tmpTag);
					}
					item.setSelected(false);
				}
			}
			curTag = tag;
			itemChangedListener.onItemSelected(this, curTag);
		}
	}

	public String getCurTabTag() {
		return curTag;
	}

	/**
	 * return current display tab view.
	 * @return
	 */
	public View getCurTabView() {
		return getTabView(curTag);
	}

	/**
	 * the text view of tab should has  tag(value is the tab tag),id(value is $tv_title) attribute!!
	 * @param tag
	 * @return
	 */
	public TextView getTabTitleView(String tag) {
		// Returns null for an unknown tag, or when the tab view is not a ViewGroup (the cast
		// failure is caught).
		TextView tv = null;
		try {
			ViewGroup vg = (ViewGroup) getTabView(tag);
			if (vg != null) {
				tv = (TextView) vg.findViewById(R.id.tv_title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tv;
	}
	/**
	 * get tab view with param tag
	 * @param tag
	 * @return
	 */
	public View getTabView(String tag) {
		View view = null;
		try {
			view = mapTabViews.get(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * get tab title text
	 * @return
	 */
	public String getCurTabTitle() {
		return getTabTitle(curTag);
	}

	/**
	 *get  particular tab title text with tag
	 * @param tag
	 * @return the empty string will be returnd if no match tag
	 */
	public String getTabTitle(String tag) {
		// Returns "" unless the title view's own tag equals the tab tag.
		String rs = "";
		if (tag != null) {
			try {
				TextView tv = getTabTitleView(tag);
				if (tv != null && tag.equals(tv.getTag())) {
					rs = tv.getText().toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * Counts addTab calls with a non-null tag; splitters are not counted.
	 */
	public int getTabSize() {
		return tabs;
	}

	///////////////////////////ItemChangedListener-Def----------------------------------------////////
	/**
	 * item selection changed callback
	 */
	public interface OnItemChangedListener{
		/**
		 *
		 * @param tabBar
		 * @param target
		 * @return 返回true表示tab可以选定
		 */
		boolean couldSelected(TabBar tabBar,String target);
		void onItemSelected(TabBar tabBar,String target);
		/**
		 * 原先的tab item 取消选定
		 * @param tabBar
		 * @param target
		 */
		void onItemUnSelected(TabBar tabBar,String target);
	}

	/**
	 * Same selection flow as clickItem, but using overridable hooks. A null tag becomes "". addTab
	 * does not attach this listener; callers must set it on the tab views themselves.
	 */
	public abstract class TabClickListener implements OnClickListener {
		String tag;

		protected TabClickListener(String TAG) {
			this.tag = TAG;
			if (this.tag == null) {
				this.tag = "";
			}
		}

		@Override
		public final void onClick(View v) {
			//点击事件触发之前，先检测是否可以点击，由子类实现
			if (!couldSelect(this.tag) || (this.tag.equals(getCurTabTag()))) {
				return;
			}
			for(Map.Entry<String, View> entry: mapTabViews.entrySet()){
				View item = entry.getValue();
				String tmpTag;
				if(null == item){
					continue;
				}
				tmpTag = entry.getKey();
				if (tag.equals(tmpTag)) {
					item.setSelected(true);
				}else{
					if(tmpTag.equals(curTag)){
						unSelected(tmpTag);
					}
					item.setSelected(false);
				}
			}
			curTag = this.tag;
			showContent(this.tag);
		}

		public abstract void showContent(String target);

		/**
		 * 选中执行
		 * */
		public boolean couldSelect(String Tag) {
			return true;
		}

		/**
		 * 原先的tab item 执行
		 */
		public boolean unSelected(String Tag){
			return true;
		}
	}

}
