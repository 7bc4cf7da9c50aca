/*
 * Order-submission screen for one mission: it needs a Mission passed as the "mission" extra, and
 * shows its name and the stored account balance. Plus and minus listeners change the quantity, and
 * updateAmounts then recomputes the total and the amount still to pay. Submission results arrive
 * through DataLoadCallback, and the submit button stays disabled while a request loads. A
 * successful code-30 response opens PaymentChooseActivity with the name, quantity, amount and
 * order code, then closes this screen.
 */
package com.solririo.pioneer.missionorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.mission.Mission;
import com.solririo.pioneer.mall.PaymentChooseActivity;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.util.NumberParser;
import com.solririo.pioneer.view.TitleBar;

/**
 * 提交订单
 */
public class CommitMissionOrderActivity extends BaseActivity implements DataLoadCallback{
	TextView missionNameView;
	TextView increaseButton;
	TextView decreaseButton;
	TextView quantityView;
	TextView totalView;
	TextView unitPriceView;
	TextView payableView;
	TextView accountView;
	TextView submitButton;
	
	Mission mission;
	
	String logTag = "CommitOrderActivity";
	
	int requestCode = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		mission = getIntent().getParcelableExtra("mission");
		// Without a mission there is nothing to name or price, so the screen closes before any
		// view is bound.
		if (mission == null) {
			finish();
		} else {
			TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
			titleBar.setCurActivity(CommitMissionOrderActivity.this);
			titleBar.setTitle("");
			ViewGroup containerLayout = (ViewGroup) findViewById(R.id.base_container);
			ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_commit_order, null, false);
			containerLayout.addView(view);

			missionNameView = (TextView)view.findViewById(R.id.mission_name);
			increaseButton = (TextView)view.findViewById(R.id.btn_plus);
			decreaseButton = (TextView)view.findViewById(R.id.btn_minus);
			quantityView = (TextView)view.findViewById(R.id.mission_num);
			totalView = (TextView)view.findViewById(R.id.mission_budget);
			unitPriceView = (TextView)view.findViewById(R.id.mission_price);
			payableView = (TextView)view.findViewById(R.id.mission_need_money_num);
			accountView = (TextView)view.findViewById(R.id.account_balance);
			submitButton = (TextView)view.findViewById(R.id.btn_submit);
			
			missionNameView.setText(mission.getName());
			accountView.setText(AccountUtils.getAccountBalance(CommitMissionOrderActivity.this));
			decreaseButton.setOnClickListener(new DecreaseClickListener(this));
			increaseButton.setOnClickListener(new IncreaseClickListener(this));
			submitButton.setOnClickListener(new SubmitClickListener(this));
			// Fill the totals once for the quantity text the layout starts with.
			updateAmounts();
		}
	}

	final void updateAmounts() {
		int quantity = NumberParser.parseInt(quantityView.getText().toString(),0);
		double accountBalance = NumberParser.parseDouble(accountView.getText().toString());
		// Example: quantity 3 and price "2.5" give 7.5. With a balance of 5 the payable is 2.5,
		// and with a balance of 10 it comes out as -2.5, since the difference is not clamped.
		double totalAmount = quantity * NumberParser.parseDouble(mission.getPrice()); 
		totalView.setText("" + String.format("", Double.valueOf(totalAmount)));
		payableView.setText("" + String.format("", Double.valueOf(totalAmount - accountBalance)));
	}

	@Override
	public void onDataLoading(int requestCode) {
		// Disabling the button while a request is in flight keeps the order from being submitted
		// twice.
		submitButton.setEnabled(false);
	}

	@Override
	public void onDataLoadSucess(int requestCode, Object obj, Object requestFlag) {
		submitButton.setEnabled(true);
		switch (requestCode) {
		case 30:
			// For code 30 the request flag carries the quantity and amount that were submitted, so
			// the payment screen gets those values instead of rereading the views.
			CommitOrderResult result = (CommitOrderResult)obj;
			OrderQuote quote = (OrderQuote)requestFlag;
			if (result.hasError()) {
				AppUtil.showToast(CommitMissionOrderActivity.this, result.getMessage());
			} else {
				Intent intent = new Intent(CommitMissionOrderActivity.this, PaymentChooseActivity.class);
				intent.putExtra("name", mission.getName());
				intent.putExtra("num", quote.quantity);
				intent.putExtra("amount", quote.amount);
				intent.putExtra("orderCode", result.getOrderCode());
				startActivity(intent);
				// Closing here keeps Back from returning to an order that has already been
				// submitted.
				finish();
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int requestCode) {
		AppUtil.showToast(CommitMissionOrderActivity.this, "");
		// Re-enabled after a failure so the user can submit again.
		submitButton.setEnabled(true);
	}
}
