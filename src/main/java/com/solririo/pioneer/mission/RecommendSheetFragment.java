/*
 * Shows recommended articles as a paged pull-to-refresh list, optionally filtered by a keyword
 * from the fragment arguments. onCreate builds the list and one reusable RecommendRequest, and
 * onCreateView inflates a titled layout and reattaches that same list. When fromHome is true, the
 * title bar gets draft, avatar and search buttons; a handler registered under ActTag.MissionMain
 * updates the avatar on logout or image change. Pages arrive in onDataLoadSucess and are merged
 * into recommendSheet. A search result handled in onActivityResult restarts loading from page 1
 * with the new keyword.
 */
package com.solririo.pioneer.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.draft.DraftActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.PullRefreshListView;
import com.solririo.pioneer.view.RoundImageView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.HolderType;
import com.solririo.pioneer.viewHolder.ListAdapter;
import com.solririo.pioneer.volley.VolleyWrapper;

/**
 * 钓行页推荐Fragment
 */
public class RecommendSheetFragment extends BaseFragment implements DataLoadListener {
    private PullRefreshListView listView;
    private ListAdapter listAdapter;
    private RecommendRequest request;

    TitleBar titlebar;
    ImageView avartarview;

    static final String TAG = "MissionSheetFragment";

    RecommendSheet recommendSheet;
    Handler handler;

    /**
     * Defaults to true when there are no arguments or no "fromHome" entry; it picks the title-bar
     * buttons and is passed on to the search screen.
     */
    boolean fromHome = true;
    /**
     * Initial keyword from the arguments, null when absent; it is copied into the request once, in
     * onCreate.
     */
    String keyword;
    /**
     * Number of title-bar clicks counted within the current 500 ms window.
     */
    int doubleClickNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromHome = bundle.getBoolean("fromHome", true);
            keyword = bundle.getString("keyword");
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dLog.e(TAG, "message, what=" + msg.what);

                switch (msg.what) {
                    case Constant.MSG_LoginOut:
                    case Constant.MSG_UserImageChanged: {
                        // avartarview is assigned only when the view is built with fromHome true,
                        // so here it is whatever the last onCreateView set, or null.
                        updateAvartarView(avartarview);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        CommonTool.RegisterHandler(handler, Constant.ActTag.MissionMain);


        // The same request object is reused; page and keyword are the only fields changed later.
        request = new RecommendRequest();
        request.setKeyword(keyword);
        listView = new PullRefreshListView(getActivity(), Constant.PAGE_SIZE, true, true);
        listView.setFootMode(2);

        listAdapter = new ListAdapter(LayoutInflater.from(getActivity()), HolderType.Article);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header rows are subtracted from position to reach the adapter index; a null item
                // opens nothing.
                ArticleBaseInfo baseinfo = (ArticleBaseInfo) listAdapter.getItem(position - listView.getHeaderViewsCount());
                if (baseinfo != null) {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("ID", baseinfo.getId());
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
                // Refresh restarts at page 1, so the response replaces recommendSheet.
                request.setPage(1);
                VolleyWrapper.makeJSONRequest(DataType.RecommendSheet, request, RecommendSheetFragment.this);
            }

            @Override
            public void onMore(int pageNum) {
                // pageNum comes from the list; a response for a page other than 1 is appended.
                request.setPage(pageNum);
                VolleyWrapper.makeJSONRequest(DataType.RecommendSheet, request, RecommendSheetFragment.this);
            }

        });

        // Enters refresh state at creation, before the view exists.
        listView.changeHeaderViewToRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dLog.e(TAG, "onCreateView");
        ViewGroup view = null;
        // Returns null without a container; otherwise inflates the titled layout and adds the list
        // to its content area.
        if (container == null) {
            view = null;
        } else {
            view = (ViewGroup) inflater.inflate(R.layout.baseactivity, container, false);
            titlebar = (TitleBar) view.findViewById(R.id.titlebar);
            titlebar.setTitle("钓行");
            titlebar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click bumps the counter and posts its own 500 ms check. With clicks at
                    // 0 and 200 ms, the check at 500 ms sees 2, scrolls to the top and resets the
                    // counter to 0, so the check at 700 ms sees 0. A single click is simply reset.
                    doubleClickNum++;
                    // 500ms内点击两次及以上则回到列表顶部
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (doubleClickNum > 1)
                                listView.scrollToPosition(0);
                            doubleClickNum = 0;
                        }
                    }, 500);

                }

            });

            if (fromHome) {
                // The 15 dp top padding is applied only in home mode and only on API 19 and newer.
                if (Build.VERSION.SDK_INT >= 19) {
                    titlebar.setPadding(0, HardWare.dip2px(getActivity(), 15), 0, 0);
                }
                ImageView saveView = new ImageView(getActivity());
                saveView.setImageResource(R.drawable.draft_white);
                saveView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DraftActivity.class);
                        startActivity(intent);
                    }

                });
                titlebar.addViewToLeftAtRightOperationLayout(saveView);

                // The avatar is 30 dp square, with 5 px padding on each side.
                int dpx = HardWare.dip2px(getActivity(), 30);
                avartarview = new RoundImageView(getActivity(), dpx, dpx);
                avartarview.setPadding(5, 5, 5, 5);
                avartarview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserActivity.class);
                        startActivity(intent);
                    }
                });
                titlebar.setLeftOperation(avartarview);
                updateAvartarView(avartarview);

                titlebar.setRightOperation(R.drawable.search, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // fromHome is always true in this branch, so SearchFilterView starts a new
                        // MissionSheetActivity with the keyword instead of returning it here.
                        Intent intent = new Intent(getActivity(), SearchFilterView.class);
                        intent.putExtra("fromHome", fromHome);
                        startActivityForResult(intent, Constant.ActTag.SearchFilter);
                    }

                });
            }else titlebar.setCurActivity(getActivity());
            // The list is removed from any earlier parent first, since a view that still has a
            // parent cannot be added again.
            ViewGroup contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
            if (listView.getParent() instanceof ViewGroup)
                ((ViewGroup) listView.getParent()).removeView(listView);
            contentLayout.addView(listView);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops avatar updates from reaching this fragment after destroy.
        CommonTool.UnRegisterHandler(Constant.ActTag.MissionMain);

    }

    @Override
    public void onDataLoading(int serviceType) {

    }

    @Override
    public void onDataLoadSucess(int serviceType, Object data, Object request) {
        switch (serviceType) {
            case DataType.RecommendSheet:
                // The fail header is removed on every sheet response and added back only for the
                // 208 status below.
                View failView = makeFailView(null);
                listView.removeHeaderView(failView);

                if (data != null) {
                    RecommendSheet missionSheet = (RecommendSheet) data;

                    // Example: a page-1 response replaces recommendSheet; a page-2 response is
                    // appended with addNextPage.
                    if (recommendSheet == null || missionSheet.getCurRemotePage() == 1)
                        recommendSheet = missionSheet;
                    else
                        // 不是第一页，则叠加数据
                        recommendSheet.addNextPage(missionSheet);

                    listView.setData(recommendSheet);
                    listView.completed(recommendSheet.isError());

                    // 状态为208时显示失败视图
                    if ("208".equals(recommendSheet.getStatus())) {
                        listView.addHeaderView(failView);
                        showFailViewNoToast(false, recommendSheet.getMessage());
                    }

                } else {
                    // A null payload keeps the old data and ends loading in error state.
                    listView.setData(recommendSheet);
                    listView.completed(true);

                }

                break;
        }
    }

    @Override
    public void onDataLoadFailure(int serviceType) {
        // Any failure, whatever its serviceType, ends loading in error state; no dialog needs
        // closing, since onDataLoading shows none.
        listView.completed(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.ActTag.SearchFilter:
                // A result with RESULT_OK and data reloads from page 1 with the returned keyword,
                // which is null if that extra is absent. A CloseActivity result instead finishes
                // the host activity.
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        request.setPage(1);
                        request.setKeyword(data.getStringExtra("keyword"));
                        VolleyWrapper.makeJSONRequest(DataType.RecommendSheet, request, RecommendSheetFragment.this);
                    }
                } else if (Constant.ActTag.CloseActivity == resultCode) {
                    getActivity().finish();
                }
                break;
        }
    }

}
