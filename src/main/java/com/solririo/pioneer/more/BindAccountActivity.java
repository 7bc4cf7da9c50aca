/*
 * Lets the user pick one of four sign-in platforms and bind it to an account. A row click or the
 * bind button authorizes the chosen platform through ShareSDK. Each result callback packs the
 * outcome into a Message and delivers it to handleMessage through UIHandler. On success, a
 * BindRequest carrying the platform's user id and name goes out through VolleyWrapper. The
 * data-load callbacks then drive the title bar progress bar and close the screen with the server's
 * message.
 */
package com.solririo.pioneer.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.RadioGroupCtrl;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class BindAccountActivity extends BaseActivity implements PlatformActionListener,Handler.Callback,DataLoadListener {
	String TAG = "BindAccountActivity"; 
	TitleBar titlebar;
	RadioButton rQQ,rMM,rTencent,rSina;
	TextView tvBind;
	RadioGroupCtrl controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		// ShareSDK is initialized here, before the bind button's listener can build any Platform
		// object.
		ShareSDK.initSDK(this);
		
		titlebar = (TitleBar)findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("绑定老账号");
		
		
		ViewGroup parent = (ViewGroup)findViewById(R.id.content_layout);
		LayoutInflater inflate = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) inflate.inflate(R.layout.bindaccount,null, false);
		parent.addView(layout);
		
		tvBind = (TextView)layout.findViewById(R.id.tv_bind);
		rQQ = (RadioButton)layout.findViewById(R.id.bind_qq);
		rMM = (RadioButton)layout.findViewById(R.id.bind_mm);
		rTencent = (RadioButton)layout.findViewById(R.id.bind_tencent);
		rSina = (RadioButton)layout.findViewById(R.id.bind_sina);
		// Each of the four rows clicks its own radio first and then the bind button. The bind
		// listener reads the selection from the controller, so it runs after this row's radio has
		// been clicked.
		layout.findViewById(R.id.layout_bind_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rQQ.performClick();
				tvBind.performClick();
			}
		});
		layout.findViewById(R.id.layout_bind_mm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rMM.performClick();
				tvBind.performClick();
			}
		});
		layout.findViewById(R.id.layout_bind_tencent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rTencent.performClick();
				tvBind.performClick();
			}
		});
		layout.findViewById(R.id.layout_bind_sina).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rSina.performClick();
				tvBind.performClick();
			}
		});
		
		controller = new RadioGroupCtrl();
		// All four radios are registered with one controller, and the bind button asks it which
		// radio is selected instead of checking each one.
		controller.addRadio(rQQ).addRadio(rMM).addRadio(rTencent).addRadio(rSina);
		
		tvBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rb = controller.getSelectedRadio();
				
				// equals is called on the fields rather than on rb, so a null selection matches no
				// branch and nothing is authorized.
				if(rQQ.equals(rb)) {
					authorize(new QQ(BindAccountActivity.this));
				}else if(rMM.equals(rb)) {
					authorize(new Wechat(BindAccountActivity.this));
				}else if(rTencent.equals(rb)) {
					authorize(new TencentWeibo(BindAccountActivity.this));
				}else if(rSina.equals(rb)) {
					authorize(new SinaWeibo(BindAccountActivity.this));
				}
			}
		});
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// arg1 carries the outcome: 1 for success, and 2 for both error and cancel. arg2 keeps the
		// action code, and obj keeps the Platform that handleMessage casts back.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * The activity is registered as the listener before authorize, so the outcome reaches
	 * onComplete, onError or onCancel. A null platform is ignored.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Only arg1 equal to 1 has a case. Messages with 2 fall through, so a failed or cancelled
		// authorization leaves the screen open and sends no request.
		switch (msg.arg1) {
		
		case 1: {
			dLog.d(TAG, "plat=" + plat.getName()+", urid=" + plat.getDb().getUserId());
			// The user id is read from the platform's stored data once authorization has
			// completed. It is sent with the platform name under the keys bindurid and
			// bindplatform.
			BindRequest request = new BindRequest();
			request.setBindUrid(plat.getDb().getUserId());
			request.setPlatform(plat.getName());
			VolleyWrapper.makeJSONRequest(DataType.Bind, request, this);
		}
			break;
		}
		// Returning false tells the Handler, per the Handler.Callback contract, that the message
		// was not fully consumed here.
		return false;
	}

	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		BaseInfo response = (BaseInfo)data;
		CommonTool.ToastShort(getBaseContext(), response.getMessage());
		// The screen closes either way, but only a response without an error reports RESULT_OK to
		// the caller.
		if(!response.isError()){
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		// On a load failure, the progress bar is hidden and the screen stays open, so the user can
		// tap a row again.
		titlebar.hideProgressBar();
	}

}
