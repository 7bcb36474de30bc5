/*
 * Start screen that shows a four-page walkthrough with login and register buttons, opens the web
 * login in a Custom Tab with a nonce and a PKCE-style code challenge, and then drives the
 * post-login chain through presenter callbacks. A MessageEvent "Login" stores the returned
 * idToken, and on the next onResume a non-empty idToken starts requestTokenCode. Each callback
 * then triggers the next request: token code, authentication, user profile, optional device link,
 * agreement, bucket info, filter, file list. Progress is shared through preferences keys and
 * static Constants fields, and the chain ends by routing to another activity or by showing a
 * login_failed toast.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import auth.TokenAuthenticator;

import t7.CustomTabsHelper;

import w7.DownloadCallback;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import contract.InitialView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import helper.HashUtil;
import n8.RequestConfig;
import n8.DownloadManager;

import image.canon.R;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetTokenCode;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.bean.respbean.UserInfo;
import image.canon.constant.Constants;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import presenter.InitialPresenter;

import json.SortationRuleRequest;

import logging.AppLogger;
import t8.ToastUtil;

/**
 * @desc: 初始页
 * @文件名: InitialActivity
 */
@Route(path = "/activity/InitialActivity")
public class InitialActivity extends BaseActivity implements InitialView {

    public ViewPager viewPager;
    public ViewGroup pageIndicator;
    public ImageView indicatorDot;
    /**
     * One dot per walkthrough page, filled in initViews; onPageSelected indexes it by page
     * position, so its length must match walkthroughImages.
     */
    public ImageView[] indicatorDots;
    public TextView loginButton;
    public TextView registerButton;
    public InitialPresenter presenter;
    /**
     * Random verifier created in openLoginPage and sent back as the codeVerifier parameter in
     * onResume; it stays null until a login page has been opened from this instance.
     */
    public String codeVerifier;
    /**
     * Built once in onCreate and reused for both the login page and the logout page opened from
     * loginSuccess.
     */
    public CustomTabsIntent customTabsIntent;

    /**
     * Walkthrough page drawables; their count sets the number of pager pages and of indicator
     * dots.
     */
    public int[] walkthroughImages = {
            R.drawable.image_walkthrough_1,
            R.drawable.image_walkthrough_2,
            R.drawable.image_walkthrough_3,
            R.drawable.image_walkthrough_4
    };

    /**
     * Caption for each page, read with the same index as walkthroughImages in instantiateItem, so
     * both arrays must stay the same length.
     */
    public int[] walkthroughTexts = {
            R.string.reg_init_001_a1_01,
            R.string.reg_init_001_a1_02,
            R.string.reg_init_001_a1_03,
            R.string.reg_init_001_a1_04
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_initial);
        // Registers for the @Subscribe event handlers; must be paired with the unregister in onDestroy
        // or the finished activity keeps receiving events.
        EventBus.getDefault().register(this);
        // The presenter gets this activity as the InitialView whose callbacks below carry the
        // login chain forward.
        presenter = new InitialPresenter(this,this);
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        //设置标题栏背景颜色
        customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        //设置标题栏显示标题
        customTabsIntentBuilder.setShowTitle(true);
        customTabsIntent = customTabsIntentBuilder.build();

        // Clears the static selection state so nothing selected in an earlier session carries
        // over.
        Constants.selectedIndex = -1;
        Constants.selectedItems.clear();

        //初始化登录信息
        preferences.putString("idToken", "");
        preferences.putString("sub", "");
        preferences.putBoolean("isLogin", false);
        preferences.putString("fireBaseState", "");

        //初始化cookieGranted
        presenter.setCookieAgreed(false);

        // Views must be found before setupPager attaches the adapter and click listeners to them.
        initViews();
        setupPager();
        //获取启动时的参数
        String view = getIntent().getStringExtra("operation");
        // When started with an "operation" extra, the web page for that view opens at once instead
        // of waiting for a button tap; the value becomes the view query parameter.
        if(view!=null){
            openLoginPage(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls read the newest launch extras rather
        // than those of the first launch.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set from the logout redirect by LogoutMesActivity; "true" brings up the browser app
        // named below. The flag is cleared only when that app has a launch intent, so otherwise it
        // is checked again on every resume.
        if(Constants.logoutFlag!=null && Constants.logoutFlag.equals("true")){
            PackageManager packageManager = getPackageManager();
            //选择打开chrome客户端
            Intent intent = packageManager.getLaunchIntentForPackage("com.android.chrome");
            if (intent != null) {
                startActivity(intent);
                Constants.logoutFlag="";
            }
        }
        // A non-empty idToken means the web login has returned (stored by loginSuccess), so the
        // token-code exchange starts here, sending the codeVerifier whose hash went out as
        // codeChallenge.
        if(!preferences.getString("idToken", "").isEmpty()){
            if(Constants.loginCheckEnabled){
                showLoading();
                presenter.setIdToken(preferences.getString("idToken",""));
                Map<String, String> param = new HashMap<>();
                //获取登录用户的tokenCode
                param.put("codeVerifier",codeVerifier);
                SortationRuleRequest requestBody = new SortationRuleRequest(param);
                presenter.requestTokenCode(requestBody);
            }
        }
        // Re-arms the check after each resume, so code that sets loginCheckEnabled to false skips
        // the exchange only once.
        Constants.loginCheckEnabled=true;

        // Prefetch runs off the main thread on every resume, alongside any token request.
        new Thread(() -> {
            prefetchData();
        }).start();
    }

    private void initViews() {
        loginButton = findViewById(R.id.tv_login);
        registerButton = findViewById(R.id.tv_register);
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.viewGroup);

        // One dot per page with 5-pixel side margins; only the first starts in the on state,
        // matching the pager's initial page 0.
        indicatorDots = new ImageView[walkthroughImages.length];

        for (int i = 0; i < walkthroughImages.length; i++) {
            indicatorDot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 5;
            params.rightMargin = 5;
            indicatorDot.setLayoutParams(params);
            indicatorDots[i] = indicatorDot;

            if (i == 0) {
                indicatorDot.setBackgroundResource(R.drawable.common_page_control_on);
            } else {
                indicatorDot.setBackgroundResource(R.drawable.common_page_control_off);
            }

            pageIndicator.addView(indicatorDots[i]);
        }
    }

    /**
     * prefetch data
     */
    private void prefetchData() {
        presenter.prefetch();
    }

    public final void setupPager() {
        // The adapter takes its page count from walkthroughImages, so pages and dots line up.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot, the one at position, ends in the on state; all others are reset
                // to off.
                for (int i = 0; i < indicatorDots.length; i++) {
                    if (position != i) {
                        indicatorDots[i].setBackgroundResource(R.drawable.common_page_control_off);
                    } else {
                        indicatorDots[position].setBackgroundResource(R.drawable.common_page_control_on);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both buttons share one listener that switches on the view id.
        loginButton.setOnClickListener(authClickListener);
        registerButton.setOnClickListener(authClickListener);
    }

    public View.OnClickListener authClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view id maps to the view query parameter "login" or "register"; any other id
            // does nothing.
            switch (view.getId()) {
                case R.id.tv_login:
                    openLoginPage("login");
                    break;
                case R.id.tv_register:
                    openLoginPage("register");
                    break;
            }
        }
    };

    /**
     * 打开登录页面
     */
    public final void openLoginPage(String view) {
        //生成nonce uuid随机值
        UUID nonce = UUID.randomUUID();
        // Stored under "nonce" and also sent in the URL; each call replaces the earlier value.
        preferences.putString("nonce", nonce.toString());
        //生成codeChallenge
        try {
            // Maps the app's two-letter Constants.language code to the ui_language locale, e.g.
            // "tc" gives "zh-TW". getString throws JSONException for a code not in the map, which
            // skips the rest of the block, so no page opens.
            SortationRuleRequest mapRequest = new SortationRuleRequest("{\"da\": \"da-DK\"," +
                    "\"de\": \"de-DE\"," +
                    "\"el\": \"el-GR\"," +
                    "\"en\": \"en-GB\"," +
                    "\"es\": \"es-ES\"," +
                    "\"fr\": \"fr-FR\"," +
                    "\"it\": \"it-IT\"," +
                    "\"nl\": \"nl-NL\"," +
                    "\"no\": \"no-NO\"," +
                    "\"pt\": \"pt-PT\"," +
                    "\"ru\": \"ru-RU\"," +
                    "\"fi\": \"fi-FI\"," +
                    "\"sv\": \"sv-SE\"," +
                    "\"vi\": \"vi-VN\"," +
                    "\"tr\": \"tr-TR\"," +
                    "\"th\": \"th-TH\"," +
                    "\"ja\": \"ja-JP\"," +
                    "\"zh\": \"zh-CN\"," +
                    "\"tc\": \"zh-TW\"," +
                    "\"uk\": \"uk-UA\"," +
                    "\"ko\": \"ko-KR\"}");
            // codeVerifier
            SecureRandom sr = new SecureRandom();
            // 64 random bytes encode to an 86-character URL-safe string without padding or line
            // breaks; the field keeps it for the later token request in onResume.
            byte[] code = new byte[64];
            sr.nextBytes(code);
            codeVerifier = Base64.encodeToString(code, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            // codeChallenge
            String codeChallenge = Base64.encodeToString(HashUtil.sha256(codeVerifier), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            AppLogger.d("ihub", "codeChallenge: " + codeChallenge);
            // The URL carries the locale, the redirect targets, the requested view, the nonce and
            // the code challenge; the verifier itself stays on the device.
            String open_url = "https://prd-fe-api.photoportal.example/getLogin?ui_language=" + mapRequest.getString(Constants.language)
                    + "&appRedirectUrl=photoportallogin://&logoutRedirectUrl=https://photoportal.example/android-app-logout"
                    + "&view=" + view
                    + "&iHubClient=android_2.010"
                    + "&nonce=" + nonce.toString()
                    + "&codeChallenge=" + codeChallenge;
            //打开chrome
            CustomTabsHelper.openCustomTab(this, customTabsIntent, Uri.parse(open_url), new CustomTabsHelper.OnCustomTabCallback() {
                @Override
                public void openUri(Activity activity, Uri uri) {
                    AppLogger.d("ihub", "--->>>openUri-->>" + uri.toString());
                }
            });

        } catch (JSONException e) {
        }
    }

    @Override
    public void onTokenCode(@NonNull GetTokenCode result) {
        String tokenCode = result.getTokenCode();
        // tokenCode is stored before the branch, so it is kept even when the operation type
        // abandons the login.
        preferences.putString("tokenCode", tokenCode);
        try {
            // Operation type 0 abandons the login and clears the stored session, 1 authenticates
            // the idToken through TokenAuthenticator, and any other value issues the
            // DownloadManager request with the shared RequestConfig; both success paths continue
            // with requestUserProfile.
            switch (presenter.getOperationType()) {
                case 0:
                    // Loading is hidden only here because this branch ends the chain; the other
                    // branches keep it shown until a later callback.
                    hideLoading();
                    Constants.selectedIndex = -1;
                    //初始化登录信息
                    preferences.putString("idToken", "");
                    preferences.putString("sub", "");
                    preferences.putBoolean("isLogin", false);
                    preferences.putString("fireBaseState", "");
                    ToastUtil.show(getString(R.string.operation_invalid));
                    break;
                case 1:
                    presenter.setIdToken(preferences.getString("idToken",""));
                    TokenAuthenticator.authenticate(InitialActivity.this, preferences.getString("idToken",""), new DownloadCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            hideLoading();
                            ToastUtil.show(getString(R.string.login_failed));
                        }

                        @Override
                        public void onSuccess(String message) {
                            presenter.requestUserProfile();
                        }
                    });
                    break;
                default:
                    DownloadManager.getInstance().request(InitialActivity.this, RequestConfig.getInstance(), new DownloadCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            hideLoading();
                            ToastUtil.show(getString(R.string.login_failed));
                        }

                        @Override
                        public void onSuccess(String message) {
                            presenter.requestUserProfile();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            // A JSONException thrown anywhere in the switch ends the chain with the same toast as
            // a failed login.
            hideLoading();
            ToastUtil.show(getString(R.string.login_failed));
        }
    }

    @Override
    public void onUserInfo(UserInfo result) {

    }

    @Override
    public void onUserProfile(GetUserProfile result) {
        preferences.putString("email", result.getEmail());
        AppLogger.d("ihub", "---local-->>" + result.getLocale() + "--->" + result.getAddress().getCountry());
        // The address country is kept as cameraRegion.
        preferences.putString("cameraRegion", result.getAddress().getCountry());
        // Only the first registered product is saved; with none, the five keys are blanked so
        // values from an earlier account don't remain, and the empty productMethod later routes to
        // ProductRegisterActivity in onFilter.
        if (result.getProducts() != null && result.getProducts().size() > 0) {
            preferences.putString("productName", result.getProducts().get(0).getProductName());
            preferences.putString("serialNumber", result.getProducts().get(0).getSerialNumber());
            preferences.putString("productMethod", result.getProducts().get(0).getMethod());
            preferences.putString("registeredDate", result.getProducts().get(0).getRegisteredDate());
            preferences.putString("connectGuide", result.getProducts().get(0).getConnect_guide());
        } else {
            preferences.putString("productName", "");
            preferences.putString("serialNumber", "");
            preferences.putString("productMethod", "");
            preferences.putString("registeredDate", "");
            preferences.putString("connectGuide", "");
        }
        // A loginError containing DEVICE_UNLINKED (set from the Login event) inserts the
        // linkDevice step first; isLogin is then set in onDeviceLinked, and both paths go on to
        // requestAgreement.
        if (!Constants.loginError.contains("DEVICE_UNLINKED")) {
            preferences.putBoolean("isLogin", true);
            presenter.requestAgreement();
        } else {
            presenter.linkDevice(presenter.getLinkDeviceParams());
        }
    }

    @Override
    public void onFilter(GetFilter data) {
        // A non-empty filter list moves on to the file list; an empty one ends the chain here and
        // routes by productMethod: "" or "none" goes to product registration, any other value to
        // RegisterSuccessActivity carrying that method.
        if (data.getItems() != null && data.getItems().size() > 0) {
            presenter.requestFileList(new SortationRuleRequest());
        } else {
            hideLoading();
            //判断是否首次用户
            String method = preferences.getString("productMethod", "");
            AppLogger.d("ihub", "---method-->>" + method);
            if (method.isEmpty() || "none".equals(method)) {
                ARouter.getInstance().build("/activity/ProductRegisterActivity").navigation();
            } else {
                ARouter.getInstance().build("/activity/RegisterSuccessActivity").withString("method", method).navigation();
            }
        }
    }

    @Override
    public void onFileList(GetFileList data) {
        hideLoading();
        // Null data or no items sends the user to MainMenuActivity with flag "Logout"; otherwise
        // the main screen opens on all images. This activity finishes either way, ending the login
        // chain.
        if (data != null && data.getItems().size() > 0) {
            ARouter.getInstance().build("/activity/MainActivity").withString("menuname", "All images").withString("filterName1", "all").navigation();
        } else {
            ARouter.getInstance().build("/activity/MainMenuActivity").withString("flag", "Logout").navigation();
        }
        finish();
    }

    @Override
    public void onBucketInfo(GetBucketInfo data) {
        // Each of the six storage kinds gets its bucket and key base copied into static Constants
        // for use by other screens.
        Constants.middleBucket = data.getMiddle().getBucket();
        Constants.middleKeybase = data.getMiddle().getKeybase();
        Constants.extraLargeBucket = data.getExtralarge().getBucket();
        Constants.extraLargeKeybase = data.getExtralarge().getKeybase();
        Constants.originalBucket = data.getOriginal().getBucket();
        Constants.originalKeybase = data.getOriginal().getKeybase();
        Constants.exifBucket = data.getExif().getBucket();
        Constants.exifKeybase = data.getExif().getKeybase();
        Constants.expandOriginalBucket = data.getExpand_original().getBucket();
        Constants.expandOriginalKeybase = data.getExpand_original().getKeybase();
        Constants.expandExifBucket = data.getExpand_exif().getBucket();
        Constants.expandExifKeybase = data.getExpand_exif().getKeybase();
        Constants.region = data.getRegion();
        // Session credentials come from accessKey, secretKey and token stored in preferences
        // before this callback; a missing key is read as an empty string.
        Constants.credentials = new BasicSessionCredentials(preferences.getString("accessKey", ""), preferences.getString("secretKey", ""), preferences.getString("token", ""));
        Constants.s3Client = new AmazonS3Client(Constants.credentials);
        Constants.s3Client.setRegion(Region.getRegion(Constants.region));
        // The shared S3 client uses the returned region with transfer acceleration turned on.
        Constants.s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
        // Storage is marked INITIALIZED only after the client is built, and then the filter
        // request carries the chain on.
        preferences.putString("permanentStorageStatus","INITIALIZED");
        presenter.requestFilter(presenter.getFilterParams());
    }

    @Override
    public void onAgreement(GetAgreement agreement) {
        if (presenter != null) {
            // The agreement's cookie flag replaces the false set in onCreate; the bucket request
            // follows either way.
            presenter.setCookieAgreed(agreement.isCookieAgreed());
        }
        presenter.requestBucketInfo();
    }

    @Override
    public void onError(String errorCode) {
        // Every error code ends the chain the same way: loading hidden and a login_failed toast.
        hideLoading();
        ToastUtil.show(getString(R.string.login_failed));
    }

    @Override
    public void onDeviceLinked() {
        // Reached after linkDevice; on the DEVICE_UNLINKED path this is where isLogin becomes
        // true.
        preferences.putBoolean("isLogin", true);
        presenter.requestAgreement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(MessageEvent event) {
        AppLogger.d("ihub", "---event--->>" + event.getMessage());
        if ("Login".equals(event.getMessage())) {
            // Sets the expiry 59 minutes ahead: 58*60*1000 + 60*1000 = 3,540,000 ms after now.
            Constants.tokenExpiration = System.currentTimeMillis() + 58 * 60 * 1000 + 60 * 1000;
            // This idToken is what onResume checks to start the token exchange.
            preferences.putString("idToken", event.getValue());
            // loginError is replaced only when the event carries one; otherwise the earlier value
            // remains.
            if(event.getError()!=null){
                Constants.loginError= event.getError();
            }
            // Navigates to this activity's own route so the login chain can run from its onResume.
            ARouter.getInstance().build("/activity/InitialActivity").navigation();
        } else if ("LoginError".equals(event.getMessage())) {
            // "agreement" opens the logout page for the stored idToken; "428" routes to
            // LogoutActivity and "426" to MaintenanceActivity, both finishing this screen; other
            // values are only logged.
            if ("agreement".equals(event.getValue())) {
                String logout_url = "https://prd-fe-api.photoportal.example/logout?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=https://photoportal.example/android-app-logout";

                CustomTabsHelper.openCustomTab(this, customTabsIntent, Uri.parse(logout_url), new CustomTabsHelper.OnCustomTabCallback() {
                    @Override
                    public void openUri(Activity activity, Uri uri) {
                        AppLogger.d("ihub", "--->>>openUri-->>" + uri.toString());
                    }
                });
            } else if ("428".equals(event.getValue())) {
                AppLogger.d("ihub", "--->>>country-->>");
                ARouter.getInstance().build("/activity/LogoutActivity").navigation();
                finish();
            } else if ("426".equals(event.getValue())) {
                AppLogger.d("ihub", "--->>>maintenance-->>");
                ARouter.getInstance().build("/activity/MaintenanceActivity").navigation();
                finish();
            }
        } else if ("Logout".equals(event.getMessage())) {
            // Logout navigates back to this route without finishing, unlike the "428" and "426"
            // cases.
            ARouter.getInstance().build("/activity/InitialActivity").navigation();
        }
    }

    /**
     * Builds each walkthrough page on demand from the two resource arrays and uses the page view
     * itself as the key object.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return walkthroughImages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Holds because instantiateItem returns the inflated view as its key.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and then added to the container below, since the pager
            // expects instantiateItem to attach the page itself.
            View view = LayoutInflater.from(InitialActivity.this).inflate(R.layout.initial_view, null, false);
            ImageView image = view.findViewById(R.id.iv_initial);
            TextView text = view.findViewById(R.id.tv_initial);
            image.setBackground(getResources().getDrawable(walkthroughImages[position]));
            text.setText(getString(walkthroughTexts[position]));

            container.addView(view);
            return view;
        }
    }
}
