/*
 * Shows a paged, pull-to-refresh list of articles for either a topic (type "0") or a category,
 * loading each page through VolleyWrapper with this activity as the DataLoadListener. onCreate
 * reads the request and the current selection from the intent. It then builds the title bar, the
 * list and the fail view, and for categories two header grids: sibling categories and loaded
 * subcategories. Finally it sends the first sheet request. Refresh, load-more, grid taps and
 * filter results all change the one shared request and send it again. onDataLoadSucess, switching
 * on the data type, either merges pages into skillSheet or rebuilds the subcategory grid.
 */
package com.solririo.pioneer.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.CategoryView;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.viewHolder.SkillTopicHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

/**
 * 
 * 功能：干货页面
 * 
 */
public class SkillSheetActivity extends BaseActivity implements DataLoadListener {
	/**
	 * Column count for both category grids, also used as parentPosition % COLUMNS to find the
	 * selected parent's column, e.g. position 6 gives column 2.
	 */
	static final int COLUMNS = 4;
	static final String TAG = "SkillSheetActivity";
	private PullRefreshListView listView;
	private ListAdapter listAdapter;
	private TitleBar titleBar;
	/**
	 * 默认分类视图
	 * */
	CategoryView parentCateView;
	/**
	 * 分类视图，数据来自远程加载
	 * */
	CategoryView cateView;
	/**
	 * 分类视图下方的间隔
	 * */
	View cateSpaceView;
	/**
	 * 分类节点树，来自远程加载，默认选择第1个
	 * */
	CategoryNode cateRoot;

	/**
	 * 默认分类的当前节点索引
	 * */
	int parentPosition;
	/**
	 * 默认分类的当前节点
	 * */
	CategoryNode parentNode;
	/**
	 * 当前项id：话题或分类的id
	 * */
	String id;
	/**
	 * 当前项类型：0话题，其他分类
	 * */
	String type;

	/**
	 * Single request object reused by every sheet load; page, topic id and category id are set on
	 * it before each call, so a load always uses whatever was set last.
	 */
	private SkillSheetRequest request;
	CategoryRequest cateRequest;
	SkillSheet skillSheet;
	SkillTopicBaseInfo topicBaseInfo;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		handler = new Handler();
		Intent intent = getIntent();
		// A caller may hand over a prepared request; without one a default request is used.
		request = intent.getParcelableExtra("sheetRequest");
		if (request == null) {
			request = new SkillSheetRequest();
		}

		type = intent.getStringExtra("Type");
		id = intent.getStringExtra("ID");
		parentPosition = intent.getIntExtra("Position", 0);
		parentNode = intent.getParcelableExtra("Node");
		String title = intent.getStringExtra("Title");

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(title);
		// Only category pages get the filter button; the filter page receives the current request
		// and returns an edited one to onActivityResult.
		if (!"0".equals(type)) {
			titleBar.setRightOperation(R.drawable.search, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SkillSheetActivity.this, SkillFilterView.class);
					intent.putExtra("sheetRequest", request);
					intent.putExtra("fromHome", false);
					startActivityForResult(intent, Constant.ActTag.SearchFilter);
				}
			});
		}
		// Each tap bumps the counter and schedules a check 500 ms later; taps at 0 and 200 ms
		// leave the counter at 2 when the first check runs, so the list scrolls to the top, and
		// the reset makes the second check see 0.
		titleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doubleClickNum++;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (doubleClickNum > 1) {
							listView.scrollToPosition(0);
						}

						doubleClickNum = 0;
					}
				}, 500);

			}
		});
		listView = new PullRefreshListView(getBaseContext(), Constant.PAGE_SIZE, false, true);
		listView.setDividerHeight(1);
		listView.setFootMode(2);
		listAdapter = new ListAdapter(LayoutInflater.from(getBaseContext()), HolderType.Skill);
		listView.setAdapter(listAdapter);
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		// The retry button hides the fail view and resends the current request unchanged, keeping
		// its page.
		contentLayout.addView(makeFailView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request,
						SkillSheetActivity.this);
			}
		}));
		contentLayout.addView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views (grids, spacer, topic header), so the header
				// count is subtracted to index the adapter; a null item opens nothing.
				int headViews = listView.getHeaderViewsCount();
				ArticleBaseInfo info = (ArticleBaseInfo) listAdapter.getItem(position - headViews);
				if (info != null) {
					Intent intent = new Intent(getBaseContext(), ArticleDetailActivity.class);
					intent.putExtra("ID", info.getId());
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onRefresh() {
				// Page 1 makes onDataLoadSucess replace the sheet instead of appending.
				request.setPage(1);
				VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request,
						SkillSheetActivity.this);
			}

			@Override
			public void onMore(int nextPageNum) {
				request.setPage(nextPageNum);
				VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request,
						SkillSheetActivity.this);
			}
		});

		// Exactly one of topic id and category id is set, the other cleared, so the request
		// filters by only one of them.
		if ("0".equals(type)) {
			request.setTopicId(id);
			request.setCategoryId(null);
		} else {
			request.setCategoryId(id);
			request.setTopicId(null);
			// The sibling grid appears only when the intent carries the parent node; its children
			// are preselected at parentPosition.
			if (parentNode != null) {
				parentCateView = new CategoryView(this);
				parentCateView.setViewStyle(CategoryView.CategoryViewStyle.PlainTextView);
				parentCateView.setColumns(COLUMNS);
				parentCateView.setDatas(parentNode.getChildren());
				parentCateView.updateViews();
				parentCateView.selectItem(parentPosition);
				parentCateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
						// Switching sibling updates id, title and page, then reloads both the
						// sheet and the subcategory tree; cateRequest is created here if the
						// opening id was not effective and no tree was requested.
						CategoryNode info = parentNode.getChild(position);
						parentPosition = position;
						id = info.getId();
						titleBar.setTitle(info.getName());
						request.setCategoryId(id);
						request.setPage(1);
						if (cateRequest == null) {
							cateRequest = new CategoryRequest();
						}
						cateRequest.setCategoryId(id);
						VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request,
								SkillSheetActivity.this);
						VolleyWrapper.makeJSONRequest(DataType.Category,
								cateRequest, SkillSheetActivity.this);
					}
				});
				listView.addHeaderView(parentCateView);
			}
			// The subcategory grid is created now but only added as a header once the category
			// tree arrives.
			cateView = new CategoryView(this);
			cateView.setViewStyle(CategoryView.CategoryViewStyle.RoundTextView);
			cateView.setColumns(COLUMNS);
			cateView.setBackgroundResource(R.drawable.itembg_bottom);
			cateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
					// The grid is shown only after cateRoot is set, so its children exist here;
					// this changes the request's category but not the id field or the title.
					request.setCategoryId(cateRoot.getChild(position).getId());
					request.setPage(1);
					VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request,
							SkillSheetActivity.this);
				}
			});
			if (Validator.isEffective(id)) {
				cateRequest = new CategoryRequest();
				cateRequest.setCategoryId(id);
				VolleyWrapper.makeJSONRequest(DataType.Category, cateRequest,
						this);
			}
		}

		// The first sheet request is sent for both topics and categories.
		VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDataLoading(int dataType) {
		pd.show();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		pd.dismiss();
		switch (dataType) {
		case DataType.SkillSheet:
			View failView = makeFailView(null);
			listView.removeHeaderView(failView);
			if (data != null) {
				SkillSheet sheet = (SkillSheet) data;
				// The first response or any page-1 response replaces the sheet; later pages, such
				// as page 2 from onMore, are appended with addNextPage.
				if (skillSheet == null || sheet.getCurRemotePage() == 1) {
					skillSheet = sheet;
					// The null check on topicBaseInfo builds the topic header only once, so a
					// later refresh does not add a second copy.
					if ("0".equals(type) && topicBaseInfo == null) {
						topicBaseInfo = skillSheet.getTopicBaseInfo();
						if (topicBaseInfo != null) {
							View rootView = LayoutInflater.from(this).inflate(
									R.layout.skilltopic_item, null, false);
							rootView.setPadding(0, 0, 0, 0);
							SkillTopicHolder holder = new SkillTopicHolder();
							holder.inflateView(rootView);
							holder.setInfo(topicBaseInfo, 0);
							listView.addHeaderView(rootView);
							if (Validator.isEffective(topicBaseInfo.getDescription())) {
								TextView descriptionView = new TextView(this);
								// The description has 10 dp vertical and 20 dp horizontal padding.
								int dpx = HardWare.dip2px(this, 10);
								descriptionView.setPadding(dpx * 2, dpx, dpx * 2, dpx);
								descriptionView.setText(topicBaseInfo.getDescription());
								descriptionView.setTextColor(getResources().getColor(
										R.color.contents_text));
								descriptionView.setBackgroundResource(R.drawable.itembg_bottom);
								listView.addHeaderView(descriptionView);
							}
						}
					}
				} else {
					skillSheet.addNextPage(sheet);
				}

				listView.setData(skillSheet);
				listView.completed(skillSheet.isError());

				// A sheet status of "208" shows the fail view with the response message, without a
				// toast.
				if ("208".equals(skillSheet.getStatus())) {
					showFailViewNoToast(false, skillSheet.getMessage());
				}
			} else {
				// A null result keeps the previous sheet and ends loading with the error flag set.
				listView.setData(skillSheet);
				listView.completed(true);
			}
			break;
		case DataType.Category:
			// cateView is null on topic pages, so the tree is stored but nothing is shown.
			cateRoot = (CategoryNode) data;
			if (cateView != null) {
				// Removing the grid and its spacer first keeps them from being added twice when
				// the tree reloads after a parent switch.
				listView.removeHeaderView(cateView);
				if (cateSpaceView != null) {
					listView.removeHeaderView(cateSpaceView);
				}
				listView.addHeaderView(cateView);
				// A 10 dp spacer goes under the grid and is remembered so the next reload can
				// remove it.
				View emptyView = new View(this);
				int dpx = HardWare.dip2px(this, 10);
				emptyView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, dpx));
				listView.addHeaderView(emptyView);
				cateSpaceView = emptyView;
				cateView.setDatas(cateRoot.getChildren());
				cateView.updateViews();
				// The first subcategory is selected and the triangle marks the parent's column,
				// e.g. parentPosition 5 marks column 1.
				cateView.selectItem(0);
				cateView.showTriangleSelector(parentPosition % COLUMNS);
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		switch (dataType) {
		case DataType.SkillSheet:
			// Only sheet failures end the list's loading state; a category failure just closes the
			// progress dialog.
			listView.completed(true);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.ActTag.SearchFilter: { // 从筛选页面出来

			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					// The filter's edited request replaces the shared one, from page 1.
					request = data.getParcelableExtra("sheetRequest");
					request.setPage(1);
					VolleyWrapper.makeJSONRequest(DataType.SkillSheet, request, this);
				}
			}
			// 返回200则关闭页面
			else if (Constant.ActTag.CloseActivity == resultCode) {
				finish();
			}
		}
			break;
		}
	}

	// 快速双击标题栏回到顶部
	int doubleClickNum = 0;
}
