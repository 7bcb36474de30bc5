/*
 * Screen with two links, each opened in a Custom Tab with the primary toolbar colour: a
 * supported-countries page chosen by Constants.language, and the logout page for the stored
 * idToken. InitialActivity routes here when a LoginError event carries "428". While alive it
 * listens on EventBus, and a Logout event sends the user back to InitialActivity and closes this
 * screen.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import t7.CustomTabsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import image.canon.R;
import image.canon.bean.MessageEvent;
import image.canon.constant.Constants;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 废弃
 * @文件名: LogoutActivity
 */
@Deprecated
@Route(path = "/activity/LogoutActivity")
public class LogoutActivity extends BaseActivity {
    public TextView countryButton;
    public TextView logoutButton;
    /**
     * Built in initViews, so onCreate must call initViews before any click can use it.
     */
    public CustomTabsIntent customTabsIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logout);
        // Unregistered in onDestroy, so a finished screen stops receiving Logout events.
        EventBus.getDefault().register(this);
        initViews();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(MessageEvent event) {
        // Only the Logout message is handled; other MessageEvents are ignored here.
        if ("Logout".equals(event.getMessage())) {
            ARouter.getInstance().build("/activity/InitialActivity").navigation();
            finish();
        }
    }

    private void setClickListeners() {
        countryButton.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
    }

    private void initViews() {
        countryButton = findViewById(R.id.tv_country);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        countryButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countryButton.getPaint().setAntiAlias(true);
        logoutButton = findViewById(R.id.tv_logout);
        CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
        //设置标题栏背景颜色
        customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        //设置标题栏显示标题
        customTabsIntentBuilder.setShowTitle(true);
        customTabsIntent = customTabsIntentBuilder.build();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_country:
                    // The language code goes into the page path, so the countries page follows the
                    // app language.
                    CustomTabsHelper.openCustomTab(LogoutActivity.this, customTabsIntent, Uri.parse("https://www.photoportal.example/st/" + Constants.language + "/supported-countries.html"), new CustomTabsHelper.OnCustomTabCallback() {
                        @Override
                        public void openUri(Activity activity, Uri uri) {

                        }
                    });
                    break;
                case R.id.tv_logout:
                    // The idToken is read at click time, so it reflects whatever InitialActivity
                    // last stored.
                    String logout_url = "https://prd-fe-api.photoportal.example/logout?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=https://photoportal.example/android-app-logout";
                    CustomTabsHelper.openCustomTab(LogoutActivity.this, customTabsIntent, Uri.parse(logout_url), new CustomTabsHelper.OnCustomTabCallback() {
                        @Override
                        public void openUri(Activity activity, Uri uri) {

                        }
                    });
                    break;
            }
        }
    };
}
