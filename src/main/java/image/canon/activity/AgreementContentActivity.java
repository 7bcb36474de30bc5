/*
 * Shows the end-user agreement page in a full-screen WebView and lets the user accept or decline
 * it. On Android 13 and later, onCreate first asks for the notification permission. It then shows
 * the loading dialog, binds views, configures the WebView and attaches one shared click listener,
 * in that order, because each later step uses views the earlier one looked up. The WebViewClient
 * uses the result of loading EULA_URL to set the isLoading flag, the retry button and the
 * accept/decline buttons. A chrome client closes the loading dialog once progress reaches 100, and
 * accepting stores a flag in BaseActivity's encrypted preferences before moving on to
 * MainActivity.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.constant.Constants;
import image.canon.view.customview.TermsWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaScript is turned on in setupWebView, so the lint warning about it is suppressed for the
 * whole class; the route path lets the router open this screen by name.
 */
@SuppressLint("SetJavaScriptEnabled")
@Route(path = "/activity/AgreementContentActivity")
public class AgreementContentActivity extends BaseActivity {

    /**
     * Built once when the class loads, so a later change to Constants.language does not change
     * this URL.
     */
    public static final String EULA_URL = "https://content.example/st/" + Constants.language + "/eula.html";
    public TextView agreeButton, declineButton, retryButton;
    public TermsWebView termsWebView;
    /**
     * Stays true until the first finish or error for EULA_URL. Once an error clears it, a later
     * onPageFinished for the same URL no longer enables the buttons, so only the retry path, which
     * sets it back to true, can re-enable them.
     */
    public boolean isLoading = true; // 初始状态为加载中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the agreement is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_eula_view);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean notificationsGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;

            String[] strings = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            List<String> permissionList = new ArrayList<>();
            // Collects only permissions not yet granted; the request with code 100 is made just
            // when the list is non-empty, so an already granted permission causes no prompt.
            for (String str : strings) {
                if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(str);
                }
            }
            if (!permissionList.isEmpty()){
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 100);
            }
        }

        showLoading();
        bindViews();
        setupWebView();
        bindClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 299) return;

        showLoading();
        bindViews();
        setupWebView();
        bindClickListeners();
    }

    private void bindViews() {
        agreeButton = findViewById(R.id.agreeTv);
        declineButton = findViewById(R.id.declineTv);
        termsWebView = findViewById(R.id.termsWebView);
        retryButton = findViewById(R.id.retry_btn);
    }

    public final void setupWebView() {
        WebSettings settings = termsWebView.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // No cache, so the first load and every retry fetch the page from the network rather than
        // a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setTextZoom(100);

        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the agreement URL itself changes state; pages reached by following links
                // inside it finish without touching the buttons.
                if (!getEulaUrl().equals(url)) return;

                // The flag makes the enable happen once per load; if an error has already cleared
                // it, the buttons stay disabled.
                if (isLoading) {
                    isLoading = false;
                    retryButton.setVisibility(View.GONE);

                    setAgreeButtonsEnabled(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null) return;

                // Errors for other requests, such as sub-resources of the page, are ignored; only
                // a failed load of EULA_URL shows retry and disables the buttons.
                if (getEulaUrl().equals(String.valueOf(request.getUrl()))) {
                    isLoading = false;
                    retryButton.setVisibility(View.VISIBLE);

                    setAgreeButtonsEnabled(false);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // Statuses below 400 are not failures: a 304 returns here, while a 404 or 500 for
                // EULA_URL shows retry and disables the buttons.
                if (errorResponse.getStatusCode() < 400) return;
                if (request == null) return;

                if (getEulaUrl().equals(String.valueOf(request.getUrl()))) {
                    isLoading = false;
                    retryButton.setVisibility(View.VISIBLE);

                    setAgreeButtonsEnabled(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of an outside browser; returning
                // true tells the WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }
        });
        termsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Removes these named JavaScript bridges, which some system WebView versions add, so page
        // scripts cannot call them.
        termsWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        termsWebView.removeJavascriptInterface("accessibility");
        termsWebView.removeJavascriptInterface("accessibilityTraversal");

        termsWebView.setWebChromeClient(new LoadingChromeClient());
        termsWebView.setOnCustomScrollChangeListener(new TermsWebView.ScrollChangeListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                termsWebView.canScrollVertically(1);
            }
        });
        // Loaded last, after both clients are set, so the callbacks for this first load are seen.
        termsWebView.loadUrl(EULA_URL);
    }

    /**
     * Closes BaseActivity's loading dialog when progress reaches 100; it does not look at success
     * or failure, which the WebViewClient handles.
     */
    public class LoadingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) hideLoading();
            super.onProgressChanged(view, newProgress);
        }
    }

    private void bindClickListeners() {
        retryButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        declineButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three buttons and dispatches on the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Accept records the choice under the key isAgree in BaseActivity's encrypted
            // preferences, starts MainActivity and finishes, so Back does not return here.
            if (id == R.id.agreeTv) {
                // 同意eula后，将状态存储到SP当中
                preferences.putBoolean("isAgree", true);

                Intent intent = new Intent(AgreementContentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (id == R.id.declineTv) {
                // Decline closes the screen without storing anything.
                finish();
            } else if (id == R.id.retry_btn) {
                // Setting isLoading before reload lets the next onPageFinished for EULA_URL enable
                // the buttons again; the retry button stays hidden until another error shows it.
                showLoading();
                isLoading = true;
                termsWebView.reload();

                retryButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The null check covers calls made before bindViews has looked up the buttons.
     */
    public final void setAgreeButtonsEnabled(boolean enabled) {
        if ((agreeButton == null) || (declineButton == null)) return;
        agreeButton.setEnabled(enabled);
        declineButton.setEnabled(enabled);
    }

    /**
     * Returns the constant fixed at class load, which the WebViewClient compares against each
     * callback URL.
     */
    public static String getEulaUrl() {
        return EULA_URL;
    }

}
