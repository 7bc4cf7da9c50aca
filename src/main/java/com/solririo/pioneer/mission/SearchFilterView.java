/*
 * Search screen: a submitted keyword is either returned to the caller or used to open a new
 * MissionSheetActivity, depending on the fromHome extra, and the screen closes in both cases.
 */
package com.solririo.pioneer.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.SearchBar;

public class SearchFilterView extends BaseActivity implements SearchBar.OnSearchListener{
	SearchBar searchBar;
	TextView cancelView;

	final String TAG = "SearchFilterView";
	
	//来自首页
	boolean fromHome = true;

	ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfilter);
		// Defaults to true when the launcher sets no "fromHome" extra.
		fromHome = getIntent().getBooleanExtra("fromHome", true);

		backView = (ImageView) findViewById(R.id.imageview);
		backView.setImageResource(R.drawable.backleft);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		searchBar = (SearchBar)findViewById(R.id.searchbar);
		searchBar.setOnSearchListener(this);
		
		cancelView = (TextView)findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel behaves like the back key, and no result is set on this path.
				onBackPressed();
			}

		});
	}

	@Override
	public void onSearch(SearchBar searchbar, String keyword) {
		// The launching intent is reused as the result data, so its original extras travel back
		// along with "keyword".
		if (!fromHome) {
			Intent intent = getIntent();
			intent.putExtra("keyword", keyword);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(this,
					MissionSheetActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
		}
		finish();
	}
}
