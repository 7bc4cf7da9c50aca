/*
 * A horizontal tab bar that lays out one ImageTextView per tab, centred and given equal weight,
 * and keeps a tag-to-position map beside the child views. Callers add tabs through addTab, each
 * with its own TabClickListener, then call setFillTabDone to select a first tab. A click on a tab
 * goes through that tab's listener: it asks couldSelect, records the new current tag, updates the
 * selected state of every child, calls unSelected for the others and finally showContent. The
 * getters use the map and the current tag to find a tab's view or title.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solririo.pioneer.util.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部导航条
 */
public class BottomBar extends LinearLayout {
    Context mcontext;
    ViewGroup contentLayout;
    int tabs;
    String curTag;
    String freeWhenClickThis;
    /**
     * Maps each tab's tag to its child index in contentLayout, so it must be shifted whenever a
     * tab is inserted before existing ones.
     */
    Map<String,Integer> mapTabs;//Tag-position

    /**
     * Tab点击监听器
     */
    public abstract class TabClickListener implements View.OnClickListener {
        String tag;
    	protected TabClickListener(String TAG){
    		tag=TAG;
            // A null tag becomes "" so the equals calls in onClick cannot throw.
            if(tag==null)
                tag="";
    	}
    	/**
    	 * 是否容许跳转
    	 * @param tabTag	目标tag
    	 * @return			true 容许
    	 */
    	public abstract boolean couldSelect(String tabTag);
    	/**
    	 * 显示内容
    	 * @param tabTag	目标tag
    	 * @return			true 完成
    	 */
    	public abstract boolean showContent(String tabTag);
    	/**
    	 * 释放相关操作
    	 * @param tabTag	目标tag
    	 * @return			true 完成
    	 */
    	public abstract boolean unSelected(String tabTag);
        /**
         * Marked final so that subclasses change behaviour only through the three hooks. A click
         * on the tab that is already current does nothing, so showContent runs once per real
         * change.
         */
        public final void onClick(View v) {
        	if(!this.couldSelect(tag))
        		return;
        	if(this.tag.equals(getCurTabTag()))
        		return;
            
        	// curTag is set before the loop, so the hooks can already see the new tab through
        	// getCurTabTag.
        	curTag=tag;
        	int maxLoop=tabs;
        	for(int i=0;i<maxLoop;i++){
        		View item=contentLayout.getChildAt(i);
        		String tmpTag=(String)item.getTag();
        		if(this.tag.equals(tmpTag))
        			item.setSelected(true);
        		else{
                    // unSelected belongs to the clicked tab's listener and is called for every
                    // other tag, not only the tab that was current before.
                    this.unSelected(tmpTag);
        			item.setSelected(false);
        		}
        	}
        	
            // Content is shown only after the selected states are updated, so the new tab already
            // looks selected when showContent runs.
            this.showContent(tag);
        }
    }
    /**
     * @param context
     * @param attrs
     */
    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext=context;
        tabs=0;
        mapTabs=new HashMap<String, Integer>();
        // The bar itself is the container for the tabs, so child indices match the positions
        // stored in mapTabs.
        contentLayout=this;
        this.setGravity(Gravity.CENTER);
        freeWhenClickThis=null;
    }
    
    /**
     * Set which tab should auto Free all others tabs if it always click
     * @param tag tab Tag
     */
    public void setFreeWhenClickThis(String tag){
    	freeWhenClickThis=tag;
    }
    
    /**
     * Whether the current tab is the free-all tab, only below sdk 3.0
     */
    public boolean shouldFreeAll(){
    	// Returns true only when a free-all tag has been set, it is the current tab, and the
    	// device runs an API level below HONEYCOMB.
    	String tag=getCurTabTag();
    	if(Validator.isEffective(freeWhenClickThis)&&freeWhenClickThis.equals(tag)&&Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
    		return true;
    	else
    		return false;
    }
    /**
     * 增加一个tab
     * @param tabTitle       tab标题
     * @param colorStateListRes	色彩状态列表Id，R.color.tool_bg_nor_color
     * @param imgRes    DrawableId R.drawable.icon
     * @param tag       tag标签 全局唯一
     * @param listener  contentLayout内部监听类
     * @param position	在指定位置插入 (没有该参数或者该参数为-1，则是追加)
     */
    public void addTab(String tabTitle,int colorStateListRes ,int imgRes, String tag,TabClickListener listener,int position){
        // Without an insert position, the new tab goes at index tabs, that is, at the end.
        int pos=tabs;
        ImageTextView view=new ImageTextView(mcontext, true);
        view.setOnClickListener(listener);
        view.setTag(tag);
        view.setText(tabTitle);
        view.setTextColorByStateList(getResources().getColorStateList(colorStateListRes));
        view.setImageResource(imgRes);
        view.setSingleLine();

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every tab gets weight 1, so the tabs share the bar's width evenly.
        layout.weight=1;
        layout.gravity=Gravity.CENTER;
        view.setLayoutParams(layout);
        if(position!=-1){
        	// This shifts the map entries of the tabs at and after position one place to the
        	// right, and it reads their tags before the new view is inserted. For example, with
        	// A=0, B=1, C=2, inserting D at 1 gives B=2 and C=3, then D=1, and tabs becomes 4.
        	for(int i=position;i<tabs;i++){
        		mapTabs.put(this.getTagByPosition(i), i+1);
        	}
        	contentLayout.addView(view,position);
        	mapTabs.put(tag, position);
        	
        }
        else{
        	contentLayout.addView(view,pos);
            mapTabs.put(tag, pos);
        }
        tabs++;
    }
    public void addTab(String tabTitle,int colorStateListRes ,int imgRes, String tag,TabClickListener listener){
        addTab(tabTitle, colorStateListRes, imgRes, tag, listener,-1);
    }
    
    /**
     * 补充完成界面初始化，默认选中第一个tab
     */
    public void setFillTabDone(){
        if(tabs>0){
            // Selecting the first tab goes through performClick, so its listener's couldSelect and
            // showContent run just as for a user tap.
            contentLayout.getChildAt(0).performClick();
        }
    }
    
    public void setFillTabDone(String TAG){
        performClick(TAG);
    }
    /**
     * 通过tab的view 触发TabClick
     */
    public void performClick(String TAG){
    	// A null tag is ignored. Otherwise every child whose tag equals TAG gets a performClick.
    	if(null!=TAG){
	    	int maxLoop=tabs;
	    	for(int i=0;i<maxLoop;i++){
	    		View item=contentLayout.getChildAt(i);
	    		String tmpTag=(String)item.getTag();
	    		if(TAG.equals(tmpTag)){
	    			contentLayout.getChildAt(i).performClick();
	    		}
	    	}
    	}
    }
    
    public String getCurTabTag(){
        return curTag;
    }
    /**
     * get tag by position
     */
    private String getTagByPosition(int pos){
    	// Returns null when the child at pos is absent or cannot be cast, because any exception is
    	// swallowed.
    	String s=null;
    	try{
			ImageTextView textview=(ImageTextView)contentLayout.getChildAt(pos);
			s=(String)textview.getTag();
		}catch(Exception e){
			
		}
    	return s;
    }
    
    /**
     * whether this tag exists
     */
    public boolean hasTag(String tag){
    	return mapTabs.containsKey(tag);
    }
    
    /**
     * get current tab's imagetextview
     */
    public ImageTextView getCurTabView(){
		ImageTextView tv=null;
		if(curTag!=null){
			try{
                // A tag missing from mapTabs makes the Integer unboxing throw; the exception is
                // caught and null is returned.
                tv=(ImageTextView)contentLayout.getChildAt(mapTabs.get(curTag));
            }catch(Exception e){

            }
		}
		return tv;
	}

    /**
     * get the imagetextview of the tab with this tag
     */
    public ImageTextView getTabView(String tag){
        ImageTextView tv=null;
        if(tag!=null){
            try{
                tv=(ImageTextView)contentLayout.getChildAt(mapTabs.get(tag));
            }catch(Exception e){

            }
        }
        return tv;
    }

    /**
     * get current tab's title
     */
    public String getCurTabTitle(){
    	ImageTextView textview;
    	String title="";
        if(curTag!=null){
	        try{
	        	textview=(ImageTextView)contentLayout.getChildAt(mapTabs.get(curTag));
	        	 // The child's tag is compared again with curTag, so a stale map position gives ""
	        	 // rather than another tab's title.
	        	 if(curTag.equals((String)textview.getTag()))
	        		 title=textview.getText().toString();
	                
	        }catch(Exception e){
	            
	        }
        }
        return title;
    }
    public String getTabTitle(String tag){
    	ImageTextView textview;
    	String title="";
        if(tag!=null){
	        try{
	        	textview=(ImageTextView)contentLayout.getChildAt(mapTabs.get(tag));
	        	if(tag.equals((String)textview.getTag()))
	                 title=textview.getText().toString();
	        }catch(Exception e){
	            
	        }
        }
        return title;
    }
}
