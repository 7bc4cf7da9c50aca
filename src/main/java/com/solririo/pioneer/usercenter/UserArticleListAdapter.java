/*
 * Adapts a user article list whose rows are AbstractObject wrappers, unwrapping each row for the
 * base ListAdapter and reporting its row type and view-holder type.
 */
package com.solririo.pioneer.usercenter;

import android.view.LayoutInflater;

import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.UserArticleSheet.UserArticleType;
import com.solririo.pioneer.viewHolder.ListAdapter;

public class UserArticleListAdapter extends ListAdapter{


	public UserArticleListAdapter(LayoutInflater inflater, DataLoadListener listener, int type) {
		super(inflater, listener, type);
	}
	
	@Override
	public Object getItemData(int position) {
		// Hands the wrapped Bubble or ArticleBaseInfo to the base adapter instead of the wrapper.
		return ((AbstractObject)getItem(position)).getData();
	}

	public int getItemViewType(int position) {
        AbstractObject item;
        // If the lookup or cast throws, the row falls back to the Article type so the list can
        // still render.
        int ret = UserArticleType.Article;
        try{
        	item = (AbstractObject) getItem(position);
        	ret = item.getType();
        }catch(Exception e){
        	e.printStackTrace();
        }
        return ret;
    }
	
	@Override
	public int getItemViewHolderType(int position) {
		AbstractObject item;
        // -1 marks a row whose holder type could not be read.
        int ret = -1;
        try{
        	item = (AbstractObject) getItem(position);
        	ret = item.getViewHolderType();
        }catch(Exception e){
        	e.printStackTrace();
        }
        return ret;
	}

	public int getViewTypeCount() {
        // Two covers the UserArticleType values 0 and 1; Android requires getItemViewType to stay
        // within 0 to count-1.
        return 2;
    }
}
