/*
 * Builds a title bar by inflating a layout into itself and keeping references to its left action,
 * title, subtitle, third title, progress bar and right action views. Setters change text,
 * visibility, icons and click handlers on those views. Tapping the left action area finishes the
 * activity passed to setCurActivity, if one was set. The right action view held in
 * rightDefaultOperation can be swapped for a caller's view, after which the right-side setters act
 * on that view.
 */
package com.solririo.pioneer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;

public class TitleBar extends LinearLayout{
	TextView leftOperation;
	ViewGroup leftOperationLayout;
	TextView title;
	TextView subtitle;
	ViewGroup titleLayout;
	View thirdtitle;
	ProgressBar proBar;
	ViewGroup rightOperationLayout;
	View rightDefaultOperation;
	Activity curActivity;

	public TitleBar(Context context) {
		super(context);
		findViews(context);
	}

	public TitleBar(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		findViews(context);
	}

	private void findViews(Context context){
		// With attachToRoot true the layout's views become children of this bar and the bar itself
		// is returned, so the lookups below search this bar.
		View rootview = LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
		leftOperation = (TextView) rootview.findViewById(R.id.title_leftOperation);
		leftOperationLayout = (ViewGroup) rootview.findViewById(R.id.title_leftOperation_layout);
		this.titleLayout = (ViewGroup)rootview.findViewById(R.id.title_layout);
		this.title = (TextView) rootview.findViewById(R.id.title_title);
		this.subtitle = (TextView) rootview.findViewById(R.id.title_subtitle);
		this.thirdtitle = rootview.findViewById(R.id.title_thirdtitle);
		this.proBar = (ProgressBar)rootview.findViewById(R.id.title_progressbar);
		this.rightOperationLayout = (ViewGroup) rootview.findViewById(R.id.title_rightOperation_layout);
		this.rightDefaultOperation = rootview.findViewById(R.id.title_rightOperation);
		// With no activity set the tap does nothing; this handler sits on the left layout, while
		// setLeftOperationClickListener targets the inner text view.
		leftOperationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != curActivity){
					curActivity.finish();
				}
			}
		});
	}

	public void setTitle(String str){
		// Text that Validator.isEffective rejects leaves the current title unchanged rather than
		// clearing it.
		if(Validator.isEffective(str)){
			this.title.setText(str);
		}
	}

	public void setTitleTrim(String str,int maxByteLen){
		this.title.setText(DataConverter.TrimLongerString(str, maxByteLen));
	}

	public void setTitleListener(View.OnClickListener listener){
		this.titleLayout.setOnClickListener(listener);
	}

	public void setTitleClickable(boolean b) {
		this.titleLayout.setClickable(b);
	}

	public String getTitle(){
		return this.title.getText().toString();
	}

	public void setSubTitle(String subTitle){
		this.subtitle.setText(subTitle);
		// Any subtitle, even an empty one, makes the subtitle visible; nothing in this class hides
		// it again.
		this.subtitle.setVisibility(View.VISIBLE);
	}

	public String getSubTitle(){
		return this.subtitle.getText().toString();
	}

	public void showThirdTitle(boolean show){
		if(show){
			this.thirdtitle.setVisibility(View.VISIBLE);
		}else{
			this.thirdtitle.setVisibility(View.GONE);
		}
	}

	public void setCurActivity(Activity act){
		this.curActivity = act;
	}
	/**
	 * 设置左侧操作按钮的文字
	 * @param str
	 */
	public void setLeftOperation(String str) {
		leftOperation.setText(str);
	}

	public void setLeftOperationClickListener(OnClickListener listener) {
		leftOperation.setOnClickListener(listener);
	}

	public void setLeftOperation(String str, OnClickListener listener) {
		leftOperation.setText(str);
		leftOperation.setOnClickListener(listener);
	}

	/**
	 * Replaces everything in the left action area, including the default text view, with the given
	 * view; null is ignored. The leftOperation field is not updated and still refers to the
	 * removed text view.
	 */
	public void setLeftOperation(View view) {
		if (view != null) {
			leftOperationLayout.removeAllViews();
			leftOperationLayout.addView(view);
			leftOperationLayout.setVisibility(View.VISIBLE);
		}
	}
	public void setLeftOperationVisible(boolean visible){
		if(visible){
			leftOperationLayout.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the area's space in the layout instead of collapsing it.
			leftOperationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftOperationBackgroundResource(int resid){
		leftOperation.setBackgroundResource(resid);
	}

	public void addViewToLeftOperationLayout(View view){
		if(null != view){
			leftOperationLayout.addView(view);
		}
	}

	public View getRightOperationView(){
		return this.rightDefaultOperation;
	}

	public void setRightOperationVisibility(int visibility){
		this.rightDefaultOperation.setVisibility(visibility);
	}

	/**
	 * Text that Validator.isEffective accepts also shows the whole right-hand layout; other text
	 * is still set, but visibility is left as it was. Button is a TextView subclass, so both
	 * branches call the same setText.
	 */
	public void setRightOperation(String str) {
		if(Validator.isEffective(str)){
			rightDefaultOperation.setVisibility(View.VISIBLE);
			setRightOperationVisible(true);
		}
		if(rightDefaultOperation instanceof Button){
			((Button)rightDefaultOperation).setText(str);
		}else if(rightDefaultOperation instanceof TextView){
			((TextView)rightDefaultOperation).setText(str);
		}
	}

	public void setRightOperationClickListener(OnClickListener listener){
		rightDefaultOperation.setOnClickListener(listener);
	}

	public void setRightOperation(String str, OnClickListener listener) {
			setRightOperation(str);
			setRightOperationClickListener(listener);
	}

	/**
	 * 强制设定图标模式
	 * @param resId
	 * @param listener
	 */
	public void setRightOperation(int resId, OnClickListener listener) {
		// On a TextView the icon is drawn to the left of its text at the drawable's own size; any
		// other view gets the resource as its background instead.
		rightDefaultOperation.setVisibility(View.VISIBLE);
		if(rightDefaultOperation instanceof TextView){
			((TextView)rightDefaultOperation).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
		}else{
			rightDefaultOperation.setBackgroundResource(resId);
		}
		setRightOperationClickListener(listener);
	}
	public void rightOperationPerformClick(){
		// isShown is true only when the view and all its ancestors are visible, so a hidden right
		// action is not clicked here.
		if(null != rightDefaultOperation && rightDefaultOperation.isShown()){
			rightDefaultOperation.performClick();
		}
	}

	/**
	 * After this, rightDefaultOperation is the given view, so the text, visibility and click
	 * setters act on it; text is applied only if it is a TextView.
	 */
	public void setRightOperation(View view) {
		if (view != null) {
			rightOperationLayout.removeAllViews();
			rightDefaultOperation = view;
			rightOperationLayout.addView(view);
			rightOperationLayout.setVisibility(View.VISIBLE);
		}
	}
	public void addViewToRightOperationLayout(View view){
		if(null != view){
			rightOperationLayout.addView(view);
		}
	}
	/**
	 * Index 0 places the view before the existing children of the right area.
	 */
	public void addViewToLeftAtRightOperationLayout(View view){
		if(null != view){
			rightOperationLayout.addView(view, 0);
		}
	}
	public void setRightOperationVisible(boolean visible){
		if(visible){
			rightOperationLayout.setVisibility(View.VISIBLE);
		}else{
			rightOperationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightOperationDisabled(boolean disabled){
		if(disabled){
			// ViewGroup.setEnabled changes only the layout's own state and does not pass it to
			// child views.
			rightOperationLayout.setEnabled(false);
		}else{
			rightOperationLayout.setEnabled(true);
		}
	}

	public void showProgressBar(){
		this.proBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar(){
		// GONE removes the progress bar's space from the layout, unlike the INVISIBLE used for the
		// left and right areas.
		this.proBar.setVisibility(View.GONE);
	}
}
