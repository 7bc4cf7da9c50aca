/*
 * Shows the not-logged-in screen: a title bar that can be hidden, and a login button that opens
 * LoginActivity for a result.
 */
package com.solririo.pioneer.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solririo.pioneer.BaseFragment;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.view.TitleBar;

/**
 * 未登录界面：点击登录打开登录页（请求码201），结果由宿主Activity的onActivityResult处理
 */
public class NotLoginFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.notlogin, container, false);
		// Without arguments, or without the "hasBack" flag, this is false and the title bar is
		// hidden.
		boolean hasBack = getArguments() != null && getArguments().getBoolean("hasBack");
		TitleBar titlebar = (TitleBar) root.findViewById(R.id.titlebar);
		titlebar.setTitle("登录");
		titlebar.setCurActivity(getActivity());
		titlebar.setVisibility(hasBack ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Started from the Activity rather than the Fragment. The result therefore reaches
				// the Activity with the request code unchanged, and this Fragment's own
				// onActivityResult is not called.
				getActivity().startActivityForResult(intent, Constant.ActTag.Login);
			}
		});
		return root;
	}
}
