/*
 * Lets the user narrow a ground list by region, category, label and sort order, each in a tab
 * whose fragment is created on first selection and then hidden or shown. The GroundSheetRequest
 * from the intent is edited in place: on back, confirm or search, updateSheetRequest copies each
 * changed tab's choice into it. List tabs stay disabled until the filter options load, and the map
 * tab leaves for the map screen instead of opening a fragment.
 */
package com.solririo.pioneer.ground;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.city.CityDlg;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.volley.VolleyWrapper;

public class GroundFilterDlg extends BaseActivity implements
		TabBar.OnItemChangedListener, DataLoadListener, SearchBar.OnSearchListener {
	
	final String TAG = "GroundFilterDlg";

	/**
	 * Tab names double as fragment tags, so onItemSelected can find an existing fragment by the
	 * tab name.
	 */
	private final String TAG_REGION = "region";
	private final String TAG_CATE = "cate";
	private final String TAG_LABEL = "label";
	private final String TAG_SORT = "sort";
	private final String TAG_MAP = "map";

	TextView confirmView;
	TabBar tabbar;
	ImageView backView;
	CityDlg cityView;

	CateListDlg cateView;
	CateListDlg labelView;
	CateListDlg sortView;
	SearchBar searchBar;

	GroundFilter filter;

	GroundSheetRequest sheetRequest;
	/**
	 * Tab to open first; region when the intent has none, later rewritten by updateSheetRequest to
	 * the last changed list tab.
	 */
	String curTag;
	//this filter start from home page.
	boolean fromHome = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groundfilter);

		Intent intent = getIntent();
		sheetRequest = (GroundSheetRequest) intent.getParcelableExtra("sheetRequest");
		curTag = intent.getStringExtra("curTag");
		if (!Validator.isEffective(curTag)) {
			curTag = TAG_REGION;
		}
		fromHome = intent.getBooleanExtra("fromHome", true);

		backView = (ImageView) findViewById(R.id.imageview);
		backView.setImageResource(R.drawable.backleft);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchBar = (SearchBar) findViewById(R.id.searchbar);
		searchBar.setOnSearchListener(this);

		confirmView = (TextView) findViewById(R.id.tv_cancel);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tabbar = (TabBar) findViewById(R.id.tabbar);
		tabbar.setOnItemChangedListener(this);

		tabbar.addTab(TAG_REGION, "地区", R.color.filter_text_color2);
		tabbar.addTab(TAG_CATE, "类型", R.color.filter_text_color2);
		tabbar.addTab(TAG_LABEL, "标签", R.color.filter_text_color2);
		tabbar.addTab(TAG_SORT, "排序", R.color.filter_text_color2);
		tabbar.addTab(TAG_MAP,R.drawable.map);
		
		// Repeated after the filter loads, because list tabs are refused until then.
		tabbar.setFillTabDone(curTag);
		
		GroundFilterRequest filterReq = new GroundFilterRequest();
		// Fetches the category, label and sort options; the answer arrives in onDataLoadSucess.
		VolleyWrapper.makeJSONRequest(DataType.GroundFilter, filterReq, this);
	}

	/**
	 * First selection adds a fragment under the tab's tag, seeded with the current choice from
	 * sheetRequest; later ones attach or show it. Any item besides region, sort and label gets the
	 * category list. Exceptions are only printed.
	 */
	@Override
	public void onItemSelected(TabBar tabbar, String item) {
		try{
			FragmentManager fm = getFragmentManager();
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment fragment = fm.findFragmentByTag(item);
			Bundle args = new Bundle();
			if (fragment == null) {
				if (TAG_REGION.equals(item)) {
					fragment = new CityDlg();
					cityView = (CityDlg)fragment;
					args.putString("provinceId", sheetRequest.getProvinceId());
					args.putString("cityId", sheetRequest.getCityId());
				}else{	
					fragment = new CateListDlg();
					if(TAG_SORT.equals(item)){
						sortView = (CateListDlg)fragment;
						args.putParcelableArrayList("cates", filter.getSortTypes());
						args.putString("curId", sheetRequest.getSort());
					}else if(TAG_LABEL.equals(item)){
						labelView = (CateListDlg)fragment;
						args.putParcelableArrayList("cates", filter.getLabels());
						args.putString("curId", sheetRequest.getLabelId());
					}else{
						cateView = (CateListDlg)fragment;
						args.putParcelableArrayList("cates", filter.getCategorys());
						args.putString("curId", sheetRequest.getCategoryId());
					}
				}
				fragment.setArguments(args);
				ft.add(R.id.content_layout, fragment, item);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.show(fragment);
				}
			}
			ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemUnSelected(TabBar tabbar, String item) {
		try{
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(item);
			if (fragment != null) {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The list tabs need their option list loaded; the map tab opens GroundSheetMapActivity with
	 * the current request, closes this screen and returns false; region and other tabs are always
	 * allowed.
	 */
	@Override
	public boolean couldSelected(TabBar tabbar, String item) {
		boolean ret = false;
		if(TAG_MAP.equals(item)){
			Intent intent = new Intent(this,GroundSheetMapActivity.class);
			intent.putExtra("request", sheetRequest);
			startActivity(intent);
			finish();
		}else if (TAG_CATE.equals(item)) {
			if (filter != null && filter.getCategorys() != null) {
				ret = true;
			}
		} else if (TAG_LABEL.equals(item)) {
			if (filter != null && filter.getLabels() != null) {
				ret = true;
			}
		} else if (TAG_SORT.equals(item)) {
			if (filter != null && filter.getSortTypes() != null) {
				ret = true;
			}
		} else {
			ret = true;
		}
		
		
		return ret;
	}

	@Override
	public void onDataLoading(int dataType) {

	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {

		switch (dataType) {
		case DataType.GroundFilter:
			filter = (GroundFilter) data;
			// For example, a curTag of "sort" was refused in onCreate while filter was null and
			// now opens.
			tabbar.setFillTabDone(curTag);
			break;
		}

	}

	@Override
	public void onDataLoadFailure(int dataType) {

	}

	/**
	 * A result is set only when some tab changed; otherwise the caller gets no data back.
	 */
	@Override
	public void onBackPressed() {
		if(updateSheetRequest()){
			Intent intent = new Intent();
			intent.putExtra("sheetRequest",sheetRequest);
			intent.putExtra("curTag", curTag);
			setResult(RESULT_OK,intent);
		}
		super.onBackPressed();
	}

	/**
	 * Tabs never opened have null views and count as unchanged. curTag resets to region, then each
	 * changed list tab overrides it in order category, label, sort, so if category and sort both
	 * changed it ends as "sort"; a region change updates the ids but leaves curTag alone.
	 */
	private boolean updateSheetRequest() {
		boolean hasChanged = false;
		curTag = TAG_REGION;
		if (cateView != null && cateView.hasChanged()) {
			sheetRequest.setCategoryId(cateView.getCurId());
			hasChanged = true;
			curTag = TAG_CATE;
		}
		if (labelView != null && labelView.hasChanged()) {
			sheetRequest.setLabelId(labelView.getCurId());
			hasChanged = true;
			curTag = TAG_LABEL;
		}
		if (sortView != null && sortView.hasChanged()) {
			sheetRequest.setSort(sortView.getCurId());
			hasChanged = true;
			curTag = TAG_SORT;
		}
		if (cityView != null && cityView.hasChanged()) {
			sheetRequest.setCityId(cityView.getCurCityId());
			sheetRequest.setProvinceId(cityView.getCurProvinceId());
			hasChanged = true;
		}
		return hasChanged;
	}
	@Override
	public void onSearch(SearchBar searchbar, String keyword) {
		sheetRequest.setKeyword(keyword);
		// A new keyword restarts the results at the first page.
		sheetRequest.setPage(1);
		updateSheetRequest();
		// Opened from another list, the request goes back as this screen's result; opened from
		// home, a new GroundSheetActivity shows it. This screen closes either way.
		if (!fromHome) {
			// 设置到参数中。
			Intent intent = getIntent();
			intent.putExtra("sheetRequest", sheetRequest);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(this, GroundSheetActivity.class);
			intent.putExtra("sheetRequest", sheetRequest);
			startActivity(intent);
		}
		finish();
	}
}
