/*
 * Post-sign-in screen that asks whether to register a product. The register button routes to a
 * device-selection screen, and the other button starts a chain through ProductRegisterPresenter
 * that ends on a main screen. The activity implements ProductRegisterView, so the presenter
 * reports back through showError, onBucketInfo, onFileList and onLoggedIn. Each step branches on
 * the same test: the stored productMethod is "none", or Constants.userRoles lacks NEW_USER. Bucket
 * info fills the static Constants and builds an S3 client before login is requested. Back press
 * and an empty file list for a NEW_USER clear the stored login state and open a logout page in a
 * custom tab.
 */
package image.canon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import json.SortationRuleRequest;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.constant.Constants;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import s8.ProductRegisterView;

import c8.ProductRegisterPresenter;

import t7.CustomTabsHelper;

import t8.ToastUtil;

/**
 * ARouter can reach this activity by this string path.
 */
@Route(path = "/activity/ProductRegisterActivity")
public class ProductRegisterActivity extends BaseActivity implements ProductRegisterView {

    public TextView registerButton;
    public TextView notRegisterButton;
    public CustomTabsIntent customTabsIntent;

    /**
     * Created in initViews. Its results come back through the ProductRegisterView methods below.
     */
    public ProductRegisterPresenter presenter;

    private void initViews() {
        registerButton = findViewById(R.id.tv_register);
        notRegisterButton = findViewById(R.id.tv_notRegister);

        // 初始化 Presenter
        presenter = new ProductRegisterPresenter(this, this);

        // One custom-tab intent is built here and reused by both logout paths. It has the toolbar
        // tinted to colorPrimary and the page title shown.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setShowTitle(true);
        customTabsIntent = builder.build();
    }

    @Override
    public void showError(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    @Override
    public void onBucketInfo(GetBucketInfo bucketInfo) {

        // Copies each bucket and keybase pair from the response into static Constants fields,
        // where other code reads them.
        Constants.middleBucket = bucketInfo.getMiddle().getBucket();
        Constants.middleKeybase = bucketInfo.getMiddle().getKeybase();
        Constants.extraLargeBucket = bucketInfo.getExtralarge().getBucket();
        Constants.extraLargeKeybase = bucketInfo.getExtralarge().getKeybase();
        Constants.originalBucket = bucketInfo.getOriginal().getBucket();
        Constants.originalKeybase = bucketInfo.getOriginal().getKeybase();
        Constants.exifBucket = bucketInfo.getExif().getBucket();
        Constants.exifKeybase = bucketInfo.getExif().getKeybase();
        Constants.expandOriginalBucket = bucketInfo.getExpand_original().getBucket();
        Constants.expandOriginalKeybase = bucketInfo.getExpand_original().getKeybase();
        Constants.expandExifBucket = bucketInfo.getExpand_exif().getBucket();
        Constants.expandExifKeybase = bucketInfo.getExpand_exif().getKeybase();
        Constants.region = bucketInfo.getRegion();
        // Session credentials come from the accessKey, secretKey and token preferences. Each falls
        // back to an empty string when absent.
        Constants.credentials = new BasicSessionCredentials(
                preferences.getString("accessKey", ""),
                preferences.getString("secretKey", ""),
                preferences.getString("token", ""));

        // The shared client is replaced on each call. It uses the region string from the response,
        // and accelerate mode is enabled.
        Constants.s3Client = new AmazonS3Client(Constants.credentials);
        Constants.s3Client.setRegion(Region.getRegion(Constants.region));
        Constants.s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());

        // Login follows once the bucket constants and the client are in place.
        presenter.login(presenter.buildLoginParams());
    }

    @Override
    public void onFileList(GetFileList fileList) {

        // This is the same test as in onLoggedIn and the notRegister click: productMethod is
        // "none" or the user lacks the NEW_USER role.
        if ("none".equals(preferences.getString("productMethod", ""))
                || !Constants.userRoles.contains("NEW_USER")) {
            hideLoading();
            // With at least one file the user goes to MainActivity's all-images view; with none,
            // or a null list, the user goes to MainMenuActivity. Both intents clear the task, so
            // back cannot return here.
            if (fileList != null && fileList.getItems().size() > 0) {
                Intent mainIntent = new Intent(ProductRegisterActivity.this, MainActivity.class);
                mainIntent.putExtra("menuname", "All images");
                mainIntent.putExtra("filterName1", "all");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            } else {
                Intent mainIntent = new Intent(ProductRegisterActivity.this, MainMenuActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }

            finish();
        } else {

            // For a NEW_USER whose productMethod is not "none", a non-empty list continues to
            // bucket info and then login. An empty or null list signs the user out.
            if (fileList != null && fileList.getItems().size() > 0) {
                presenter.requestBucketInfo(new SortationRuleRequest());
            } else {
                hideLoading();
                // Resets the user index and stored login fields before opening the logout page,
                // the same steps onBackPressed runs.
                Constants.userIndex = -1;
                preferences.putString("idToken", "");
                preferences.putString("sub", "");
                preferences.putBoolean("isLogin", false);
                preferences.putString("fireBaseState", "");

                CustomTabsHelper.openCustomTab(ProductRegisterActivity.this, customTabsIntent,
                        Uri.parse("https://service.portal.photos.example/logout?appRedirectUrl=https://portal.photos.example/android-app-logout"),
                        new CustomTabsHelper.OnCustomTabCallback() {
                            @Override
                            public void openUri(Activity activity, Uri url) {
                            }
                        });
            }

        }

    }

    @Override
    public void onLoggedIn() {
        // isLogin is set before branching, so both paths leave the user marked as logged in.
        preferences.putBoolean("isLogin", true);
        if ("none".equals(preferences.getString("productMethod", ""))
                || !Constants.userRoles.contains("NEW_USER")) {
            // A user who passes the test goes on through presenter.openMainMenu. A NEW_USER goes
            // straight to MainActivity's all-images view with a cleared task.
            presenter.openMainMenu();
        } else {
            hideLoading();
            Intent mainIntent = new Intent(ProductRegisterActivity.this, MainActivity.class);
            mainIntent.putExtra("menuname", "All images");
            mainIntent.putExtra("filterName1", "all");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the layout is drawn fullscreen
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_product_register);

        initViews();
        bindListeners();
    }

    private void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device selection opens on top without finishing this activity, so back from
                // there returns here.
                ARouter.getInstance().build("/activity/SelectDeviceActivity")
                        .navigation();

            }
        });

        notRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator is hidden by the callbacks that end the flow: showError,
                // onFileList, and the NEW_USER branch of onLoggedIn.
                showLoading();
                // The branches are the reverse of onLoggedIn. A user who passes the test requests
                // bucket info, which leads to login through onBucketInfo; a NEW_USER goes to
                // presenter.openMainMenu.
                if ("none".equals(preferences.getString("productMethod", ""))
                        || !Constants.userRoles.contains("NEW_USER")) {
                    presenter.requestBucketInfo(new SortationRuleRequest());
                } else {
                    presenter.openMainMenu();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen is not popped. Instead it runs the sign-out
        // steps and opens the logout page.
        Constants.userIndex = -1;
        preferences.putString("idToken", "");
        preferences.putString("sub", "");
        preferences.putBoolean("isLogin", false);
        preferences.putString("fireBaseState", "");

        CustomTabsHelper.openCustomTab(ProductRegisterActivity.this, customTabsIntent,
                Uri.parse("https://service.portal.photos.example/logout?appRedirectUrl=https://portal.photos.example/android-app-logout"),
                new CustomTabsHelper.OnCustomTabCallback() {
                    @Override
                    public void openUri(Activity activity, Uri url) {
                    }
                });
    }
}
