/*
 * Displays a news page in a WebView, taking the URL from the NotificationUrl intent extra.
 * onCreate shows the loading dialog, looks up views, configures the WebView and binds the back and
 * retry buttons. The page itself is loaded in onResume, which also marks stored messages pointing
 * to the same URL as read and clears their notifications. The optional action extra sets
 * screenBack, which picks the screen navigateToMain restarts when this activity is alone in its
 * task. Back first walks the WebView history, and onDestroy destroys the WebView before the base
 * cleanup.
 */
package image.canon.activity;

import image.canon.database.MessageDatabase;

import logging.AppLogger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.bean.MessageBean;
import image.canon.constant.Constants;
import image.canon.service.MyFirebaseMessagingService;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class NewsActivity extends BaseActivity {
    public static final String TAG = NewsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public TextView titleView, errorView;
    public ImageView backButton, menuButton;
    public WebView webView;

    /**
     * Has one value; when screenBack holds none, navigateToMain returns to MainActivity.
     */
    public enum ScreenBack {
        MAIN_MENU_ACTIVITY
    }

    /**
     * Null unless the action extra holds a ScreenBack; it is read in onResume.
     */
    public ScreenBack screenBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        showLoading();
        initViews();
        setupWebView();
        bindListeners();
    }

    private void initViews() {
        toolbar = findViewById(R.id.mainToolBar);
        titleView = findViewById(R.id.pageTitleTv);
        backButton = findViewById(R.id.leftTitleIv);
        menuButton = findViewById(R.id.rightTitleIv);
        errorView = findViewById(R.id.retry_btn);
        webView = findViewById(R.id.eulaWebView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backButton.setBackgroundResource(R.drawable.sketch_back);
        titleView.setText(getString(R.string.news));

        // INVISIBLE hides the unused right icon but keeps its space, so the title stays in place.
        menuButton.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        errorView.setOnClickListener(this::onRetryClicked);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this WebView; returning true marks the load as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Shown for any failed request, including sub-resources; onRetryClicked hides it
                // again.
                errorView.setVisibility(View.VISIBLE);
            }
        });

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebChromeClient(new NewsLoadingChromeClient());
    }

    /**
     * Closes the loading dialog when progress reaches 100, without regard to success or failure.
     */
    public class NewsLoadingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) hideLoading();
            super.onProgressChanged(view, newProgress);
        }
    }

    private void onBackClicked(View view) {
        navigateToMain();
    }

    public final void navigateToMain() {
        // When this is the only activity in the task, for example opened from a notification,
        // the screen screenBack names (else MainActivity) is started in a fresh task so closing
        // here doesn't leave the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, screenBack == ScreenBack.MAIN_MENU_ACTIVITY ? MainMenuActivity.class : MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Reloads the current page and hides the retry view; the error callback shows it again if the
     * reload also fails.
     */
    public final void onRetryClicked(View v) {
        webView.reload();
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited inside the WebView before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            navigateToMain();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen reloads the URL and repeats the
        // read-marking pass.
        String url = getIntent().getStringExtra("NotificationUrl");
        if ((url != null) && !url.isEmpty()) {
            url = resolveUrl(url);
            // Only http and https URLs are loaded. Other schemes are logged and skipped (the
            // progress dialog is closed, as no page will finish), but matching messages below are
            // still marked read.
            if (isWebUrl(url)) {
                webView.loadUrl(url);
            } else {
                AppLogger.warn(TAG, "URL passed to NewsActivity is not an http(s) URL.");
                hideLoading();
            }

            String finalUrl = url;
            MessageDatabase database = MessageDatabase.newInstance();
            List<MessageBean> all = database.getAllMessages();
            // Stored URLs are resolved the same way before comparing, so a relative path and its
            // full https form count as equal. Each match of type 2 is marked read by its message
            // time, and the notification with that same time is cancelled.
            for (MessageBean bean : all) {
                String msgUrl = bean.getMessageUrl();
                if (Objects.equals(finalUrl, resolveUrl(msgUrl))) {
                    if (bean.getMessageType() == 2) {
                        long time = bean.getMessageTime();
                        database.markAsRead(time);

                        // 收起通知栏
                        MyFirebaseMessagingService.cancelNotification(this, time);
                    }
                }
            }
        } else {
            // Without a URL nothing loads, so the dialog shown in onCreate is closed here.
            AppLogger.warn(TAG, "URL is not passed to intent to invoke NewsActivity.");
            hideLoading();
        }

        Serializable object;
        // The typed getSerializableExtra overload exists from API 33; older versions use the
        // untyped call and rely on the instanceof check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            object = getIntent().getSerializableExtra("action", ScreenBack.class);
        } else {
            object = getIntent().getSerializableExtra("action");
        }

        // A missing extra or a value of another type leaves screenBack unchanged.
        if (object instanceof ScreenBack) {
            screenBack = (ScreenBack) object;
        }
    }

    private static boolean isWebUrl(@Nullable String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Nullable
    public final String resolveUrl(@Nullable String msgUrl) {
        if ((msgUrl != null) && (msgUrl.indexOf(':') == -1)) {
            msgUrl = "https://content.example/st/" + Constants.language + "/" + msgUrl;
        }
        return msgUrl;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before the base onDestroy runs.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
