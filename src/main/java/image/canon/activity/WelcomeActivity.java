/*
 * Runs the splash screen: it goes fullscreen, starts the S3 TransferService and, on Android 13 and
 * later, may first ask for notification permission before the fade animation starts. When the
 * animation ends it picks the app language, initialises messaging, creates the notification
 * channel and routes the user. A logged-in user goes through fetchBucketInfo, then onBucketInfo,
 * which configures the shared S3 client, then fetchFileList, then onFileList, which opens the main
 * menu or the image list. Others go to the agreement or initial page. Errors are passed through
 * messageHandler, which shows a toast and closes the screen.
 */
package image.canon.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import c9.WelcomeView;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import json.SortationRuleRequest;

import image.canon.R;
import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.constant.Constants;
import image.canon.service.MyFirebaseMessagingService;

import java.util.Locale;

import k8.SplashPresenter;

import com.alibaba.android.arouter.launcher.ARouter;

import t8.ToastUtil;

/**
 * 启动页面
 */
public class WelcomeActivity extends BaseActivity implements WelcomeView {

    // 参数：淡入淡出 0.3-1的透明度变化
    public AlphaAnimation fadeAnimation;
    // 启动页图片
    public ImageView welcomeImage;
    /**
     * Presenter that sends the bucket, file-list and agreement requests and reports back through
     * the WelcomeView callbacks.
     */
    public SplashPresenter agreementHelper;

    /**
     * 初始化布局文件
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        setupSplash();

        try {
        	// A RuntimeException from starting the service is caught so the splash still goes on.
        	Intent intent = new Intent(this.getApplicationContext(), TransferService.class);
        	this.getApplicationContext().startService(intent);
        } catch (RuntimeException e) {
        }

        // When the permission is missing, the animation waits for the permission result in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 299);
        } else {
            welcomeImage.startAnimation(fadeAnimation);
        }
    }

    /**
     * 设置启动页
     */
    private void setupSplash() {
        welcomeImage = findViewById(R.id.iv_welcome);
        agreementHelper = new SplashPresenter(this, this);
        // Starts as not agreed until onAgreement supplies the server's value.
        agreementHelper.setCookieAgreed(false);

        // Fades from 0.3 to full opacity over 2000 ms; all remaining startup work runs only when
        // the animation ends.
        fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeAnimation.setDuration(2000);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                try {
                    // Set before parsing, so if anything below throws, the language stays "en".
                    String strLang = "en"; // Default
                    Constants.language = strLang;

                    // The map's keys are the language codes the app supports.
                    SortationRuleRequest languageMap = new SortationRuleRequest("{" +
                            "\"da\": \"da-DK\"," +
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
                            "\"ko\": \"ko-KR\"" +
                            "}");
                    String lang = Locale.getDefault().getLanguage();
                    String country = Locale.getDefault().getCountry();
                    String script = Locale.getDefault().getScript();

                    if (languageMap.isSupported(lang)) {
                        strLang = lang;
                    } else if ("nb".equals(lang) || "nn".equals(lang)) {
                        strLang = "no";
                    }

                    // Needs both a TW, HK or MO region and the Hant script; for example zh_TW with
                    // an empty script stays "zh".
                    if ("zh".equals(lang) &&
                            ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) && "Hant".equals(script)) {
                        strLang = "tc";
                    }

                    Constants.language = strLang;

                } catch (Exception ignore) {
                }

                MyFirebaseMessagingService.initialize(WelcomeActivity.this);

                // Notification channels exist only from Android 8.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel;
                    channel = new NotificationChannel(
                            "ihub_default_channel",
                            getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT
                    );

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);
                }

                // The login flag takes precedence; the agreement flag decides the route only for
                // users who are not logged in.
                if (preferences.getBoolean("isLogin", false)) {
                    agreementHelper.fetchBucketInfo();
                } else {
                    if (preferences.getBoolean("isAgree", false)) {
                        ARouter.getInstance()
                                .build("/activity/InitialActivity")
                                .navigation();
                        WelcomeActivity.this.finish();
                    } else {
                        ARouter.getInstance()
                                .build("/activity/AgreementContentActivity")
                                .navigation();
                        WelcomeActivity.this.finish();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The animation has started
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The animation is repeating
            }
        });
    }

    @Override
    public void onError(String message) {
        Message errorMsg = Message.obtain();
        errorMsg.what = 1;
        errorMsg.obj = message;

        messageHandler.sendMessage(errorMsg);
    }

    @Override
    public void onBucketInfo(GetBucketInfo bean) {
        // Copies each bucket and key base pair from the reply into the shared Constants.
        Constants.middleBucket = bean.getMiddle().getBucket();
        Constants.middleKeybase = bean.getMiddle().getKeybase();
        Constants.extraLargeBucket = bean.getExtralarge().getBucket();
        Constants.extraLargeKeybase = bean.getExtralarge().getKeybase();
        Constants.originalBucket = bean.getOriginal().getBucket();
        Constants.originalKeybase = bean.getOriginal().getKeybase();
        Constants.exifBucket = bean.getExif().getBucket();
        Constants.exifKeybase = bean.getExif().getKeybase();
        Constants.expandOriginalBucket = bean.getExpand_original().getBucket();
        Constants.expandOriginalKeybase = bean.getExpand_original().getKeybase();
        Constants.expandExifBucket = bean.getExpand_exif().getBucket();
        Constants.expandExifKeybase = bean.getExpand_exif().getKeybase();
        Constants.region = bean.getRegion();
        // Built from the stored session values, each defaulting to an empty string.
        Constants.credentials = new BasicSessionCredentials(
                preferences.getString("accessKey", ""),
                preferences.getString("secretKey", ""),
                preferences.getString("token", "")
        );
        Constants.s3Client = new AmazonS3Client(Constants.credentials);
        Constants.s3Client.setRegion(Region.getRegion(Constants.region));
        // The client is set up with S3 transfer acceleration enabled.
        Constants.s3Client.setS3ClientOptions(S3ClientOptions.builder()
                .setAccelerateModeEnabled(true)
                .build()
        );

        // The next step continues in onFileList.
        agreementHelper.fetchFileList();
    }

    @Override
    public void onFileList(GetFileList bean) {
        // A null or empty list opens the main menu with the "Logout" flag; otherwise the image
        // list opens with the "all" filter.
        if (bean == null || bean.getItems().size() <= 0) {
            // 数据不存在时，跳转到主菜单页面
            ARouter.getInstance()
                    .build("/activity/MainMenuActivity")
                    .withString("flag", "Logout")
                    .navigation();
        } else {
            // 数据存在时，跳转到图片列表页面
            ARouter.getInstance()
                    .build("/activity/MainActivity")
                    .withString("menuname", "All images")
                    .withString("filterName1", "all")
                    .navigation();
        }

        // The splash closes in both cases.
        finish();
    }

    @Override
    public void onAgreement(GetAgreement bean) {
        // Passes the server's cookie agreement to the presenter and sends the agreement request
        // built from it.
        if (agreementHelper != null) {
            agreementHelper.setCookieAgreed(bean.isCookieAgreed());
            agreementHelper.sendAgreementRequest(agreementHelper.buildAgreementRequest());
        }
    }

    // Handle the results of the permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Matches the request code used in onCreate; the animation starts whether or not
            // permission was granted.
            case 299:
                welcomeImage.startAnimation(fadeAnimation);
                break;
        }
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so what = 1 messages
     * from onError are handled on that thread: they show the text and close the splash.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.show((String) msg.obj);

                    WelcomeActivity.this.finish();
                    break;
            }
        }
    };
}
