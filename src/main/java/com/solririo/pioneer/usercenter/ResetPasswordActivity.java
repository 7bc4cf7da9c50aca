/*
 * Lets a user reset a forgotten password or change a known one using their phone number, a new
 * password typed twice, and an SMS verification code. The "forgotten" intent extra only switches
 * the title, button and tip text; both modes send the same requests. Tapping the code button sends
 * a CheckCode request and starts a countdown: a Timer thread posts UPDATETIME messages to a
 * Handler, which updates the button on the main thread. Tapping commit validates the form and
 * sends a ResetPassword request; replies come back through the DataLoadListener callbacks.
 */
package com.solririo.pioneer.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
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

public class ResetPasswordActivity extends BaseActivity implements DataLoadListener{
				
	private String TAG = "ResetPasswordActivity";
	private TitleBar titlebar;
	private CommonFieldEditBar	et_phone;
	private CommonFieldEditBar	et_password;
	private CommonFieldEditBar	et_password2;
	private CommonFieldEditBar	et_checkcode;
	private TextView		commitView;
	private TextView		checkcodeView;
	/**
	 * Seconds left in the countdown; it is decremented before display, so after a reset to 60 the
	 * first tick shows "59秒".
	 */
	private int 			number = 60;
	boolean forgotten = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		
		// Defaults to true, so starting this screen without the extra shows the forgot-password
		// texts.
		forgotten = getIntent().getBooleanExtra("forgotten", true);
		
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		if(forgotten){
			titlebar.setTitle("忘记密码");
		}else{
			titlebar.setTitle("修改密码");
		}

		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content_layout);
		ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.resetpassword, null, false);
		contentContainer.addView(content);
		et_phone = (CommonFieldEditBar)content.findViewById(R.id.et_phone);
		et_phone.setClearImgRes(0);
		
		et_checkcode = (CommonFieldEditBar)content.findViewById(R.id.et_checkcode);
		et_checkcode.setClearImgRes(0);
		
		et_password = (CommonFieldEditBar)content.findViewById(R.id.et_password);
		et_password.setClearImgRes(0);
		
		et_password2 = (CommonFieldEditBar)content.findViewById(R.id.et_password2);
		et_password2.setClearImgRes(0);
		
		checkcodeView = (TextView)content.findViewById(R.id.btn_getcheckcode);
		
		commitView = (TextView)content.findViewById(R.id.tv_commit);
		if(forgotten){
			commitView.setText("找回密码");
		}else{
			commitView.setText("修改密码");
		}
		TextView tv_tip = (TextView)content.findViewById(R.id.tv_tip);
		if(forgotten){
			tv_tip.setText("忘记密码?请填写注册时的手机号并设置新密码，通过该手机接收验证码后找回密码。");
		}else{
			tv_tip.setText("请填写注册时的手机号并设置新密码，通过该手机接收验证码后修改密码。");
		}
		
		setListeners();
		
		// No task is scheduled on this timer; the code-button handler cancels it and creates a new
		// one.
		timer = new Timer();
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so handleMessage may touch views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch(msg.what){
						case UPDATETIME:
							number--;
							// With ticks at 0s, 1s, 2s and so on, the 60th tick at about 59s takes
							// number to 0, restores the label, re-enables the button and stops the
							// timer.
							if(number > 0){
								checkcodeView.setText(number+"秒");
								checkcodeView.setEnabled(false);
							}else{
								checkcodeView.setText("发送验证码");
								checkcodeView.setEnabled(true);
								if(timer!=null){
									timer.cancel();
									timer.purge();
									timer = null;
								}
								if(timerTask != null){
									timerTask.cancel();
									timerTask = null;
								}
							}
							break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks so no message reaches the handler after the
		// activity is gone.
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(handler != null){
			handler.removeMessages(UPDATETIME);
		}
		super.onDestroy();
	}
	
	private void setListeners(){
		commitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows a toast and aborts, so only one
				// problem is reported per tap.
				if(!Validator.IsCellPhone(et_phone.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请输入手机号");
					return;
				}
				if(!Validator.isEffective(et_password.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请填写密码");
					return;
				}
				if(et_password.getFieldValue().length() < 6){
					CommonTool.ToastShort(getBaseContext(), "密码不能少于6位");
					return;
				}
				if(!Validator.isEffective(et_password2.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请再次确认密码");
					return;
				}
				if(!et_password.getFieldValue().equals(et_password2.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "两次密码填写不一致");
					// Only the confirmation field is cleared on a mismatch; the first password
					// stays.
					et_password2.setText("");
					return;
				}
				if(!Validator.isEffective(et_checkcode.getFieldValue())){
					CommonTool.ToastShort(getBaseContext(), "请输入验证码");
					return;
				}
				ResetPasswordRequest request = new ResetPasswordRequest();
				// The password is sent as the MD5 of its bytes in the platform default charset,
				// while the phone and code are sent as typed.
				request.setPassword(DataConverter.getMD5(et_password.getFieldValue().getBytes()));
				request.setPhone(et_phone.getFieldValue());
				request.setCheckCode(et_checkcode.getFieldValue());
				
				VolleyWrapper.makeJSONRequest(DataType.ResetPassword, request, ResetPasswordActivity.this);
			}
		});
		
		checkcodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = et_phone.getFieldValue();
				if(Validator.IsCellPhone(phone)){
					CheckCodeRequest request =  new CheckCodeRequest();
					request.setPhone(phone);
					request.setType("2");
					VolleyWrapper.makeJSONRequest(DataType.CheckCode, request, ResetPasswordActivity.this);
					// The countdown starts as soon as the request is sent, whatever the server
					// answers, and a failed request does not end it.
					number = 60;
					
					// Cancelling the old timer and removing queued ticks keeps repeated taps from
					// running two countdowns that would both decrement number.
					if(timer!=null){
						timer.cancel();
						timer.purge();
					}
					if(timerTask != null){
						timerTask.cancel();
					}
					handler.removeMessages(UPDATETIME);
					timer = new Timer();
					timerTask = new TimerTask(){

						@Override
						public void run() {
							CommonTool.sendMessage(handler, UPDATETIME);
						}
						
					};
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
	public void onDataLoading(int type) {
		// Shown for both request types and hidden in both the success and failure callbacks.
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int type, Object result, Object request) {
		titlebar.hideProgressBar();
		switch(type){
		case DataType.CheckCode:
			BaseInfo info = (BaseInfo)result;
			// For a code request only an error is reported; a successful send is silent apart from
			// the countdown.
			if(info.isError()){
				CommonTool.ToastShort(this, info.getMessage());
			}
			break;
		case DataType.ResetPassword:
			BaseInfo info2 = (BaseInfo)result;
			// The server message is always shown, but the screen closes only when the reset
			// succeeds.
			CommonTool.ToastShort(this, info2.getMessage());
			if(!info2.isError()){
				finish();
			}
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int type) {
		titlebar.hideProgressBar();
		// Failures of either request type get the same generic network message.
		CommonTool.ToastShort(this, "网络异常");
	}
	
	/***倒计时**/
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	/**
	 * Message id shared by the timer task, the handler switch and the removeMessages calls.
	 */
	private static final int UPDATETIME = 1;

}
