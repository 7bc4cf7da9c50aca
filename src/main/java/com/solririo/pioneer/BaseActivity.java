/*
 * Base activity giving each screen a waiting dialog, analytics session timing, one reusable status
 * view, and avatar and keyboard helpers. makeFailView or setFailView stores the status view in
 * failview. The showFailView overloads all funnel into the four-argument form and switch that view
 * between a failure state and an empty-info state; showWaitingView shows it as loading and
 * hideFailView hides it. None of these change the view until one of the two setters has run.
 */
package com.solririo.pioneer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ImageTextView;
import com.solririo.pioneer.view.WaittingDialog;
import com.solririo.pioneer.volley.VolleyWrapper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	private ImageTextView failview;
	/**
	 * Built in onCreate, so a subclass must call super.onCreate before touching it.
	 */
	public WaittingDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = new WaittingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
	}
	
	/**
	 * Creates the view only on the first call; later calls return the same instance with the new
	 * click listener, hidden again.
	 */
	protected ImageTextView makeFailView(View.OnClickListener updatecallback) {
		if (failview == null) {
			failview = new ImageTextView(getBaseContext(), true);
		}
		failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}
	
	/**
	 * Replaces the stored view, creating one when view is null; a null callback keeps whatever
	 * listener the supplied view already had.
	 */
	protected ImageTextView setFailView(ImageTextView view,View.OnClickListener updatecallback) {
		failview = view;
		if (failview == null) {
			failview = new ImageTextView(getBaseContext(), true);
		}
		if(updatecallback != null)
			failview.setOnClickListener(updatecallback);
		failview.setVisibility(View.GONE);
		return failview;
	}
	
	protected void showFailView(boolean FailLoad) {
		showFailView(true,FailLoad, false, "");
	}
	protected void showFailView(boolean FailLoad,String content) {
		showFailView(true,FailLoad,false,content);
	}
	protected void showFailViewNoToast(boolean FailLoad) {
		showFailView(false,FailLoad,false,"暂无信息,请继续关注!");
	}
	protected void showFailViewNoToast(boolean FailLoad,String content) {
		showFailView(false,FailLoad,false,content);
	}
	protected void showFailViewNoToast(boolean FailLoad,boolean isClickAble,String content) {
		showFailView(false,FailLoad,isClickAble,content);
	}
	/**
	 * The colour stays on the view afterwards, since nothing in this class resets it.
	 */
	protected void showFailViewNoToast(boolean FailLoad,String content,int color) {
		if(failview != null) failview.setTextColor(color);
		showFailView(false,FailLoad,false,content);
	}
	
	/**
	 * The network toast depends only on toast and connectivity, so it appears even when no status
	 * view exists. FailLoad picks the tap-to-refresh state over the empty-info state. A content
	 * string accepted by Validator replaces either state's default text, and isClickAble affects
	 * only the empty-info state.
	 */
	protected void showFailView(boolean toast,boolean FailLoad,boolean isClickAble,String content) {
		if(toast && !HardWare.isNetworkAvailable(getBaseContext())) {
			CommonTool.ToastShort(getBaseContext(), "网络服务异常!");
		}
		if (failview != null) {
			failview.getImageView().clearAnimation();
			if (FailLoad) {
				if (Validator.isEffective(content))
					failview.setText(content);
				else
					failview.setText("点击刷新");
				// Undoes the fixed 40dp size that showWaitingView sets, so the refresh icon wraps
				// its own size again.
				failview.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				failview.setImageResource(R.drawable.click2update);
				failview.setClickable(true);
			} else {
				if (Validator.isEffective(content))
					failview.setText(content);
				else
					failview.setText("暂无信息,请继续关注!");
				failview.hideImage();
				if (isClickAble) {
					failview.setClickable(true);
				} else {
					failview.setClickable(false);
				}
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Writes the image layout params directly, so the image view must already have them; the icon
	 * becomes 40dp square, converted to pixels.
	 */
	protected void showWaitingView(Context context) {
		if (failview != null) {
			failview.setText("正在加载...");
			failview.setImageResource(R.drawable.progressbar);
			int size = HardWare.dip2px(context, 40);
			failview.getImageView().getLayoutParams().height = size;
			failview.getImageView().getLayoutParams().width = size;
			failview.getImageView().clearAnimation();
			if (failview.getImageView().getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) failview.getImageView().getDrawable())
						.start();
			}
			// Not clickable while loading, so the refresh listener cannot fire mid-request.
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFailView() {
		if (failview != null) {
			failview.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the stored avatar URL at up to 30dp square through the shared image queue and cache,
	 * showing default_user while loading and on error. Without a usable URL it shows default_user
	 * at once. A new ImageLoader is built per call but reuses the same queue and cache.
	 */
	public void updateAvartarView(ImageView avartarview) {
		if (avartarview != null) {
			int defaultUserRes = R.drawable.default_user;
			int dpx = HardWare.dip2px(avartarview.getContext(), 30);
			String imgurl = Config.getUserAvartar(BaseActivity.this);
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
			// This toggles, so calling it while the keyboard is already up can hide it.
			imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
		}
	}
}
