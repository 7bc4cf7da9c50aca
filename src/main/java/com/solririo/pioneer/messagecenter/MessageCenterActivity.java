/*
 * Private-message screen: it shows the base layout with an empty title and closes itself when no
 * user name is stored. Otherwise it logs in to the EMChat chat service with the stored name and
 * password, reporting to a LoginCallback that holds this activity. On destroy it writes "0" under
 * key "87" and clears flag 129.
 */
package com.solririo.pioneer.messagecenter;

import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.util.AppUtil;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.view.TitleBar;

/**
 * 私信页面
 */
public class MessageCenterActivity extends BaseActivity {
	
	TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setCurActivity(MessageCenterActivity.this);
		titleBar.setTitle("");
		// Finish without attempting a login when the stored user name fails the emptiness check.
		if(!StringUtils.isNotEmpty(AccountUtils.getUserName(MessageCenterActivity.this))){
			finish();
		}else{
			EMChatManager.getInstance().login(AccountUtils.getUserName(MessageCenterActivity.this), AccountUtils.getPassword(MessageCenterActivity.this), new LoginCallback(MessageCenterActivity.this));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将配置项"87"重置为"0"
		AccountUtils.putValue(MessageCenterActivity.this, "87", "0");
		AppUtil.clearFlag(129);
	}

}
