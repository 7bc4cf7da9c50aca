/*
 * Shows an order-confirmation screen for the products passed in the intent extra "products".
 * onCreate builds the views, clears CurrentStore.current and sends request 44, and the
 * DataLoadCallback methods then fill the grouped product list, the address row and the total from
 * the returned ConfirmOrderData. A result under id 40 is read as an OrderInfo; if it carries an
 * order code, it opens PaymentChooseActivity and closes this screen with RESULT_OK. Request code
 * 85 brings back a chosen address, which replaces the one shown and the one stored in order. The
 * submit button stays disabled while a request is loading.
 */
package com.solririo.pioneer.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.listener.DataLoadCallback;
import com.solririo.pioneer.order.OrderInfo;
import com.solririo.pioneer.mall.PaymentChooseActivity;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.view.RefreshExpandableListView;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.ContactAddrHolder;
import com.solririo.pioneer.viewHolder.ProductListAdapter;
import com.solririo.pioneer.usercenter.UserAddress;
import com.solririo.pioneer.request.RequestManager;

import java.util.ArrayList;

/*
 * 确定订单页面
 */
public class ConfirmOrderActivity extends BaseActivity implements
		DataLoadCallback {
	// 商家列表
	private RefreshExpandableListView listView;
	// 商家适配器
	private ProductListAdapter orderAdapter;  
	// 标题栏
	TitleBar titleBar;
	/**
	 * Set only by a non-null result for id 44, and null until that load succeeds; it is read later
	 * for the payment amount and updated when a new address is chosen.
	 */
	ConfirmOrderData order;
	ConfirmOrderRequest request;
	// 合计栏 
	TextView totalPriceView;
	// 提交
	View submitButton;
	// 无地址时显示的“添加地址”
	View addAddressView;
	// 已有地址的信息栏
 	View addressView;
 	/**
 	 * Fills addressView; it is bound to that view in onCreate, so setInfo works only after that.
 	 */
 	ContactAddrHolder contactAddrHolder;
    
	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		final Context context = this;
		setContentView(R.layout.confirm_order);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("");
		titleBar.setCurActivity(this);
		
	    addressView = findViewById(R.id.address_info);
	    addAddressView =  findViewById(R.id.add_address);
	    addressView.setOnClickListener(new AddressRowClickListener(this));
	    addAddressView.setOnClickListener(new AddAddressClickListener(this));
	    
	    contactAddrHolder = new ContactAddrHolder();
	    contactAddrHolder.inflateView(addressView);
	    contactAddrHolder.showArrow();
	    
	    totalPriceView =  (TextView) findViewById(R.id.order_info_total);
	    
	    submitButton = findViewById(R.id.submitButton);
	    submitButton.setOnClickListener(new SubmitClickListener(this));
	    
 		// The list is built in code and added to the container, not found in the layout.
 		listView = new RefreshExpandableListView(context,1000, false, false);
		orderAdapter = new CurrentStore(LayoutInflater.from(context),this);
		// CurrentStore.current is static, so it is reset here and again in onDestroy; this screen
		// starts and ends with it null whatever an earlier instance left there.
		CurrentStore.current = null;
		orderAdapter.setRequestIds(38, 41);
		listView.setGroupIndicator(null);
		listView.setAdapter(orderAdapter);
		listView.setDividerHeight(1);
    	listView.setOnGroupClickListener( new GroupClickListener(this));
    	ViewGroup container = (ViewGroup) findViewById(R.id.container);
	    container.addView(listView);
	    
	    // Raw list: the products go unchanged into the request, whatever type the caller
	    // parcelled.
	    ArrayList products = getIntent().getParcelableArrayListExtra("products");
	    request = new ConfirmOrderRequest();
	    request.products = products;
 		RequestManager.request(44, request, this);
	}
 	/*
 	 *  显示订单地址信息
 	 */
	private void showAddress(UserAddress addr){
		// An address counts only if it exists and has a non-empty id; an address with an empty id
		// shows the add-address row, just as null does.
		if (addr != null && StringUtils.isNotEmpty(addr.getId())) {
		    addAddressView.setVisibility(View.GONE);
		    addressView.setVisibility(View.VISIBLE);
		    contactAddrHolder.setInfo(addr, 0);
	    } else {
	    	addressView.setVisibility(View.GONE);
	    	addAddressView.setVisibility(View.VISIBLE);
	    }
	}
	@Override
	public void onDataLoading(int id) {
		// Submit stays disabled while a request is in flight; both the success and the failure
		// callbacks enable it again.
		loadingDialog.show();
		submitButton.setEnabled(false);
	}
	@Override
	public void onDataLoadSucess(int id, Object data, Object extra) {
		loadingDialog.dismiss();
		submitButton.setEnabled(true);
		switch (id) {
		case 44:
            if (data != null) {
		    order  = (ConfirmOrderData) data;
		    orderAdapter.setGroups(order.getGroups());
		    orderAdapter.notifyDataSetChanged();
		    if (order != null && order.getGroups() != null && listView != null) {
				// Every group is expanded so all products show without a tap; for example, three
				// groups give expandGroup(0), (1) and (2).
				int count = order.getGroups().size();
		 	    for (int i = 0; i < count; i++) {
			        listView.expandGroup(i);
		        }
		    }
		    showAddress(order.getAddress());
	 	totalPriceView.setText(order.getTotal() + "");
            } else {
                // With no data, the list shows its load-failed state instead of an empty order.
                listView.setMessage(null);
                listView.setLoadFailed(true);
                
            }
		    break;
		case 40:
			OrderInfo oi =(OrderInfo) data;
			// An order counts as placed only if it has no error and a non-empty order code;
			// otherwise a toast shows and the screen stays open.
			if (oi.hasError() || !StringUtils.isNotEmpty(oi.getOrderCode())) {
				AppUtil.showToast(this, "");
				return;
			}
			Intent intent = new Intent(this, PaymentChooseActivity.class);
			intent.putExtra("orderType", 2);
			intent.putExtra("orderCode", oi.getOrderCode());
			// The amount comes from the data loaded under id 44, so order must already be set by
			// then.
			intent.putExtra("amount", order.getTotal());
			startActivity(intent);
 			// RESULT_OK tells the calling screen that the order was placed before this one
 			// finishes.
 			setResult(RESULT_OK);
			finish();
			break;

		}
	}
	@Override
	public void onDataLoadFailure(int id) {
		loadingDialog.dismiss();
		AppUtil.showToast(this, "");
		submitButton.setEnabled(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 85:
			if (RESULT_OK == resultCode && data != null) {
				// showAddress also runs when the extra is null, which switches back to the
				// add-address row; order keeps its previous address in that case.
				UserAddress addr = (UserAddress) data.getParcelableExtra("address");
				showAddress(addr);
				if (addr != null && order != null) {
					order.setAddress(addr);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CurrentStore.current= null;
	}

}
