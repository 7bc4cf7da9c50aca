/*
 * Shows the shopping cart. onCreate registers a RefreshHandler with AppUtil under 16 and asks for
 * the cart with request 37, while onCreateView builds the title bar, the checkout and delete
 * controls, the select-all box, an empty view and an expandable list. Each result under 37 becomes
 * the cart field: its groups go to the adapter, the stored cart count is updated, and refreshCart
 * sets visibility, the total and the checkout button. Callback 503 sends the selected ids as a
 * mode-2 CheckoutRequest under id 38; on success, that request stores the new count and reloads
 * the cart. Callback 500 only redraws, and a failed id-37 load closes the host activity.
 */
package com.solririo.pioneer.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.R;
import com.solririo.pioneer.listener.DataLoadCallback;
import com.solririo.pioneer.request.RequestManager;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.view.ImageTextView;
import com.solririo.pioneer.view.RefreshExpandableListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.ProductListAdapter;

import java.util.List;

import org.json.JSONArray;

public class ShoppingCartFragment extends BaseFragment implements
		DataLoadCallback {
	// 购物车 标题
	private TitleBar titleBar;
	CheckBox selectAllCheckBox;
//  结算按钮。删除按钮，
	TextView checkoutButton, countView;
	private TextView deleteButton;
	View summaryView;
	// 购物车列表
	private RefreshExpandableListView listView;
	private ProductListAdapter adapter;
	private ViewGroup container;
	// 购物车模型
	 ShoppingCart cart;
	private Handler  handler;
 	final String TAG = "ShoppingCartFragment";
 	/**
 	 * The same list as cart.getGroups() from the last load, kept for expandAllGroups.
 	 */
 	private List<CartGroup> groups = null;
 	View checkoutBar;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        handler = new RefreshHandler(this);
 		AppUtil.registerHandler(handler, 16);
		RequestManager.request(37, new CartRequest(), this);
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {
		// With no parent there is nothing to attach to, so no view is built.
		if (parent == null) {
			return null;
		}
		View root = inflater.inflate(R.layout.shopping_cart_fragment, parent, false);
        //titleBar
		titleBar = (TitleBar) root.findViewById(R.id.title_bar);
		titleBar.setTitle("");
		titleBar.setCurActivity(getActivity());
		checkoutButton = (TextView) root.findViewById(R.id.tv_checkout);
		countView = (TextView) root.findViewById(R.id.order_info_total);
		deleteButton = (TextView) root.findViewById(R.id.submitButton);
		selectAllCheckBox = (CheckBox) root.findViewById(R.id.select_all);
 		container = (ViewGroup) root.findViewById(R.id.container);
		summaryView = root.findViewById(R.id.summary);
        checkoutBar = root.findViewById(R.id.checkout_bar);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
		checkoutButton.setOnClickListener(new CheckoutClickListener(this));
		selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this));
		// The list is built in code and added to container after the empty view; refreshCart shows
		// only one of the two.
		listView = new RefreshExpandableListView(this.getActivity(),1000, true, false);	
		listView.setCacheColorHint(2131099649);	
 		listView.setDividerHeight(1);
		listView.setFadingEdgeLength(0);
		listView.setOnRefreshListener( new RefreshListener(this));
		adapter = new ProductListAdapter(LayoutInflater.from(this.getActivity()),this);	
		adapter.setRequestIds(34, 35);
		adapter.initialize();
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		ImageTextView emptyView = createEmptyView(new EmptyCartActionListener(this));
 	    container.addView(emptyView);
	    container.addView(listView);
 		return root;
   }

	// 长按菜单：子项返回 true，其余返回 false。
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		// The packed position tells whether the long-pressed row is a group or a child; only child
		// rows return true, marking the item as handled.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int groupPos = 0, childPos = 0;
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			if (cart != null) {
				List<CartGroup> groups = cart.getGroups();

				// These bounds checks stop a stale position from throwing, for example groupPos 2
				// against a list of two groups.
				if (groups != null && groups.size() > groupPos) {
					CartGroup  group = groups.get(groupPos);
					if (group != null) {
						List<CartItem> items = group.getItems();
						if (items != null && items.size() > childPos) {
							
							CartItem  item1 = items.get(childPos);
							if (item1 != null) {
					        
							}
						}
					}

				}
			}
			return true;
		}
		return false;
	}

	// 展开经销商组
	private void expandAllGroups() {
		if (groups != null) {
 			// Uses the groups field set in the id-37 branch; before that load it does nothing.
 			for (int i = 0; i < groups.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	// 刷新购物车，显示是否有商品可购买。
	final void refreshCart() {
		// A cart with at least one item shows the list, summary and checkout bar; with zero items
		// or no cart, the empty message shows and all three are hidden.
		if (cart != null && cart.getItemCount() > 0) {
			hideEmptyView();
			summaryView.setVisibility(View.VISIBLE);
             checkoutBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);		
 		} else {
 			showEmptyView("您的购物车是空的，快去选购一些商品吧");
 			listView.setVisibility(View.GONE);
			summaryView.setVisibility(View.GONE);
            checkoutBar.setVisibility(View.GONE);
		
		}
		// Checkout is enabled once any item is selected; the total text and the select-all box are
		// taken fresh from the cart on every call.
		if ( cart.isNoneSelected()) {
			checkoutButton.setEnabled(false);
		} else {
			checkoutButton.setEnabled(true);
		}
		countView.setText(cart.getTotalPrice() + "");
 		selectAllCheckBox.setChecked(cart.isAllSelected());
	}
   
	 
 	/**
 	 * These lifecycle overrides only call the superclass.
 	 */
 	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
 	}

	@Override
	public void onPause() {
		super.onPause(); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
 	}

	@Override
	public void onDataLoading(int id) {
		loadingDialog.show();
	}

	@Override
	public void onDataLoadSucess(int id, Object data, Object extra) {
		loadingDialog.dismiss();
		switch (id) {

		case 37:
			cart = (ShoppingCart) data;
			// The count is stored as a string through AccountUtils.
			AccountUtils.setCartCount(getActivity(), "" + cart.getTotalCount()); 
			groups = cart.getGroups();			 
			adapter.setGroups(groups);
			adapter.notifyDataSetChanged();
			// The list's failed state follows the cart's own error flag, even though the request
			// itself succeeded.
			listView.setLoadFailed(cart.hasError());
			refreshCart();
			// Groups are expanded after the adapter has them, so every index exists.
			expandAllGroups();
			break;
		case 38:
			ApiResult result = (ApiResult) data;
			if (result.hasError()) {
 			} else {		
				AccountUtils.setCartCount(getActivity(), result.getCartCount());
				// On success the whole cart is fetched again, so the list and totals are rebuilt
				// from a fresh id-37 result.
				RequestManager.request(37, new CartRequest(), this);
 			}
			break;
		case 500:
			adapter.notifyDataSetChanged();
			refreshCart();
			break;
		case 503:
			JSONArray ids = cart.getSelectedIds();
			// With nothing selected, no request is sent.
			if (ids.length() > 0) {
 				CheckoutRequest request1 = new CheckoutRequest();
				request1.mode = 2;
				request1.ids = ids;
				RequestManager.request(38, request1, this);
			}
		}
	}

	@Override
	public void onDataLoadFailure(int id) {
		// The empty view is hidden first, so its message does not stay on screen after a failure.
		hideEmptyView();
		loadingDialog.dismiss();
		AppUtil.showToast(getActivity(), "");
		switch (id) {
		case 37:
			// Without the cart there is nothing to show, so a failed id-37 load closes the host
			// activity; other failures only show a toast.
			getActivity().finish();
			break;
		}
	}
	 
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			if (Activity.RESULT_OK == resultCode) {
				// Request code 19 returning RESULT_OK reloads the cart; any other result leaves it
				// as it is.
				RequestManager.request(37, new CartRequest(),this);
			}
 			break;
		
		}
    }
}
