/*
 * Offers keyword search: a search bar and a tile grid of hot keywords loaded once through
 * VolleyWrapper at the end of onCreate. Typed text or a tapped keyword opens GroundSheetActivity
 * with "type" and "keyword" extras. The load result is kept as a root CategoryNode whose children
 * fill the tiles, and taps are ignored until that node arrives.
 */
package com.solririo.pioneer.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.ground.GroundSheetActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.view.TiledView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

public class HotKeywordsActivity extends BaseActivity implements DataLoadListener {
	TiledView keywordsView;
	SearchBar searchbar;
	HotKeywordsRequest request;
	/**
	 * Null until a successful HotKeywords load; tile taps check it.
	 */
	CategoryNode rootNode;
	TitleBar tiltebar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotkeywords);
		tiltebar = (TitleBar)findViewById(R.id.titlebar);
		tiltebar.setTitle("搜索");
		tiltebar.setCurActivity(this);
		searchbar = (SearchBar)findViewById(R.id.searchbar);
		keywordsView = (TiledView)findViewById(R.id.tiledview);
		
		
		searchbar.setOnSearchListener(new SearchBar.OnSearchListener() {

			@Override
			public void onSearch(SearchBar searchbar, String keyword) {
				Intent intent = new Intent(HotKeywordsActivity.this, GroundSheetActivity.class);
				// Typed searches send the fixed type "keyword" with the raw text.
				intent.putExtra("type", "keyword");
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
		});
		
	

		
		keywordsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(rootNode == null){
					return ;
				}
				// The position is used as the child index, matching the order of the list passed
				// to setDatas.
				CategoryNode item = rootNode.getChild(position);
				if(item != null){
					Intent intent = new Intent(HotKeywordsActivity.this, GroundSheetActivity.class);
					// For a tile, the node's id goes in the "keyword" extra and its own type in
					// "type".
					intent.putExtra("keyword", item.getId());
					intent.putExtra("type", item.getType());
					startActivity(intent);					
				}

			}
			
		});
		
		request = new HotKeywordsRequest();
		// This activity is the listener, so the result arrives in onDataLoadSucess under
		// DataType.HotKeywords.
		VolleyWrapper.makeJSONRequest(DataType.HotKeywords, request, this);

	}

	@Override
	public void onDataLoading(int dataType) {

	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object requestObj) {
		switch (dataType) {
		case DataType.HotKeywords:
			// Null data leaves the tiles and rootNode unchanged.
			if(data != null){
				rootNode = (CategoryNode)data;
				keywordsView.setDatas(rootNode.getChildren());
				// The tiles are rebuilt only after the new data is set.
				keywordsView.updateViews();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {

	}

}
