/*
 * Lets the user pick a quantity for a mission passed in the intent, shows the resulting price and
 * total, and submits an order. The quantity lives only as text in numView. The plus and minus
 * handlers parse it, keep it within 1 to 999, and call updatePriceViews to recompute both prices.
 * Submitting sends a CommitOrder request with this activity as listener, and the commit button
 * stays disabled while that request runs. On success the order code, quantity and total go to
 * PaymentChooseActivity, and this screen closes.
 */
package com.solririo.pioneer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.mission.MissionBaseInfo;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

public class CommitOrderActivity extends BaseActivity implements DataLoadListener{
	TextView nameView;
	TextView subtractView;
	TextView addView;
	TextView numView;
	TextView priceView;
	TextView discountView;
	TextView totalPriceView;
	TextView phoneView;
	TextView commitView;
	MissionBaseInfo mission;
	String TAG = "CommitOrderActivity";
	/**
	 * Upper bound for the quantity; the add handler refuses to go past it.
	 */
	int MAXNUM = 999;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		mission = getIntent().getParcelableExtra("mission");
		// Without a mission there is nothing to price, so the activity closes at once.
		if(mission == null)
			finish();
		else{
			dLog.e(TAG, "onCreate, mission=" + mission);
			TitleBar titlebar = (TitleBar)findViewById(R.id.titlebar);
			titlebar.setCurActivity(this);
			titlebar.setTitle("购买活动");
			ViewGroup container = (ViewGroup)findViewById(R.id.content_layout);
			ViewGroup contentRoot = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.missionbuy, null, false);
			container.addView(contentRoot);
			nameView = (TextView)contentRoot.findViewById(R.id.textview);
			subtractView = (TextView)contentRoot.findViewById(R.id.tv_subtract);
			addView = (TextView)contentRoot.findViewById(R.id.tv_add);
			numView = (TextView)contentRoot.findViewById(R.id.tv_num);
			priceView = (TextView)contentRoot.findViewById(R.id.tv_price);
			discountView = (TextView)contentRoot.findViewById(R.id.tv_discount);
			totalPriceView = (TextView)contentRoot.findViewById(R.id.tv_totalprice);
			phoneView = (TextView)contentRoot.findViewById(R.id.tv_phone);
			commitView = (TextView)contentRoot.findViewById(R.id.tv_commit);
			//设置数据
			nameView.setText(mission.getName());
			phoneView.setText(Config.getUserPhone(this));
			addView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int num = DataConverter.parseInt(numView.getText().toString());
					if(num >= MAXNUM)//已达到上限
						CommonTool.ToastShort(CommitOrderActivity.this, "已达上限");
					else{
						numView.setText((++num)+"");
						updatePriceViews();
					}
				}});
			subtractView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int num = DataConverter.parseInt(numView.getText().toString());
					// Quantity never drops below 1; a tap at 1 does nothing.
					if(num > 1){
						numView.setText((--num)+"");
						updatePriceViews();
					}
				}});
			commitView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CommitOrderRequest request = new CommitOrderRequest();
					request.setOrderType(OrderType.Mission);
					request.setId(mission.getId());
					request.setNum(numView.getText().toString());
					// The amount sent is the displayed total text, including the currency sign and
					// two-decimal format.
					request.setAmount(totalPriceView.getText().toString());
					VolleyWrapper.makeJSONRequest(DataType.CommitOrder, request, CommitOrderActivity.this);
				}});
			
			// Fills the price and total once, using the quantity already in numView.
			updatePriceViews();
		}
	}
	/**
	 * Price is the quantity times the mission unit price, and the total subtracts the value parsed
	 * from discountView. Example: quantity 3 at unit price 12.5 with discount 0 shows ¥37.50 for
	 * both.
	 */
	void updatePriceViews(){
		int num = DataConverter.parseInt(numView.getText().toString());
		double discount = DataConverter.parseDouble(discountView.getText().toString());
		double price = num * DataConverter.parseDouble(mission.getPrice());
		priceView.setText("¥"+String.format("%.2f", price));
		totalPriceView.setText("¥"+String.format("%.2f", price-discount));
	}
	@Override
	public void onDataLoading(int id) {
		commitView.setEnabled(false);
	}
	@Override
	public void onDataLoadSucess(int id, Object data, Object request) {
		// Re-enables commit before handling the response, so after an error response the user can
		// submit again.
		commitView.setEnabled(true);
		switch (id) {
		case DataType.CommitOrder:
			BaseOrderInfo order = (BaseOrderInfo)data;
			// The echoed request supplies the quantity and amount forwarded to payment, matching
			// what was submitted.
			CommitOrderRequest orderRequest = (CommitOrderRequest)request;
			if(order.isError()){
				CommonTool.ToastShort(this, order.getMessage());
			}else{
				dLog.d(TAG, "CommitOrder, orderCode=" + order.getOrderCode());
				Intent intent = new Intent(this, PaymentChooseActivity.class);
				intent.putExtra("name", mission.getName());
				intent.putExtra("num", orderRequest.getNum());
				intent.putExtra("amount", orderRequest.getAmount());
				intent.putExtra("orderCode", order.getOrderCode());
				startActivity(intent);
				//提交订单成功，关闭页面
				finish();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onDataLoadFailure(int id) {
		CommonTool.ToastShort(CommitOrderActivity.this, "网络服务异常");
		commitView.setEnabled(true);
	}

}
