/*
 * Shows a sequence of banner items in a ViewFlipper with an indicator bar, swipe navigation and
 * timed auto-advance. A caller sets the items with setMediaList and configures mode and flags with
 * init(...). loadBanner then builds one child per item through getItemView, inserts it with
 * addView, and calls show to select child 0. Touches pass through dispatchTouchEvent into the
 * GestureDetector, then onFling and checkBannerBarFling, which post next or previous messages to
 * mHandler. The handler moves the flipper, refreshes the indicator and re-arms the one-shot Timer
 * through updateFilptime. FlipperHolder and indexList hold the state that all of these share, and
 * flips keep them in step.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.MediaInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.ScaleType;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerBar extends RelativeLayout implements GestureDetector.OnGestureListener {

	/**
	 * Fling thresholds in pixels and pixels per second; checkBannerBarFling doubles both on child
	 * 0 when firstItemNeedSpecialCheck is set, giving 200 and 500.
	 */
	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 250;

	private FlipperHolder holder; // flipper state holder
	public GestureDetector detector;

	private String TAG = "BannerBar";

	public boolean ready = false;
	private boolean stopFlip = false; // default: flip enable
	private Timer timer = null;
	/**
	 * Seconds to wait before the next auto-flip; updateFilptime overwrites it for each child
	 * before scheduling and multiplies it by 1000.
	 */
	private int times = 5; // default stop 5 seconds
	private boolean needFlipperAnimation = true; // default: show flipper animation

	private List<? extends ImageAble> mediaList;
	private BannerBarCallback callback;
	private Context context;
	private View rootView;
	private LinearLayout lLBottom;
	/**
	 * For each flipper child position, the mediaList index it was added with, kept in ascending
	 * order so getLocation can find where a new index belongs.
	 */
	private List<Integer> indexList;

	/**
	 * In cycle mode the flipper wraps past either end; in non-cycle mode the handler ignores next
	 * on the last child and previous on the first.
	 */
	private static final int kCycleMode = 0;
	private static final int kNonCycleMode = 1;

	private Animation left_in = null;
	private Animation left_out = null;
	private Animation right_in = null;
	private Animation right_out = null;

	/**
	 * Created in init with the no-argument Handler constructor, so it is bound to the constructing
	 * thread's Looper; the Timer thread posts here so flipper changes run on that thread.
	 */
	private Handler mHandler;
	private final int MsgShowNext = 1;

	private final int MsgShowPrevious = 2;
	private int viewType = BannerViewType.OnlyImageView;
	public boolean firstItemNeedSpecialCheck = false;
	private boolean haveDefaultImage = true;
	private boolean fillParent = false;
	private int textViewColorRes = -1;
	private int defaultImageRes = R.drawable.default_card;

	public BannerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		String namespace = "http://schemas.android.com/apk/res/android";
		int fill_parent = -1;
		// The raw layout_height is read as an int, and match_parent is stored as -1; since the
		// default is also -1, a missing attribute selects the fill-parent layout too.
		int value = attrs.getAttributeIntValue(namespace, "layout_height", -1);

		if (value == fill_parent) {
			fillParent = true;
		}

		init();
	}

	public BannerBar(Context context, boolean fillParent) {
		super(context);
		this.context = context;
		this.fillParent = fillParent;
		init();
	}

	/**
	 * Only the non-fill layout has lL_bottom, so lLBottom stays null in fill-parent mode and
	 * setFlipperWidth checks for that.
	 */
	private void init() {
		holder = new FlipperHolder();

		detector = new GestureDetector(this);
		indexList = new ArrayList<Integer>();
		if (fillParent) {
			rootView = LayoutInflater.from(context).inflate(R.layout.bannerbar_fillparent, this, true);
			holder.indicator = (IndicatorBar) rootView.findViewById(R.id.indicatorbar);
			holder.flipper = (ViewFlipper) rootView.findViewById(R.id.banner_flipper);
		} else {
			rootView = LayoutInflater.from(context).inflate(R.layout.bannerbar, this, true);
			holder.indicator = (IndicatorBar) rootView.findViewById(R.id.indicatorbar);
			holder.flipper = (ViewFlipper) rootView.findViewById(R.id.banner_flipper);
			lLBottom = (LinearLayout) rootView.findViewById(R.id.lL_bottom);
		}

		holder.flipper.setClickable(true);
		holder.imgs = new ArrayList<ImageAble>();
		holder.index = 0;
		holder.MAX = 0;

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MsgShowNext:
						// With a single child there is nothing to flip to, in either direction.
						if (holder.MAX == 1) {
							break;
						}
						if (holder.mode == kNonCycleMode && holder.flipper.getDisplayedChild() == holder.MAX - 1) {
							break;
						}
						// Animations are set on every message because next and previous use
						// opposite directions on the same flipper.
						if (needFlipperAnimation) {
							holder.flipper.setInAnimation(left_in);
							holder.flipper.setOutAnimation(left_out);
						}

						holder.flipper.showNext();
						// The position reported is the one after the flip; re-arming the timer
						// afterwards makes the next auto-flip use this child's hold time.
						updateIndicator(holder, holder.flipper.getDisplayedChild());
						updateFilptime();
						break;
					case MsgShowPrevious:
						if (holder.MAX == 1) {
							break;
						}
						if (holder.mode == kNonCycleMode && holder.flipper.getDisplayedChild() == 0) {
							break;
						}
						if (needFlipperAnimation) {
							holder.flipper.setInAnimation(right_in);
							holder.flipper.setOutAnimation(right_out);
						}
						holder.flipper.showPrevious();
						updateIndicator(holder, holder.flipper.getDisplayedChild());
						updateFilptime();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	public void setCallback(BannerBarCallback func) {
		this.callback = func;
	}

	/**
	 *
	 * @param clickable
	 *            is BannerBar clickable
	 * @param loopable
	 *            is BannerBar loopable
	 * @param closeable
	 *            is BannerBar need a close button
	 * @param hasIndicator
	 *            is BannerBar need a indicator
	 * @param autoflip
	 *            is BannerBar child auto flipping
	 * @param havedefaultimage
	 *            has default image or not
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean hasIndicator, boolean autoflip,
			boolean havedefaultimage) {
		// Stored before delegating; getItemView reads it only when an item has no usable image
		// URL.
		this.haveDefaultImage = havedefaultimage;
		init(clickable, loopable, closeable, hasIndicator, autoflip);
	}

	/**
	 * Sets the mode and the holder flags, and loads the four slide animations; until this runs the
	 * animation fields are null, so call it before loading or flipping.
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean hasIndicator, boolean autoflip) {
		if (loopable) {
			holder.mode = kCycleMode;
		} else {
			holder.mode = kNonCycleMode;
		}
		holder.isClickable = clickable;
		holder.needClose = closeable;
		holder.needIndicator = hasIndicator;
		holder.autoflip = autoflip;

		if (needFlipperAnimation) {
			left_in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
			left_out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
			right_in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
			right_out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
		}
	}

	public void setFirstItemSpecialCheck(boolean needCheck) {
		this.firstItemNeedSpecialCheck = needCheck;
	}

	/**
	 * Compares by reference, null, size, then the listed fields of each pair in order; a field is
	 * compared only when the stored item's value is non-null, so stored null against new "x"
	 * counts as unchanged. Any exception, including a failed cast of a stored item to MediaInfo,
	 * reports a change. For two lists of size 2 with equal titles but different image URLs at
	 * index 1, the result is true.
	 */
	public boolean isMediasChanged(List<MediaInfo> list) {
		if (mediaList == list) {
			return false;
		}

		if (list == null) {
			return true;
		}

		if (mediaList == null) {
			return true;
		}

		if (mediaList.size() != list.size()) {
			return true;
		}

		int size = mediaList.size();
		for (int i = 0; i < size; i++) {
			try {
				MediaInfo media1 = (MediaInfo) mediaList.get(i);
				MediaInfo media2 = list.get(i);

				if (media1.getImgUrl() != null) {
					if (!media1.getImgUrl().equals(media2.getImgUrl())) {
						return true;
					}
				}

				if (media1.getTitle() != null) {
					if (!media1.getTitle().equals(media2.getTitle())) {
						return true;
					}
				}

				if (media1.getWebSite() != null) {
					if (!media1.getWebSite().equals(media2.getWebSite())) {
						return true;
					}
				}

				if (media1.getHoldTime() != null) {
					if (!media1.getHoldTime().equals(media2.getHoldTime())) {
						return true;
					}
				}

				if (media1.getActionId() != null) {
					if (!media1.getActionId().equals(media2.getActionId())) {
						return true;
					}
				}
			} catch (Exception e) {
				return true;
			}
		}

		return false;
	}

	/**
	 * if you already set media list, each item can later be read with getItemInfo(int index)
	 * 
	 * @param list
	 *            mediaList datalist
	 */
	public void setMediaList(List<? extends ImageAble> list) {
		// Only stores the list; no views are built until loadBanner, and clear sets it back to
		// null.
		this.mediaList = list;
	}

	/**
	 *
	 * @return mediaList
	 */
	public List<? extends ImageAble> getMediaList() {
		return this.mediaList;
	}

	/**
	 * Returns the first child position whose stored index is greater than the given one, or -1 to
	 * append. With indexList [0, 2, 5], index 3 gives 2 and index 6 gives -1.
	 */
	private int getLocation(int index) {
		int location = -1;
		int size = indexList.size();
		for (int i = 0; i < size; i++) {
			int value = indexList.get(i);
			if (index < value) {
				location = i;
				break;
			}
		}
		return location;
	}

	public int getBannerChildCount() {
		return holder == null ? 0 : holder.MAX;
	}

	public View getBannerChild(int index) {
		if (holder == null || holder.flipper == null) {
			return null;
		} else {
			return holder.flipper.getChildAt(index);
		}
	}

	/**
	 * Keeps the flipper, indexList, imgs and MAX in step. indexList.remove(int) removes by
	 * position, not by value, and holder.index moves down when the removed child is at or before
	 * it.
	 */
	public void removeChildView(int index) {
		if (holder != null && holder.flipper != null) {
			holder.flipper.removeViewAt(index);
			indexList.remove(index);
			if (index < holder.imgs.size()) {
				holder.imgs.remove(index);
			}
			holder.MAX --;
			if (holder.index >= index) {
				holder.index --;
			}
		}
	}

	@Override
	public void addView(View view, final int index) {
		ImageAble info = null;
		if (view != null) {
			try {
				if (mediaList != null) {
					info = mediaList.get(index);
				}
			} catch (Exception e) {
			}

			// The item is kept as the view's tag when mediaList has an entry at this index;
			// otherwise the tag and imgs are left untouched.
			if (info != null) {
				view.setTag(info);
			}

			// insert child to BannerBar at same crrect position with mediaList
			int location = getLocation(index);
			if (location == -1) {
				// add to last
				holder.flipper.addView(view);
				if (info != null) {
					holder.imgs.add(info);
				}

				indexList.add(index);
				location = indexList.size() - 1;
			} else {
				// insert before this index
				holder.flipper.addView(view, location);
				if (info != null) {
					holder.imgs.add(location, info);
				}

				indexList.add(location, index);
				holder.index++;
			}

			// The click position is captured when the view is added; later insertions or removals
			// do not change the value passed to the callback.
			final int pos = location;
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holder.isClickable) {
						if (BannerBar.this.callback != null) {
							BannerBar.this.callback.onClick(BannerBar.this, v, pos);
						}
					}
				}
			});

			holder.MAX++;
		}
	}

	/**
	 *
	 * @param index
	 *            index which you click
	 * @return mediaList[index]
	 */
	public ImageAble getItemInfo(int index) {
		// Returns null for a null list or an out-of-range index instead of throwing;
		// updateFilptime relies on this.
		ImageAble item = null;
		try {
			item = mediaList.get(index);
		} catch (Exception e) {
		}
		return item;
	}

	/**
	 * Takes a flipper child position and returns either the child itself when it is an ImageView
	 * or the first child of a FrameLayout child; anything else gives null.
	 */
	public ImageView getImageViewByIndex(int index) {
		ImageView imageView = null;
		try {
			View childAt = holder.flipper.getChildAt(index);
			if (childAt == null) {
				imageView = null;
			} else if (childAt instanceof ImageView) {
				imageView = (ImageView) childAt;
			} else if (childAt instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) childAt;
				View child = frameLayout.getChildAt(0);
				if (child == null) {
					imageView = null;
				} else if (child instanceof ImageView) {
					imageView = (ImageView) child;
				} else {
					imageView = null;
				}
			} else {
				imageView = null;
			}
		} catch (Exception e) {
		}

		return imageView;
	}

	public IndicatorBar getIndicatorBar() {
		if (holder != null && holder.indicator != null) {
			return holder.indicator;
		} else {
			return null;
		}
	}

	/**
	 * The callback is told about the selection before the holder checks. The indicator is hidden
	 * when it is disabled or there are fewer than two children, and otherwise resized and moved to
	 * selectPos.
	 */
	private void updateIndicator(FlipperHolder holder, int selectPos) {
		if (callback != null) {
			callback.onSelected(BannerBar.this, holder.flipper.getCurrentView(), selectPos);
		}

		if (holder == null || holder.indicator == null) {
			return;
		}

		if (!holder.needIndicator || holder.MAX <= 1) {
			// not need indicator, or only 1 child, then hide indicator
			holder.indicator.setVisibility(View.GONE);
			return;
		}

		holder.indicator.setSize(holder.MAX);
		holder.indicator.updateViews(selectPos);

		if (firstItemNeedSpecialCheck) {
			// hide indicator on the first item, show it after 300ms on the others
			showOrhideIndicator(holder);
		} else {
			holder.indicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes into the layout params object the inflated flipper already holds.
	 */
	public void setFlipperHeight(int height) {
		holder.flipper.getLayoutParams().height = height;
	}

	/**
	 * Gives 0 if the lookup throws; it can also return the negative MATCH_PARENT or WRAP_CONTENT
	 * constants.
	 */
	public int getFlipperHeight() {
		int height = 0;
		try {
			height = holder.flipper.getLayoutParams().height;
		} catch (Exception e) {
		}
		return height;
	}

	public void setFlipperWidth(int width) {
		holder.flipper.getLayoutParams().width = width;
		if (lLBottom != null) {
			lLBottom.getLayoutParams().width = width;
		}
	}

	/**
	 * Stops auto-flip and drops the pending timer; show clears the stop flag again.
	 */
	public void hide() {
		setVisibility(View.GONE);
		stopFlip();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void show() {
		show(0);
	}

	/**
	 * Clears the stop flag and then selects the child; setSelectedChild in turn refreshes the
	 * indicator and re-arms the timer.
	 */
	private void show(int selectPos) {
		setVisibility(View.VISIBLE);
		if (mediaList != null) {
			this.stopFlip = false;
		} else {
			this.stopFlip = false;
		}
		setSelectedChild(selectPos);
	}

	/**
	 * set displayed pos of flipper
	 * 
	 * @param pos
	 */
	public void setSelectedChild(int pos) {
		if (holder == null || holder.flipper == null) {
			return;
		}

		if (pos < 0 || pos >= holder.MAX) {
			return;
		}

		holder.flipper.setDisplayedChild(pos);
		updateIndicator(holder, pos);
		updateFilptime();
	}

	public int getCurDisplayedPos() {
		if (holder == null || holder.flipper == null) {
			return 0;
		}
		return holder.flipper.getDisplayedChild();
	}

	/**
	 * Also drops mediaList, so setMediaList must be called again before the next loadBanner; the
	 * indicator is hidden because no children remain.
	 */
	public void clear() {
		if (holder.flipper != null) {
			holder.flipper.removeAllViews();
		}

		if (holder.imgs != null) {
			holder.imgs.clear();
		}
		holder.MAX = 0;
		holder.index = 0;
		if (indexList != null) {
			indexList.clear();
		}
		mediaList = null;
		holder.indicator.setVisibility(View.GONE);
	}

	/**
	 * if need refresh, purchase to call this function
	 *
	 * @param viewtype
	 *            the banner view type, see BannerViewType
	 */
	private void loadBannerForMediaInfo(int viewtype) {
		if (mediaList == null) {
			return;
		}

		int size = mediaList.size();
		dLog.d(TAG, "loadBannerForMediaInfo, viewtype=" + viewtype + ", mediaList size:" + size);
		for (int i = 0; i < size; i++) {
			ImageAble imageAble = mediaList.get(i);
			String tag = "";
			if (imageAble instanceof MediaInfo) {
				tag = ((MediaInfo) imageAble).getTitle();
			}
			View view = getItemView(viewtype, tag, imageAble);
			addView(view, i);
		}

		BannerBar.this.show();
	}

	/**
	 * if need refresh, purchase to call this function
	 */
	public void loadBanner() {
		viewType = BannerViewType.OnlyImageView;
		// The value 1 passed here is BannerViewType.OnlyImageView.
		loadBannerForMediaInfo(1);
	}

	/**
	 * if need refresh, purchase to call this function
	 * 
	 * @param viewtype
	 *            the banner view type, see BannerViewType
	 */
	public void loadBanner(int viewtype) {
		loadBannerForMediaInfo(viewtype);
	}

	/**
	 * A positive distanceX means the finger moved right, which shows the previous child; a
	 * leftward swipe shows the next. If neither the velocity nor the distance threshold is passed,
	 * the fling is not handled.
	 */
	private boolean checkBannerBarFling(FlipperHolder holder, float distanceX, float velocityX) {
		boolean handled = true;
		int minDistance = MIN_DISTANCE;
		int minVelocity = MIN_VELOCITY;
		if (firstItemNeedSpecialCheck && getCurDisplayedPos() == 0) {
			minDistance = 2 * minDistance;
			minVelocity = 2 * minVelocity;
		}

		boolean willFlingLeft = velocityX < -minVelocity || distanceX < -minDistance;
		boolean willFlingRight = velocityX > minVelocity || distanceX > minDistance;

		// This also holds when MAX is 0 or 1. With MAX 1 and position 0, onFlipEnd fires and the
		// next message that follows in cycle mode is dropped by the handler.
		if (holder.MAX - 1 <= getCurDisplayedPos() && willFlingLeft && callback != null) {
			// 滑到最后一页，向左滑动，触发定制事件,同时也显示下一页，适用于只有一页的Banner
			callback.onFlipEnd(BannerBar.this);
			if (holder.mode == kNonCycleMode) {
				return handled;
			}
		}

		if (willFlingLeft) {
			CommonTool.sendMessage(mHandler, MsgShowNext);
		} else if (willFlingRight) {
			CommonTool.sendMessage(mHandler, MsgShowPrevious);
		} else {
			handled = false;
		}

		return handled;
	}

	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		try {
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			detector.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		float distance_X = e2.getRawX() - e1.getRawX();
		float distance_Y = e2.getRawY() - e1.getRawY();

		if ((Math.abs(distance_X / distance_Y) >= 0.67) || (Math.abs(velocityX / velocityY) >= 1f)) {
			handled = checkBannerBarFling(holder, distance_X, velocityX);
		}

		dLog.d(TAG, "onFling" + " consumed: " + handled);
		// When the fling flipped and children are clickable, a copy of e2 turned into
		// ACTION_CANCEL is sent through this view, so the child that got the down does not also
		// fire a click; the detector sees the cancel as well.
		if (handled && holder.isClickable) {
			MotionEvent event = MotionEvent.obtainNoHistory(e2);
			event.setAction(MotionEvent.ACTION_CANCEL);
			this.dispatchTouchEvent(event);
			return true;
		}

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		dLog.d(TAG, "onSingleTapUp");
		return false;
	}

	/**
	 * The timer is one-shot: each handler flip or selection calls this again to schedule the next
	 * one. Any previous timer is cancelled first, so only one flip is ever pending.
	 */
	private void updateFilptime() {
		try {
			if (holder.autoflip == false || stopFlip == true || holder.MAX < 2) {
				return;
			}

			if (timer != null) {
				timer.cancel();
				timer.purge();
			}

			// holdTime = 0 means no need auto flip
			if (getItemInfo(getCurDisplayedPos()) instanceof MediaInfo) {
				MediaInfo mediaInfo = (MediaInfo) getItemInfo(getCurDisplayedPos());
				// A MediaInfo hold time is parsed with 5 as the fallback, so "3" schedules a flip
				// in 3000 ms. For other items the callback decides; without a callback, the last
				// value of times is kept.
				times = DataConverter.parseInt(mediaInfo.getHoldTime(), 5);
			} else {
				if (callback != null) {
					// time in seconds
					times = callback.getFlipTime(BannerBar.this, getCurDisplayedPos());
				}
			}

			if (times > 0) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The task runs on the Timer's own thread, so it only checks the flag and
						// hands the flip to mHandler.
						if (stopFlip == false) {
							CommonTool.sendMessage(mHandler, MsgShowNext);
						}
					}
				}, times * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param tms
	 *            flip time
	 */
	public void setTimes(int tms) {
		this.times = tms;
	}

	public void startFlip() {
		stopFlip = false;
		updateFilptime();
	}

	/**
	 * Only sets the flag; a pending task still fires, but it sees the flag and posts nothing.
	 */
	public void stopFlip() {
		stopFlip = true;
	}
	

	/**
	 *
	 * @return whether ViewFlipper is started
	 */
	public boolean isStartFlipping() {
		return !stopFlip;
	}

	/**
	 * The handler is dropped and the timer cancelled before children are touched. WebView children
	 * are stopped, removed and destroyed in reverse order, so removing one does not shift the
	 * positions still to visit.
	 */
	public void close() {
		mHandler = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (holder.flipper != null) {
			int viewCounts = holder.flipper.getChildCount();
			for (int i = viewCounts - 1; i >= 0; i--) {
				View view = holder.flipper.getChildAt(i);
				if (view != null) {
					if (view instanceof WebView) {
						WebView webView = ((WebView) view);
						webView.stopLoading();
						holder.flipper.removeView(webView);
						webView.destroy();
					}
				}
			}
		}

		clear();
	}

	// view types: 1 only imageView,2 only textView,3 image-top textview,4 image-bottom textview,5 image-bottom
	// textviewOverlying,6 webView
	@SuppressWarnings("deprecation")
	public View getItemView(int viewtype, String text, ImageAble node) {
		dLog.d(TAG, "getItemView, type: " + viewtype + ", text=" + text + ", image=" + node);
		double ratio = ScaleType.getScaleRatio(node.getScaleType());

		View view;
		if (BannerViewType.WebView == viewtype) {
			WebView webView = new WebView(this.context);
			view = webView;

			int imageWidth = HardWare.getScreenWidth(this.context);
			int imageHeight = (int) (HardWare.getScreenWidth(this.context) * (ratio != -1 ? ratio : ScaleType.getScaleRatio(ScaleType.Advertisement)));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(params);
			webView.getLayoutParams().height = imageHeight;
			webView.getLayoutParams().width = imageWidth;

			// Layer types exist from API level 11, so older devices keep the default.
			if (Build.VERSION.SDK_INT >= 11) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			webView.setBackgroundColor(0);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings webSettings = webView.getSettings();

			// From API level 19 the page uses a wide viewport fitted to the view; older levels use
			// a single-column layout with zoom off.
			if (Build.VERSION.SDK_INT >= 19) {
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
			} else {
				webSettings.setSupportZoom(false);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			String content = FileUtil.makeHtmlForImageShowAsWebdoc(null, node.getImgUrl(), imageWidth, imageHeight);
			// The generated HTML is loaded with the external temp directory as its base URL, so
			// relative paths in it resolve there.
			webView.loadDataWithBaseURL("file://" + FileUtil.getExTmpDirPath(), content, "text/html", "utf-8", null);

			// The WebView is kept out of focus so it does not take key or touch focus from the
			// banner.
			webView.setFocusable(false);
			webView.setFocusableInTouchMode(false);
		}
		else
		{
			view = LayoutInflater.from(this.context).inflate(R.layout.bannerbar_item, null);

			if (BannerViewType.OnlyTextView == viewtype) {
				TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
				tvTop.setVisibility(View.VISIBLE);
				// Only this text-only type parses its text as HTML; the other text types set it as
				// plain text.
				tvTop.setText(Html.fromHtml(text == null ? "" : text));
				if (textViewColorRes != -1) {
					tvTop.setTextColor(getResources().getColor(textViewColorRes));
				} else {
					tvTop.setTextColor(getResources().getColor(R.color.black));
				}
				tvTop.setTextSize(16);

				view.findViewById(R.id.divide_line_bottom).setVisibility(View.VISIBLE);
			} else {
				ImageView imgView = (ImageView) view.findViewById(R.id.imageview);
				if (ratio != -1) {
					imgView.getLayoutParams().height = (int) (HardWare.getScreenWidth(this.context) * ratio);
				} else {
					imgView.getLayoutParams().height = (int) (HardWare.getScreenWidth(this.context) * ScaleType.getScaleRatio(ScaleType.Advertisement));
				}

				if (Validator.isEffective(node.getImgUrl())) {
					// Volley shows defaultImageRes while loading and again if the request fails.
					ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imgView, defaultImageRes, defaultImageRes);
					imageLoader.get(node.getImgUrl(), imageListener);

				} else {
					// Without a usable URL, the image stays empty unless default images are
					// enabled.
					if (haveDefaultImage) {
						imgView.setImageResource(defaultImageRes);
					}
				}

				// Types 1 and 7, and any value not listed, fall to the default branch and show the
				// image alone.
				switch (viewtype) {
					case BannerViewType.ImageViewAndTopTextView:
						TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
						tvTop.setVisibility(View.VISIBLE);
						tvTop.setText(text);
						if (textViewColorRes != -1) {
							tvTop.setTextColor(getResources().getColor(textViewColorRes));
						} else {
							tvTop.setTextColor(getResources().getColor(R.color.black));
						}
						tvTop.setTextSize(14);
						break;
					case BannerViewType.ImageViewAndBottomTextView:
						TextView tvBottom = (TextView) view.findViewById(R.id.tv_bottom);
						tvBottom.setVisibility(View.VISIBLE);
						tvBottom.setText(text);
						if (textViewColorRes != -1) {
							tvBottom.setTextColor(getResources().getColor(textViewColorRes));
						} else {
							tvBottom.setTextColor(getResources().getColor(R.color.black));
						}
						tvBottom.setTextSize(14);
						break;
					case BannerViewType.ImageViewAndBottomTextViewOverlying:
						LinearLayout LLBottom = (LinearLayout) view.findViewById(R.id.lL_bottomoverlying);
						TextView tvBottomOverlying = (TextView) view.findViewById(R.id.tv_bottomoverlying);
						// When there is no usable text, the whole overlay strip is hidden, not
						// just the text.
						if (Validator.isEffective(text)) {
							tvBottomOverlying.setText(text);
							if (textViewColorRes != -1) {
								tvBottomOverlying.setTextColor(getResources().getColor(textViewColorRes));
							} else {
								tvBottomOverlying.setTextColor(getResources().getColor(R.color.white));
							}
							tvBottomOverlying.setVisibility(View.VISIBLE);
							LLBottom.setVisibility(View.VISIBLE);
						} else {
							LLBottom.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			}
		}
		return view;
	}

	/**
	 * On child 0 the indicator is hidden; on any other child it is shown after 300 ms, or at once
	 * when mHandler has been cleared by close.
	 */
	private void showOrhideIndicator(final FlipperHolder holder) {
		if (holder == null) {
			return;
		}

		if (!holder.needIndicator) {
			return;
		}

		if (holder.flipper == null) {
			return;
		}

		int index = holder.flipper.getDisplayedChild();
		if (index > 0) {
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						holder.indicator.setVisibility(View.VISIBLE);
					}
				}, 300);
			} else {
				holder.indicator.setVisibility(View.VISIBLE);
			}
		} else {
			holder.indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Only RelativeLayout and FrameLayout params are changed; any other params type is left as it
	 * is.
	 */
	public void setIndicatorMargin(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lpParams = holder.indicator.getLayoutParams();
		if (lpParams instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lpParams).setMargins(left, top, right, bottom);
		} else if (lpParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lpParams).setMargins(left, top, right, bottom);
		}
	}

	// set textView's text color
	public void setTextViewColorRes(int textViewColorRes) {
		// -1 means the default colors in getItemView, black for most types and white for the
		// overlay; the value affects only views built after this call.
		this.textViewColorRes = textViewColorRes;
	}

	/**
	 * Walks every flipper child and sets the compound drawables of its tv_top; children without
	 * tv_top are skipped.
	 */
	public void updateItemTop(boolean hasArrow) {
		int size = holder.flipper.getChildCount();
		for (int i = 0; i < size; i++) {
			View childAt = holder.flipper.getChildAt(i);
			TextView tvTop = (TextView) childAt.findViewById(R.id.tv_top);
			if (tvTop != null) {
				if (hasArrow) {
					Drawable drawable = null;
					tvTop.setCompoundDrawables(null, null, drawable, null); // 设置右边
				} else {
					tvTop.setCompoundDrawables(null, null, null, null); // 设置右边
				}
			}
		}
	}

	/**
	 * getFlipTime returns seconds and is asked only for items that are not MediaInfo. onSelected
	 * runs after every flip or selection, onClick only while the holder is clickable, and
	 * onFlipEnd on a leftward swipe at the last child.
	 */
	public interface BannerBarCallback {

		public int getFlipTime(BannerBar bar, int childPos); // flip pages needed time

		public void onSelected(BannerBar bar, View v, int pos);

		public void onClick(BannerBar bar, View v, int pos);

		public void onFlipEnd(BannerBar bar);
	}

	/**
	 * getItemView builds types 1 to 6; type 7 gets the image-only layout.
	 */
	public interface BannerViewType {
		int OnlyImageView = 1;
		int OnlyTextView = 2;
		int ImageViewAndTopTextView = 3;
		int ImageViewAndBottomTextView = 4;
		int ImageViewAndBottomTextViewOverlying = 5;
		// WebView
		int WebView = 6;
		// 插播
		int BrandPromosImageViewAndTextView = 7;
	}

	/**
	 * Shared flipper state: MAX counts children added through addView minus removals, and mode and
	 * the flags are set by init.
	 */
	public class FlipperHolder {
		public ViewFlipper flipper;
		public List<ImageAble> imgs;
		public int mode = kCycleMode;
		/**
		 * Incremented when a view is inserted before existing ones, decremented when a removal is
		 * at or before it, and reset to 0 by clear.
		 */
		public int index; // cur index
		public int MAX; // the max number of Flipper
		public IndicatorBar indicator; // the indicator for flipper
		public boolean needClose = false;
		public boolean needIndicator = true;
		public boolean autoflip = true; // autoflip according to every image's time
		public boolean isClickable = true;

		public FlipperHolder() {
		}
	}

}
