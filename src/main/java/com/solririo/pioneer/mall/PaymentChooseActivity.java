/*
 * Shows the order name, quantity and amount passed in the launching intent, and lets the user pay
 * that order by WeChat or Alipay or cancel it. Commit and cancel each send a request through
 * VolleyWrapper with this activity as the listener. The reply arrives in onDataLoadSucess, which
 * hands the server's payment data to AlipayUtil or WXPayUtil. A handler registered under
 * Constant.ActTag.PayChoose in onCreate, and unregistered in onDestroy, reacts to the pay-result
 * message codes. Payment success, an unknown payment result, or a successful cancel opens the
 * order detail screen and finishes this activity.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.pay.AlipayUtil;
import com.solririo.pioneer.pay.PayRequest;
import com.solririo.pioneer.pay.PayType;
import com.solririo.pioneer.pay.PaymentInfo;
import com.solririo.pioneer.pay.WXPayUtil;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.view.RadioGroupCtrl;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

public class PaymentChooseActivity extends BaseActivity implements DataLoadListener{
	String TAG = "PaymentChooseActivity";
	TextView nameView,numView,totalPriceView,commitView,cancelView;
	RadioGroupCtrl controller;
	RadioButton rWeixin,rAli;
	String orderCode;
	/**
	 * WeChat is the default. The commit handler overwrites this only when one of the two radios is
	 * selected, so with no selection the last value is sent, which starts as WeChat.
	 */
	int payType = PayType.WeixinPay;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		final TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("支付订单");
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String num = intent.getStringExtra("num");
		String amount = intent.getStringExtra("amount");
		orderCode = intent.getStringExtra("orderCode");
		
		// Switches on the pay-result message codes. Registering it through CommonTool lets code
		// outside this activity post to it, and AlipayUtil is also given it directly.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case Constant.MSG_PaySuccess:
					CommonTool.ToastShort(PaymentChooseActivity.this, "支付成功");
					invokeOrderDetailActivity();
					finish();
					break;
				case Constant.MSG_PayFailure:
					CommonTool.ToastShort(PaymentChooseActivity.this, "支付失败");
					break;
				// An unknown result leads to the order detail screen, as success does, but shows
				// no toast.
				case Constant.MSG_PayUnkown:
					invokeOrderDetailActivity();
					finish();
					break;
				}
			}
		};
		CommonTool.RegisterHandler(handler, Constant.ActTag.PayChoose);
		
		ViewGroup container = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup contentRoot = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.paychoose, null, false);
		container.addView(contentRoot);
		nameView = (TextView)contentRoot.findViewById(R.id.textview);
		numView = (TextView)contentRoot.findViewById(R.id.tv_num);
		totalPriceView = (TextView)contentRoot.findViewById(R.id.tv_totalprice);
		commitView = (TextView)contentRoot.findViewById(R.id.tv_commit);
		cancelView = (TextView)contentRoot.findViewById(R.id.tv_cancel);
		rWeixin = (RadioButton)contentRoot.findViewById(R.id.pay_weixin);
		rAli = (RadioButton)contentRoot.findViewById(R.id.pay_ali);
		// A tap anywhere on the row is forwarded to its radio button, so the whole row works as
		// the hit area.
		contentRoot.findViewById(R.id.layout_pay_weixin).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				rWeixin.performClick();
			}
			
		});
		contentRoot.findViewById(R.id.layout_pay_ali).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				rAli.performClick();
			}
			
		});

		nameView.setText(name);
		numView.setText(num);
		totalPriceView.setText(amount);
		
		controller = new RadioGroupCtrl();
		// Both radios go to one RadioGroupCtrl; its getSelectedRadio on commit decides the pay
		// type.
		controller.addRadio(rWeixin).addRadio(rAli);
		commitView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RadioButton radio = controller.getSelectedRadio();
				// When no radio is selected, neither branch matches and payType keeps its earlier
				// value.
				if(rWeixin.equals(radio))
					payType = PayType.WeixinPay;
				else if(rAli.equals(radio))
					payType = PayType.AliPay;
				PayRequest request = new PayRequest();
				request.setPayType(payType);
				request.setOrderCode(orderCode);
				VolleyWrapper.makeJSONRequest(DataType.Pay, request, PaymentChooseActivity.this);
				// RESULT_OK is set as soon as the request is sent, before any payment reply comes
				// back.
				setResult(RESULT_OK);
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener(){
	
			@Override
			public void onClick(View v){
				OrderCancelRequest request = new OrderCancelRequest();
				request.setOperation("1");//取消订单
				request.setOrderCode(orderCode);
				VolleyWrapper.makeJSONRequest(DataType.OrderCancel, request, PaymentChooseActivity.this);
			}
		});
	}
	
	void invokeOrderDetailActivity(){
		Intent intent = new Intent(this,OrderDetailActivity.class);
		intent.putExtra("orderCode", orderCode);
		startActivity(intent);
	}

	@Override
	public void onDataLoading(int dataType) {
		// pd comes from BaseActivity. Commit stays disabled until either callback runs, so a
		// second pay request cannot start while one is in flight.
		pd.show();
		commitView.setEnabled(false);
	}
	
	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		pd.dismiss();
		commitView.setEnabled(true);
		switch(dataType){
		case DataType.Pay:
			PayRequest payRequest = (PayRequest)request;
			PaymentInfo payment = (PaymentInfo)data;
			// Only a reply without an error starts a payment. The branch reads the pay type stored
			// on the original request, not the payType field, so changing the radio while loading
			// has no effect.
			if(!payment.isError()){
				switch(payRequest.getPayType()){
				case PayType.AliPay:
					// Only the Alipay helper receives the handler whose message codes drive the
					// success and failure toasts.
					AlipayUtil alipay = new AlipayUtil(this,handler);
					alipay.pay(payment.getAliPayinfo(),payment.getSign(),payment.getSign_type());
					break;
				case PayType.WeixinPay:
					WXPayUtil wxpay = new WXPayUtil(this);
					wxpay.pay(payment.getPayment());
					break;
				}
			}else{
				CommonTool.ToastShort(PaymentChooseActivity.this, payment.getMessage());
			}
			break;
		case DataType.OrderCancel:
			BaseInfo response = (BaseInfo)data;
			// A successful cancel shows the order detail screen, marks the result OK and closes
			// this screen; an error reply only shows the server message.
			if(!response.isError()){
				CommonTool.ToastShort(this, "订单已取消");
				invokeOrderDetailActivity();
				setResult(RESULT_OK);
				finish();
			}else
				CommonTool.ToastShort(this, response.getMessage());
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		commitView.setEnabled(true);
		// dataType is not checked, so this same toast appears when a cancel request fails too.
		CommonTool.ToastShort(this, "网络服务异常，支付失败");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Pairs with RegisterHandler(handler, Constant.ActTag.PayChoose) in onCreate.
		CommonTool.UnRegisterHandler(Constant.ActTag.PayChoose);
	}
}
