/*
 * Login screen that takes a phone number and password, sends a LoginRequest carrying an MD5 digest
 * of the password, and on success stores the avatar and phone in Config, broadcasts
 * MSG_LoginSucess, returns LoginSuccess and finishes. A verification-code button requests a code
 * and starts a 60-second countdown. A Timer thread decrements number and posts UPDATETIME, and the
 * handler updates the button on the main thread and stops the timer when the count reaches 0. The
 * register link opens UserRegisterActivity for a result, and a LoginSuccess result from it closes
 * this screen too.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.CommonFieldEditBar;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements DataLoadListener {

	private CommonFieldEditBar et_phone,et_password;
	private TextView loginView,resetPasswordView,checkcodeView;
	private String TAG = "LoginActivity";
	private TitleBar titlebar;
	private Handler handler;
	private static final int UPDATETIME = 1;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left on the code countdown; reset to 60 each time a code is requested.
	 */
	private int number = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		
        titlebar.setRightOperation("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(v.getContext(),UserRegisterActivity.class);
				// The request code ActTag.Login is matched in onActivityResult.
				startActivityForResult(intent, Constant.ActTag.Login);
			}
		});
        
        ViewGroup container = (ViewGroup)findViewById(R.id.content_layout);
        ViewGroup contentRoot = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.login, null,false);
        container.addView(contentRoot);
        et_phone = (CommonFieldEditBar)contentRoot.findViewById(R.id.et_phone);
        et_phone.setClearImgRes(0);
        et_password = (CommonFieldEditBar)contentRoot.findViewById(R.id.et_password);
        et_password.setClearImgRes(0);
		checkcodeView = (TextView) contentRoot.findViewById(R.id.btn_getcheckcode);
		loginView = (TextView) contentRoot.findViewById(R.id.btn_login);
		resetPasswordView =(TextView) contentRoot.findViewById(R.id.tv_resetpassword);
		setListeners();
		
		// Created on the main thread, so view updates posted from the Timer thread run safely on
		// the UI thread.
		handler = new Handler(){
		    @Override
		    public void handleMessage(Message msg) {
		    	try {
		    		super.handleMessage(msg);
			        switch (msg.what) {
			            case UPDATETIME: 
			            	// Each tick shows the remaining seconds and keeps the button disabled.
			            	// When number reaches 0 the button is re-enabled and both timer
			            	// objects are cancelled and cleared.
			            	if(number >0){
				            	checkcodeView.setText(new StringBuilder().append(number).append("秒").toString());
				            	checkcodeView.setEnabled(false);
			            	}else{
			            		checkcodeView.setText("发送验证码");
			            		checkcodeView.setEnabled(true);
			            		if(timer != null){
			            			timer.cancel();
			            			timer.purge();
			            			timer = null;
			            		}
			            		if(timerTask != null){
			            			timerTask.cancel();
			            			timerTask = null ;
			            		}
			            	}
			            break;
			        }	
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		};
		timerTask = new TimerTask() {
			@Override
			public void run() {
				number--;
				CommonTool.sendMessage(handler,UPDATETIME);
			}
		};
        // Registered under ActTag.Login and unregistered in onDestroy.
        CommonTool.RegisterHandler(handler,Constant.ActTag.Login);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListeners(){
		titlebar.setCurActivity(this);
        titlebar.setTitle("登录");
        
        resetPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this, ResetPasswordActivity.class);
		        startActivity(intent);
			}
		});
        loginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone is checked before password, and the first failing check shows a toast and
				// stops without sending anything.
				if (!Validator.IsCellPhone(et_phone.getFieldValue())) {
					CommonTool.ToastShort(getBaseContext(),"请输入手机号");
					return;
				}
				if (!Validator.isEffective(et_password.getFieldValue())) {
					CommonTool.ToastShort(getBaseContext(),"请填写密码");
					return;
				}
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setPhone(et_phone.getFieldValue());
				//密码以MD5摘要提交
				loginRequest.setPassword(DataConverter.getMD5(et_password.getFieldValue().getBytes()));
				VolleyWrapper.makeJSONRequest(DataType.UserLogin, loginRequest,LoginActivity.this);
			}
		});
        
        if(checkcodeView != null){
        	checkcodeView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				String phone = et_phone.getFieldValue();
    				if (Validator.IsCellPhone(phone)) {
    					CheckCodeRequest checkcodeRequest = new CheckCodeRequest();
    					checkcodeRequest.setPhone(phone);
    					dLog.e(TAG, "getCode, phone="+phone);
    					VolleyWrapper.makeJSONRequest(DataType.CheckCode, checkcodeRequest,LoginActivity.this);
    					// Reset before scheduling. Since the first run has no delay, the button
    					// shows 59 seconds straight away.
    					number = 60;
    					// any previous countdown is cancelled before a new one starts
    					if(timer != null){
    						timer.cancel();
    					}
    					// A TimerTask cannot be scheduled again once scheduled or cancelled, and a
    					// cancelled Timer accepts no new tasks, so both are rebuilt for every
    					// countdown.
    					if(timerTask != null){
    						timerTask.cancel();
    						timerTask = null;
    					}
    					if(timerTask == null){
    						timerTask = new TimerTask() {
    							@Override
    							public void run() {
    								number--;
    								CommonTool.sendMessage(handler,UPDATETIME);
    							}
    						};
    					}
    					timer = new Timer();
    				    // Runs the first tick immediately and then one tick every 1000 ms.
    				    timer.schedule(timerTask, 0, 1000);
    				}else{
    					// An empty phone and a malformed one get different messages.
    					if (!Validator.isEffective(phone)) {
	    					CommonTool.ToastShort(getBaseContext(), "请输入手机号");
						} else if(!Validator.IsCellPhone(phone)) {
							CommonTool.ToastShort(getBaseContext(), "请正确填写手机号");
						}
    				}
    			}
    		});
        }
	}
	
	@Override
	public void onDataLoading(int dataType) {
		// The title bar spinner is shown for every request type, both login and code.
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		switch (dataType) {
		case DataType.UserLogin:
			LoginResponse loginResponse = (LoginResponse)data;
			CommonTool.ToastShort(this, loginResponse.getMessage());
			if(!loginResponse.isError()){
				// New users are also sent to the registration-success screen, which opens before
				// this activity finishes.
				if(loginResponse.isNewUser()){
					Intent intent = new Intent(this,UserRegisterSuccessActivity.class);
					startActivity(intent);
				}
				Config.setUserAvartar(this, loginResponse.getImgurl());
				Config.setUserPhone(this,((LoginRequest)request).getPhone());
				CommonTool.sendMessage(Constant.MSG_LoginSucess);
				// The LoginSuccess result code lets the calling screen tell that login happened.
				setResult(Constant.ActTag.LoginSuccess);
				finish();
			}
			break;
		case DataType.CheckCode:
			BaseInfo baseInfo = (BaseInfo)data;
			// A code response shows its message only on error; the countdown has already started
			// either way.
			if(baseInfo.isError()){
				CommonTool.ToastShort(this, baseInfo.getMessage());
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		titlebar.hideProgressBar();
		// Every failure, login or code request, shows the same network message and leaves any
		// countdown running.
		CommonTool.ToastShort(this, "网络异常");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		// Drops any tick the timer has already posted so the handler does not run after the
		// activity is gone.
		handler.removeMessages(UPDATETIME);
		CommonTool.UnRegisterHandler(Constant.ActTag.Login);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration that ends with LoginSuccess makes the login step unnecessary, so this
		// screen closes as well.
		if(Constant.ActTag.Login==requestCode&&Constant.ActTag.LoginSuccess==resultCode){
			dLog.d(TAG, "onActivityResult, LoginSuccess");
			finish();
		}
	}
}
