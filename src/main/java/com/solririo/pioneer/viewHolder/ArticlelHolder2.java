/*
 * Binds a compact article row that shows only the title, plus a label that is visible for top
 * articles. inflateView must run before setInfo, because it stores the root view that setInfo
 * attaches a click handler to. Tapping the row opens ArticleDetailActivity with the article id in
 * the "ID" extra.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;

public class ArticlelHolder2 extends ViewHolder {
	public static int layoutRes = R.layout.article_item2;
	TextView titleView;
	TextView labelView;
	public  void inflateView(View rootView)
	{
		
		if(rootView!=null)
		{
			this.setRootView(rootView);
			titleView = (TextView) (rootView.findViewById(R.id.tv_title));
			labelView = (TextView) (rootView.findViewById(R.id.tv_label));
		}
	}
	public void  setInfo(final Object Info, int Position)
	{
		
		final ArticleBaseInfo info = (ArticleBaseInfo)Info;
		titleView.setText(info.getTitle());
		if(info.isTop())
		{
			labelView.setVisibility(View.VISIBLE);
			 
		}
		else
		{
			labelView.setVisibility(View.GONE);
		}
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					Intent intent = new Intent(v.getContext(), ArticleDetailActivity.class);
					intent.putExtra("ID", info.getId());
					v.getContext().startActivity(intent);
				}
			}
		});
	}
}
