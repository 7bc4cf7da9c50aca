/*
 * Lets the user edit nickname, signature, gender, birthday and avatar, prefilled from the UserInfo
 * passed as the "user" extra. onCreate builds the views and wires every listener. Picking a photo
 * opens SelectPictureActivity, and its result comes back through onActivityResult, which records
 * the path and sets isImageChanged. Saving fills a ModifyUserInfoRequest. It is sent as plain
 * JSON, or as a multipart post carrying the image file when the avatar changed. The reply arrives
 * through the DataLoadListener callbacks, which toggle the title bar progress bar and close the
 * screen with RESULT_OK only when the response has no error.
 */
package com.solririo.pioneer.usercenter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.image.SelectPictureActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DateUtil;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.MultipartEntity;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditUserInfoActivity extends BaseActivity implements DataLoadListener {
	
	String  TAG = "EditUserInfoActivity";
	
	TitleBar titlebar;
	
	TextView save;
	
	ImageView imageView;
	EditText nickNameView;
	EditText signatureView;
	TextView birthdayView;
	RadioGroup genderView;
	
	UserInfo userInfo;
	
	String imagePath;
	/**
	 * Follows the checked radio button. It starts from userInfo and is then kept current by the
	 * gender listener.
	 */
	boolean isMale;

    private DatePickerDialog.OnDateSetListener datesetListener;
    /**
     * The date currently shown on the label. It is also the value the picker opens on.
     */
    private Date birthday;
    /**
     * The last accepted date, restored when the user picks a date in the future.
     */
    private Date birthday_old;
    /**
     * Set once in onCreate, so the future-date check compares against the moment the screen
     * opened.
     */
    private Date curDate;
    /**
     * Reused calendar that date picks are written into. When no birthday exists, it also supplies
     * today's date to the picker.
     */
    private Calendar HistoryDate = Calendar.getInstance();
	
	/**
	 * 标识头像是否有更改
	 */
	boolean isImageChanged = false;

	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.baseactivity);
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("编辑个人资料");

		ViewGroup container = (ViewGroup)findViewById(R.id.content_layout);
		final ViewGroup contentRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edituserinfo,null,false);
		container.addView(contentRoot);

		imageView = (ImageView)contentRoot.findViewById(R.id.imageview);
		nickNameView = (EditText)contentRoot.findViewById(R.id.et_nickname);
		signatureView = (EditText)contentRoot.findViewById(R.id.et_signature);
		genderView = (RadioGroup)contentRoot.findViewById(R.id.radioGroup);
		birthdayView = (TextView)contentRoot.findViewById(R.id.tv_birthday);
		
		save = (TextView)contentRoot.findViewById(R.id.tv_save);
		
		Intent intent = getIntent();
		// userInfo is used below without a null check, so whoever starts this activity must always
		// supply the "user" extra.
		userInfo = (UserInfo) intent.getParcelableExtra("user");
		
		dLog.d(TAG, "onCreate, userInfo=" + userInfo);
		
		// With a usable URL, the avatar loads through Volley's ImageLoader using the shared image
		// cache, and default_user3 is shown while loading and on error. Otherwise default_user3 is
		// set directly.
		if ( Validator.isEffective(userInfo.getImgUrl()) ) {
			ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(),ImagesManager.getImageCache());
			ImageLoader.ImageListener imageListener
			= ImageLoader.getImageListener(imageView,R.drawable.default_user3,R.drawable.default_user3);
			imageLoader.get(userInfo.getImgUrl(), imageListener);			
		}
		else {
			imageView.setImageResource(R.drawable.default_user3);
		}
		
		nickNameView.setText(userInfo.getNickName());
		signatureView.setText(userInfo.getSignature());
		
		//光标移动到末尾
		nickNameView.setSelection(nickNameView.getText().length());
		
		// Registered before the initial check call below, so that call also runs through this
		// listener and isMale keeps matching the checked button.
		genderView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.male:
					isMale = true;
					break;
				case R.id.female:
					isMale = false;
					break;
				default:
					break;
				}
				
			}
		});
		isMale = userInfo.isMale();
		if(isMale)
			genderView.check(R.id.male);
		else
			genderView.check(R.id.female);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the picker for cutStyle 1 with request code 0. onActivityResult does not
				// look at the request code.
				Intent intent = new Intent(EditUserInfoActivity.this,SelectPictureActivity.class);
				intent.putExtra("cutStyle", 1);
				startActivityForResult(intent, 0);
			}
		});
		
		//初始化
		curDate = new Date(System.currentTimeMillis());
		// When birthday ends up null, the picker click handler falls back to HistoryDate instead.
		birthday = DateUtil.strToDate(userInfo.getBirthday());
		birthday_old = birthday;

		// The label is filled only when a birthday string exists. Otherwise it keeps whatever text
		// the layout gives it, and that text is what save sends.
		if(Validator.isEffective(userInfo.getBirthday()))
			birthdayView.setText(userInfo.getBirthday());
		
		//Dialog选择
        datesetListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
            	HistoryDate.set(Calendar.YEAR, year);
            	HistoryDate.set(Calendar.MONTH, monthOfYear);
            	HistoryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            	// Only year, month and day are overwritten, so the time of day stays at the moment
            	// HistoryDate was created.
            	birthday = HistoryDate.getTime();

                // A date after curDate reverts to birthday_old and shows a toast. Any other date
                // becomes the new fallback for later bad picks.
                if(birthday.after(curDate)){
                	birthday = birthday_old;
                    CommonTool.ToastShort(EditUserInfoActivity.this, "这个日期...呵呵");
                }
                else{
                	birthday_old = birthday;
                }
                
                // The save listener sends this label text, not the Date object, as the birthday.
                birthdayView.setText(DateUtil.getDay(birthday));
    			birthdayView.postInvalidate();
            }
        };
        
        
        birthdayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog datepicker;
		        if (birthday != null){
		        	// Date.getYear counts from 1900 and getMonth is zero-based, matching the
		        	// DatePickerDialog arguments. The day is the last two decimal digits of
		        	// DateUtil.getMMdd, taken with % 100.
		        	int year = birthday.getYear() + 1900;
		            int month = birthday.getMonth();
		            int day = DateUtil.getMMdd(birthday) % 100;
		        	datepicker = new DatePickerDialog(EditUserInfoActivity.this, datesetListener, year, month, day);
		        }
		        else{
		        	datepicker = new DatePickerDialog(EditUserInfoActivity.this, datesetListener,
		        			HistoryDate.get(Calendar.YEAR),HistoryDate.get(Calendar.MONTH),
		        			HistoryDate.get(Calendar.DAY_OF_MONTH));
		        }
                        

		        // Relabels the positive button. The dialog itself is passed as the click listener,
		        // so pressing the button reports the date to datesetListener.
		        datepicker.setButton("选择", datepicker);
		        datepicker.show();
			}
		});
        
		// Shared by the save text and the title bar's right action. An empty nickname only shows a
		// toast. Otherwise the birthday label text, nickname, signature and gender go into the
		// request.
		View.OnClickListener savelistener = new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				String nickname = nickNameView.getText().toString();
				if ( ! Validator.isEffective(nickname) ) {
					CommonTool.ToastShort(v.getContext(), "请填写昵称");
				}
				else {
					ModifyUserInfoRequest request = new ModifyUserInfoRequest();
					request.setBirthday(birthdayView.getText().toString());
					request.setNickName(nickname);
					request.setSignature(signatureView.getText().toString());
					request.setGender(isMale);
					// Without a new avatar, a plain JSON request is enough. With one, the file
					// name goes into the request and the file itself is attached as the multipart
					// body.
					if ( ! isImageChanged ) {
						VolleyWrapper.makeJSONRequest(DataType.ModifyUserInfo, request, EditUserInfoActivity.this);
					}
					else {
						request.setImageName(FileUtil.getFileName(imagePath));
						MultipartEntity multiPart = new MultipartEntity();
						multiPart.setImageFile(new File(imagePath));

						VolleyWrapper.makePostMultiPartRequest(DataType.ModifyUserInfo, request, multiPart, EditUserInfoActivity.this);
						
					}
				}
			}
		};
        
		save.setOnClickListener(savelistener);
		
		titlebar.setRightOperation(R.drawable.ok3, savelistener);
		
	}
	
	/**
	 * Moves the cursor to the end, focuses the nickname field and raises the soft keyboard through
	 * showSoftInput.
	 */
	public void nickNameClick(View v){
		nickNameView.setSelection(nickNameView.getText().length());
		nickNameView.requestFocus();
		showSoftInput(nickNameView);
	}

	/**
	 * Does the same as nickNameClick, but for the signature field.
	 */
	public void signatureClick(View v){
		signatureView.setSelection(signatureView.getText().length());
		signatureView.requestFocus();
		showSoftInput(signatureView);
	}

	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		BaseInfo response = (BaseInfo) data;
		CommonTool.ToastShort(this, response.getMessage());
		
		if ( ! response.isError() ) {
			setResult(RESULT_OK);
			finish();			
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		titlebar.hideProgressBar();
		CommonTool.ToastShort(this, "网络服务异常");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored. An OK result with at least one path uses only the
		// first path as the new avatar.
		if ( data != null ) {
			
			dLog.d(TAG, "onActivityResult, data=" +data );

			if ( resultCode == RESULT_OK ) {
				ArrayList<String> imagePaths = data.getStringArrayListExtra("imagePaths");
				if ( imagePaths != null && imagePaths.size() > 0) {
					imagePath = imagePaths.get(0);
					imageView.setImageURI(Uri.fromFile(new File(imagePath)));
					// Marks the avatar for upload, which makes the save listener switch to the
					// multipart request.
					isImageChanged = true;
				}
			}
		}
	}
}
