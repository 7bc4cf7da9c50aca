/*
 * Shows the signed-in user's profile header and an operations panel of counters and shortcuts, and
 * swaps in a hidden "not logged in" fragment when no user is signed in. onCreate builds the views,
 * registers a message handler with CommonTool and adds the fragment hidden, then calls checkLogin.
 * When signed in, checkLogin fires a UserInfo request. Its success callback fills the views and,
 * for vipType "3", chains a ground-sheet request that fills the grounds list. Handler messages and
 * results from child screens call checkLogin again or reload the user info.
 */
package com.solririo.pioneer.usercenter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.ground.GroundDetailInfo;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.mall.OrderSheetActivity;
import com.solririo.pioneer.mall.ShoppingCartActivity;
import com.solririo.pioneer.more.SettingsActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.TabBar;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.viewHolder.UserGroundHolder;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;

/**
 * 个人用户中心
 * 
 * */
public class UserActivity extends BaseActivity implements DataLoadListener{
    String TAG = "UserActivity";
    /**
     * A single request object is reused for every UserInfo load; the success callback reads its
     * urid to stamp the user id on the parsed result.
     */
    UserRequest request;
    TitleBar titlebar;
    ImageView vipView;
    ImageView avatarView;
    ImageView genderView;
    TextView nicknameView;
    TextView signatureView;
    TextView levelView;
    
    TextView fansnumView;
    TextView favsnumView;
    TextView messagenumView;
    TextView articlesnumView;
    TextView ordersnumView;
    TextView addressesnumView;
    TextView coinView;
    TextView cartnumView;
    
    /**
     * Shown only while a user is signed in; checkLogin toggles it.
     */
    ViewGroup useroperationLayout;
    public View userLayout;
    View fansLayout;
    View favsLayout;
    View modifyLayout;
    View moneyLayout;
    View messagesLayout;
    View articlesLayout;
    View ordersLayout;
    View addressesLayout;
    View cartLayout;
    
    TabBar tabbar;
    ViewGroup userGroundsLayout;
    /**
     * Kept hidden while signed in and shown otherwise; only checkLogin changes its visibility
     * after onCreate.
     */
    Fragment notloginFragment;
    String TAG_NOTLOGIN = NotLoginFragment.class.getName();
    
    /**
     * Holds the last loaded profile and stays null until the first UserInfo success; the settings
     * click adds the bind flag only when it is set.
     */
    UserInfo userInfo;
    /**
     * Registered with CommonTool under the UserCenter tag so app-wide messages reach this screen,
     * and unregistered in onDestroy.
     */
    private Handler mHandler;    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes with the 15dp padding added to the title bar and taken off the header in initViews;
        // change all three together or the header shifts.
        if(Build.VERSION.SDK_INT >= 19){//android版本4.4即android 4.4 API版本为19则设置沉浸模式实现  
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }  
        setContentView(R.layout.usercenter);
        request = new UserRequest();
        // Created on the main thread with no looper argument, so handleMessage runs on the UI
        // thread and may touch views.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch(msg.what) {
                // Profile edits made elsewhere only need the info reloaded, not a new login check.
                case Constant.MSG_UserInfoChanged:
                    VolleyWrapper.makeJSONRequest(DataType.UserInfo, request, UserActivity.this);
                    break;
                // Server change and login success fall through to checkLogin, which requests the
                // info again when a user is signed in.
                case Constant.MSG_ServerChanged:
                case Constant.MSG_LoginSucess:
                    checkLogin();
                    break;
                // After logout checkLogin finds no user, resets the header and shows the fragment.
                case Constant.MSG_LoginOut:
                    checkLogin();
                    break;
                }
            }
        };
        CommonTool.RegisterHandler(mHandler, Constant.ActTag.UserCenter);
        initViews();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // One restored after a restart goes, so that only the new one is shown or hidden.
        Fragment restored = getFragmentManager().findFragmentByTag(TAG_NOTLOGIN);
        if (restored != null)
        	ft.remove(restored);
        // A fresh fragment is made on every create; any copy restored by the framework was removed
        // above.
        notloginFragment = Fragment.instantiate(this, NotLoginFragment.class.getName());
		// Hidden before it is added, so it starts invisible. The commit is asynchronous, so in
		// checkLogin below the fragment is not yet visible. Signed out, that queues a show after
		// this add; signed in, no hide is needed.
		ft.hide(notloginFragment);
		ft.add(R.id.lL_content, notloginFragment, TAG_NOTLOGIN);
		ft.commitAllowingStateLoss();
		checkLogin();
    }
    
    /**
     * Inflates the header and operations layouts into lL_content, caches their child views and
     * wires the fixed click listeners; avatar and modify listeners are set later in updateViews.
     */
    void initViews() {
    	titlebar = (TitleBar)findViewById(R.id.titlebar);
    	ImageView settingsView = new ImageView(this);
    	settingsView.setImageResource(R.drawable.setting);
    	settingsView.setVisibility(View.VISIBLE);
    	settingsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, SettingsActivity.class);
				// The extra is absent until a profile has loaded, so SettingsActivity gets no bind
				// state before then.
				if(null != userInfo){
					intent.putExtra("isAccountBinded", userInfo.isBind());
				}
				startActivityForResult(intent, Constant.ActTag.Settings);
			}
		});
    	titlebar.setRightOperation(settingsView);
    	titlebar.setCurActivity(this);
    	if(Build.VERSION.SDK_INT >= 19){//android版本4.4即android 4.4 API版本为19则设置沉浸模式实现  
    		// Pushes the title bar below the translucent status bar; the header below is pulled up
    		// by the same 15dp.
    		titlebar.setPadding(0, HardWare.dip2px(this, 15), 0, 0);
		}  
    	ViewGroup container = (ViewGroup)findViewById(R.id.lL_content);
    	// Inflated with a null parent, so layout_* attributes on the root are ignored and the
    	// container's defaults apply when it is added.
    	userLayout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.userinfo, null, false);
    	if(Build.VERSION.SDK_INT >= 19){//android版本4.4即android 4.4 API版本为19则设置沉浸模式实现  
    		userLayout.setPadding(0, -HardWare.dip2px(this, 15), 0, 0);
		}
    	useroperationLayout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.userinfo_operations, null, false);
    	container.addView(userLayout);
    	container.addView(useroperationLayout);
    	userGroundsLayout = (ViewGroup)userLayout.findViewById(R.id.groundsLayout);
    	vipView = (ImageView)userLayout.findViewById(R.id.vip);
    	levelView = (TextView)userLayout.findViewById(R.id.tv_level);
    	nicknameView = (TextView)userLayout.findViewById(R.id.tv_nickname);
    	signatureView = (TextView)userLayout.findViewById(R.id.tv_signature);
    	avatarView = (ImageView)userLayout.findViewById(R.id.imageview);
    	genderView = (ImageView)userLayout.findViewById(R.id.img_gender);
    	genderView.setVisibility(View.VISIBLE);
    	tabbar = (TabBar)userLayout.findViewById(R.id.tabbar);
    	fansnumView = (TextView)useroperationLayout.findViewById(R.id.tv_fansnum);
    	favsnumView = (TextView)useroperationLayout.findViewById(R.id.tv_favsnum);
    	messagenumView = (TextView)useroperationLayout.findViewById(R.id.tv_messagesnum);
    	articlesnumView = (TextView)useroperationLayout.findViewById(R.id.tv_articlesnum);
    	ordersnumView = (TextView)useroperationLayout.findViewById(R.id.tv_ordersnum);
    	addressesnumView = (TextView)useroperationLayout.findViewById(R.id.tv_addressesnum);
    	coinView = (TextView)useroperationLayout.findViewById(R.id.tv_coinsnum);
    	cartnumView = (TextView)useroperationLayout.findViewById(R.id.tv_cartnum);
    	fansLayout = useroperationLayout.findViewById(R.id.fanslayout);
    	favsLayout = useroperationLayout.findViewById(R.id.favslayout);
    	modifyLayout = useroperationLayout.findViewById(R.id.modifylayout);
    	moneyLayout = useroperationLayout.findViewById(R.id.coinslayout);
    	messagesLayout = useroperationLayout.findViewById(R.id.messagelayout);
    	articlesLayout = useroperationLayout.findViewById(R.id.articleslayout);
    	ordersLayout = useroperationLayout.findViewById(R.id.orderslayout);
    	addressesLayout = useroperationLayout.findViewById(R.id.addresseslayout);
    	cartLayout = useroperationLayout.findViewById(R.id.cartlayout);
    	// Fans and coins check for a valid user id first and otherwise open NotLoginActivity with
    	// the Login code; a LoginSuccess result then re-runs checkLogin. The other shortcuts open
    	// their screens without this check.
    	fansLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Validator.isEffective(Config.getUserId(UserActivity.this))){
					Intent intent = new Intent(UserActivity.this, NotLoginActivity.class);
					startActivityForResult(intent, Constant.ActTag.Login);
					return;
				}
				Intent intent = new Intent(UserActivity.this, FansActivity.class);
				intent.putExtra("fansType", FansType.MyFans);
				startActivityForResult(intent, Constant.ActTag.UserFans);
			}
		});
    	favsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, FavsActivity.class);
				startActivityForResult(intent, Constant.ActTag.UserFavs);
			}
		});
    	messagesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, MessageCenterActivity.class);
				startActivityForResult(intent, Constant.ActTag.MessageCenter);
			}
		});
    	articlesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, UserArticleSheetActivity.class);
				startActivityForResult(intent, Constant.ActTag.UserArticles);
			}
		});
    	ordersLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, OrderSheetActivity.class);
				startActivityForResult(intent, Constant.ActTag.UserOrders);
			}
		});
    	addressesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, ContactAddrSheetActivity.class);
				startActivityForResult(intent, Constant.ActTag.UserAddrs);
			}
		});
    	cartLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, ShoppingCartActivity.class);
				startActivityForResult(intent, Constant.ActTag.UserCart);
			}
		});
    	moneyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Validator.isEffective(Config.getUserId(UserActivity.this))){
					Intent intent = new Intent(UserActivity.this, NotLoginActivity.class);
					startActivityForResult(intent, Constant.ActTag.Login);
					return;
				}
				Intent intent = new Intent(UserActivity.this, UserTrackActivity.class);
				// The UserCoin result is ignored in onActivityResult, so returning from this
				// screen does not reload the counters.
				intent.putExtra("trackType", UserTrack.TrackType.Money);
				startActivityForResult(intent, Constant.ActTag.UserCoin);
			}
		});
    }
    
    /**
     * Returns true when signed in. That path hides the fragment if it is visible, shows the
     * operations panel and starts a UserInfo request answered in onDataLoadSucess. Signed out, it
     * hides the panel, resets the header and shows the fragment.
     */
    boolean checkLogin() {
        boolean ret;
        if (Config.isUserLogin(this)){
            ret = true;
            // Exceptions from the fragment transaction are printed and swallowed so the panel and
            // request steps still run.
            try {
				if(notloginFragment.isVisible()) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.hide(notloginFragment);
					ft.commitAllowingStateLoss();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
            useroperationLayout.setVisibility(View.VISIBLE);
            VolleyWrapper.makeJSONRequest(DataType.UserInfo, request, this);
        } else {
        	useroperationLayout.setVisibility(View.GONE);
            ret = false;
            // Only the header is reset; the counters keep their old text but sit inside the panel
            // that was just hidden.
            updateViews(null);
            try {
				if(!notloginFragment.isVisible()) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.show(notloginFragment);
					ft.commitAllowingStateLoss();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
        }
        return ret;
    }
    
    /**
     * With null, fills the header with placeholder dashes, the default avatar and no badges, and
     * hides the grounds list. Otherwise fills counters and header from info. Avatar and modify
     * listeners are set only in the non-null branch, so before the first load they do nothing.
     */
    void updateViews(UserInfo info) {
    	if(null == info) {
    		nicknameView.setText("- - - - -");
    		signatureView.setText("- - -");
    		avatarView.setImageResource(R.drawable.default_user3);
    		vipView.setVisibility(View.GONE);
    		genderView.setVisibility(View.GONE);
    		levelView.setText("");
    		levelView.setVisibility(View.GONE);
    		fillGroundViews(null);
    	} else {
    		fansnumView.setText(info.getFans());
    		favsnumView.setText(info.getFavs());
    		levelView.setText(info.getLevel());
    		// The level label is shown only when the level string passes Validator.isEffective.
    		if(Validator.isEffective(info.getLevel())){
    			levelView.setVisibility(View.VISIBLE);
    		}else{
    			levelView.setVisibility(View.GONE);
    		}
    		coinView.setText(info.getCoin());
	        nicknameView.setText(info.getNickName());
	        messagenumView.setText(info.getInboxs());
	        articlesnumView.setText(info.getArticles());
	        ordersnumView.setText(info.getOrders());
	        addressesnumView.setText(info.getAddresses());
	        cartnumView.setText(info.getCart());
	        // An ineffective signature leaves whatever text the view already shows, such as the
	        // placeholder or a previous signature.
	        if(Validator.isEffective(info.getSignature())) {
	        	signatureView.setText(info.getSignature());
	        }
   	        genderView.setVisibility(View.VISIBLE);
	        if(info.isMale()){
	        	genderView.setImageResource(R.drawable.male);
	        }else{
	        	genderView.setImageResource(R.drawable.female);
	        }
	        if(Validator.isEffective(info.getImgUrl())){
	        	// Each call builds a new ImageLoader over VolleyWrapper's shared queue and
	        	// ImagesManager's cache. Passing 0 as the default and error images makes the
	        	// listener keep the current drawable until a bitmap arrives, and keep it on
	        	// failure.
	        	ImageLoader imageLoader = new ImageLoader(VolleyWrapper.getImageRequestQueue(), ImagesManager.getImageCache());
	        	ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(avatarView, 0, 0);
	            imageLoader.get(info.getImgUrl(), imageListener);
	        }
	        // vipType "2" gives the yellow badge and "3" the blue one; any other value, including
	        // null, hides the badge.
	        if("2".equals(info.getVipType()) || "3".equals(info.getVipType())){
	        	vipView.setVisibility(View.VISIBLE);
	        	if("2".equals(info.getVipType())){
	        		vipView.setImageResource(R.drawable.vip_yellow_l);
	        	}else{
	        		vipView.setImageResource(R.drawable.vip_blue_l);
	        	}
	        }else{
	        	vipView.setVisibility(View.GONE);
	        }
	        // The listener captures this info object and passes it to EditUserInfoActivity; a
	        // RESULT_OK under Modify reloads the profile.
	        View.OnClickListener modifyListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login is checked at click time, because the listener stays attached after
					// logout.
					if(Config.isUserLogin(v.getContext())){
						Intent intent = new Intent(UserActivity.this, EditUserInfoActivity.class);
						intent.putExtra("user", info);
						startActivityForResult(intent, Constant.ActTag.Modify);
					}
				}
			};
	        avatarView.setOnClickListener(modifyListener);
	        modifyLayout.setOnClickListener(modifyListener);
    	}
    }
    
    /**
     * Null or empty input hides the list. Otherwise all rows are rebuilt, e.g. three grounds give
     * three rows, each holder getting its index 0, 1 or 2 and stored as the row tag. The outer
     * null check covers a header layout with no groundsLayout child.
     */
    private void fillGroundViews(ArrayList<GroundDetailInfo> grounds) {
    	if(null != userGroundsLayout) {
    		if(null != grounds && grounds.size() > 0) {
    			userGroundsLayout.setVisibility(View.VISIBLE);
    			userGroundsLayout.removeAllViews();
    			for(int i = 0; i < grounds.size(); i++) {
    				View rootView = LayoutInflater.from(userGroundsLayout.getContext()).inflate(R.layout.userground_item, null);
    				userGroundsLayout.addView(rootView);
    				final GroundDetailInfo ground = grounds.get(i);
    				UserGroundHolder viewHolder = new UserGroundHolder();
    				viewHolder.inflateView(rootView);
    				viewHolder.setInvoker(this);
    				viewHolder.setInfo(ground, i);
    				rootView.setTag(viewHolder);
    				rootView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(v.getContext(), GroundDetailActivity.class);
							intent.putExtra("ID", ground.getId());
							// Started with startActivity, not for a result, so returning from the
							// ground detail triggers no reload here.
							v.getContext().startActivity(intent);
						}
					});
    			}
    		}else{
    			userGroundsLayout.setVisibility(View.GONE);
    		}
    	}
    }
    
    @Override
	public void onDataLoading(int dataType) {
		// Success and failure both hide the progress bar again.
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		switch(dataType) {
		case DataType.UserInfo:
			// Besides updating the views, the avatar URL is saved to Config and
			// MSG_UserImageChanged is broadcast so other screens can refresh their avatar.
			userInfo = (UserInfo)data;
			userInfo.setUserId(((UserRequest) request).getUrid());
			Config.setUserAvartar(UserActivity.this, userInfo.getImgUrl());
			updateViews(userInfo);
			CommonTool.sendMessage(Constant.MSG_UserImageChanged);
			// Only vipType "3" loads grounds; every other type clears the list so stale rows from
			// an earlier user do not stay.
			if("3".equals(userInfo.getVipType())){
				UserGroundsRequest userGroundSheetRequest = new UserGroundsRequest();
				VolleyWrapper.makeJSONRequest(DataType.UserGroundSheet, userGroundSheetRequest, this);
			}else{
				fillGroundViews(null);
			}
			break;
		case DataType.UserGroundSheet:
			UserGroundSheet sheet = (UserGroundSheet) data;
			fillGroundViews(sheet.getGrounds());
			break;
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		titlebar.hideProgressBar();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops CommonTool from delivering messages to a handler whose views are gone.
		CommonTool.UnRegisterHandler(Constant.ActTag.UserCenter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		dLog.d(TAG, "onActivityResult, requestCode="+requestCode+", resultCode="+resultCode);
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
		// Coin results need no action.
		case Constant.ActTag.UserCoin:{
			
			break;
		}
		case Constant.ActTag.Login:
			// Other Login results, such as backing out, leave the screen as it is.
			if(Constant.ActTag.LoginSuccess == resultCode){
				checkLogin();
			}
			break;
		case Constant.ActTag.Modify:
			if(Activity.RESULT_OK == resultCode){
				VolleyWrapper.makeJSONRequest(DataType.UserInfo, request, this);
			}
			break;
		case Constant.ActTag.Settings:
			// Only a logout from settings needs a new login check.
			if(Constant.ActTag.LoginOut == resultCode){
				checkLogin();
			}
			break;
		// Every other code (fans, favs, messages, articles, orders, addresses, cart) runs
		// checkLogin, which reloads the profile and its counters when a user is signed in.
		default:
			checkLogin();
			break;
		}
	}
}
