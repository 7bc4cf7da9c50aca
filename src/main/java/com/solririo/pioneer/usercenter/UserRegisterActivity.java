/*
 * Registers a user by phone number: the form takes phone, SMS check code and a password typed
 * twice, and a separate button asks for the check code. Asking for a code starts a one-second
 * Timer whose task posts UPDATETIME to a main-thread Handler. That handler counts the shared field
 * number down on the button and tears the timer down at zero. Both network calls go through
 * VolleyWrapper with this activity as DataLoadListener, so results come back to onDataLoadSucess
 * keyed by DataType. A successful registration stores the phone, sends login success, may open the
 * success screen, and finishes.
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
import com.solririo.pioneer.view.CommonFieldEditBar;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseActivity implements DataLoadListener{
	private String TAG = "UserRegisterActivity";
	private TitleBar titlebar;
	private CommonFieldEditBar et_phone;
	private CommonFieldEditBar et_checkcode;
	private CommonFieldEditBar et_password;
	private CommonFieldEditBar et_password2;
	private TextView checkcodeView;
	private TextView commitView;
	/**
	 * Seconds left before the check-code button is enabled again; set to 60 on each code request
	 * and decremented only by the handler.
	 */
	private int number;
	/**
	 * Timer and timerTask are created together on each code request and released together, either
	 * when the countdown reaches zero or in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	private final static int UPDATETIME = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity); 
		titlebar = (TitleBar) findViewById(R.id.titlebar);	
		titlebar.setCurActivity(this);
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup registerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.user_register, null, false);
		contentLayout.addView(registerView);
		et_phone = (CommonFieldEditBar)registerView.findViewById(R.id.et_phone);
		et_phone.setClearImgRes(0);
		et_checkcode = (CommonFieldEditBar)registerView.findViewById(R.id.et_checkcode);
		et_checkcode.setClearImgRes(0);
		et_password = (CommonFieldEditBar)registerView.findViewById(R.id.et_password);
		et_password.setClearImgRes(0);
		et_password2 = (CommonFieldEditBar)registerView.findViewById(R.id.et_password2);
		et_password2.setClearImgRes(0);
		checkcodeView = (TextView)registerView.findViewById(R.id.btn_getcheckcode);
		commitView = (TextView) registerView.findViewById(R.id.tv_commit);
		setListeners();
		// The no-argument Handler binds to the looper of the thread running onCreate, so the
		// Timer's background ticks are delivered here and the views are only touched on that
		// thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case UPDATETIME:
						// The timer fires at once and then every second, so with number at 60 the
						// first tick shows 59秒 and the 60th tick, about 59 seconds later, brings
						// it to 0 and restores the button.
						number--;
						if (number > 0) {
							checkcodeView.setText(number+"秒");
							checkcodeView.setEnabled(false);
						} else {
							checkcodeView.setText("发送验证码");
							checkcodeView.setEnabled(true);
							// Cancelling here stops further ticks; a new Timer is built on the
							// next code request.
							if (timer != null) {
								timer.cancel();
								timer.purge();
								timer = null;
							}
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
						}
						break;

					default:
						break;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void setListeners(){
		titlebar.setCurActivity(this);
		titlebar.setTitle("注册");
		commitView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure with a toast: phone
				// format, password present, at least 6 characters, confirmation present, both
				// passwords equal, check code present.
				if(!Validator.IsCellPhone(et_phone.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请输入手机号");
					return;
				}
				if(!Validator.isEffective(et_password.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请填写密码");
					return;
				}
				if(et_password.getFieldValue().length()<6){
					CommonTool.ToastShort(getBaseContext(), "密码不能少于6位");
					return;
				}
				if(!Validator.isEffective(et_password2.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请再次确认密码");
					return;
				}
				if(!et_password.getFieldValue().equals(et_password2.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "两次密码填写不一致");
					// Only the confirmation field is cleared on a mismatch, so the first password
					// stays filled in.
					et_password2.setText("");
					return;
				}
				if(!Validator.isEffective(et_checkcode.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请输入验证码");
					return;
				}
				RegisterRequest request = new RegisterRequest();
				// The password's bytes, in the platform default charset, go through
				// DataConverter.getMD5, and that result is sent instead of the typed text.
				String password = DataConverter.getMD5(et_password.getFieldValue().getBytes());
				request.setPassword(password);
				request.setPhone(et_phone.getFieldValue());
				request.setCheckCode(et_checkcode.getFieldValue());
				VolleyWrapper.makeJSONRequest(DataType.UserRegister,request,UserRegisterActivity.this);
			}
		});
		checkcodeView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String phone = et_phone.getFieldValue();
				// A valid phone sends the code request and starts the countdown at once, without
				// waiting for the server reply; an empty field and a malformed number get
				// different toasts.
				if(Validator.IsCellPhone(phone)){
					CheckCodeRequest checkCodeRequest = new CheckCodeRequest();
					checkCodeRequest.setPhone(phone);
					checkCodeRequest.setType("1");
					VolleyWrapper.makeJSONRequest(DataType.CheckCode,checkCodeRequest,UserRegisterActivity.this);
					// countdown in seconds before a new code can be requested
					number = 60;
					// Any running timer is cancelled before it is replaced, so repeated requests
					// never leave two timers ticking the same counter.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timerTask = new TimerTask(){

						@Override
						public void run() {
							CommonTool.sendMessage(handler, UPDATETIME);
						}
					};
					// A delay of 0 makes the first tick immediate, so the button is disabled right
					// after the tap.
					timer.schedule(timerTask, 0, 1000);
				}else if(!Validator.isEffective(phone)){
					CommonTool.ToastShort(getBaseContext(), "请输入手机号");
				}else{
					CommonTool.ToastShort(getBaseContext(), "请正确填写手机号");
				}
			}
		});
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Cancelling here keeps ticks from reaching the handler after the activity is gone;
			// any exception during this cleanup is ignored.
			if(timer != null){
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if(timerTask != null){
				timerTask.cancel();
				timerTask = null;
			}
		}catch(Exception e){
			
		}
	}
	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();		
	}

	@Override
	public void onDataLoadSucess(int dataType, Object result, Object param) {
		titlebar.hideProgressBar();
		switch(dataType){  
		case DataType.CheckCode:
			// For a code request only an error message is shown; success stays silent because the
			// countdown has already started.
			BaseInfo baseInfo = (BaseInfo)result;
			if (baseInfo.isError())
				CommonTool.ToastShort(UserRegisterActivity.this, baseInfo.getMessage());
			break;
		case DataType.UserRegister:
			// The server message is shown whether or not registration failed; the steps below run
			// only on success.
			LoginResponse response = (LoginResponse)result;
			CommonTool.ToastShort(UserRegisterActivity.this,((LoginResponse)result).getMessage());
			if(!response.isError()){				
				// Only new users are sent to UserRegisterSuccessActivity, and it is started before
				// this activity finishes.
				if(response.isNewUser()){
					Intent i = new Intent(UserRegisterActivity.this, UserRegisterSuccessActivity.class);
					startActivity(i);
				}
				// param is cast to the RegisterRequest, so the stored phone is the one submitted,
				// not whatever the field holds now.
				Config.setUserPhone(UserRegisterActivity.this, ((RegisterRequest)param).getPhone());
				CommonTool.sendMessage(Constant.MSG_LoginSucess);
				// The calling activity receives Constant.ActTag.LoginSuccess as the result code.
				UserRegisterActivity.this.setResult(Constant.ActTag.LoginSuccess);
				UserRegisterActivity.this.finish();
			}
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		// Every failure, including a check-code request, hides the progress bar and shows the same
		// network toast; a running countdown is left going.
		titlebar.hideProgressBar();
		CommonTool.ToastShort(this, "网络异常");
	}
}
