/*
 * Collects feedback text and a contact string and posts them as a FeedbackRequest. While the
 * contact is typed, spaces are replaced, and once it contains an at sign, a list of address
 * completions is built from the typed prefix. The commit text and the title bar button both
 * submit. The data-load callbacks close the screen on success and show a toast on failure.
 */
package com.solririo.pioneer.more;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements DataLoadListener {
	private TitleBar titlebar;
	private EditText contractInfo;
	private EditText edit;
	private TextView commitView;
	private AutoCompleteTextView contact;
	/**
	 * Each host is appended to the part of the contact typed up to and including the first at
	 * sign.
	 */
	private String[] MailHosts = {"gmail.com","qq.com","163.com","126.com","sina.com",
			"sohu.com","hotmail.com","foxmail.com","msn.com","139.com","yahoo.com.cn"};
	private Context context;
	private int keywordsType;
	private List<String> keywords;
	private List<String> lastList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baseactivity);
		// findViews must run first, because init and setListeners use the views it looks up. init
		// runs before setListeners, so the phone number it fills in does not pass through the
		// contact TextWatcher.
		findViews();
		init();
		setListeners();

	}

	private void findViews() {
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("反馈信息");
		titlebar.setCurActivity(this);
		ViewGroup parent = (ViewGroup) findViewById(R.id.content_layout);
		LayoutInflater inflate = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) inflate.inflate(R.layout.feedback, null,
				false);
		parent.addView(layout);
		edit = (EditText) layout.findViewById(R.id.edit);
		contact = (AutoCompleteTextView) layout.findViewById(R.id.contact);
		commitView = (TextView) layout.findViewById(R.id.tv_commit);
		

	}

	private void setListeners() {
		contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = contact.getText().toString();
				// When the converted text differs, it is written back and the cursor moves to the
				// end. That setText fires this watcher again with the converted text.
				String realStr = DataConverter.ReplaceSpace(str);
				if (!realStr.equals(str)) {
					contact.setText(realStr);
					contact.setSelection(realStr.length());
				}
				//邮箱提示
				if (realStr.contains("@")) {
					int len = MailHosts.length;
					List<String> Emails = new ArrayList<String>();
					int end = realStr.indexOf("@");
					// Example: typing "ab@x" gives the prefix "ab@", so the list holds "ab@"
					// joined with each of the 11 hosts. Whatever follows the at sign is dropped.
					String realPref = realStr.substring(0, end + 1);
					for (int i = 0; i < len; i++) {
						Emails.add(realPref + MailHosts[i]);
					}
					
					if(keywords != null && keywords.size()>0){
						for(String key:keywords){
							// Each keyword missing from the list is inserted at the front, so the
							// keywords end up in reverse order ahead of the addresses: [k1, k2]
							// gives k2, k1, then the hosts.
							if(!Emails.contains(key))Emails.add(0,key);
						}
					}
					
					setAdapter(Emails);
				} else {
					if(keywords != null && keywords.size()>0)
						setAdapter(keywords);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String editStr = edit.getText().toString();
				// Feedback that is empty after space replacement is refused with a toast. The
				// contact is sent as typed, while the content is sent as the space-replaced text,
				// URL-encoded.
				String safeEdit = DataConverter.ReplaceSpace(editStr);
				String contractStr = contact.getText().toString();
				if ("".equals(safeEdit)) {
					CommonTool.ToastShort(FeedbackActivity.this, "请填写您要反馈的信息");
				} else {

					request = new FeedbackRequest();
					request.setContact(contractStr);
					request.setContent(DataConverter.urlEncode(safeEdit));
					VolleyWrapper.makeJSONRequest(DataType.Feedback, request,
							FeedbackActivity.this);
				}
			}
		};
		commitView.setOnClickListener(listener);
		// One listener serves both the commit text and the title bar's right button, so the two
		// submit in the same way.
		titlebar.setRightOperation(R.drawable.ok3, listener);
		
	}

	FeedbackRequest request;
	private void init() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) edit
				.getLayoutParams();
		// Integer math multiplies before dividing: on a screen 1920 pixels high, the editor gets
		// 1920 * 4 / 11 = 698 pixels.
		linearParams.height = height * 4 / 11;
		if (Config.isUserLogin(context)) {
			// For a logged-in user, the phone number fills the contact field with the cursor at
			// its end, and focus moves to the feedback editor.
			String phone = Config.getUserPhone(context);
			contact.setText(phone);
			contact.setSelection(phone.length());

			
			edit.requestFocus();
		}

	}
	
	private void setAdapter(List<String> list) {
		if(compareList(lastList,list)){
			lastList = list;
		}
	}
	
	private boolean compareList(List<String> lastList2, List<String> list) {
		// Returns true when the lists count as different: either is null, their sizes differ, or
		// the old list lacks some entry of the new one. Only size and membership are checked, so
		// the same entries in another order count as equal.
		if(lastList2 == null || list == null)return true;
		if(lastList2.size() != list.size())return true;
		return !lastList2.containsAll(list);
	}

	@Override
	public void onDataLoading(int dataType) {
		pd.show();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		pd.dismiss();
		CommonTool.ToastShort(this, "感谢您的反馈");
		finish();
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		pd.dismiss();
		// On failure the screen stays open with the entered text, so the user can submit again.
		CommonTool.ToastShort(this, "网络服务异常");
	}
}
