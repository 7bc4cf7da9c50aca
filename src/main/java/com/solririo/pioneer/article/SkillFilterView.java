/*
 * Lets the user choose an article type and sort order through tabs, or search by keyword, and
 * writes the choices into a SkillSheetRequest. Each real tab lazily hosts one CateListDlg
 * fragment, seeded with fixed options and the request's current id. Closing through back or the
 * confirm view copies any changed selections into the request. The request then goes back to the
 * caller as a result when fromHome is false; otherwise SkillSheetActivity is started with it.
 */
package com.solririo.pioneer.article;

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
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.ground.CateListDlg;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.view.TabBar;

import java.util.ArrayList;

public class SkillFilterView extends BaseActivity implements
		TabBar.OnItemChangedListener,SearchBar.OnSearchListener {
	final String TAG = SkillFilterView.class.getSimpleName();
	private final String TAG_EMPTY = "empty";
	private final String TAG_CATE = "cate";
	private final String TAG_SORT = "sort";
	TextView confirmView;
	CateListDlg cateView, sortView;
	TabBar tabbar;
	String curTag;
	ImageView backView;
	/**
	 * Defaults to true, so a launch without the extra ends by starting SkillSheetActivity rather
	 * than returning a result.
	 */
	boolean fromHome = true;
	SkillSheetRequest sheetRequest;
	SearchBar searchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groundfilter);
		Intent intent = this.getIntent();
		sheetRequest = intent.getParcelableExtra("sheetRequest");
		// A missing extra yields a default request, so later setters never hit null.
		if(null == sheetRequest){
			sheetRequest = new SkillSheetRequest();
		}
		curTag = intent.getStringExtra("curTag");
		if (!Validator.isEffective(curTag)) {
			curTag = TAG_CATE;
		}
		fromHome = intent.getBooleanExtra("fromHome", true);
		
		backView = (ImageView) findViewById(R.id.imageview);
		backView.setImageResource(R.drawable.backleft);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes directly without updateSheetRequest, so selections made in the fragments
				// are discarded.
				finish();
			}
		});
		searchBar = (SearchBar)findViewById(R.id.searchbar);
		searchBar.setOnSearchListener(this);
		
		confirmView = (TextView) findViewById(R.id.tv_cancel);
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		

		tabbar = (TabBar) findViewById(R.id.tabbar);
		tabbar.setOnItemChangedListener(this);
		tabbar.addTab(TAG_CATE, "类型", R.color.filter_text_color2);
		tabbar.addTab(TAG_SORT, "排序", R.color.filter_text_color2);
		// Three untitled filler tabs, all sharing TAG_EMPTY, only pad the bar; couldSelected
		// returns false for them.
		tabbar.addTab(TAG_EMPTY, "", R.color.filter_text_color2);
		tabbar.addTab(TAG_EMPTY, "", R.color.filter_text_color2);
		tabbar.addTab(TAG_EMPTY, "", R.color.filter_text_color2);
		tabbar.setFillTabDone(curTag);
	}
	
	private ArrayList<CategoryNode> getCateTypes(){
		ArrayList<CategoryNode> cates = new ArrayList<CategoryNode>();	
		CategoryNode cate = new CategoryNode();
		cate.setId("1");
		cate.setName("全部");
		cates.add(cate);
		
		CategoryNode cate1 = new CategoryNode();
		cate1.setId("2");
		cate1.setName("文章");
		cates.add(cate1);
		
		CategoryNode cate2 = new CategoryNode();
		cate2.setId("3");
		cate2.setName("视频");
		cates.add(cate2);
		return cates;
	}
	
	private ArrayList<CategoryNode> getSortTypes(){
		ArrayList<CategoryNode> cates = new ArrayList<CategoryNode>();	
		CategoryNode cate = new CategoryNode();
		cate.setId("1");
		cate.setName("最新");
		cates.add(cate);
		
		CategoryNode cate1 = new CategoryNode();
		cate1.setId("2");
		cate1.setName("最热");
		cates.add(cate1);
		return cates;
		
	}

	@Override
	public void onItemSelected(TabBar tabbar, String tag) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Fragments are looked up by tab tag, so each tab owns at most one fragment, created
			// on first selection and reused afterwards.
			Fragment fragment = fm.findFragmentByTag(tag);
			Bundle bundle = new Bundle();
			// On first selection the fragment gets the option list as "cates" and the request's
			// current value as "curId", and the matching field keeps it for updateSheetRequest.
			if (null == fragment) {
				fragment = new CateListDlg();
				if (TAG_SORT.equals(tag)) {
					sortView = (CateListDlg) fragment;
					bundle.putParcelableArrayList("cates", getSortTypes());
					bundle.putString("curId", sheetRequest.getSortType());
				}else 
				if (TAG_CATE.equals(tag)) {
					cateView = (CateListDlg) fragment;
					bundle.putParcelableArrayList("cates", getCateTypes());
					bundle.putString("curId", sheetRequest.getCateType());
				}
				fragment.setArguments(bundle);
				ft.add(R.id.content_layout, fragment, tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				// A detached fragment needs attach to rebuild its view; one only hidden by
				// onItemUnSelected just needs show.
				if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.show(fragment);
				}
			}
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
			// the activity state is saved, at the cost of the change possibly being lost on
			// restore.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemUnSelected(TabBar arg0, String tag) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment f = fm.findFragmentByTag(tag);
			if(null!=f){
				// Hiding rather than removing keeps the fragment and its current selection for the
				// next time the tab is chosen.
				ft.hide(f);
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean couldSelected(TabBar view, String tag) {
		return !TAG_EMPTY.equals(tag);
	}
	@Override
	public void onBackPressed() {
		// When nothing changed no result is set, so a caller using startActivityForResult gets
		// RESULT_CANCELED; super.onBackPressed finishes in both cases.
		if(updateSheetRequest()){
			invokeIntent();
		}
		super.onBackPressed();
	}

	/**
	 * Returns true if either fragment exists and reports a change. Sort is checked last, so when
	 * both changed curTag ends as TAG_SORT; with only the category changed it stays TAG_CATE.
	 */
	private boolean updateSheetRequest() {
		curTag = TAG_CATE;
		boolean hasChanged = false;
		if(null!=cateView&&cateView.hasChanged()){
			sheetRequest.setCateType(cateView.getCurId());
			hasChanged = true;
			curTag = TAG_CATE;
		}
		if(null!=sortView&&sortView.hasChanged()){
			sheetRequest.setSortType(sortView.getCurId());
			hasChanged = true;
			curTag = TAG_SORT;
		}
		return hasChanged;
	}
	
	private void invokeIntent(){
		// Runs updateSheetRequest again, so the search path also applies pending tab choices
		// alongside the keyword.
		updateSheetRequest();
		if(!fromHome){
			Intent intent = getIntent();
			intent.putExtra("sheetRequest", sheetRequest);
			setResult(RESULT_OK, intent);
		}else{
			Intent intent = new Intent(this,
					SkillSheetActivity.class);
			intent.putExtra("Type", "1");
			intent.putExtra("Title", "钓技");
			intent.putExtra("sheetRequest", sheetRequest);
			startActivity(intent);
		}
	}

	@Override
	public void onSearch(SearchBar searchbar, String keyword) {
		sheetRequest.setKeyword(keyword);
		// Page is reset to 1 so a new keyword starts from the first page of results.
		sheetRequest.setPage(1);
		invokeIntent();
		finish();
	}
}
