/*
 * Runs the home screen: a banner carousel, module tiles built from a HomeInfo response, the
 * signed-in user's avatar, nickname and notice, and a back-press exit guard. onCreate initialises
 * shared helpers and, when no cache entry exists for the home request, seeds one from a bundled
 * raw resource. It then fires the version check, home and banner requests, and every response
 * arrives in onDataLoadSucess, switched on the request type. A successful version check chains the
 * city and category requests and decides between installing an already downloaded package and
 * offering an upgrade. Banner taps and module actions are mapped from numeric types to target
 * activities, and onDestroy undoes what onCreate registered.
 */
package com.solririo.pioneer.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.m;
import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.CheckVersionRequest;
import com.solririo.pioneer.CheckVersionResponse;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.article.ArticleDetailActivity;
import com.solririo.pioneer.article.SkillSheetActivity;
import com.solririo.pioneer.banner.BannerRequest;
import com.solririo.pioneer.banner.BannerResponse;
import com.solririo.pioneer.callback.DataLoadCallback;
import com.solririo.pioneer.city.CityDatas;
import com.solririo.pioneer.city.CityRequest;
import com.solririo.pioneer.city.UserCitiesResponse;
import com.solririo.pioneer.datacenter.Cate;
import com.solririo.pioneer.datacenter.MediaInfo;
import com.solririo.pioneer.datacenter.VersionInfo;
import com.solririo.pioneer.download.DownloadListener;
import com.solririo.pioneer.download.DownloadTask;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.image.ImageCacheManager;
import com.solririo.pioneer.mall.ProductActivity;
import com.solririo.pioneer.mall.StoreActivity;
import com.solririo.pioneer.mission.MissionDetailActivity;
import com.solririo.pioneer.more.CateListRequest;
import com.solririo.pioneer.more.CateListResponse;
import com.solririo.pioneer.more.MoreManager;
import com.solririo.pioneer.more.SettingsActivity;
import com.solririo.pioneer.net.RequestManager;
import com.solririo.pioneer.push.PushHelper;
import com.solririo.pioneer.shopping.ApiResult;
import com.solririo.pioneer.shopping.ShoppingCartActivity;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.UserActivity;
import com.solririo.pioneer.util.FileUtils;
import com.solririo.pioneer.util.HandlerManager;
import com.solririo.pioneer.util.NumberUtils;
import com.solririo.pioneer.util.PackageUtils;
import com.solririo.pioneer.util.ScreenUtils;
import com.solririo.pioneer.util.StringUtils;
import com.solririo.pioneer.view.BannerBar;
import com.solririo.pioneer.view.BannerClickListener;
import com.solririo.pioneer.view.ConfirmDialog;
import com.solririo.pioneer.view.MoreView;
import com.solririo.pioneer.viewHolder.ViewHolder;
import com.solririo.pioneer.viewHolder.HomeModuleOneLeftTwoRightHolder;
import com.solririo.pioneer.viewHolder.HomeModuleTwoHolder;
import com.solririo.pioneer.viewHolder.HomeModuleTwoLeftOneRightHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements DownloadListener, DataLoadCallback, BannerClickListener
{
    final String tag = HomeActivity.class.getSimpleName();

    /**
     * The package path is storageDir followed directly by apkName, with no separator added here;
     * older copies are renamed into the same directory with their version code in the name.
     */
    final String storageDir = FileUtils.getAppDir();
    final String apkName = "lures.apk";

    BannerBar bannerBar;
    ViewGroup moduleContainer;
    Handler handler;
    HomeInfo homeData;
    View moreButton;
    ImageView avatarView;
    TextView nicknameView;
    TextView noticeView;
    MoreView moreView;
    VersionInfo versionInfo;
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy; the two calls
     * have to stay paired.
     */
    NetworkReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // ScreenUtils and RequestManager are set up before any request or layout work below and
        // released again in onDestroy.
        ScreenUtils.init(getApplicationContext());
        RequestManager.init(this);
        handler = new HomeHandler(this);
        // Registered under id 0; onDestroy unregisters the same id.
        HandlerManager.register(handler, 0);
        bannerBar = (BannerBar) findViewById(R.id.bannerBar);
        bannerBar.setScaleType(51);
        bannerBar.setCallback(this);

        moreButton = findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new MoreClickListener(this));

        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        noticeView = (TextView) findViewById(R.id.notice);
        moreView = (MoreView) findViewById(R.id.moreView);
        moduleContainer = (ViewGroup) findViewById(R.id.blankListContainer);

        // 检查app升级
        RequestManager.request(13, new CheckVersionRequest(), this);
        if (AccountUtils.isPushEnabled(this))
        {
            PushHelper.start(this);
        }
        HomeRequest r = new HomeRequest();
        com.a.a.b_2 cache = RequestManager.getCache();
        if (cache != null)
        {
            // The bundled raw resource is read and stored only when the cache holds nothing under
            // the home request's key, so an existing entry is never overwritten; this runs before
            // the home request below is issued.
            com.a.a.c_2 entry = cache.a(r.getCacheKey());
            if (entry == null)
            {
                // Any failure while reading or storing the resource is swallowed, so startup
                // continues and the home request is still sent.
                try
                {
                    byte[] data = FileUtils.readBytes(getResources()
                            .openRawResource(R.raw.home_data));
                    entry = new com.a.a.c_2();
                    entry.a = data;
                    entry.h = new HashMap<String, String>();
                    // The value stored is the current time plus 10 × 24 × 60 × 60 × 1000 =
                    // 864,000,000 ms, which is ten days; the product fits in an int.
                    entry.f = System.currentTimeMillis() + 10 * 24 * 60 * 60
                            * 1000;
                    cache.a(r.getCacheKey(), entry);
                }
                catch (Exception e)
                {
                }
            }
        }
        // The home request goes out after the cache step above; its response comes back as type 8
        // and fills homeData.
        RequestManager.request(8, r, this);
        BannerRequest mr = new BannerRequest();
        // The banner request is sent with type 2 under request id 1, and the case 1 branch of
        // onDataLoadSucess handles it.
        mr.setType(2);
        RequestManager.request(1, mr, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(1000);
        connectivityReceiver = new NetworkReceiver(this);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Account values are read again on every resume, so an avatar, nickname or notice changed
        // in another screen shows when the user returns.
        ImageView v = avatarView;
        if (v != null)
        {
            // The avatar is requested as a 30 dp square converted to pixels; without a stored URL
            // the default drawable is set directly.
            int size = ScreenUtils.dip2px(v.getContext(), 30);
            String avatarUrl = AccountUtils.getAvatar(this);
            if (StringUtils.isNotEmpty(avatarUrl))
            {
                m imageLoader = new m(RequestManager
                        .getRequestQueue(), ImageCacheManager.getImageCache());
                imageLoader.a(v, avatarUrl, m.a(v,
                        R.drawable.default_avatar,
                        R.drawable.default_avatar), size, size);
            }
            else
            {
                v.setImageResource(R.drawable.default_avatar);
            }
        }
        nicknameView.setText(AccountUtils.getNickname(this));
        String notice = AccountUtils.getNotice(this);
        if (StringUtils.isNotEmpty(notice))
        {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(notice);
        }
        else
        {
            noticeView.setVisibility(View.GONE);
        }
        // Modules are rebuilt on each resume as well; buildModules does nothing until homeData has
        // arrived.
        moreView.refresh();
        // 重设模块
        buildModules();
    }

    /**
     * 根据模块信息创建模块View
     */
    private void buildModules()
    {
        // Both onResume and the home response call this, and either may come first, so it returns
        // until both the container and the data exist.
        if(moduleContainer == null || homeData == null)
        {
            return;
        }
        // Removing all views first keeps repeated calls from stacking duplicate modules.
        moduleContainer.removeAllViews();
        List<HomeModule> list = homeData.getModules();
        if (list != null)
        {
            int w = ScreenUtils.getScreenWidth(this);
            for (int i = 0; i < list.size(); i++)
            {
                HomeModule module = list.get(i);
                // Modules with no items are skipped, but i still counts them, so setInfo receives
                // the module's index in the full list, not among the shown ones.
                if (module.getItemCount() <= 0)// 模块下没有数据
                {
                    continue;
                }
                int style = module.getStyle();
                int resId;
                // Style 3 uses the one-left-two-right layout, style 4 the two-left-one-right
                // layout, and any other style, style 1 included, the two-item layout; the holder
                // switch below must match this layout switch.
                switch (module.getStyle())
                {
                    case 3:
                        resId = R.layout.item_home_module_1_2;
                        break;
                    case 4:
                        resId = R.layout.item_home_module_2_1;
                        break;
                    default:
                        resId = R.layout.item_home_module_2;
                        break;
                }
                View view = LayoutInflater.from(this).inflate(resId, null);
                int h;
                switch (style)
                {
                    case 1:
                        // Heights scale from a 414-wide design, with style 1 at 90 units and every
                        // other style at 180; on a 1080 px screen that is 1080*90/414.0 = 234.78,
                        // truncated to 234, or 469 for 180.
                        h = (int) (ScreenUtils.getScreenWidth(this) * 90 / 414.0);
                        break;
                    default:
                        h = (int) (ScreenUtils.getScreenWidth(this) * 180 / 414.0);
                }
                view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                ViewHolder holder;
                switch (style)
                {
                    case 3:
                        holder = new HomeModuleOneLeftTwoRightHolder();
                        break;
                    case 4:
                        holder = new HomeModuleTwoLeftOneRightHolder();
                        break;
                    default:
                        holder = new HomeModuleTwoHolder();
                }
                // The holder binds to the inflated view and receives this activity as invoker plus
                // the module and its list index before the view is added.
                holder.inflateView(view);
                holder.setInvoker(this);
                holder.setInfo(module, i);
                moduleContainer.addView(view);
            }
        }
    }

    @Override
    public void onDataLoading(int requestType)
    {
    }

    @Override
    public void onDataLoadSucess(int requestType, Object data, Object extra)
    {
        switch (requestType)
        {
            case 1:
                BannerResponse bResponse = (BannerResponse) data;
                // The banner list is applied and auto-scroll started only on a non-error response;
                // otherwise the bar keeps what it had.
                if (!bResponse.isError())
                {
                    bannerBar.setMediaList(bResponse.getMediaList());
                    bannerBar.startAutoScroll();
                }
                break;
            case 13:
                // City and category requests are issued only after the version check succeeds;
                // onDataLoadFailure ignores failures, so after a failed check neither is requested
                // here.
                CityRequest locCities = new CityRequest();
                locCities.setVersion(AccountUtils.getCityVersion(this));
                RequestManager.request(12, locCities, this);
                RequestManager.request(7, new CateListRequest(), this);
                CheckVersionResponse r = (CheckVersionResponse) data;
                versionInfo = r.getVersionInfo();
                if (versionInfo != null)
                {
                    int enforce = versionInfo.getUpgradeType();
                    String file = storageDir + apkName;
                    ApplicationInfo info = null;
                    if (FileUtils.exists(file))
                    {
                        info = PackageUtils.getApkInfo(this, file);
                    }
                    // Upgrade type 2 deletes any downloaded package and shows no dialog; every
                    // other type shows a dialog, which cannot be cancelled when the version is
                    // forced.
                    if (2 == enforce)
                    {
                        FileUtils.delete(file);
                    }
                    else
                    {
                        ConfirmDialog dialog = new ConfirmDialog(this);
                        if (versionInfo.isForce())
                        {
                            dialog.getDialog().setCancelable(false);
                        }
                        // A downloaded copy that carries this app's package name is compared with
                        // the installed version code. If it is higher and its version name equals
                        // the offered one, the dialog offers installation and the method returns
                        // early. Otherwise a higher or lower copy is renamed aside, e.g. code 19
                        // with 20 installed becomes "lures19.apk", while a copy with the installed
                        // code stays in place.
                        if (info != null)
                        {
                            String packageName = info.packageName;
                            int versionCode = PackageUtils.getApkVersionCode(this, file);
                            if (getPackageName().equals(packageName))
                            {
                                if (versionCode > PackageUtils.getVersionCode(this))
                                {
                                    PackageInfo apkInfo = getPackageManager().getPackageArchiveInfo(file, 0);
                                    if (apkInfo != null && versionInfo.getVersionName().equals(apkInfo.versionName))
                                    {
                                        dialog.setMessage(versionInfo.getDescription() + "\n点击安装");
                                        dialog.setOnConfirmListener(new InstallClickListener(this)).show();
                                        return;
                                    }
                                    else
                                    {
                                        FileUtils.rename(file, storageDir + "lures"
                                                + versionCode + ".apk");
                                    }
                                }
                                else
                                {
                                    if (versionCode < PackageUtils.getVersionCode(this))
                                    {
                                        FileUtils.rename(file, storageDir + "lures"
                                                + versionCode + ".apk");
                                    }
                                }
                            }
                        }
                        // Reached whenever no matching newer package was found; the confirm
                        // listener also receives the dialog.
                        dialog.setMessage(versionInfo.getDescription() + "\n立即升级");
                        dialog.setOnConfirmListener(
                                new UpgradeClickListener(this, dialog)).show();
                    }
                }
                break;
            case 8:
                HomeInfo homeResponse = (HomeInfo) data;
                if (!homeResponse.isError())
                {
                    // homeData is replaced only by a non-error response, so an error keeps the
                    // modules already shown.
                    homeData = homeResponse;
                    buildModules();
                }
                break;
            case 500:
                try
                {
                    // Type 500 data is cast to HomeAction; a failed cast or any other exception is
                    // caught and the tap does nothing.
                    HomeAction action = (HomeAction) data;
                    int actionTag = action.getType();
                    String uri = action.getTarget();
                    Intent intent;
                    switch(actionTag)
                    {
                        case 2:
                            intent = new Intent(HomeActivity.this, MainActivity.class);
                            intent.putExtra("actTag", 2);
                            startActivity(intent);
                            break;
                        case 3:// 钓点详情
                            if (StringUtils.isNotEmpty(uri))
                            {
                                intent = new Intent(HomeActivity.this, GroundDetailActivity.class);
                                intent.putExtra("ID", uri);
                                startActivity(intent);
                            }
                            break;
                        case 4:// 任务详情
                            if (StringUtils.isNotEmpty(uri))
                            {
                                intent = new Intent(HomeActivity.this, MissionDetailActivity.class);
                                intent.putExtra("ID", uri);
                                startActivity(intent);
                            }
                            break;
                        case 5:
                            intent = new Intent(HomeActivity.this, MainActivity.class);
                            intent.putExtra("actTag", 5);
                            startActivity(intent);
                            break;
                        case 6:// 文章
                        case 10:
                            if(StringUtils.isNotEmpty(uri))
                            {
                                intent = new Intent(HomeActivity.this, ArticleDetailActivity.class);
                                intent.putExtra("ID", uri);
                                startActivity(intent);
                            }
                            break;
                        case 7:
                            intent = new Intent(HomeActivity.this, MainActivity.class);
                            intent.putExtra("actTag", 7);
                            startActivity(intent);
                            break;
                        case 8:// 去专题
                            if (StringUtils.isNotEmpty(uri))
                            {
                                intent = new Intent(HomeActivity.this, SkillSheetActivity.class);
                                intent.putExtra("Type", "0");
                                intent.putExtra("Title", "专题");
                                intent.putExtra("ID", uri);
                                startActivity(intent);
                            }
                            break;
                        case 11:
                            intent = new Intent(HomeActivity.this, MainActivity.class);
                            intent.putExtra("actTag", 11);
                            startActivity(intent);
                            break;
                        case 12:
                            intent = new Intent(HomeActivity.this, MainActivity.class);
                            intent.putExtra("actTag", 12);
                            startActivity(intent);
                            break;
                        case 14:
                            if(StringUtils.isNotEmpty(uri))
                            {
                                intent = new Intent(HomeActivity.this, ProductActivity.class);
                                intent.putExtra("productId", uri);
                                startActivity(intent);
                            }
                            break;
                        case 15:// 购物车
                            // Type 15 opens the cart for a signed-in user and the login screen
                            // otherwise; banner taps in onClick map 15 to StoreActivity instead.
                            if(!AccountUtils.isLogin(this))
                            {
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                            }
                            else
                            {
                                startActivity(new Intent(HomeActivity.this, ShoppingCartActivity.class));
                            }
                            break;
                        case 16:// 个人中心
                            startActivity(new Intent(HomeActivity.this, UserActivity.class));
                            break;
                        case 17:// 设置
                            startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                            break;
                        default:
                            break;
                    }
                }
                catch(Exception e)
                {
                    
                }
                break;
            case 39:
                // Type 39 stores the cart count from a non-error result; no request of this type
                // is issued in this class.
                ApiResult uResult = (ApiResult)data;
                if(!uResult.isError())
                {
                    AccountUtils.setCartCount(this, uResult.getCount());
                }
                break;
            case 7:
                CateListResponse moreResponse = (CateListResponse)data;
                // Each category id and name is saved; a null list saves nothing.
                if(moreResponse.getCates() != null)
                {
                    for(Cate cate: moreResponse.getCates())
                    {
                        AccountUtils.saveCate(this, cate.getId(), cate.getName());
                    }
                }
                break;
            case 12:
                UserCitiesResponse userAddress = (UserCitiesResponse)data;
                // The cities go to the CityDatas singleton, the same instance CitySelectActivity
                // reads through getInstance.
                CityDatas.getInstance(this).setUserCities(userAddress.getCities());
                break;
            default:
                break;
        }

    }

    @Override
    public void onDataLoadFailure(int requestType)
    {}

    @Override
    public void onClick(BannerBar banner, View view, int position)
    {
        try
        {
            MediaInfo info = (MediaInfo) banner.getItem(position);
            // A link type of "2" with a non-empty URL always opens the web view and ignores the
            // action field.
            if ("2".equals(info.getLinkType()) && StringUtils.isNotEmpty(info.getLinkUrl()))
            {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("uri", info.getLinkUrl());
                startActivity(intent);
            }
            else
            {
                // The action string goes through NumberUtils.toInt with 0 as the second argument;
                // 0 or any unlisted action matches no case, so intent stays null and nothing
                // starts.
                int action = NumberUtils.toInt(info.getAction(), 0);
                Intent intent = null;
                switch (action)
                {
                    // These five actions open MainActivity with actTag equal to the action, as in
                    // the type 500 branch.
                    case 2:
                    case 5:
                    case 7:
                    case 11:
                    case 12:
                        intent = new Intent(HomeActivity.this, MainActivity.class);
                        intent.putExtra("actTag", action);
                        break;
                    case 10:
                        if(StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, ArticleDetailActivity.class);
                            intent.putExtra("ID", info.getTargetId());
                        }
                        break;
                    case 6:// 文章
                        if(StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, ArticleDetailActivity.class);
                            intent.putExtra("ID", info.getTargetId());
                        }
                        break;
                    case 8:// 去专题
                        if (StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, SkillSheetActivity.class);
                            intent.putExtra("Type", "0");
                            intent.putExtra("Title", "专题");
                            intent.putExtra("ID", info.getTargetId());
                        }
                        break;
                    case 3:// 钓点详情
                        if (StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, GroundDetailActivity.class);
                            intent.putExtra("ID", info.getTargetId());
                        }
                        break;
                    case 14:// 商品
                        if(StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, ProductActivity.class);
                            intent.putExtra("productId", info.getTargetId());
                        }
                        break;
                    // In banners, 15 opens a store by storeId, while 9 and 13 leave intent null.
                    case 15:
                        if(StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, StoreActivity.class);
                            intent.putExtra("storeId", info.getTargetId());
                        }
                        break;
                    case 9:
                        break;
                    case 13:
                        break;
                    case 4:// 任务详情
                        if (StringUtils.isNotEmpty(info.getTargetId()))
                        {
                            intent = new Intent(HomeActivity.this, MissionDetailActivity.class);
                            intent.putExtra("ID", info.getTargetId());
                        }
                        break;
                    default:
                        break;
                        
                }
                if (intent != null)
                {
                    startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions, e.g. a ClassCastException when the item is not a MediaInfo, are printed
            // and the tap is ignored.
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageSelected(BannerBar banner, int position)
    {
    }

    @Override
    public final void onScrollStopped()
    {
    }

    @Override
    public final int getAutoScrollSeconds()
    {
        return 5;
    }

    /**
     * Set by the first back press; while it stays true, the next press finishes the activity.
     */
    boolean exitPending = false;

    @Override
    public void onBackPressed()
    {
        // An open MoreView is closed first and takes priority over the exit guard.
        if (moreView.isShowing())
        {
            moreView.hide();
        }
        else if (!exitPending)
        {
            exitPending = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            // ExitResetTask is scheduled on a new Timer 2000 ms after the first press; a second
            // press while exitPending is still true calls finish().
            Timer timer = new Timer();
            timer.schedule(new ExitResetTask(this),
                    2000);
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Teardown mirrors onCreate: the connectivity receiver and handler id 0 registered there
        // are released here, along with request, screen and image cache state and the temp
        // directory.
        unregisterReceiver(connectivityReceiver);
        HandlerManager.unregister(0);
        MoreManager.release();
        // sharedCache is static and shared by all instances, so it is cancelled only when some
        // instance has set it.
        if (sharedCache != null)
        {
            sharedCache.cancel();
        }
        RequestManager.release();
        FileUtils.clearDir(FileUtils.getTempDir());
        ScreenUtils.release();
        ImageCacheManager.getInstance().clear();
    }

    /**
     * Static, so it outlives any single HomeActivity; onDestroy cancels it when it is non-null.
     */
    public static DownloadTask sharedCache;

    @Override
    public final void onDownloadStarted()
    {
    }

    /**
     * 下载完成，校验安装包后安装
     * @param task
     */
    @Override
    public final void onDownloadFinished(DownloadTask task)
    {
        // A null task is ignored.
        if(task == null)
        {
            return;
        }
        // 验证apk是当前包
        ApplicationInfo info = PackageUtils.getApkInfo(this, task.getFilePath());
        boolean needUpgrade = false;
        // An unreadable package, or one whose package name differs from this app's, is deleted and
        // never installed.
        if (info == null)
        {
            FileUtils.delete(task.getFilePath());
            return;
        }
        else
        {
            String packageName = info.packageName;
            if (!getPackageName().equals(packageName))
            {
                FileUtils.delete(task.getFilePath());
                return;
            }
            needUpgrade = true;
        }
        
        // 保存版本号
        if (needUpgrade)
        {
            // The offered version name is saved only if a version check set versionInfo during
            // this activity's life.
            if (versionInfo != null)
            {
                AccountUtils.saveVersion(this, versionInfo.getVersionName());
            }
            // 安装更新程序
            Intent intent = new Intent();
            // Installation is handed to the system through ACTION_VIEW on a file URI with the
            // Android package archive MIME type.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(task.getFilePath())),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
