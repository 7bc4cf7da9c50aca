/*
 * A ListView with an optional header above its first row and an optional footer that asks for the
 * next page. The header is hidden by negative top padding and revealed as the user drags down from
 * the top. Touch moves drive the header through PULL_TO_REFRESH and RELEASE_TO_REFRESH; a release
 * in the latter, or a direct call, moves it to REFRESHING and calls onRefresh. The loading flag is
 * set on refresh or load-more and cleared only by completed(), so a second load-more cannot start
 * while one is running. setData records the page and whether more exists, and completed() turns
 * that into the footer state. A horizontal swipe on a row is reported once per gesture to a
 * separate listener.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.viewHolder.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (R.layout.listhead) and a load-more footer
 * (R.layout.listfoot). changeHeaderViewToRefresh() loads page 1 through onRefresh(); setData()
 * fills the adapter from a sheet and completed() ends the load. After a short page
 * (ListPageAble.hasNextPage() false) the footer stops asking for more.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onRefresh();

		/**
		 * @param nextPage the page to request
		 */
		void onMore(int nextPage);
	}

	public interface OnHorizontalTouchMoveListener {
		void onTouchMoveLeft(View row, int detX, int position);

		void onTouchMoveRight(View row, int detX, int position);
	}

	// header states
	private final static int PULL_TO_REFRESH = 0;
	private final static int RELEASE_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	// footer states
	private final static int FOOT_HIDDEN = 0;
	private final static int FOOT_MORE = 1;
	private final static int FOOT_LOADING = 2;
	private final static int FOOT_FAILED = 3;
	// pulled distance / header padding
	private final static int RATIO = 2;

	private boolean refreshable;
	/**
	 * Starts at 1, which loads only on tap; setFootMode(2) also loads when the footer scrolls into
	 * view.
	 */
	private int footMode = 1;
	private ListAdapter listAdapter;
	private OnRefreshListener refreshListener;
	private OnHorizontalTouchMoveListener horizontalListener;

	private View headView;
	private ImageView headArrowView;
	private ProgressBar headProgressBar;
	private TextView headTipsView;
	private TextView headLastUpdatedView;
	private int headHeight;
	private int headState = DONE;

	private View footView;
	private View footContent;
	private ProgressBar footProgressBar;
	private TextView footTipsView;
	private int footState = FOOT_HIDDEN;

	/**
	 * True from the start of a refresh or load-more until completed(); loadMore refuses to start
	 * while it is set.
	 */
	private boolean loading;
	private int curPage;
	private boolean hasMore;

	/**
	 * Records whether startY was taken while the first row was showing; only then does vertical
	 * movement count as a pull.
	 */
	private boolean pullRecorded;
	private float startY;
	private float downX;
	private float downY;
	private int downPosition;
	private boolean horizontalDone;
	private int touchSlop;

	/**
	 * @param pageSize items per page; ListPageAble.hasNextPage() compares with the same 30
	 */
	public PullRefreshListView(Context context, int pageSize, boolean pullRefreshEnabled, boolean loadMoreEnabled) {
		super(context);
		this.refreshable = pullRefreshEnabled;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (pullRefreshEnabled) {
			headView = inflater.inflate(R.layout.listhead, null);
			headArrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
			headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
			headTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
			headLastUpdatedView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
			// The header is measured with unspecified specs before layout so that headHeight is
			// known; that height is how far the header is pushed up to hide it.
			headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headHeight = headView.getMeasuredHeight();
			// false makes the header, and below the footer, unselectable rows.
			addHeaderView(headView, null, false);
			updateHeadView();
		}
		if (loadMoreEnabled) {
			footView = inflater.inflate(R.layout.listfoot, null);
			footContent = footView.findViewById(R.id.foot_rootLayout);
			footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
			footTipsView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
			footView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while loading and once the last page is reached.
					if (footState == FOOT_MORE || footState == FOOT_FAILED) {
						loadMore();
					}
				}
			});
			addFooterView(footView, null, false);
			updateFootView();
		}
		setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		listAdapter = adapter;
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnHorizontalTouchMoveListener(OnHorizontalTouchMoveListener listener) {
		horizontalListener = listener;
	}

	/**
	 * 1: the footer loads the next page when tapped; 2: also when it scrolls into view.
	 */
	public void setFootMode(int mode) {
		footMode = mode;
	}

	/**
	 * Turns the pull gesture on or off; changeHeaderViewToRefresh() works either way.
	 */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * Puts the refresh header after the headers added so far.
	 */
	public void reAddHeaderRefreshView() {
		if (headView != null) {
			removeHeaderView(headView);
			addHeaderView(headView, null, false);
		}
	}

	public void scrollToPosition(int position) {
		setSelection(position);
	}

	/**
	 * Shows the refreshing header and asks the listener for page 1.
	 */
	public void changeHeaderViewToRefresh() {
		// Sets loading even when no listener is attached, so the footer will not load more until
		// completed() runs.
		headState = REFRESHING;
		updateHeadView();
		loading = true;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Shows the sheet's items (null clears the list) and notes its page and whether a next page
	 * exists.
	 */
	public void setData(ListPageAble<?> sheet) {
		if (listAdapter == null) {
			return;
		}
		if (sheet == null) {
			// With no sheet, the next load-more would ask for page 1, and the footer hides after
			// completed().
			curPage = 0;
			hasMore = false;
			listAdapter.setData(null);
		} else {
			curPage = sheet.getCurRemotePage();
			hasMore = sheet.hasNextPage();
			listAdapter.setData(sheet.getDatas());
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Ends the refresh or load-more; a failed load leaves the footer to retry when tapped.
	 */
	public void completed(boolean failed) {
		loading = false;
		// The header is reset and its time stamped only when it is not already DONE.
		if (headState != DONE) {
			headState = DONE;
			if (headLastUpdatedView != null) {
				headLastUpdatedView.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
			}
			updateHeadView();
		}
		if (failed) {
			footState = FOOT_FAILED;
		} else {
			// After a success the footer stays only if setData saw a next page, so setData must
			// run before completed for hasMore to be current.
			footState = hasMore ? FOOT_MORE : FOOT_HIDDEN;
		}
		updateFootView();
	}

	private void loadMore() {
		if (loading || footView == null) {
			return;
		}
		loading = true;
		footState = FOOT_LOADING;
		updateFootView();
		if (refreshListener != null) {
			// curPage comes from the last setData; for example, after page 3 was shown this asks
			// for page 4.
			refreshListener.onMore(curPage + 1);
		}
	}

	private void updateHeadView() {
		if (headView == null) {
			return;
		}
		switch (headState) {
			case PULL_TO_REFRESH:
			case RELEASE_TO_REFRESH:
				headArrowView.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headArrowView.setImageResource(headState == PULL_TO_REFRESH ? R.drawable.pulltorefresh_downarrow
						: R.drawable.pulltorefresh_uparrow);
				headTipsView.setText(headState == PULL_TO_REFRESH ? R.string.pull_to_refresh : R.string.release_to_refresh);
				break;
			case REFRESHING:
				// Zero padding shows the whole header while refreshing.
				headView.setPadding(0, 0, 0, 0);
				headArrowView.setVisibility(View.GONE);
				headProgressBar.setVisibility(View.VISIBLE);
				headTipsView.setText(R.string.refreshing);
				break;
			default:
				// A top padding of -headHeight shifts the header fully above the list's top.
				headView.setPadding(0, -headHeight, 0, 0);
				headArrowView.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headArrowView.setImageResource(R.drawable.pulltorefresh_downarrow);
				headTipsView.setText(R.string.pull_to_refresh);
				break;
		}
	}

	private void updateFootView() {
		if (footView == null) {
			return;
		}
		// The footer row stays in the list; only its content collapses.
		footContent.setVisibility(footState == FOOT_HIDDEN ? View.GONE : View.VISIBLE);
		footProgressBar.setVisibility(footState == FOOT_LOADING ? View.VISIBLE : View.GONE);
		if (footState == FOOT_LOADING) {
			footTipsView.setText("正在加载...");
		} else if (footState == FOOT_FAILED) {
			footTipsView.setText("加载失败,点击重试");
		} else {
			footTipsView.setText("点击加载更多");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (refreshListener != null) {
			refreshListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Reaching the footer loads the next page in mode 2.
		if (2 == footMode && footState == FOOT_MORE && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer rows, so this fires once the footer
			// row is on screen. The switch to FOOT_LOADING and the loading flag keep repeated
			// scroll callbacks from sending more requests.
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can begin here only if the first row is visible; otherwise the MOVE
				// branch records the start once the list reaches the top.
				pullRecorded = getFirstVisiblePosition() == 0;
				startY = event.getY();
				downX = event.getX();
				downY = event.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
				horizontalDone = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (horizontalListener != null && !horizontalDone && downPosition != INVALID_POSITION) {
					int detX = (int) (event.getX() - downX);
					// The swipe must be more than twice the touch slop and more than twice as wide
					// as it is tall. With slop 8, a move of -40 px across and 10 px down passes
					// (40 > 16, 40 > 20) and reports a left move of 40.
					if (Math.abs(detX) > touchSlop * 2 && Math.abs(detX) > 2 * Math.abs(event.getY() - downY)) {
						horizontalDone = true;
						// Child views are indexed from the first visible position, so the adapter
						// position is shifted to find the row.
						View row = getChildAt(downPosition - getFirstVisiblePosition());
						if (row != null) {
							if (detX < 0) {
								horizontalListener.onTouchMoveLeft(row, -detX, downPosition);
							} else {
								horizontalListener.onTouchMoveRight(row, detX, downPosition);
							}
						}
					}
				}
				if (refreshable && headView != null && headState != REFRESHING) {
					if (!pullRecorded && getFirstVisiblePosition() == 0) {
						pullRecorded = true;
						startY = event.getY();
					}
					if (pullRecorded) {
						// RATIO halves the finger travel. With headHeight 120, a 300 px drag gives
						// pulled 150, which is at least 120, so the state is RELEASE_TO_REFRESH
						// and the top padding is 30.
						int pulled = (int) (event.getY() - startY) / RATIO;
						if (pulled > 0) {
							int state = pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
							if (state != headState) {
								headState = state;
								updateHeadView();
							}
							headView.setPadding(0, pulled - headHeight, 0, 0);
						} else if (headState != DONE) {
							headState = DONE;
							updateHeadView();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pullRecorded = false;
				// Letting go past the threshold starts a refresh; letting go short of it snaps the
				// header back.
				if (headState == RELEASE_TO_REFRESH) {
					changeHeaderViewToRefresh();
				} else if (headState == PULL_TO_REFRESH) {
					headState = DONE;
					updateHeadView();
				}
				break;
		}
		// The event always reaches ListView too, so scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}
}
