/*
 * A "more" button with a drop-down menu popup over a full-screen dim popup. The constructor
 * inflates the icon and badge, builds both popups, and attaches listener objects to the dim layer
 * and to this view. showPopup refreshes the badge from a stored account count, shows the dim layer
 * centred on the root view, then shows the menu below this view. hidePopup dismisses whichever is
 * showing. setFromType reveals menu items by source type.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.ImageUtils;
import com.solririo.pioneer.util.NumberParser;

public class MoreView extends FrameLayout {
	
	String TAG = "MoreView";
	PopupWindow menuPopup;
	PopupWindow dimPopup;
	ImageView iconView;
	View badgeView;	//角标
	
	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_more, this, true);
		badgeView = view.findViewById(R.id.badge);
		iconView = (ImageView) view.findViewById(R.id.more_icon);
		
		View moreMenu = LayoutInflater.from(context).inflate(R.layout.more_menu_layout, null, false);
		popupHolder = new PopupHolder(this, moreMenu);
		int width = ImageUtils.dipToPx(getContext(), 100);
		// Menu is 100 dp wide with wrapped height; the last argument makes it non-focusable, as is
		// the dim popup.
		menuPopup = new PopupWindow(moreMenu, width, LayoutParams.WRAP_CONTENT, false);
		
		View dim = new View(getContext());
		dim.setBackgroundResource(R.color.fycolor_dim_style_1);
		// Sized to the screen in pixels so the dim layer covers it.
		dim.setLayoutParams(new FrameLayout.LayoutParams(ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context)));
		dimPopup = new PopupWindow(dim, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		dim.setOnClickListener(new DimClickListener(this));
		
		setOnClickListener(new ToggleClickListener(this));
		
		// fromType is still 0 here, which matches no case, so item visibility is unchanged until a
		// listed type is set.
		setFromType(fromType);
	}

	public void setImageRes(int resID) {
		if (iconView != null) {
			iconView.setImageResource(resID);
		}
	}
	
	int fromType = 0;	//默认
	PopupHolder popupHolder;
	
	public final void updateBadge() {
		int mesN = NumberParser.parseInt(
				AccountUtils.getString(getContext(), "87"), 0);
		// A count above zero shows the badge and passes the number to the menu; otherwise the
		// badge is hidden and the menu text cleared.
		if (mesN > 0) {
			badgeView.setVisibility(View.VISIBLE);
			popupHolder.setBadgeText("" + mesN);
		} else {
			badgeView.setVisibility(View.GONE);
			popupHolder.setBadgeText("");
		}
	}
	
	public void setFromType(int type) {
		this.fromType = type;
		// Types only make items visible (type 7 also hides the default item) and never undo
		// earlier calls, so repeated calls with different types add up. Unlisted types change
		// nothing.
		switch (this.fromType) {
		case 1:
			popupHolder.typeOneItem.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 5:
		case 6:
			popupHolder.commonItem.setVisibility(View.VISIBLE);
			break;
		case 3:
		case 4:
			popupHolder.extraItem.setVisibility(View.VISIBLE);
			popupHolder.commonItem.setVisibility(View.VISIBLE);
			break;
		case 7:
			popupHolder.defaultItem.setVisibility(View.GONE);
			popupHolder.commonItem.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	final void showPopup() {
		updateBadge();
		// The dim layer is shown before the menu, so the menu window is added after it.
		this.dimPopup.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
		this.menuPopup.showAsDropDown(MoreView.this, 0, 0);
	}
	
	public final void hidePopup() {
		// Each popup is checked first, so calling this while closed does nothing.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (dimPopup != null && dimPopup.isShowing()) {
			dimPopup.dismiss();
		}
	}
	
	public MoreView(Context context) {
		this(context, null);
	}

	public final boolean isPopupShowing() {
		// Reports only the menu popup, not the dim layer.
		return menuPopup != null && menuPopup.isShowing();
	}
	
}
