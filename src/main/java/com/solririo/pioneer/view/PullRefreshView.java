/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a LinearLayout that wraps one ListView,
 * GridView or ScrollView. The constructor adds a header hidden by a negative top margin, and
 * onFinishInflate appends a zero-height footer after the XML children and finds the content child
 * between them. onInterceptTouchEvent takes over a vertical drag only when the content sits at its
 * top or bottom edge. onTouchEvent then moves one shared state field through idle, dragging,
 * past-threshold and loading, and uses direction to choose the header or the footer. updateHeader
 * and updateFooter draw each state and call OnRefreshListener, and the caller must answer with
 * updateData and refreshComplete.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.PageData;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.viewHolder.CateAdapter;

import java.sql.Date;

/**
 * 下拉刷新与上拉加载更多，支持ListView/GridView和ScrollView的处理逻辑
 * 
 * <pre>
 * 下拉刷新,支持的视图:ListView,GridView,ScrollView
 * 实现思路:下拉刷新使用Header的topMargin来实现.
 * 如果是加载状态,topMargin=0; 如果是初始状态,topMargin=-headerHeight.
 * 
 * 上拉加载更多:通过改变Footer的高度显示信息
 * </pre>
 */
public class PullRefreshView extends LinearLayout {
	/** 1表示顶部下拉获取新数据，2表示底部上拉获取更多数据 */
	private int direction = 0;
	/** 初始状态0,加载中1,拉动中2,松开即可加载3,加载失败4 */
	int state = 0;
	/** 是否允许下拉获取新数据 */
	private boolean needGetNewData = false;
	/** 是否需要自动获取更多数据 */
	private boolean needGetMoreData = true;
	/** 是否已没有更多数据 */
	private boolean noMoreData = false;
	/**
	 * The content child found by findContentView; whichever one is non-null decides which edge
	 * tests onInterceptTouchEvent runs.
	 */
	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	/** ListView的adapter */
	private CateAdapter adapter;
	/** 下拉刷新监听回调 */
	public OnRefreshListener refreshListener;
	/**
	 * Set to 0 when a refresh starts, to dataSize when a load-more starts, and by refreshComplete
	 * to the page's count, or to 0 when there is no usable page.
	 */
	private int loadedCount = 0;// 加载数据完成时候的总条数
	/** 仿iphone带弧度箭头效果的view */
	private ImageView headerArrow;
	/** 置于头部的进度条 */
	private ProgressBar headerProgress;
	private ImageView footerArrow;
	private int headerLoading;
	private int footerLoading;
	/**
	 * These constants use the same numbering as state: statePulled (1) is the loading state, in
	 * which the update methods call the listener, and stateRefreshing (2) is a drag short of the
	 * threshold; 3 and 4 are written as literals.
	 */
	private final int stateIdle = 0;
	private final int statePulled = 1;
	private final int stateRefreshing = 2;
	/** 下拉/上拉触发加载的距离 */
	private final int pullThreshold = 120;
	/**
	 * Upward drag distance that reaches state 3 in footMode 1; footMode 2 starts loading at 40
	 * pixels instead.
	 */
	private final int pushThreshold = 120;
	/**
	 * Raw screen coordinates of the gesture start; offset is the current raw Y minus downY, so a
	 * positive value means the finger moved down.
	 */
	private int downY, downX;
	/**
	 * When a MOVE arrives with this flag cleared, downY is reset there, so offset counts from the
	 * first move this view handles; UP and the start of loading clear it.
	 */
	private boolean dragStarted;
	/**
	 * Set on entering state 3, so the next return to state 2 plays flipDownAnimation once and then
	 * clears the flag.
	 */
	private boolean arrowFlipped;
	/** 箭头的小动画 */
	private RotateAnimation flipDownAnimation;
	/** 箭头的小动画 */
	private RotateAnimation flipUpAnimation;
	/**
	 * Measured once in initHeader; a top margin of exactly -headerHeight hides the header above
	 * the layout.
	 */
	private int headerHeight;
	/**
	 * Natural footer height, applied while the footer shows loading or failure; otherwise the
	 * footer height follows the drag or is 0.
	 */
	private int footerHeight;
	private int scrollOffset = 0;
	private int visibleIndex = 0;
	private int totalCount = 0;
	private View headerView;
	private TextView footerUpdateText;
	private View footerView;
	private TextView footerStatusText;
	private TextView headerStatusText;
	private TextView headerTimeText;
	private LayoutInflater inflater;
	/** 当前页码 */
	private int pageIndex = 0;
	private PageData data;
	private int dataSize;
	/** 底部模式：1上拉后松开加载，2上拉即加载并可点击底部重试 */
	int footMode = 2;

	/**
	 * The click listener is attached only once footerView exists, after onFinishInflate; calling
	 * this earlier with mode 2 attaches none.
	 */
	public void setFootMode(int footMode) {
		this.footMode = footMode;
		if (this.footMode == 2 && footerView != null) {
			footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	/**
	 * The header is added here, before the XML children, so it is always child 0.
	 */
	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public PullRefreshView(Context context) {
		super(context);
		initHeader();
	}

	/**
	 * 设置CateAdapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(CateAdapter adapter) {
		this.adapter = adapter;
		// If the content is a ScrollView, or this runs before onFinishInflate, the adapter is only
		// stored and shown nowhere.
		if (this.adapterView instanceof ListView) {
			((ListView) this.adapterView).setAdapter(adapter);
		} else if (this.adapterView instanceof GridView) {
			((GridView) this.adapterView).setAdapter(adapter);
		}
	}

	/**
	 * 获取CateAdapter
	 */
	public CateAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * 添加ListView或者GridView的触屏事件处理
	 * 
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		// Requires the content child to be an AdapterView; with a ScrollView, adapterView is null
		// here.
		this.adapterView.setOnItemClickListener(itemClickListener);
	}

	/** 更新数据处理适配 */
	public final boolean updateData(PageData data) {
		this.data = data;
		boolean loadStatus = false;
		// The no-more-data flag and size come from the page before the adapter changes; null data
		// clears the items but keeps the earlier flags.
		if (data != null) {
			this.setNoMoreData(data.isNoMoreData());
			this.setDataSize(data.getDataSize());
		}
		// Any exception from the adapter, including one from a missing adapter, is printed and
		// reported as a false return.
		try {
			if (data != null) {
				adapter.setItems(data.getItems());
			} else {
				adapter.setItems(null);
			}
			adapter.notifyDataSetChanged();
			loadStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadStatus;
	}

	public PageData getData() {
		return data;
	}

	public void setNeedGetNewData(boolean needGetNewData) {
		this.needGetNewData = needGetNewData;
	}

	public void setNeedGetMoreData(boolean needGetMoreData) {
		this.needGetMoreData = needGetMoreData;
	}

	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * Header和动画初始化
	 */
	private void initHeader() {
		// Turns the arrow half a turn about its centre; fillAfter keeps the final angle until
		// clearAnimation is called.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		/** 旋转动画，时间250毫秒 */
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		/** 添加头部视图 */
		inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerStatusText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerTimeText = (TextView) headerView.findViewById(R.id.pull_to_refresh_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerArrow.setMinimumWidth(50);
		headerArrow.setMinimumHeight(50);
		// Measured before any layout pass, with an unspecified height, so the header's natural
		// height is known in the constructor.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		addView(headerView, params);
		// A margin equal to minus the header height puts the header just above the visible area.
		this.setHeaderTopMargin(-headerHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the XML children are added, so the footer becomes the last child; inflater
		// was set by initHeader in the constructor.
		footerView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerStatusText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerUpdateText = (TextView) footerView.findViewById(R.id.pull_to_load_time);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerArrow.setMinimumWidth(50);
		footerArrow.setMinimumHeight(50);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		// The footer starts GONE with height 0; setFooterBottomHeight later sets its height and
		// visibility together.
		footerView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0f;
		addView(footerView, params);
		// A layout error is only printed, which leaves both adapterView and scrollView null.
		try {
			findContentView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 寻找内容的view主体(滚动视图/ListView/GridView) */
	private void findContentView() {
		int count = this.getChildCount();
		// The three children are the header, the content and the footer; the loop skips the last
		// child (the footer), and when several children match, the last match wins.
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		View view = null;
		for (int i = 0; i < count - 1; ++i) {
			view = this.getChildAt(i);
			if (view instanceof AdapterView<?>) {
				this.adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				this.scrollView = (ScrollView) view;
			}
		}
		if (this.adapterView == null && this.scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT or MATCH_PARENT is measured
		// unbounded, so the view reports its content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 触摸屏幕事件拦截分发 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Raw coordinates are used so the values do not shift while the header margin moves the
		// content.
		int y = (int) event.getRawY();
		int x = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			/** 当垂直位移小于水平位移，则不处理 */
			int offset = y - downY;
			int tx = Math.abs(x - downX);
			int ty = Math.abs(offset);
			// Only moves steeper than horizontal are considered; an equal x and y distance counts
			// as horizontal.
			if (tx < ty) {
				boolean isPull = false;
				// 头部和底部都不在加载中时才判断是否拦截
				if (headerLoading != statePulled && footerLoading != statePulled) {
					if (adapterView != null) {
						// Needs more than 10 pixels of downward movement before checking whether
						// the list is at its top.
						if (offset > 0 && Math.abs(offset) > 10) {
							View child = adapterView.getChildAt(0);
							// An AdapterView with no children is treated as being at the top, so
							// the pull is taken.
							if (child == null) {
								return true;
							} else if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
								return true;
							} else {
								int top = child.getTop();
								int padding = adapterView.getPaddingTop();
								/** 这里8像素的公差很重要 */
								if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
									return true;
								}
							}
						} else if (offset < 0 && Math.abs(offset) > 10) {
							// A pull-up is taken when the last child ends inside this layout and
							// the last adapter item is visible; an empty list returns false.
							View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
							if (child == null) {
								return false;
							} else if (child.getBottom() <= getHeight()
									&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
								return true;
							}
						} else {
							// Moves of 10 pixels or less return false here, before the ScrollView
							// check.
							return false;
						}
					}
					if (scrollView != null) {
						View child = scrollView.getChildAt(0);
						// A ScrollView is at its top when scrollY is 0, and at its bottom when its
						// child's height fits within this layout's height plus scrollY.
						if (offset > 0 && scrollView.getScrollY() == 0) {
							isPull = true;
						} else if (offset < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
							isPull = true;
						}
					}
				}
				if (isPull) {
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!dragStarted) {
				dragStarted = true;
			}
			/** 上拉加载更多数据失败的时候单击重试 */
			if (state == 4) {
				state = 1;
				updateFooter();
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, state 3 starts loading on the side given by direction, and state 2
			// springs back to idle; after 3 becomes 1, the check for 2 no longer matches.
			if (state != statePulled) {
				if (3 == state) {
					state = statePulled;
					if (direction == 1) {
						updateHeader();
					} else if (direction == 2) {
						updateFooter();
					}
				}
				if (2 == state) {
					if (direction == 1 || direction == 2) {
						state = stateIdle;
						if (direction == 1) {
							updateHeader();
						} else if (direction == 2) {
							updateFooter();
						}
					}
				}
			}
			dragStarted = false;
			arrowFlipped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragStarted) {
				this.downY = (int) event.getRawY();
				dragStarted = true;
			}
			int offset = ((int) event.getRawY()) - this.downY;
			// A zero offset keeps the previous direction.
			if (offset > 0) {
				direction = 1;
			} else if (offset < 0) {
				direction = 2;
			}
			/** 没有获取新数据也没有获取更多数据的判断 */
			if (direction == 1 && (this.scrollOffset > 0 || !needGetNewData) || direction == 2
					&& (visibleIndex < totalCount - 1 || !needGetMoreData || noMoreData) || state == statePulled) {
				break;
			}
			if (state == stateIdle) {
				if (direction == 1) {
					state = stateRefreshing;
					updateHeader();
				} else if (direction == 2) {
					state = stateRefreshing;
					updateFooter();
				}
			}
			// Dragging up after a failure retries the load at once.
			if (state == 4 && direction == 2) {
				state = 1;
				updateFooter();
			}
			/** 后退 */
			if (state == 3) {
				// Falling back below the threshold returns to state 2; moving back to or past the
				// start point returns to idle.
				if (direction == 1) {
					if (offset < pullThreshold && offset > 0) {
						state = stateRefreshing;
						updateHeader();
					} else if (offset <= 0) {
						state = stateIdle;
						updateHeader();
					}
				} else if (direction == 2) {
					if (-offset < pushThreshold && offset < 0) {
						state = stateRefreshing;
						updateFooter();
					} else if (-offset <= 0) {
						state = stateIdle;
						updateFooter();
					}
				}
			}
			// For example, in footMode 2 a 50-pixel upward drag gives -offset 50, which is at
			// least 40, so loading starts mid-drag; in footMode 1 the drag must reach 120 and then
			// be released.
			if (state == stateRefreshing) {
				if (direction == 1) {
					if (offset >= pullThreshold) {
						state = 3;
						arrowFlipped = true;
						updateHeader();
					} else if (offset <= 0) {
						state = stateIdle;
						updateHeader();
					}
				} else if (direction == 2) {
					if (-offset >= pushThreshold && footMode == 1) {
						arrowFlipped = true;
						state = 3;
						updateFooter();
					} else if (-offset >= 40 && footMode == 2) {
						state = 1;
						updateFooter();
					} else if (-offset <= 0) {
						state = stateIdle;
						updateFooter();
					}
				}
			}
			if (state == stateRefreshing) {
				if (direction == 1) {
					// The header follows the finger one-to-one; with headerHeight 100 and offset
					// 60, the margin is -40, so 60 pixels of header show.
					setHeaderTopMargin(offset - headerHeight);
				} else if (direction == 2) {
					// The footer height equals the upward drag distance.
					setFooterBottomHeight(-offset);
				}
			}
			/** 反弹 */
			if (state == 3) {
				if (direction == 1) {
					setHeaderTopMargin(offset - headerHeight);
				} else if (direction == 2) {
					setFooterBottomHeight(-offset);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private ProgressBar footerProgress;

	private void updateHeader() {
		switch (state) {
		case stateIdle:
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.pull_to_refresh_arrow_down);
			headerTimeText.setVisibility(View.VISIBLE);
			if (pageIndex > 1)
				headerStatusText.setText("下拉可以进入上一页");
			else
				headerStatusText.setText("下拉可以刷新");
			setHeaderTopMargin(-1 * headerHeight);
			break;
		// Shows the whole header and calls onRefresh; pageIndex is reset to 1 only after the
		// callback returns.
		case statePulled:
			setHeaderTopMargin(0);
			headerProgress.setVisibility(View.VISIBLE);
			headerStatusText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerStatusText.setText("正在刷新");
			this.direction = 0;
			this.dragStarted = false;
			this.loadedCount = 0;
			if (refreshListener != null)
				refreshListener.onRefresh();
			pageIndex = 1;// 下拉刷新时，也就更新到获取第一页新数据
			break;
		// Coming back from state 3, the arrow turns back once because arrowFlipped is set.
		case stateRefreshing:
			headerProgress.setVisibility(View.GONE);
			headerStatusText.setVisibility(View.VISIBLE);
			headerTimeText.setVisibility(View.VISIBLE);
			if (this.arrowFlipped) {
				this.arrowFlipped = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDownAnimation);
			}
			if (pageIndex > 1)
				headerStatusText.setText("下拉可以进入上一页");
			else
				headerStatusText.setText("下拉可以刷新");
			break;
		case 3:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			if (pageIndex > 1)
				headerStatusText.setText("松开即可进入上一页");
			else
				headerStatusText.setText("松开即可刷新");
			break;
		}
	}

	/** 用于外部手动需要触发刷新的情况，会回调刷新监听器 */
	public final void showRefreshing() {
		// Skips the needGetNewData gate, so onRefresh fires even when pull-down is turned off.
		state = statePulled;
		updateHeader();
	}

	final void updateFooter() {
		switch (state) {
		case 1:// 开始加载更多
			// A load-more asks for data.getNextPage(), or page 1 before any data has arrived.
			pageIndex++;
			this.direction = 0;
			this.dragStarted = false;
			this.loadedCount = this.dataSize;
			if (refreshListener != null) {
				if (data != null)
					refreshListener.onLoadMore(data.getNextPage());
				else
					refreshListener.onLoadMore(1);
			}
			// In footMode 2 the footer stays open with a spinner; other modes fall through to the
			// idle case, which collapses the footer right after the callback.
			if (footMode == 2) {
				footerArrow.setVisibility(View.GONE);
				footerProgress.setVisibility(View.VISIBLE);
				footerStatusText.setVisibility(View.VISIBLE);
				footerUpdateText.setVisibility(View.GONE);
				footerStatusText.setText("更多内容加载中...");
				this.setFooterBottomHeight(footerHeight);
				break;
			}
			// 其他底部模式下还原为初始状态
		case stateIdle:
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setImageResource(R.drawable.pull_to_refresh_arrow_down2);
			footerUpdateText.setVisibility(View.VISIBLE);
			footerStatusText.setText("上拉可以获取更多");
			setFooterBottomHeight(0);
			break;
		case 3:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerStatusText.setVisibility(View.VISIBLE);
			footerUpdateText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipUpAnimation);
			footerStatusText.setText("松开即可获取更多");
			break;
		case stateRefreshing:
			footerProgress.setVisibility(View.GONE);
			footerStatusText.setVisibility(View.VISIBLE);
			footerUpdateText.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			if (arrowFlipped) {
				arrowFlipped = false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(flipDownAnimation);
			}
			footerStatusText.setText("上拉可以获取更多");
			break;
		// Holds the footer open at full height with retry text until a tap or an upward drag
		// restarts loading.
		case 4:// 加载失败，重试
			footerArrow.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			footerStatusText.setVisibility(View.VISIBLE);
			footerUpdateText.setVisibility(View.GONE);
			footerStatusText.setText("加载失败,点击重试");
			this.setFooterBottomHeight(footerHeight);
			break;
		}
	}

	/**
	 * 设置HEADER的顶部边缘
	 * 
	 * @param topMargin
	 */
	private void setHeaderTopMargin(int topMargin) {
		LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * A height of zero or less also hides the footer, so a collapsed footer takes no space.
	 */
	private void setFooterBottomHeight(int height) {
		LinearLayout.LayoutParams params = (LayoutParams) footerView.getLayoutParams();
		params.height = height;
		footerView.setLayoutParams(params);
		if (height > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		footerView.invalidate();
	}

	/**
	 * 当刷新工作完成的时候调用这个方法
	 * 
	 * @param failed 加载是否失败
	 */
	public final void refreshComplete(boolean failed) {
		// In footMode 2 a failed load-more leaves state 4, so the footer keeps showing "click to retry". In
		// other cases the failure is reported with a toast and everything returns to idle.
		boolean headerFailed = failed && ((LayoutParams) headerView.getLayoutParams()).topMargin == 0;
		// State is reset before updateHeader so the header returns to idle whichever side was
		// loading.
		state = 0;
		footerUpdateText.setText("最近更新:" + ((new Date(System.currentTimeMillis()).toLocaleString())));
		updateHeader();
		// Only a failed load-more in footMode 2 keeps state 4 for the retry footer; any other
		// failure shows a toast and the footer returns to idle.
		if (footMode == 2 && failed && !headerFailed)
			state = 4;
		else if (failed)
			Toast.makeText(getContext(), "网络服务异常!", Toast.LENGTH_SHORT).show();
		updateFooter();
		// Because && binds tighter than ||, the count is 0 when there is no data or when the
		// status is 1 with a message; otherwise it takes data.getCount().
		if (data == null || data.getStatus() == 1 && !StringUtils.isEmpty(data.getMessage()))
			loadedCount = 0;
		else
			loadedCount = data.getCount();
	}

	/**
	 * Null hides the time line, but a later updateHeader in states 0, 1 or 2 makes it visible
	 * again.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			headerTimeText.setVisibility(View.VISIBLE);
			headerTimeText.setText(lastUpdated);
		} else {
			headerTimeText.setVisibility(View.GONE);
		}
	}

	/** 设置下拉刷新监听器 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
}
