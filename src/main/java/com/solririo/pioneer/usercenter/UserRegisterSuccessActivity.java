/*
 * Shown after a new user registers, with three actions: submit an inviter's phone number, open
 * BindAccountActivity, or close. Submitting sends a CommitInviter request through VolleyWrapper
 * and disables the confirm button. Either onDataLoadSucess or onDataLoadFailure enables it again,
 * so a second submission can't start while one is pending.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.more.BindAccountActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

public class UserRegisterSuccessActivity extends BaseActivity implements DataLoadListener  {
	TitleBar titlebar;
	EditText inviteView;	
	TextView confirmView;
	TextView bindView;
	TextView closeView;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.registersuccess);
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		inviteView = (EditText)findViewById(R.id.et_invite);
		confirmView = (TextView)findViewById(R.id.tv_confirm);
		bindView = (TextView) findViewById(R.id.tv_bind);
		closeView = (TextView) findViewById(R.id.tv_close);
		titlebar.setCurActivity(this);
		titlebar.setTitle("注册成功");
		confirmView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String inviter = inviteView.getText().toString();
				// The inviter must pass the same cell-phone check used at registration; anything
				// else, including an empty field, is rejected before any request is made.
				if(!Validator.IsCellPhone(inviter))
				{	
					CommonTool.ToastShort(UserRegisterSuccessActivity.this, "请正确填写邀请人信息");
					return;
				}
				CommitInviterRequest request = new CommitInviterRequest();
				request.setInviter(inviter);
				VolleyWrapper.makeJSONRequest(DataType.CommitInviter, request, UserRegisterSuccessActivity.this);
				confirmView.setEnabled(false);
			}
		});
		bindView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserRegisterSuccessActivity.this,BindAccountActivity.class);
				startActivity(i);
			}
		});
		closeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	@Override
	public void onDataLoading(int dataType) {
		pd.show();
	}
	@Override
	public void onDataLoadSucess(int dataType, Object result, Object param) {
		pd.dismiss();
		// The server message is toasted whether or not it reports an error, and confirm is enabled
		// again either way, so a rejected inviter can be corrected and sent again.
		BaseInfo response = (BaseInfo)result;
		CommonTool.ToastShort(this, response.getMessage());
		confirmView.setEnabled(true);
	}
	@Override
	public void onDataLoadFailure(int dataType) {
		// A failure shows no toast; it only enables confirm again so the user can retry.
		pd.dismiss();
		confirmView.setEnabled(true);
	}
	
}
