/*
 * Shows one target's comments as an expandable list, with tabs that filter by level, loading pages
 * through RequestManager with request type 72. onCreate takes the target id and comment type from
 * the fragment arguments, builds the list view, and creates a single CommentRequest that every
 * load reuses. Picking a tab resets that request to page 1, sets the tab key as the level and
 * fires it. The callbacks then replace or extend commentData, expand every group and write the
 * per-level counts into the tab labels.
 */
package com.solririo.pioneer.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.net.RequestManager;
import com.solririo.pioneer.view.OnTabChangedListener;
import com.solririo.pioneer.view.RefreshExpandableListView;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.viewHolder.ProductListAdapter;

/**
 * 评论单(以Group形式展示评论条目)
 */
public class CommentSheetFragment extends BaseFragment implements DataLoadCallback, OnTabChangedListener
{
    CommentRequest commentRequest;
    RefreshExpandableListView listView;
    private ProductListAdapter commentAdapter;
    TabBar tabBar;
    CommentListData commentData;
    public AbsListView.OnScrollListener scrollListener;
    String targetId;
    int commentType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        targetId = b.getString("ID");
        // A missing "commentType" argument falls back to 6.
        commentType = b.getInt("commentType", 6);
        // The list view is created once per fragment instance, so it outlives onCreateView and
        // keeps its adapter and loaded data when the view hierarchy is rebuilt.
        listView = new RefreshExpandableListView(getActivity(), 30, false, true);
        listView.setFootMode(2);
        commentAdapter = new ProductListAdapter(LayoutInflater.from(getActivity()), this);
        commentAdapter.setViewTypes(45, 46);
        listView.setAdapter(commentAdapter);
        listView.setGroupIndicator(null);
        listView.setOnRefreshListener(new CommentRefreshListener(this));
        // This one request object carries the target, type, level and page for every load; only
        // onTabChanged changes level and page here.
        commentRequest = new CommentRequest();
        commentRequest.targetId = targetId;
        commentRequest.commentType = commentType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        if (container == null)
        {
            return null;
        }
        View v = inflater.inflate(R.layout.blank_list, container, false);
        ViewGroup lv = ((ViewGroup) v.findViewById(R.id.blankListContainer));
        // Because the same list view is reused, it can still be attached to the layout from an
        // earlier onCreateView; Android throws IllegalStateException when a view that has a parent
        // is added, so it is detached first.
        if (listView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        lv.addView(listView);
        tabBar = (TabBar)v.findViewById(R.id.tabBar);
        tabBar.setOnItemChangedListener(this);
        tabBar.setTabStyleType(3);
        // Tab keys are the level values sent by onTabChanged: "0" for all, "5" good, "3" medium,
        // "1" bad; the count labels below are written with the same keys.
        tabBar.addTab("0", "全部");
        tabBar.addTab("5", "好评");
        tabBar.addTab("3", "中评");
        tabBar.addTab("1", "差评");
        tabBar.refresh();
        return v;
    }

    @Override
    public final void onTabChanged(String key)
    {
        // Switching level restarts at page 1, so the response replaces commentData instead of
        // being appended to the pages of the old level.
        commentRequest.pageIndex = 1;
        commentRequest.level = key;
        // This is the only request issued in this class; its response arrives in onDataLoadSucess
        // as type 72.
        RequestManager.request(72, commentRequest,
                this);
    }

    @Override
    public final void onTabReselected(String key)
    {
    }

    @Override
    public final boolean isTabEnabled(String key)
    {
        return true;
    }

    @Override
    public void onDataLoading(int requestType)
    {
        // The progress dialog shown here is dismissed in both the success and the failure
        // callbacks.
        progressDialog.show();
    }

    @Override
    public void onDataLoadSucess(int requestType, Object data, Object extra)
    {
        progressDialog.dismiss();
        int positoin;
        switch (requestType)
        {
            case 72:
                if (data != null)
                {
                    CommentListData newData = (CommentListData) data;
                    // The first response, or any page 1, replaces the data; a later page is
                    // appended, e.g. page 2 after page 1 adds its groups to the existing ones.
                    if (commentData != null && newData.getPageIndex() != 1)
                    {
                        commentData.append(newData);
                    }
                    else
                    {
                        commentData = newData;
                    }
                    listView.setPageData(commentData);
                    listView.setLoadFailed(commentData.isError());
                    if (commentData != null && listView != null)
                    {
                        int total = commentData.getGroupCount();
                        // Every group is expanded after each load so comment items appear without
                        // tapping group headers; the group indicator was already removed in
                        // onCreate.
                        for (int i = 0; i < total; i++)
                        {
                            listView.expandGroup(i);
                        }
                    }
                    CommentCounter counter = commentData.getCounter();
                    if (counter != null && tabBar != null)
                    {
                        // A count is written into a label only when it is zero or more; the "全部"
                        // tab never gets a count.
                        if (counter.getGoodCount() >= 0)
                        {
                            tabBar.setTabText("5", "好评(" + counter.getGoodCount() + ")");
                        }
                        if (counter.getMediumCount() >= 0)
                        {
                            tabBar.setTabText("3", "中评(" + counter.getMediumCount() + ")");
                        }
                        if (counter.getBadCount() >= 0)
                        {
                            tabBar.setTabText("1", "差评(" + counter.getBadCount() + ")");
                        }
                    }
                }
                else
                {
                    // On a null response the previous data stays on screen and the list is marked
                    // as failed.
                    listView.setPageData(commentData);
                    listView.setLoadFailed(true);
                }
                break;
            case 500:
                // The data is an Integer position that excludes list headers, so the header count
                // is added before the click is simulated; with 1 header, position 2 becomes 3.
                positoin = (Integer) data;
                positoin += listView.getHeaderViewsCount();
                listView.performItemClick(null, positoin, -1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataLoadFailure(int requestType)
    {
        progressDialog.dismiss();
    }
}
