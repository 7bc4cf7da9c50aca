/*
 * Shows the discovery screen: a title bar with avatar and draft buttons over a two-tab bar, each
 * tab backed by a BubbleSheetFragment child placed in R.id.discover_fragment_layout under the
 * tab's tag. Tab selection adds the child on first use, reattaches it after onLowMemory detached
 * it, or shows it again and scrolls it to the top; unselection only hides it. A Handler registered
 * under DiscoverMain from onCreate to onDestroy redraws the avatar on logout or image-change
 * messages. Back presses and activity results go to the child under the current tab tag.
 */
package com.solririo.pioneer.discover;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.draft.DraftBubbleActivity;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.RoundImageView;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;

public class DiscoverFragment extends BaseFragment implements TabBar.OnItemChangedListener {
	final static String TAG = "DiscoverFragment";
	/**
	 * Tab tags are also the fragment manager tags, so every child lookup goes through them.
	 */
	private final String TAG_BUBBLE = "now";
	private final String TAG_BUBBLE_FRIEND = "friend";
	private ImageView avartarview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.MSG_LoginOut:
				case Constant.MSG_UserImageChanged:
					updateAvartarView(avartarview);
					break;
				default:
					break;
				}
			}
		};
		// Registered under DiscoverMain so messages sent through CommonTool reach this handler;
		// onDestroy removes the same key.
		CommonTool.RegisterHandler(handler, Constant.ActTag.DiscoverMain);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dLog.e(TAG, "onCreateView");
		ViewGroup view = null;
		// With no container, null is returned and no title bar, avatar or tabs are set up.
		if (container == null) {
			return view;
		}
		view = (ViewGroup) inflater.inflate(R.layout.discovermain, container,
				false);
		TitleBar titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setTitle("渔友圈");
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			titlebar.setPadding(0, HardWare.dip2px(this.getActivity(), 15.0F), 0,
					0);
		}
		titlebar.setRightOperation(R.drawable.draft_white,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								DraftBubbleActivity.class);
						// The result comes back to onActivityResult here, which hands it to the
						// current tab's child.
						startActivityForResult(intent, Constant.ActTag.DraftBubble);
					}
				});

		// 双击标题栏时回到列表顶部并刷新
		titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap raises the count and schedules its own check 500ms later. For taps at
				// 0ms and 200ms, the 500ms check sees 2, scrolls and refreshes, then resets to 0,
				// so the 700ms check sees 0 and does nothing.
				doubleClickNum++;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (doubleClickNum > 1) {
							String curTag = tabbar.getCurTabTag();
							FragmentManager fm = getFragmentManager();
							BubbleSheetFragment fragment = (BubbleSheetFragment) fm
									.findFragmentByTag(curTag);
							fragment.listView.scrollToPosition(0);
							fragment.listView.changeHeaderViewToRefresh();
						}
						doubleClickNum = 0;
					}
				}, 500L);
			}
		});
		// The avatar is a 30dp square built in code and placed on the title bar's left.
		int dpx = HardWare.dip2px(getActivity(), 30.0F);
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

		tabbar = (TabBar) view.findViewById(R.id.tabbar);
		tabbar.setHasSpliter(false);
		tabbar.setOnItemChangedListener(this);

		tabbar.addTab(TAG_BUBBLE, "广场");
		tabbar.addTab(TAG_BUBBLE_FRIEND, "关注");
		// Called once both tabs exist, passing the square tab's tag.
		tabbar.setFillTabDone(TAG_BUBBLE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 清空未读气泡数量的角标
		Config.setRedPoint(getActivity(), "11", "-1");
		CommonTool.sendMessage(Constant.MSG_BubbleRedChanged);
	}

	/**
	 * Set in onCreateView and read by the tap timer, onLowMemory, onBackPressed and
	 * onActivityResult.
	 */
	TabBar tabbar;
	int doubleClickNum = 0;
	/**
	 * Shared by message dispatch and the delayed tap check.
	 */
	Handler handler;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onLowMemory() {
		// Detaching the current child drops its view but keeps the instance, so onItemSelected
		// later reattaches it instead of creating a new one.
		dLog.e(TAG, "onLowMemory");
		try {
			String tag = tabbar.getCurTabTag();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(tag);
			ft.detach(fragment);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onLowMemory();
	}

	@Override
	public void onItemSelected(TabBar tabbar, String tag) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment == null) {
				fragment = new BubbleSheetFragment();
				Bundle args = new Bundle();
				// Defaults to Now and is overwritten with Friend only for the friend tag.
				args.putInt("BubbleType", BubbleType.Now);
				if (TAG_BUBBLE_FRIEND.equals(tag)) {
					args.putInt("BubbleType", BubbleType.Friend);
				}
				fragment.setArguments(args);
				// Added under the tab tag so later lookups by tag find this child.
				ft.add(R.id.discover_fragment_layout, fragment, tag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				// A child detached by onLowMemory is reattached, without scrolling or refresh.
				if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					// Reselecting a hidden child shows it, jumps its list to the top and starts a
					// header refresh.
					ft.show(fragment); // 显示fragment
					((BubbleSheetFragment) fragment).listView.scrollToPosition(0);
					((BubbleSheetFragment) fragment).listView.changeHeaderViewToRefresh();
				}
			}
			// Commits even after the activity saved its state; such a change may not survive a
			// state restore.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemUnSelected(TabBar tabbar, String tag) {
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null) {
				// Hiding keeps the child and its view alive for the next show.
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean couldSelected(TabBar tabbar, String tag) {
		// Every tab may be selected.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonTool.UnRegisterHandler(Constant.ActTag.DiscoverMain);
	}

	@Override
	public boolean onBackPressed() {
		String tag = tabbar.getCurTabTag();
		FragmentManager fm = getFragmentManager();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		// The current child handles back first; only if it declines does the base handling run.
		if (fragment != null && fragment.onBackPressed()) {
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String tag = tabbar.getCurTabTag();
			FragmentManager fm = getFragmentManager();
			Fragment fragment = fm.findFragmentByTag(tag);
			// Passes every result to the current tab's child; a failed lookup or call is printed
			// and dropped.
			fragment.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
