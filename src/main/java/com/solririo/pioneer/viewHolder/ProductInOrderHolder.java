/*
 * Binds one CartItem of an order into a product row showing image, name, price, spec and quantity,
 * plus an operation label whose text, colours and click action depend on the product's refund
 * status and the order status. inflateView must run first, since it finds the views and records
 * the label's default text colours. setOrderStatus must be called before setInfo, because the
 * status is read only while binding. Tapping the name replays the image tap, and the image opens
 * the product detail.
 */
package com.solririo.pioneer.viewHolder;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.ProductInfo;
import com.solririo.pioneer.image.ImageSize;
import com.solririo.pioneer.shopping.CartItem;
import com.solririo.pioneer.shopping.OrderProduct;
import com.solririo.pioneer.utils.ImageUtils;
import com.solririo.pioneer.utils.NumberParser;

public class ProductInOrderHolder extends ViewHolder {
	
	TextView nameView;
	TextView priceView;
	TextView numView;
	TextView specView;
	TextView operationView;
	/**
	 * Captured once in inflateView so that each bind can restore the default colours after an
	 * earlier bind of this holder switched to the refund colour.
	 */
	private ColorStateList operationDefaultColors;

	public static int layoutRes = 2130903184;
	/**
	 * -1 means no order status has been set. In that case the status-0 branch hides the operation
	 * label.
	 */
	int orderStatus = -1;
	String orderCode;
	
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	@Override
	public void setInfo(Object obj, int order) {
		final OrderProduct product = ((CartItem) obj).getProduct();
		// The base binder gets a ProductInfo that carries only the image URL, not the OrderProduct
		// itself.
		ProductInfo proInfo = new ProductInfo();
		proInfo.setImageUrl(product.getImageUrl());
		super.setInfo(proInfo, order, 2130837590, 300, 300);
		if (nameView != null) {
			nameView.setText(product.getName());
			nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap on the name replays the image's click, which is the product-detail
					// listener set below.
					imageview.performClick();
				}
			});
		}
		priceView.setText("¥"+NumberParser.format(product.getPrice()));
		specView.setText(product.getSpec());
		numView.setText("x"+product.getNum());
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeProductDetail(v, product.getProductId());
			}
		});
		
		// Each bind first resets visibility, colours, background and listener to the
		// product-detail defaults, because the switch below changes them only for some statuses.
		if (operationView != null) {
			operationView.setVisibility(View.VISIBLE);
			operationView.setTextColor(operationDefaultColors);
			operationView.setBackgroundResource(2130837784);
			operationView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeProductDetail(v, product.getProductId());
				}
			});
			// Product status 0 offers a refund action. 1 and 2 show "退款中" (refund in progress), 3
			// shows "已退款" (refunded), and any other value shows the failure text. Those non-zero
			// cases keep the detail-opening defaults.
			switch (product.getStatus()) {
	        case 0: 
	        	// With no order status the label is hidden, and the break leaves the switch before
	        	// the refund styling is applied.
	        	if (orderStatus < 0) {
	        		operationView.setVisibility(View.GONE);
	        		break;
	        	}
	        	// order status codes, see SummaryInOrderHolder
	        	if (1 == orderStatus || 99 == orderStatus || 98 == orderStatus) {
	        		// For order status 1, 98 or 99 the label is hidden, but the refund colour,
	        		// background and listener below are still applied. Status 2 or 10 shows "申请退款"
	        		// (request refund), and any other status, e.g. 28, shows "申请售后" (request
	        		// after-sales service).
	        		operationView.setVisibility(View.GONE);
	        	} else if (2 == orderStatus || 10 == orderStatus) {
	        		operationView.setText("申请退款");
	        	} else {
	        		operationView.setText("申请售后");
	        	}
	        	operationView.setTextColor(operationView.getResources().getColor(2131099653));
	        	operationView.setBackgroundResource(2130837517);
	        	operationView.setOnClickListener(new View.OnClickListener() {
	        		
	        		@Override
	        		public void onClick(View v) {
	        			invokeRefund(v, product);
	        		}
	        	});
	            break;
	        case 1: case 2: 
	        	operationView.setText("退款中");
	            break;
	        case 3: operationView.setText("已退款");
	            break;
	        default: 
	        	operationView.setText("退款/退货失败");
	        	break;
			}
		}
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			imageview = (ImageView) view.findViewById(R.id.producticon);
			if (imageview != null) {
				int imgSize[] = ImageUtils.computeSize(view.getContext(), ImageSize.getSize(1), 1.0);
				imageview.getLayoutParams().width = imgSize[0];
				imageview.getLayoutParams().height = imgSize[1];
			}
			nameView = (TextView) view.findViewById(R.id.name);
			priceView = (TextView) view.findViewById(R.id.price);
			numView = (TextView) view.findViewById(R.id.num);
			specView = (TextView) view.findViewById(R.id.tv_spec);
			operationView = (TextView) view.findViewById(R.id.tv_refund);
			if (operationView != null) {
				operationDefaultColors = operationView.getTextColors();
			}
		}
	}
}
