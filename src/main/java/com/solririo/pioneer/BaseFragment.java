/*
 * Base fragment giving each page a waiting dialog, analytics page tracking keyed by the fragment
 * tag, one reusable status view, banner tap routing, and avatar and keyboard helpers. makeFailView
 * or setFailView stores the status view. It is then driven by the showFailView overloads, which
 * all reach the five-argument form, and by showWaitingView and hideFailView; none of these touch
 * it until a setter has run. As a BannerBar.BannerBarCallback it turns banner taps into activity
 * launches.
 */
package com.solririo.pioneer;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.article.SkillSheetActivity;
import com.solririo.pioneer.datacenter.MediaInfo;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.ImageTextView;
import com.solririo.pioneer.view.WaittingDialog;
import com.solririo.pioneer.volley.VolleyWrapper;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements BannerBar.BannerBarCallback {

	private ImageTextView failview;
	public WaittingDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is usable here because onCreate runs after the fragment is attached, so
		// the dialog is bound to the host activity.
		pd = new WaittingDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTag()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same getTag() name as onPageStart, so the tag must not change between resume
		// and pause.
		MobclickAgent.onPageEnd(getTag());
	}
	
	/**
	 * Creates the view on the first call only; later calls return the same instance with the new
	 * listener, hidden again.
	 */
	protected ImageTextView makeFailView(View.OnClickListener updatecallback) {
		if (failview == null) {
			failview = new ImageTextView(getActivity(), true);
		}
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}
	
	/**
	 * A null view gets a fresh one; a null callback keeps whatever listener the supplied view
	 * already had.
	 */
	protected ImageTextView setFailView(ImageTextView view,View.OnClickListener updatecallback) {
		failview = view;
		if (failview == null) {
			failview = new ImageTextView(getActivity(), true);
		}
		if(updatecallback != null)
			failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}
	
	protected void showFailView(boolean FailLoad) {
		showFailView(FailLoad, "");
	}
	protected void showFailView(boolean FailLoad,String content) {
		showFailView(true,FailLoad,false,content,true);
	}
	protected void showFailViewNoToast(boolean FailLoad) {
		showFailViewNoToast(FailLoad,"暂无信息,请继续关注!");
	}
	protected void showFailViewNoToast(boolean FailLoad,String content) {
		showFailView(false,FailLoad,false,content,true);
	}
	protected void showFailViewNoToast(boolean FailLoad,boolean isClickAble,String content) {
		showFailView(false,FailLoad,isClickAble,content,true);
	}
	/**
	 * The only overload that can let the empty-info state keep its image.
	 */
	protected void showFailViewNoToast(boolean FailLoad,String content,boolean hideImage) {
		showFailView(false,FailLoad,false,content,hideImage);
	}
	protected void showFailViewNoToast(boolean FailLoad,String content,int color) {
		// The colour remains on the view afterwards, since nothing in this class resets it.
		if(failview != null) failview.setTextColor(color);
		showFailView(false,FailLoad,false,content,true);
	}
	
	/**
	 * The toast fires whenever toast is true and the network is down, even without a status view.
	 * FailLoad picks tap-to-refresh over empty-info. hideImage and isClickAble affect only the
	 * empty-info branch, and content accepted by Validator replaces either state's default text.
	 */
	protected void showFailView(boolean toast,boolean FailLoad,boolean isClickAble,String content,boolean hideImage) {
		if(toast && !HardWare.isNetworkAvailable(getActivity())) {
			CommonTool.ToastShort(getActivity(), "网络服务异常!");
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad) {
				if (Validator.isEffective(content))
					failview.setText(content);
				else
					failview.setText("点击刷新");
				// Undoes the fixed 40dp size set by showWaitingView.
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.setImageResource(R.drawable.click2update);
				failview.setClickable(true);
			} else {
				// The padding is set only for the empty-info state. The failure branch never resets
				// it.
				failview.setTextPadding(10, 20, 10, 20);
				if (Validator.isEffective(content))
					failview.setText(content);
				else
					failview.setText("暂无信息,请继续关注!");
				// With hideImage false the current image, such as the refresh icon, stays shown.
				if(hideImage) failview.hideImage();
				if (isClickAble) {
					failview.setClickable(true);
				} else {
					failview.setClickable(false);
				}
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showWaitingView(Context context) {
		if (failview != null) {
			failview.setText("正在加载...");
			failview.setImageResource(R.drawable.progressbar);
			// 40dp converted to pixels; the image view must already have layout params, since they
			// are written directly.
			int size = HardWare.dip2px(context, 40);
			failview.getImageView().getLayoutParams().height = size;
			failview.getImageView().getLayoutParams().width = size;
			failview.getImageView().clearAnimation();
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) failview.getImageView().getDrawable())
						.start();
			}
			// Not clickable while loading, so refresh cannot fire mid-request.
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(BannerBar bannerBar, View v, int index) {
		// Any exception, such as an item that is not a MediaInfo, is printed and caught here, so
		// it goes no further than this tap.
		try {
			MediaInfo mi = (MediaInfo) bannerBar.getItemInfo(index);
			// A type "2" item with no website falls through to action-id routing.
			if("2".equals(mi.getType()) && Validator.isEffective(mi.getWebSite())) {
				Intent intent = new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("uri", mi.getWebSite());
				startActivity(intent);
			} else {
				int actTag = DataConverter.parseInt(mi.getActionId());
				Intent it = null;
				switch (actTag) {
				case Constant.ActTag.GroundDetail:
					if (Validator.isEffective(mi.getSubActionId())) {
						it = new Intent(getActivity(), GroundDetailActivity.class);
						it.putExtra("ID", mi.getSubActionId());
					}
					break;
				case Constant.ActTag.MissionDetail:
					if (Validator.isEffective(mi.getSubActionId())) {
						it = new Intent(getActivity(), MissionDetailActivity.class);
						it.putExtra("ID", mi.getSubActionId());
					}
					break;
				case Constant.ActTag.SkillTopic:
					if (Validator.isEffective(mi.getSubActionId())) {
						it = new Intent(getActivity(), SkillSheetActivity.class);
						// Type "0" goes along with the topic id.
						it.putExtra("Type", "0");
						it.putExtra("ID", mi.getSubActionId());
					}
					break;
				case Constant.ActTag.ArticleDetail:
					if (Validator.isEffective(mi.getSubActionId())) {
						it = new Intent(getActivity(), ArticleDetailActivity.class);
						it.putExtra("ID", mi.getSubActionId());
					}
					break;
				// SkillDetail opens ArticleDetailActivity exactly as ArticleDetail does.
				case Constant.ActTag.SkillDetail:
					if (Validator.isEffective(mi.getSubActionId())) {
						it = new Intent(getActivity(), ArticleDetailActivity.class);
						it.putExtra("ID", mi.getSubActionId());
					}
					break;
				default:
					break;
				}
				if (it != null)
					startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSelected(BannerBar bannerBar, View v, int index) {

	}

	/**
	 * Returns 5 for every index; its unit is decided by BannerBar.
	 */
	@Override
	public int getFlipTime(BannerBar bannerBar, int index) {
		return 5;
	}

	@Override
	public void onFlipEnd(BannerBar view) {

	}
	
	/**
	 * Returns false on every call here; subclasses override it to answer otherwise.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void updateAvartarView(ImageView avartarview) {
		if (avartarview != null) {
			int defaultUserRes = R.drawable.default_user;
			int dpx = HardWare.dip2px(avartarview.getContext(), 30);
			// Reads the avatar URL with the host activity as context.
			String imgurl = Config.getUserAvartar(getActivity());
			if (Validator.isEffective(imgurl)) {
				ImageLoader mImageLoader = new ImageLoader(
						VolleyWrapper.getImageRequestQueue(),
						ImagesManager.getImageCache());
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(avartarview,
						defaultUserRes, defaultUserRes);
				mImageLoader.get(imgurl, listener, dpx, dpx);
			} else {
				avartarview.setImageResource(defaultUserRes);
			}
		}
	}

	public static void hideSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles, so it can hide a keyboard that is already up.
			imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
		}
	}
}
