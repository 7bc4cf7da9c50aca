/*
 * Binds the footer of one order: item count, total amount, and action buttons chosen by the
 * order's status code. Each bind hides every button and shows those the status allows. It adds the
 * refund button when the order can be refunded, then rewires all eight buttons to act on the new
 * OrderInfo. showTop, set before setInfo, toggles the total line. When showTop is false, chat and
 * refund stay hidden.
 */
package com.solririo.pioneer.viewHolder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.R;
import com.solririo.pioneer.chat.ChatActivity;
import com.solririo.pioneer.mall.MallStore;
import com.solririo.pioneer.order.OrderInfo;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.utils.NumberParser;

public class SummaryInOrderHolder extends ViewHolder {

	TextView numView;
	TextView amountView;
	View topLayout;

	Button btn_pay;
	Button btn_comment;
	Button btn_receive;
	Button btn_im;
	Button btn_trace;
	Button btn_refund;
	Button btn_cancel;
	Button btn_delete;
	
	public static int layoutRes = 2130903221;
	
	/**
	 * Read on every setInfo. When false it hides the total layout and keeps the chat and refund
	 * buttons off.
	 */
	boolean showTop = true;
	
	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void setInfo(Object obj, int order) {
		final OrderInfo orderInfo = (OrderInfo) obj;
		if (showTop) {
			topLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
		}
		// For a total of 3 the text reads "共3件商品"; the amount is shown unformatted, e.g. "12.5"
		// gives "合计：¥12.5".
		numView.setText("共"+orderInfo.getTotalNum()+"件商品");
		amountView.setText("合计："+("¥"+orderInfo.getAmount()));
		// This reset comes first because the switch below only turns buttons on. Without it,
		// buttons from the holder's previous order would stay visible.
		setBtnViewsGone();
		// buttons shown depend on the order status code
		switch (NumberParser.parseInt(orderInfo.getStatusCode(), 0)) {
		// 1 offers pay, cancel and chat; 2 offers chat only; 10 offers receive and tracking; 28
		// offers delete, tracking and comment; 30 offers delete and tracking; 98 and 99 offer
		// delete only.
		case 1:
			btn_pay.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			btn_im.setVisibility(View.VISIBLE);
			break;
		case 2:
			btn_im.setVisibility(View.VISIBLE);
			break;
		case 10:
			btn_receive.setVisibility(View.VISIBLE);
			btn_trace.setVisibility(View.VISIBLE);
			break;
		case 28:
			btn_delete.setVisibility(View.VISIBLE);
			btn_trace.setVisibility(View.VISIBLE);
			btn_comment.setVisibility(View.VISIBLE);
			break;
		case 30:
			btn_delete.setVisibility(View.VISIBLE);
			btn_trace.setVisibility(View.VISIBLE);
			break;
		case 98:
		case 99:
			btn_delete.setVisibility(View.VISIBLE);
			break;
		// Any other code, including the default 0 used for a missing status, shows delete and
		// tracking.
		default:
			btn_delete.setVisibility(View.VISIBLE);
			btn_trace.setVisibility(View.VISIBLE);
			break;
		}
		// Applied after the switch so it overrides it. With showTop false, chat stays hidden even
		// for status 1 or 2, and refund never appears.
		if (showTop == false) {
			btn_im.setVisibility(View.GONE);
			btn_refund.setVisibility(View.GONE);
		} else {
			// Refund depends on canRefund, not on the status code. It is only ever turned on here,
			// since setBtnViewsGone already hid it.
			if (orderInfo.canRefund()) {
				btn_refund.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are replaced on every bind, so each tap acts on the OrderInfo captured here
		// and not on an earlier order.
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokePay(v, orderInfo);
			}
		});
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeComment(v, orderInfo);
			}
		});
		btn_receive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeReceive(v, orderInfo);
			}
		});
		btn_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chat goes to the order's store. invokeIM checks login first.
				invokeIM(orderInfo.getStore(), v);
			}
		});
		btn_trace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeTrace(v);
			}
		});
		btn_refund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeRefund(v, orderInfo);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeCancel(v, orderInfo);
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invokeDelete(v, orderInfo);
			}
		});
	}
	void setBtnViewsGone() {
		btn_pay.setVisibility(View.GONE);
		btn_comment.setVisibility(View.GONE);
		btn_receive.setVisibility(View.GONE);
		btn_im.setVisibility(View.GONE);
		btn_trace.setVisibility(View.GONE);
		btn_refund.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_delete.setVisibility(View.GONE);
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			setRootView(view);
			topLayout = view.findViewById(R.id.layout_totalprice);
			numView = (TextView) view.findViewById(R.id.num);
			amountView = (TextView) view.findViewById(R.id.tv_totalprice);
			btn_pay = (Button) view.findViewById(R.id.btn_pay);
			btn_comment = (Button) view.findViewById(R.id.btn_comment);
			btn_receive = (Button) view.findViewById(R.id.btn_receive);
			btn_im = (Button) view.findViewById(R.id.btn_im);
			btn_trace = (Button) view.findViewById(R.id.btn_trace);
			btn_refund = (Button) view.findViewById(R.id.btn_refund);
			btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			btn_delete = (Button) view.findViewById(R.id.btn_delete);
		}
	}
	
	void invokeIM(MallStore store, View view) {
		if (!AccountUtils.isLoggedIn(view.getContext())) {
			Intent intent = new Intent(view.getContext(), LoginActivity.class);
			view.getContext().startActivity(intent);
		} else {
    		Intent intent = new Intent(view.getContext(), ChatActivity.class);
    		intent.putExtra("chatId", store.getUsername());
    		intent.putExtra("chatRole", "4");
    		intent.putExtra("chatNickname", store.getName());
    		view.getContext().startActivity(intent);
		}
	}
	
	/**
	 * Any exception from starting the dial intent is caught and ignored.
	 */
	void invokeTel(MallStore store, View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTel()));
			view.getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
}
