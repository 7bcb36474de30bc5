/*
 * Shows one cloud service's connection, subscription, auto-transfer and transfer-target settings,
 * and lets the user change them. The service is picked by the "servicename" intent extra. onCreate
 * finds the views and builds a ServicePresenter with this activity as its ServiceView, and each
 * onResume asks the presenter for the service info again. The overridden ServiceView callbacks
 * bind the reply into one of three layouts: the connect/disconnect rows for "Googledrive",
 * "YouTube" and "Flickr", the account and transfer-target rows for "Frameio", and the subscription
 * rows for "Googlephotos" and "Lightroom". Before a change request goes out through the presenter,
 * a boolean flag records which request is in flight, and onError and onCancel read those flags to
 * revert a switch, choose the message or reopen the screen. executePostedTask reads the static
 * Constants.serviceInfoMap, which onDisconnect clears along with Constants.serviceTargets.
 */
package image.canon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;

import t7.CustomTabsHelper;

import image.canon.R;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.GetServiceInfo;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.SortationRuleRequest;

import n8.ClickDebouncer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import presenters.ServicePresenter;

import logging.AppLogger;
import t8.ToastUtil;

import views.ServiceView;

/**
 * ARouter can open this screen by this path, and serviceLoginSuccess and onCancel navigate to the
 * same path to bring it back after a login error or a cancelled request.
 */
@Route(path = "/activity/SetServiceActivity")
public class SetServiceActivity extends BaseActivity implements ServiceView {

    public Toolbar toolbar;
    public TextView titleText, sendFailCountText;
    public Switch autoTransferSwitch;
    public Handler handler;
    public ImageView backImageView;
    public ImageView rightImageView;

    public LinearLayout connectLayout;
    public LinearLayout stateLayout;
    public LinearLayout joinLayout;
    public TextView linkText, stateText;
    public ImageView logoImageView;
    public TextView nameText;
    public TextView userText, emailText;
    public TextView joinText;
    public TextView autoTransferText, autoSortationStateText;
    public TextView failedTransferText;
    public TextView serviceNameText;
    public TextView connectionStateText, privacyPolicyText;

    public String serviceName;
    /**
     * The bind methods set this to 2, and showDisconnectedState and showNotConnectedState set it
     * to 1. The tv_connection_state and tv_link clicks read it to choose between opening a login
     * page and asking whether to disconnect.
     */
    public int connectionState;     //connection state: 1-not connected 2-connected
    public LinearLayout autoTransferLayout;
    public LinearLayout sendFailLayout;
    public LinearLayout privacyPolicyLayout;
    public LinearLayout privacyPolicyAgreeLayout;

    /**
     * populateSortationRules stores the full rule list here, and the auto sortation click passes
     * it to SetAutoSortationActivity; it stays null until the rules have loaded.
     */
    public GetSortationRuleList sortationRules;
    /**
     * Holds the ids of the rules that resolved to a name in populateSortationRules, in the order
     * the service info lists them. It is passed as the "selected" list on the auto sortation
     * click.
     */
    public ArrayList<String> sortationKeys;

    public LinearLayout autoSortationLayout;
    public LinearLayout autoSortationNamesLayout;

    public LinearLayout autoTransferVideoLayout;
    public TextView autoTransferVideoText;
    public Switch autoTransferVideoSwitch;
    public LinearLayout transferTargetLayout;
    public TextView transferTargetMessageText;
    public LinearLayout transferTargetInfoLayout;
    public TextView changeTransferTargetText;
    public TextView transferAccountText;
    public TextView transferTeamText;
    public TextView transferProjectText;
    public TextView transferFolderText;

    public LinearLayout actionLayout;
    public TextView actionText;
    public TextView changeText;

    public LinearLayout proxyMovieLayout;
    public TextView proxyMovieListText;
    /**
     * Holds the raw mode read from the service info, which updateVideoTransferMode compares with
     * "dual", "main" and "proxy", not the translated label. The video mode dialog uses it to
     * decide which radio button starts checked.
     */
    @Nullable
    public String videoTransferMode;
    public TextView sendEmailText;
    public WebView infoOneWebView, infoTwoWebView, infoThreeWebView;
    /**
     * The checked-change listeners keep these equal to the two switches, so they also follow calls
     * to setChecked made while binding or reverting, not only taps.
     */
    public boolean autoTransferEnabled, autoTransferVideoEnabled;
    /**
     * Each flag is set just before its request goes out, and onError and onCancel clear it.
     * autoTransferRequested and autoTransferVideoRequested let onError flip the matching switch
     * back. networkErrorPending marks the transfer-target request from the action button and
     * changes how "-1" and "434" errors are reported. proxyModeRequested marks a video mode
     * change.
     */
    public boolean autoTransferRequested, autoTransferVideoRequested, proxyModeRequested, networkErrorPending;

    public ServicePresenter presenter;
    /**
     * Read only in onDestroy, where the values "linkDevice" and "sortationRule" stop the
     * "SetService" event from being posted.
     */
    public String comeFlag;
    /**
     * autoTransferPending is set by the join click so that the next bind that finds no active
     * subscription shows the subscription dialog. infoLoaded becomes true after the first bind or
     * error, which limits the expired dialog to the first load. emailDialogPending is set by a
     * login-error event and makes the next unsubscribed bind show the email dialog.
     */
    public boolean autoTransferPending, infoLoaded, emailDialogPending;
    /**
     * Set by a "LoginError" event whose value is not the string "null". The next
     * onServiceInfoLoaded or onError shows the no-service toast once and clears it.
     */
    public boolean loginError;

    /**
     * Kept so that onCancel can close the video mode dialog when a mode change is cancelled; it is
     * replaced by a new instance on each click of the video mode row.
     */
    @Nullable
    public ProxyMovieDialogFragment proxyMovieDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_service);
        EventBus.getDefault().register(this); // Register with EventBus
        // serviceName has to be read before initViews, which chooses titles, logos and layouts by
        // it. onNewIntent does not read these extras again, so a new intent does not change which
        // service this instance shows.
        serviceName = getIntent().getStringExtra("servicename");
        comeFlag = getIntent().getStringExtra("comeFlag");
        handler = new Handler();
        // initViews creates the presenter as its last step, and the refresh in onResume needs it.
        // bindClickListeners runs afterwards because it attaches listeners to the views that
        // initViews looks up.
        initViews();
        bindClickListeners();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // Update the intent, in case it's used later
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload service info every time the page becomes visible again
        refreshServiceInfo();
    }

    /**
     * Shows the progress and requests the service info again.
     */
    private void refreshServiceInfo() {
        // The loading indicator shown here is hidden by the else branch of onServiceInfoLoaded, by
        // populateSortationRules, or by onError.
        showLoading();
        presenter.loadServiceInfo(serviceName);
    }

    @Override
    public void onDestroy() {
        // The event is posted before the EventBus registration is removed, but this class's only
        // subscriber reacts to "LoginError" messages, so receiving its own "SetService" event does
        // nothing here.
        if (!"linkDevice".equals(comeFlag) && !"sortationRule".equals(comeFlag)) {
            EventBus.getDefault().post(new MessageEvent("SetService", String.valueOf(2)));
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this); // Unregister from EventBus
    }

    /**
     * Bind all click listeners for interactive views
     */
    private void bindClickListeners() {
        // Every view shares the one debounced clickListener, which dispatches on the view id.
        backImageView.setOnClickListener(clickListener);
        privacyPolicyText.setOnClickListener(clickListener);//redirect to privacy
        connectionStateText.setOnClickListener(clickListener);//disconnection/connect
        sendFailLayout.setOnClickListener(clickListener);
        linkText.setOnClickListener(clickListener);
        joinText.setOnClickListener(clickListener);
        sendEmailText.setOnClickListener(clickListener);
        autoTransferSwitch.setOnClickListener(clickListener);
        autoTransferVideoSwitch.setOnClickListener(clickListener);
        changeTransferTargetText.setOnClickListener(clickListener);
        actionText.setOnClickListener(clickListener);
        changeText.setOnClickListener(clickListener);
        proxyMovieLayout.setOnClickListener(clickListener);
        autoSortationLayout.setOnClickListener(clickListener);
        // On a tap, CompoundButton toggles the switch first, which runs this listener, and then
        // performs the click. autoTransferEnabled therefore already holds the new state when the
        // sw_auto_transfer case builds its request. The sortation rows are refreshed because they
        // may be shown only while this switch is on.
        autoTransferSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoTransferEnabled = isChecked;
                updateSortationVisibility();
            }
        });
        // The video switch only updates its field; the sortation rows depend on the auto-transfer
        // switch alone, so nothing else needs refreshing here.
        autoTransferVideoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoTransferVideoEnabled = isChecked;
            }
        });
    }

    /**
     * Initialize all views
     */
    private void initViews() {
        toolbar = findViewById(R.id.back_toolbar);
        titleText = findViewById(R.id.toolbar_title);
        sendFailCountText = findViewById(R.id.tv_send_fail_count);
        autoTransferSwitch = findViewById(R.id.sw_auto_transfer);
        backImageView = findViewById(R.id.toolbar_left_imageView);
        rightImageView = findViewById(R.id.toolbar_right_imageView);
        connectLayout = findViewById(R.id.ll_connect);//google drive与youtube services
        stateLayout = findViewById(R.id.ll_state);//Google Photos, Frameio and Lightroom
        joinLayout = findViewById(R.id.ll_join);
        logoImageView = findViewById(R.id.iv_logo);
        nameText = findViewById(R.id.tv_name);
        stateText = findViewById(R.id.tv_state);
        userText = findViewById(R.id.tv_user);
        emailText = findViewById(R.id.tv_email);
        linkText = findViewById(R.id.tv_link);
        infoOneWebView = findViewById(R.id.tv_info_one);
        joinText = findViewById(R.id.tv_join);
        sendEmailText = findViewById(R.id.tv_send_email);
        infoTwoWebView = findViewById(R.id.tv_info_two);
        infoThreeWebView = findViewById(R.id.tv_info_three);
        autoTransferText = findViewById(R.id.tv_auto_transfer);
        autoSortationStateText = findViewById(R.id.tv_auto_sortation_state);
        failedTransferText = findViewById(R.id.tv_failed_transfer);
        serviceNameText = findViewById(R.id.tv_set_service_name);//titleText,serviceNameText 为setService界面 titleText:setting serviceNameText:是具体的google drive/youtube/Flickr
        connectionStateText = findViewById(R.id.tv_connection_state);//connectationState
        autoTransferLayout = findViewById(R.id.ll_auto_transfer);
        autoSortationLayout = findViewById(R.id.ll_auto_sortation);
        autoSortationNamesLayout = findViewById(R.id.ll_auto_sortation_names);
        sendFailLayout = findViewById(R.id.ll_send_fail);
        privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
        privacyPolicyAgreeLayout = findViewById(R.id.ll_privacy_policy_agree);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        autoTransferVideoLayout = findViewById(R.id.ll_auto_transfer_video);
        autoTransferVideoText = findViewById(R.id.tv_auto_transfer_video);
        autoTransferVideoSwitch = findViewById(R.id.sw_auto_transfer_video);
        transferTargetLayout = findViewById(R.id.ll_transfer_target);
        transferTargetMessageText = findViewById(R.id.tv_transfer_target_message);
        transferTargetInfoLayout = findViewById(R.id.ll_transfer_target_info_label);
        changeTransferTargetText = findViewById(R.id.tv_change_transfer_target);
        transferAccountText = findViewById(R.id.tv_transfer_account);
        transferTeamText = findViewById(R.id.tv_transfer_team);
        transferProjectText = findViewById(R.id.tv_transfer_project);
        transferFolderText = findViewById(R.id.tv_transfer_folder);
        actionLayout = findViewById(R.id.ll_action);
        actionText = findViewById(R.id.tv_action);
        changeText = findViewById(R.id.tv_change);
        proxyMovieLayout = findViewById(R.id.ll_proxy_movie);
        proxyMovieListText = findViewById(R.id.tv_proxy_movie_list);
        // The toolbar becomes the action bar but its built-in title is hidden, because titleText
        // shows the title inside the layout.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // For "Googledrive", "YouTube" and "Flickr" the title is the shared prefix string plus the
        // service string, and serviceNameText shows the same pair on two lines. The "YouTube"
        // branch leaves autoTransferVideoText with its text from the layout.
        if ("Googledrive".equals(serviceName)) {
            titleText.setText(getString(R.string.svc_google_001_a1) + " " + getString(R.string.svc_svcset_001_b2));
            serviceNameText.setText(getString(R.string.svc_google_001_b2) + "\n" + getString(R.string.svc_svcset_001_b2));
            autoTransferVideoText.setText(R.string.svc_flickr_002_b10);
        } else if ("YouTube".equals(serviceName)) {
            titleText.setText(getString(R.string.svc_google_001_a1) + " " + getString(R.string.svc_svcset_001_b6));
            serviceNameText.setText(getString(R.string.svc_google_001_b2) + "\n" + getString(R.string.svc_svcset_001_b6));
        } else if ("Flickr".equals(serviceName)) {
            titleText.setText(getString(R.string.svc_google_001_a1) + " " + getString(R.string.svc_svcset_001_b4));
            serviceNameText.setText(getString(R.string.svc_google_001_b2) + "\n" + getString(R.string.svc_svcset_001_b4));
            autoTransferVideoText.setText(R.string.svc_flickr_002_b10);
        } else {
            // Any serviceName that is not one of the three above, including "Lightroom" and names
            // not listed anywhere, swaps the connect rows for the state rows. Inside this branch,
            // every name other than "Googlephotos" and "Frameio" gets the adobe strings.
            connectLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            if ("Googlephotos".equals(serviceName)) {
                titleText.setText(getString(R.string.svc_googlephotos_001_a1));
                nameText.setText(getString(R.string.svc_googlephotos_001_b3));
                logoImageView.setImageResource(R.drawable.logo_googlephotos);
                autoTransferText.setText(getString(R.string.svc_googlephotos_001_f1));
                failedTransferText.setText(getString(R.string.svc_googlephotos_001_f3));
            } else if ("Frameio".equals(serviceName)) {
                // Only the "Frameio" branch checks each view for null and looks up the four
                // transfer-target label views. Each label becomes its string followed by ": ", and
                // the value fields are emptied until bindFrameioState fills them from the service
                // target.
                if (titleText != null) {
                    titleText.setText(getString(R.string.svc_frameio_001_a1));
                }
                if (nameText != null) {
                    nameText.setText(getString(R.string.svc_frameio_001_b3));
                }
                if (logoImageView != null) {
                    logoImageView.setImageResource(R.drawable.logo_frameio);
                }
                if (autoTransferText != null) {
                    autoTransferText.setText(R.string.svc_frameio_001_f1);
                }
                if (autoTransferVideoText != null) {
                    autoTransferVideoText.setText(getString(R.string.svc_frameio_001_f3));
                }
                if (failedTransferText != null) {
                    failedTransferText.setText(getString(R.string.svc_frameio_001_g1));
                }
                if (transferTargetMessageText != null) {
                    transferTargetMessageText.setText(R.string.svc_frameio_001_e12_01);
                }
                TextView transferAccountLabel = findViewById(R.id.tv_transfer_account_label);
                if (transferAccountLabel != null) {
                    transferAccountLabel.setText(String.format("%s: ", getString(R.string.svc_frameio_001_e4)));
                }
                TextView transferTeamLabel = findViewById(R.id.tv_transfer_team_label);
                if (transferTeamLabel != null) {
                    transferTeamLabel.setText(String.format("%s: ", getString(R.string.svc_frameio_001_e6)));
                }
                TextView transferProjectLabel = findViewById(R.id.tv_transfer_project_label);
                if (transferProjectLabel != null) {
                    transferProjectLabel.setText(String.format("%s: ", getString(R.string.svc_frameio_001_e8)));
                }
                TextView transferFolderLabel = findViewById(R.id.tv_transfer_folder_label);
                if (transferFolderLabel != null) {
                    transferFolderLabel.setText(String.format("%s: ", getString(R.string.svc_frameio_001_e10)));
                }

                if (transferAccountText != null) {
                    transferAccountText.setText("");
                }
                if (transferTeamText != null) {
                    transferTeamText.setText("");
                }
                if (transferProjectText != null) {
                    transferProjectText.setText("");
                }
                if (transferFolderText != null) {
                    transferFolderText.setText("");
                }
            } else {
                titleText.setText(getString(R.string.svc_adobe_001_a1));
                nameText.setText(getString(R.string.svc_adobe_001_b3));
                joinText.setText(getString(R.string.svc_adobe_001_e2));
                logoImageView.setImageResource(R.drawable.logo_lightroom);
                autoTransferText.setText(getString(R.string.svc_adobe_001_f1));
                autoTransferVideoText.setText(getString(R.string.svc_adobe_001_f7));
                failedTransferText.setText(getString(R.string.svc_adobe_001_f3));
            }
        }
        // The right toolbar icon is not used on this screen.
        rightImageView.setVisibility(View.GONE);
        infoOneWebView.setVerticalScrollBarEnabled(false); //Vertical direction of the scroll bar no displayed
        infoOneWebView.setHorizontalScrollBarEnabled(false);// Horizontal direction of the scroll bar no displayed

        infoTwoWebView.setVerticalScrollBarEnabled(false); //Vertical direction of the scroll bar no displayed
        infoTwoWebView.setHorizontalScrollBarEnabled(false);// Horizontal direction of the scroll bar no displayed

        infoThreeWebView.setVerticalScrollBarEnabled(false); //Vertical direction of the scroll bar no displayed
        infoThreeWebView.setHorizontalScrollBarEnabled(false);// Horizontal direction of the scroll bar no displayed

        // 0 is a fully transparent ARGB colour, so the screen background shows through the three
        // info pages.
        infoOneWebView.setBackgroundColor(0); // Set transparent webView
        infoTwoWebView.setBackgroundColor(0); // Set transparent webView
        infoThreeWebView.setBackgroundColor(0); // Set transparent webView

        // Set to UTF-8 encoding
        infoOneWebView.getSettings().setDefaultTextEncodingName("utf-8");
        infoTwoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        infoThreeWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // setFlags replaces the paint's whole flag set with the underline flag, which also drops
        // antialiasing, so the next line turns antialiasing back on.
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setAntiAlias(true);

        // The presenter gets this activity both as its context and as the ServiceView whose
        // callbacks below receive its results.
        presenter = new ServicePresenter(this, this);
    }

    /** Handle click events */
    public View.OnClickListener clickListener = ClickDebouncer.debounce(new View.OnClickListener() {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_privacy_policy:  //privacy policy
                    // The privacy page path includes Constants.language, so the page opens in the
                    // app's current language.
                    String privacyUrl = "https://www.cloudsvc.example/st/" + Constants.language + "/youtube-privacy-policy.html";
                    openUrlInCustomTab(privacyUrl);
                    break;
                case R.id.tv_connection_state:  //click connect/disconnect
                    // This and the other "PerformanceTest-ResponseTime" lines only log timestamps
                    // and do not change any behaviour.
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the connection button time -- " + System.currentTimeMillis());
                    if (connectionState == 1) {//not connected: open the login page
                        if ("YouTube".equals(serviceName)) {
                            showYouTubeLiveDialog();
                        } else {
                            String url = "";
                            if ("Googledrive".equals(serviceName)) {
                                url = "https://api.cloudsvc.example/getGoogleToken" + "?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=applogin://";
                            } else if ("Flickr".equals(serviceName)) {
                                url = "https://api.cloudsvc.example/getFlickrToken" + "?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=applogin://";
                            }
                            openUrlInCustomTab(url);
                        }
                    } else {//connection state
                        //confirm operation
                        showConfirmDisconnectDialog();
                    }
                    break;
                case R.id.tv_link:  //click connect serviceName
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the connect button time -- " + System.currentTimeMillis());
                    if (connectionState == 1) {//not connected: open the login page
                        // This is the state-row services' login page. The URL carries the service
                        // name and ends with getUiLanguageParam(), so with language "de" it ends
                        // with "&ui_language=de-DE", and with an unmapped language nothing is
                        // added.
                        String authUrl = "https://api.cloudsvc.example/getServiceToken" + "?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=drivelogin://" + "&os=android&service=" + serviceName + getUiLanguageParam();
                        openUrlInCustomTab(authUrl);
                    } else {//connection state
                        //confirm operation
                        showConfirmDisconnectDialog();
                    }
                    break;
                case R.id.ll_send_fail: //Send Fail
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the send fail button time -- " + System.currentTimeMillis());
                    ARouter.getInstance().build("/activity/RetransferActivity")
                            .withString("serviceName", serviceName).navigation();
                    break;
                case R.id.tv_join://click join
                    // For "Googlephotos", the join button opens the subscribe page in a custom
                    // tab.
                    if ("Googlephotos".equals(serviceName)) {
                        String url = "https://api.cloudsvc.example/subscribe" + "?userid=" + preferences.getString("idToken", "") + "&service=" + serviceName;
                        openUrlInCustomTab(url);
                    } else {
                        // For the other state-row services, the join button only reloads. If the
                        // reload still finds no active subscription, bindGooglePhotosState shows
                        // the subscription dialog. If it finds the service not connected,
                        // showNotConnectedState shows it. Both reset the flag.
                        autoTransferPending = true;
                        refreshServiceInfo();
                    }
                    break;
                case R.id.tv_send_email:
                    // The button stays disabled while the request runs and is enabled again when
                    // an error dialog is dismissed, or by onError for "Lightroom" while the button
                    // is visible.
                    sendEmailText.setEnabled(false);
                    showLoading();
                    presenter.sendEmail(presenter.buildServiceRequest(serviceName));
                    break;
                case R.id.sw_auto_transfer://auto transfer
                    // The flag is set before the request, so a failure makes onError flip the
                    // switch back to its previous state and a cancel makes onCancel reopen the
                    // screen. Without a presenter, only the loading indicator is hidden.
                    showLoading();
                    if (null != presenter) {
                        autoTransferRequested = true;
                        presenter.submitRequest(presenter.buildAutoTransferRequest(autoTransferEnabled, serviceName));
                    } else {
                        hideLoading();
                    }
                    break;
                case R.id.sw_auto_transfer_video:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click the auto transfer video button time -- " + System.currentTimeMillis());
                    showLoading();
                    if (null != presenter) {
                        autoTransferVideoRequested = true;
                        // autoTransferVideoEnabled already holds the new switch state, for the
                        // same reason as the auto-transfer switch, and a failure is reverted
                        // through autoTransferVideoRequested.
                        presenter.submitRequest(presenter.buildAutoTransferVideoRequest(autoTransferVideoEnabled, serviceName));
                    } else {
                        hideLoading();
                    }
                    break;
                case R.id.tv_change:
                case R.id.tv_change_transfer_target:
                    // Both the action-row text and the target-row text open the transfer target
                    // picker.
                    ARouter.getInstance().build("/activity/SetTransferTargetActivity").navigation();
                    break;
                case R.id.ll_auto_sortation:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click auto sortation button time -- " + System.currentTimeMillis());
                    // The rules and the selected ids are both null until populateSortationRules
                    // has run, so an early tap passes nulls.
                    ARouter.getInstance().build("/activity/SetAutoSortationActivity")
                            .withString("serviceName", serviceName)
                            .withSerializable("rules", sortationRules)
                            .withStringArrayList("selected", sortationKeys)
                            .navigation();
                    break;
                case R.id.ll_proxy_movie:
                    AppLogger.log("PerformanceTest-ResponseTime", "Click video transfer setting button time -- " + System.currentTimeMillis());
                    // The mode is passed in the fragment's arguments rather than a field, so a
                    // dialog recreated by the fragment manager still knows which button to check.
                    FragmentManager fm = getSupportFragmentManager();
                    proxyMovieDialog = new ProxyMovieDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("videoTransferMode", videoTransferMode);
                    proxyMovieDialog.setArguments(bundle);
                    proxyMovieDialog.show(fm, "proxyMovieDialog");
                    break;
                case R.id.tv_action:
                    // Loading is shown on the UI thread before the worker starts.
                    // executePostedTask then either sends the target request or posts hideLoading
                    // back to the UI thread.
                    showLoading();
                    new Thread(this::executePostedTask).start();
                    break;
                case R.id.toolbar_left_imageView:
                    finish();
                    break;
                default:
                    break;
            }
        }

        /** Thread to be executed with a background thread.
         *
         */
        private void executePostedTask() {
            // This runs off the UI thread, so each early exit posts hideLoading through the
            // handler instead of touching views directly.
            GetServiceInfo.Target serviceTarget;
            // The service info is looked up in the static cache under this service's name. It is
            // missing once onDisconnect has removed it, and then no request is sent.
            GetServiceInfo.InfoBean cachedServiceInfo = Constants.serviceInfoMap.get(serviceName);
            if (cachedServiceInfo == null) {
                // The Handler was created in onCreate on the main thread, so the posted
                // hideLoading runs on the UI thread.
                handler.post(SetServiceActivity.this::hideLoading);
                return;
            }

            serviceTarget = cachedServiceInfo.getTarget();
            if (serviceTarget == null) {
                handler.post(SetServiceActivity.this::hideLoading);
                return;
            }

            // Only a target that reports isValid() is re-sent, with the ids of its account, team,
            // project and folder. networkErrorPending is set first, so onError reports "-1" as a
            // network toast instead of a dialog and maps "434" to its own message, and onCancel
            // reopens the screen.
            if (null != presenter && serviceTarget.isValid()) {
                networkErrorPending = true;
                presenter.submitRequest(presenter.buildTargetRequest(
                        serviceTarget.getAccount().getId(),
                        serviceTarget.getTeam().getId(),
                        serviceTarget.getProject().getId(),
                        serviceTarget.getFolder().getId(),
                        serviceName)
                );
            } else {
                handler.post(SetServiceActivity.this::hideLoading);
            }
        }
    });

    /**
     * Shows the error dialogs
     */
    private void showErrorDialog(String errorType) {
        // Each call inflates a new one-button dialog. An errorType other than the five handled
        // keeps the message text that comes with the layout.
        final AlertDialog errorDialog;
        errorDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        errorDialog.setView(v);
        TextView errorInfoText = v.findViewById(R.id.tv_tip_content);
        TextView cancelText = v.findViewById(R.id.tv_sure);
        if ("Email".equals(errorType)) {
            errorInfoText.setText(getString(R.string.com_002_a5_10));
        } else if ("Network".equals(errorType)) {
            errorInfoText.setText(getString(R.string.com_002_a5_02));
        } else if ("Subscription".equals(errorType)) {
            errorInfoText.setText(getString(R.string.com_002_a5_03));
        } else if ("Authentication".equals(errorType)) {
            errorInfoText.setText(getString(R.string.com_002_a5_04));
        } else if ("Expired".equals(errorType)) {
            errorInfoText.setText(getString(R.string.com_002_a5_06));
        }
        cancelText.setText(getString(R.string.com_003_a3));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        // Every error dialog, whatever its type, enables the send-email button again when it is
        // dismissed.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sendEmailText.setEnabled(true);
            }
        });
        errorDialog.show();
    }

    /**
     * on Email Required
     */
    @Override
    public void onEmailRequired() {
        // The request is over when this callback arrives, so loading is hidden before the email
        // dialog opens.
        hideLoading();
        showErrorDialog("Email");
    }

    /**
     * Shows the error and rolls back the pending change.
     *
     * @param error the error code or message
     */
    @Override
    public void onError(String error) {
        // The message is chosen in priority order: a pending login error, then a proxy-mode
        // request, then code "-1", then "434" from the target request, and otherwise the error
        // text itself. For example, a proxy request failing with "-1" shows the com_002_a5_02
        // toast, and with any other code it shows the svc_proxy_001_a12_01 toast.
        hideLoading();
        if (loginError) {
            ToastUtil.show(getString(R.string.error_no_service));
            loginError = false;
        } else if (proxyModeRequested) {
            ToastUtil.show(getString("-1".equals(error) ? R.string.com_002_a5_02 : R.string.svc_proxy_001_a12_01));
        } else if ("-1".equals(error)) {
            if (networkErrorPending) {
                ToastUtil.show(getString(R.string.NetworkError));
            } else {
                showErrorDialog("Network");
            }
        } else if (networkErrorPending && error.equals("434")) {
            ToastUtil.show(getString(R.string.svc_frameio_001_e13_03));
        } else {
            ToastUtil.show(error);
        }
        // Every error clears the pending dialogs and marks the info as loaded, so a later bind
        // does not show the expired dialog for a first load.
        autoTransferPending = false;
        infoLoaded = true;
        emailDialogPending = false;
        if ("Lightroom".equals(serviceName) && sendEmailText.getVisibility() == View.VISIBLE) {
            sendEmailText.setEnabled(true);
        }

        // Only the first flag that is set, in the order auto transfer, video, target, proxy, is
        // handled and cleared in one call. setChecked with the opposite value undoes the user's
        // toggle and, through the checked listener, also restores the matching enabled field.
        if (autoTransferRequested) {
            autoTransferSwitch.setChecked(!autoTransferSwitch.isChecked());
            updateSortationVisibility();
            autoTransferRequested = false;
        } else if (autoTransferVideoRequested) {
            autoTransferVideoSwitch.setChecked(!autoTransferVideoSwitch.isChecked());
            autoTransferVideoRequested = false;
        } else if (networkErrorPending) {
            networkErrorPending = false;
        } else if (proxyModeRequested) {
            proxyModeRequested = false;
        }
    }

    @Override
    public void onLoadDefaultInfo() {
        // The presenter calls this when there are no remote info pages, and the pages then come
        // from the bundled strings.
        loadDefaultInfoPages();
    }

    /**
     * Builds the ui_language query parameter for Constants.language,
     * or an empty string when the language has no mapping.
     */
    public final String getUiLanguageParam() {
        // With language "de" this returns "&ui_language=de-DE", and with "tc" it returns
        // "&ui_language=zh-TW". A language missing from the table, or a parse failure, gives "",
        // so the login URL is sent without the parameter.
        try {
            String ui_language = "{\"da\": \"da-DK\",\"de\": \"de-DE\",\"el\": \"el-GR\",\"en\": \"en-GB\",\"es\": \"es-ES\",\"fr\": \"fr-FR\",\"it\": \"it-IT\",\"nl\": \"nl-NL\",\"no\": \"no-NO\",\"pt\": \"pt-PT\",\"ru\": \"ru-RU\",\"fi\": \"fi-FI\",\"sv\": \"sv-SE\",\"vi\": \"vi-VN\",\"tr\": \"tr-TR\",\"th\": \"th-TH\",\"ja\": \"ja-JP\",\"zh\": \"zh-CN\",\"tc\": \"zh-TW\",\"uk\": \"uk-UA\",\"ko\": \"ko-KR\"}";

            // The table is parsed again on each call.
            SortationRuleRequest languageMap = new SortationRuleRequest(ui_language);
            if (languageMap.has(Constants.language)) {
                return "&ui_language=" + languageMap.get(Constants.language).toString();
            }
        } catch (JSONException ignored) {
        }
        return "";
    }

    @Override
    public void onInfoPagesLoaded(SortationRuleRequest r) {
        // For each info page, HTML under the matching key in the presenter's JSON is used, and the
        // bundled string is the fallback. A JSONException at any point reloads all pages from
        // defaults, replacing pages already loaded. A null argument also loads the defaults.
        if (r != null) {
            try {
                if ("Googlephotos".equals(serviceName)) {
                    if (r.has("svc_googlephotos_001_c3_01")) {
                        infoOneWebView.loadDataWithBaseURL(null, r.getString("svc_googlephotos_001_c3_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_c3_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                    if (r.has("svc_googlephotos_001_d5_01")) {
                        infoTwoWebView.loadDataWithBaseURL(null, r.getString("svc_googlephotos_001_d5_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoTwoWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_d5_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                    if (r.has("svc_googlephotos_001_d8_01")) {
                        infoThreeWebView.loadDataWithBaseURL(null, r.getString("svc_googlephotos_001_d8_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoThreeWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_d8_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                } else if ("Frameio".equals(serviceName)) {
                    // "Frameio" uses only the first info page; the second and third stay as they
                    // were.
                    if (r.has("svc_frameio_001_c4_01")) {
                        infoOneWebView.loadDataWithBaseURL(null, r.getString("svc_frameio_001_c4_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_frameio_001_c4_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                } else {
                    if (r.has("svc_adobe_001_c3_01")) {
                        infoOneWebView.loadDataWithBaseURL(null, r.getString("svc_adobe_001_c3_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_c3_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                    if (r.has("svc_adobe_001_e4_01")) {
                        infoTwoWebView.loadDataWithBaseURL(null, r.getString("svc_adobe_001_e4_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoTwoWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_e4_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                    if (r.has("svc_adobe_001_e5_01")) {
                        infoThreeWebView.loadDataWithBaseURL(null, r.getString("svc_adobe_001_e5_01"), "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        infoThreeWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_e5_02), "text/html; charset=utf-8", "UTF-8", null);
                    }
                }
            } catch (JSONException ignored) {
                loadDefaultInfoPages();
            }
        } else {
            loadDefaultInfoPages();
        }
    }

    /**
     * Runs on the worker thread started by onServiceInfoLoaded, so the presenter's handling of the
     * info happens off the UI thread.
     */
    public final void forwardServiceInfo(GetServiceInfo serviceInfo) {
        presenter.handleServiceInfo(serviceInfo);
    }

    @Override
    public void onServiceInfoLoaded(GetServiceInfo serviceInfo) {
        // Info that is present and not for "YouTube", with no login error pending, goes to the
        // presenter on a new thread and loading stays visible. Otherwise loading is hidden, any
        // login error is reported once, and the info, even if null, is bound directly;
        // bindServiceInfo ignores a null info.
        if (!loginError && serviceInfo != null && serviceInfo.getInfo() != null
                && !"YouTube".equals(serviceName)) {
            new Thread(() -> forwardServiceInfo(serviceInfo)).start();
        } else {
            hideLoading();
            if (loginError) {
                ToastUtil.show(getString(R.string.error_no_service));
                loginError = false;
            }
            bindServiceInfo(serviceInfo);
        }
    }

    @Override
    public void onSortationRulesLoaded(@NonNull GetSortationRuleList sortationRuleList, @NonNull GetServiceInfo serviceInfo) {
        // runOnUiThread moves the view work onto the UI thread, whichever thread delivers this
        // callback.
        runOnUiThread(() -> populateSortationRules(serviceInfo, sortationRuleList));
    }

    public final void populateSortationRules(GetServiceInfo serviceInfo, GetSortationRuleList sortationRuleList) {
        // The service info is bound before the sortation rows, so the visibility set by
        // updateSortationVisibility is already in place when the rule names are added.
        hideLoading();
        bindServiceInfo(serviceInfo);
        // A LinkedHashMap keeps the ids in the order the service info lists them, and a repeated
        // id keeps its first position while its name is overwritten.
        LinkedHashMap<String, String> ruleKeys = new LinkedHashMap<>();

        // This local list of ids hides the field of the same name; the field is assigned through
        // this. further down.
        List<String> sortationKeys = serviceInfo.getInfo().getSortationRuleIds();
        List<GetSortationRuleList.Item> selectedItems = sortationRuleList.getItems();

        if (sortationKeys != null && selectedItems != null) {
            for (String key : sortationKeys) {
                // "outOfRule" gets the fixed svc_setfilter_001_d5 label only when the rule list
                // has at least one item. Any other id is kept only if some item has that sortation
                // rule id, and the first match supplies the name. For example, ids ["r2",
                // "outOfRule", "r9"] with one item "r2" named "Trips" give {r2: "Trips",
                // outOfRule: label}, and "r9" is dropped.
                if ("outOfRule".equals(key)) {
                    if (!selectedItems.isEmpty()) {
                        ruleKeys.put(key, getString(R.string.svc_setfilter_001_d5));
                    }
                } else if (key != null) {
                    selectedItems.stream()
                            .filter(item -> key.equals(item.getSortationRuleId()))
                            .findFirst()
                            .ifPresent(item -> ruleKeys.put(key, item.getRuleName()));
                }
            }
        }

        this.sortationRules = sortationRuleList;
        // Only ids that resolved to a name are stored, so SetAutoSortationActivity receives the
        // same selection that is shown here.
        this.sortationKeys = new ArrayList<>(ruleKeys.keySet());
        // The old name rows are removed first, so reloading on each resume does not stack
        // duplicate rows.
        autoSortationNamesLayout.removeAllViews();

        if (ruleKeys.isEmpty()) {
            autoSortationStateText.setText(getString(R.string.svc_google_002_b18_01));
        } else {
            autoSortationStateText.setText(getString(R.string.svc_google_002_b18_02));

            for (Map.Entry<String, String> entry : ruleKeys.entrySet()) {
                if (entry == null) {
                    continue;
                }
                // Each rule name becomes a full-width single-line row, cut with an ellipsis at the
                // end. getDimension already returns pixels, which is why the size is set in
                // COMPLEX_UNIT_PX.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                textView.setText(entry.getValue());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
                textView.setTextColor(getColor(R.color.black));
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                autoSortationNamesLayout.addView(textView);
            }
        }
    }

    @Override
    public void onServiceError(String message) {
        // The error is reported as usual, and then the whole settings scroll view is hidden;
        // bindServiceInfo shows it again after the next successful load.
        onError(message);
        ScrollView scrollView = findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Open website with Chrome Custom Tabs
     *
     * @param url The URL to be opened.
     */
    private void openUrlInCustomTab(String url) {
        // The custom tab uses the app's primary colour for its toolbar and shows the page title.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        builder.setShowTitle(true);
        CustomTabsHelper.openCustomTab(this, builder.build(), Uri.parse(url), new CustomTabsHelper.OnCustomTabCallback() {
            @Override
            public void openUri(Activity activity, Uri url) {
                // The query carries the user's token, so it is left out of the log
                AppLogger.log("ihub", "--->>>openUri-->>" + url.buildUpon().clearQuery().build().toString());
            }
        });
    }

    /**
     * Display the settings of Google Drive, YouTube and Flickr.
     *
     * @param s GetServiceInfo Class object
     */
    public final void bindYouTubeOrDriveState(@NonNull GetServiceInfo s) {
        // This is the connected state of the connect-row services. "YouTube" swaps the privacy row
        // for the agreement row and has no auto-transfer rows, while the other two show auto
        // transfer and the failed-send row.
        connectionStateText.setText(getString(R.string.svc_google_002_b4));
        connectionState = 2;
        if ("YouTube".equals(serviceName)) {
            privacyPolicyLayout.setVisibility(View.GONE);//privacyPolicyLayout show privacy for disconnection state
            privacyPolicyAgreeLayout.setVisibility(View.VISIBLE);
        } else {
            autoTransferLayout.setVisibility(View.VISIBLE);
            sendFailLayout.setVisibility(View.VISIBLE);
        }
        // setChecked also runs the checked listener, so autoTransferEnabled follows the server
        // value. updateSortationVisibility is called again at the end, after autoTransferLayout
        // has its final visibility.
        if (s.getInfo().isAutotransfer()) {
            autoTransferSwitch.setChecked(true);
        } else {
            autoTransferSwitch.setChecked(false);
        }
        // Only "Flickr" and "Googledrive" show the video auto-transfer row, and
        // updateVideoTransferMode then decides whether the video mode row is shown.
        if ("Flickr".equals(serviceName) || "Googledrive".equals(serviceName)) {
            autoTransferVideoLayout.setVisibility(View.VISIBLE);
            autoTransferVideoSwitch.setChecked(s.getInfo().isAutotransferVideo());
            updateVideoTransferMode(s);
        }
        updateSortationVisibility();
        setFailedCount(s.getInfo().getFailedCount());
    }

    /**
     * Bind the settings for Google Photos and Lightroom.
     *
     * @param s GetServiceInfo Class object
     */
    public final void bindGooglePhotosState(@NonNull GetServiceInfo s) {
        // This is the connected state of "Googlephotos" and "Lightroom". A null first or family
        // name becomes "", so a first name with no family name shows as that name followed by a
        // space.
        connectionState = 2;
        userText.setVisibility(View.VISIBLE);
        emailText.setVisibility(View.VISIBLE);
        String firstName = s.getInfo().getFirstName() == null ? "" : s.getInfo().getFirstName();
        String familyName = s.getInfo().getFamilyName() == null ? "" : s.getInfo().getFamilyName();
        userText.setText(firstName + " " + familyName);
        emailText.setText(s.getInfo().getMailAddress());
        linkText.setText(getString(R.string.svc_googlephotos_001_d2));
        sendFailLayout.setVisibility(View.VISIBLE);
        autoTransferSwitch.setChecked(s.getInfo().isAutotransfer());
        autoTransferVideoSwitch.setChecked(s.getInfo().isAutotransferVideo());
        boolean isModify = s.getInfo().isAutotransfer() || s.getInfo().isAutotransferVideo();
        // The expired dialog appears only on the first bind of this instance, because
        // bindServiceInfo sets infoLoaded after calling this. It also needs at least one
        // auto-transfer switch to be on and the subscription to be "expired".
        if (!infoLoaded && isModify && "expired".equals(s.getInfo().getSubscribed())) {
            showErrorDialog("Expired");
        }
        setFailedCount(s.getInfo().getFailedCount());
        // Only "active" counts as subscribed. Any other value, including null, shows the join rows
        // and hides auto transfer and the video mode row.
        if ("active".equals(s.getInfo().getSubscribed())) {
            stateText.setText(getString(R.string.svc_googlephotos_001_f6));
            joinLayout.setVisibility(View.GONE);
            autoTransferLayout.setVisibility(View.VISIBLE);
            // In both branches this is called after autoTransferLayout gets its visibility,
            // because the sortation rows depend on it.
            updateSortationVisibility();
            if ("Lightroom".equals(serviceName)) {
                autoTransferVideoLayout.setVisibility(View.VISIBLE);
                updateVideoTransferMode(s);
            }
            sendEmailText.setVisibility(View.GONE);
            infoOneWebView.setVisibility(View.GONE);
            infoTwoWebView.setVisibility(View.GONE);
            infoThreeWebView.setVisibility(View.GONE);
        } else {
            stateText.setText(getString(R.string.svc_googlephotos_001_d9));
            infoOneWebView.setVisibility(View.GONE);
            infoTwoWebView.setVisibility(View.VISIBLE);
            infoThreeWebView.setVisibility(View.VISIBLE);
            joinLayout.setVisibility(View.VISIBLE);
            autoTransferLayout.setVisibility(View.GONE);
            proxyMovieLayout.setVisibility(View.GONE);
            updateSortationVisibility();
            if ("Lightroom".equals(serviceName)) {
                autoTransferVideoLayout.setVisibility(View.GONE);
                sendEmailText.setVisibility(View.VISIBLE);
            }
            // Set by the join click: the user asked to join, and the reloaded info still shows no
            // active subscription.
            if (autoTransferPending) {
                showErrorDialog("Subscription");
            }
            if (emailDialogPending) {
                showErrorDialog("Email");
                emailDialogPending = false;
            }
        }
        // The flag is cleared whatever the subscription state, so the subscription dialog appears
        // at most once per join click.
        autoTransferPending = false;
    }

    /**
     * Set the failed transfer counts, capped at 999.
     *
     * @param failedCount number of failed transfers
     */
    public final void setFailedCount(int failedCount) {
        // Counts above 999 show as "999"; for example, 1500 shows "999" and 42 shows "42".
        if (failedCount > 999) {
            sendFailCountText.setText("999");
        } else {
            sendFailCountText.setText(String.valueOf(failedCount));
        }
    }

    /**
     * Shows the dialog of YouTube.
     */
    public final void showYouTubeLiveDialog() {
        // The confirm button closes the dialog and opens the YouTube token page with the stored
        // "idToken"; cancel only closes it.
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_new, null);
        dialog.setView(view);
        TextView tipText = view.findViewById(R.id.tv_tip_content);
        TextView deleteText = view.findViewById(R.id.tv_sure);
        TextView cancelText = view.findViewById(R.id.tv_cancel);
        tipText.setText(getString(R.string.svc_youtube_002_a1));
        deleteText.setText(getString(R.string.svc_youtube_002_a2));
        cancelText.setText(getString(R.string.svc_youtube_002_a3));
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = "https://api.cloudsvc.example/getYouTubeLiveToken" + "?userid=" + preferences.getString("idToken", "") + "&appRedirectUrl=applogin://";
                openUrlInCustomTab(url);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the confirm to disconnect dialog.
     */
    public final void showConfirmDisconnectDialog() {
        // Confirming closes the dialog, shows loading and asks the presenter to disconnect. The
        // result arrives in onDisconnect or onError, and both hide the loading indicator.
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sure, null);
        dialog.setView(view);
        TextView tipText = view.findViewById(R.id.tv_tip_content);
        TextView deleteText = view.findViewById(R.id.tv_sure);
        TextView cancelText = view.findViewById(R.id.tv_cancel);
        tipText.setText(getString(R.string.com_003_a1_01));
        deleteText.setText(getString(R.string.com_003_a3));
        cancelText.setText(getString(R.string.com_003_a4));
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                presenter.disconnect(presenter.buildServiceRequest(serviceName));
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onDisconnect(){
        // The state-row services go back to the not-connected view, and every other name gets the
        // connect-row disconnected view.
        switch (serviceName) {
            case "Lightroom":
            case "Frameio":
            case "Googlephotos":
                showNotConnectedState();
                break;
            default:
                showDisconnectedState();
                break;
        }
        // Both static cache entries for this service are removed, so a later action-button tap
        // finds no cached info and sends no target request.
        Constants.serviceTargets.remove(serviceName);
        Constants.serviceInfoMap.remove(serviceName);
        hideLoading();
    }

    /** Refresh and display the screen for a service that is not connected.
     *
     */
    public final void showDisconnectedState() {
        // In this state the connection text offers to connect again, and because connectionState
        // is 1, the next tap opens the login page.
        connectionStateText.setText(getString(R.string.svc_google_001_b4));
        connectionState = 1;
        if ("YouTube".equals(serviceName)) {
            privacyPolicyLayout.setVisibility(View.VISIBLE);
            privacyPolicyAgreeLayout.setVisibility(View.GONE);
        } else {
            autoTransferLayout.setVisibility(View.GONE);
            sendFailLayout.setVisibility(View.GONE);
            autoTransferVideoLayout.setVisibility(View.GONE);
            proxyMovieLayout.setVisibility(View.GONE);
        }
        updateSortationVisibility();
    }

    /** Update and display the screen where connection is not established.
     *
     */
    public final void showNotConnectedState() {
        // The failed-send row stays visible here even though the service is not connected, while
        // all transfer and target rows are hidden.
        stateText.setText(getString(R.string.svc_googlephotos_001_c4));
        linkText.setText(getString(R.string.svc_googlephotos_001_c2));
        userText.setText("");
        emailText.setText("");
        connectionState = 1;//show connect button
        infoOneWebView.setVisibility(View.VISIBLE);
        userText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        joinLayout.setVisibility(View.GONE);
        sendEmailText.setVisibility(View.GONE);
        infoTwoWebView.setVisibility(View.GONE);
        infoThreeWebView.setVisibility(View.GONE);
        autoTransferLayout.setVisibility(View.GONE);
        autoTransferVideoLayout.setVisibility(View.GONE);
        autoSortationLayout.setVisibility(View.GONE);
        // autoSortationLayout was hidden just before this, and the call also hides the name rows
        // because autoTransferLayout is now gone.
        updateSortationVisibility();
        sendFailLayout.setVisibility(View.VISIBLE);
        transferTargetLayout.setVisibility(View.GONE);
        proxyMovieLayout.setVisibility(View.GONE);
        // A join click that reloads into the not-connected state also shows the subscription
        // dialog once.
        if (autoTransferPending) {
            showErrorDialog("Subscription");
            autoTransferPending = false;
        }
    }

    /**
     * Display the screen that shows the set service.
     *
     * @param serviceInfo service information
     */
    public final void bindServiceInfo(GetServiceInfo serviceInfo) {
        // A null reply, or one without info, binds nothing and only marks the info as loaded.
        if (serviceInfo != null && serviceInfo.getInfo() != null) {
            ScrollView scrollView = findViewById(R.id.scrollView);
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
            }
            // The info is cached whether or not the service is connected, but updateCache runs
            // only in the connected branches.
            presenter.cacheServiceInfo(serviceInfo, serviceName);
            if ("Googledrive".equals(serviceName) || "YouTube".equals(serviceName) || "Flickr".equals(serviceName)) {
                if (serviceInfo.getInfo().isConnected()) {
                    presenter.updateCache(serviceName, serviceInfo);
                    bindYouTubeOrDriveState(serviceInfo);
                } else {
                    showDisconnectedState();
                }
            } else if ("Frameio".equals(serviceName)) {
                if (serviceInfo.getInfo().isConnected()) {
                    if (null != presenter) {
                        presenter.updateCache(serviceName, serviceInfo);
                    }
                    bindFrameioState(serviceInfo);
                } else {
                    // For "Frameio" and the photo services, the failed count is shown even when
                    // not connected, because showNotConnectedState keeps the failed-send row
                    // visible.
                    showNotConnectedState();
                    setFailedCount(serviceInfo.getInfo().getFailedCount());
                }
            } else if ("Googlephotos".equals(serviceName) || "Lightroom".equals(serviceName)) {
                if (serviceInfo.getInfo().isConnected()) {
                    presenter.updateCache(serviceName, serviceInfo);
                    bindGooglePhotosState(serviceInfo);
                } else {
                    showNotConnectedState();
                    setFailedCount(serviceInfo.getInfo().getFailedCount());
                }
            }
        }
        // This is set after binding, so bindGooglePhotosState still sees false on the first load
        // and can show the expired dialog once.
        infoLoaded = true;
    }

    // Handle the login error message of the service login
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void serviceLoginSuccess(MessageEvent event) {
        if ("LoginError".equals(event.getMessage())) {
            if (!"null".equals(event.getValue())) {
                loginError = true;
            } else if ("Lightroom".equals(serviceName)) {
                emailDialogPending = true;
            }
            ARouter.getInstance().build("/activity/SetServiceActivity").navigation();
        }
    }

    /**
     * Chooses presentation depending on the given service info.
     *
     * @param s object containing the service info
     */
    public final void bindFrameioState(@NonNull GetServiceInfo s) {
        // The null checks here mirror the "Frameio" branch of initViews. The user name is built
        // the same way as in bindGooglePhotosState, with null parts treated as "".
        connectionState = 2;
        if (userText != null) {
            userText.setVisibility(View.VISIBLE);
        }
        if (emailText != null) {
            emailText.setVisibility(View.VISIBLE);
        }
        if (linkText != null) {
            linkText.setText(getString(R.string.svc_frameio_001_d2));
        }
        if (stateText != null) {
            stateText.setText(R.string.svc_frameio_001_d3);
        }
        GetServiceInfo.InfoBean infoBean = s.getInfo();
        if (null != infoBean) {
            if (autoTransferSwitch != null) {
                autoTransferSwitch.setChecked(infoBean.isAutotransfer());
            }
            updateSortationVisibility();
            if (autoTransferVideoSwitch != null) {
                autoTransferVideoSwitch.setChecked(infoBean.isAutotransferVideo());
                // The video mode row is updated only when the video switch view exists.
                updateVideoTransferMode(s);
            }
            setFailedCount(infoBean.getFailedCount());
            String firstName = infoBean.getFirstName() == null ? "" : infoBean.getFirstName();
            String familyName = infoBean.getFamilyName() == null ? "" : infoBean.getFamilyName();
            userText.setText(firstName + " " + familyName);
            emailText.setText(infoBean.getMailAddress());
        }

        // The target path row scrolls horizontally and is reset to its start, so a new account
        // name is not shown scrolled part-way.
        HorizontalScrollView horizontalScrollView = findViewById(R.id.transfer_target_scrollView);
        if (horizontalScrollView != null) {
            horizontalScrollView.scrollTo(0, 0);
        }

        // Without a target, the method stops here and the four path texts keep their earlier
        // values.
        GetServiceInfo.Target serviceTarget = s.getInfo().getTarget();
        if (serviceTarget == null) {
            return;
        }
        GetServiceInfo.Path account = serviceTarget.getAccount();
        if (transferAccountText != null) {
            // Each of account, team, project and folder shows its display name, or "" when that
            // part of the path is null.
            if (account != null) {
                transferAccountText.setText(account.getDisplayName());
            } else {
                transferAccountText.setText("");
            }
        }
        GetServiceInfo.Path team = serviceTarget.getTeam();
        if (transferTeamText != null) {
            if (team != null) {
                transferTeamText.setText(team.getDisplayName());
            } else {
                transferTeamText.setText("");
            }
        }
        GetServiceInfo.Path project = serviceTarget.getProject();
        if (transferProjectText != null) {
            if (project != null) {
                transferProjectText.setText(project.getDisplayName());
            } else {
                transferProjectText.setText("");
            }
        }
        GetServiceInfo.Path folder = serviceTarget.getFolder();
        if (transferFolderText != null) {
            if (folder != null) {
                transferFolderText.setText(folder.getDisplayName());
            } else {
                transferFolderText.setText("");
            }
        }

        // A null status, or a status other than the three handled, leaves the target and
        // auto-transfer rows as they were.
        String status = serviceTarget.getStatus();
        if (status == null) {
            return;
        }

        switch (status) {
            case "ERR_NO_TARGET":
            case "ERR_INVALID":
                showNoTargetState(status);
                break;

            case "OK":
                showTargetState();
                break;
        }
    }

    /**
     * Shows target state.
     */
    public final void showTargetState() {
        // This is the state with a valid target: target details and the change link are shown, and
        // the message and action rows are hidden. The video mode row is not touched here;
        // updateVideoTransferMode set it earlier in bindFrameioState.
        if (infoOneWebView != null) {
            infoOneWebView.setVisibility(View.GONE);
        }
        if (transferTargetLayout != null) {
            transferTargetLayout.setVisibility(View.VISIBLE);
        }
        if (transferTargetInfoLayout != null) {
            transferTargetInfoLayout.setVisibility(View.VISIBLE);
        }
        if (transferTargetMessageText != null) {
            transferTargetMessageText.setVisibility(View.GONE);
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
        if (changeTransferTargetText != null) {
            changeTransferTargetText.setVisibility(View.VISIBLE);
        }
        if (autoTransferLayout != null) {
            autoTransferLayout.setVisibility(View.VISIBLE);
        }
        if (autoTransferVideoLayout != null) {
            autoTransferVideoLayout.setVisibility(View.VISIBLE);
        }
        updateSortationVisibility();
        if (sendFailLayout != null) {
            sendFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows no target state.
     *
     * @param status string
     */
    public final void showNoTargetState(String status) {
        // This is the state with no usable target: transfer and failed-send rows are hidden, and
        // the message and action rows are shown, so the action button can re-send the cached
        // target.
        if (infoOneWebView != null) {
            infoOneWebView.setVisibility(View.GONE);
        }
        if (transferTargetLayout != null) {
            transferTargetLayout.setVisibility(View.VISIBLE);
        }
        if (transferTargetInfoLayout != null) {
            transferTargetInfoLayout.setVisibility(View.GONE);
        }
        if (transferTargetMessageText != null) {
            transferTargetMessageText.setVisibility(View.VISIBLE);
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (changeTransferTargetText != null) {
            changeTransferTargetText.setVisibility(View.GONE);
        }
        if (autoTransferLayout != null) {
            autoTransferLayout.setVisibility(View.GONE);
        }
        if (autoTransferVideoLayout != null) {
            autoTransferVideoLayout.setVisibility(View.GONE);
        }
        if (proxyMovieLayout != null) {
            proxyMovieLayout.setVisibility(View.GONE);
        }
        updateSortationVisibility();
        if (sendFailLayout != null) {
            sendFailLayout.setVisibility(View.GONE);
        }
        if (transferTargetMessageText != null) {
            // "ERR_NO_TARGET" keeps the message set in initViews, and any other status passed in,
            // in practice "ERR_INVALID", gets the second message.
            if ("ERR_NO_TARGET".equals(status)) {
                transferTargetMessageText.setText(R.string.svc_frameio_001_e12_01);
            } else {
                transferTargetMessageText.setText(R.string.svc_frameio_001_e12_02);
            }
        }
    }

    /**
     * Shows the auto sortation rows only while auto transfer is shown and switched on.
     */
    public final void updateSortationVisibility() {
        final int sortationVisibility;
        // For example, with the switch on but the subscription not active, autoTransferLayout is
        // gone, so both sortation rows are hidden too. Callers must set autoTransferLayout's
        // visibility before calling this.
        if (autoTransferLayout.getVisibility() == View.VISIBLE && autoTransferSwitch.isChecked()) {
            sortationVisibility = View.VISIBLE;
        } else {
            sortationVisibility = View.GONE;
        }
        autoSortationLayout.setVisibility(sortationVisibility);
        autoSortationNamesLayout.setVisibility(sortationVisibility);
    }

    /**
     * Shows the video transfer mode (dual, main or proxy) when video auto transfer is on.
     *
     * @param s object of GetServiceInfo
     */
    public final void updateVideoTransferMode(GetServiceInfo s) {
        // The label follows the raw mode: "dual", "main" and "proxy" map to the three b14 strings,
        // and anything else, including null, shows an empty label. The raw value is still stored
        // for the dialog. When video transfer is off, the row is hidden and the stored mode keeps
        // its earlier value.
        if (s.getInfo().isAutotransferVideo()) {
            proxyMovieLayout.setVisibility(View.VISIBLE);
            String videoTransferMode;
            if ("dual".equals(s.getInfo().getVideoTransferMode())) {
                videoTransferMode = getString(R.string.svc_google_002_b14_01);
            } else if ("main".equals(s.getInfo().getVideoTransferMode())) {
                videoTransferMode = getString(R.string.svc_google_002_b14_02);
            } else if ("proxy".equals(s.getInfo().getVideoTransferMode())) {
                videoTransferMode = getString(R.string.svc_google_002_b14_03);
            } else {
                videoTransferMode = "";
            }
            proxyMovieListText.setText(videoTransferMode);
            this.videoTransferMode = s.getInfo().getVideoTransferMode();//kept for the video transfer mode dialog
        } else {
            proxyMovieLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialogs that asks the desired video mode type.
     *
     */
    public static class ProxyMovieDialogFragment extends AppCompatDialogFragment {
        /**
         * The dialog is a public static nested class so the fragment manager can recreate it on
         * its own and rebuild it from the arguments bundle.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // A mode that matches none of the three values leaves every radio button unchecked.
            String videoTransferMode = getArguments().getString("videoTransferMode");
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.MyDialog);
            View dialogContent = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_proxy_movie, null);
            RadioGroup selectProxyMovie = dialogContent.findViewById(R.id.rg_proxy_movie_transfer);
            TextView okText = dialogContent.findViewById(R.id.tv_sure);
            TextView cancelText = dialogContent.findViewById(R.id.tv_cancel);
            RadioButton transferButton = null;
            if ("dual".equals(videoTransferMode)) {
                transferButton = dialogContent.findViewById(R.id.rb_transfer_dual);
            } else if ("main".equals(videoTransferMode)) {
                transferButton = dialogContent.findViewById(R.id.rb_transfer_main);
            } else if ("proxy".equals(videoTransferMode)) {
                transferButton = dialogContent.findViewById(R.id.rb_transfer_proxy);
            }
            if (transferButton != null) {
                transferButton.setChecked(true); //The radiobutton keeps video transfer mode that came at the time the dialog opens.
            }
            // The lambda needs a final copy, because transferButton is reassigned above.
            RadioButton finalTransferButton = transferButton;
            okText.setOnClickListener(view -> onOkClicked(selectProxyMovie, finalTransferButton, view));
            cancelText.setOnClickListener(this::onCancelClicked);
            final AlertDialog dialog = builder.create();
            dialog.setView(dialogContent);
            AppLogger.log("PerformanceTest-ResponseTime", "Create video transfer mode dialog end time -- " + System.currentTimeMillis());
            return dialog;
        }

        public final void onOkClicked(RadioGroup selectProxyMovie, @Nullable RadioButton originalTransferButton, View view) {
            AppLogger.log("PerformanceTest-ResponseTime", "Click video transfer mode dialog ok button time -- " + System.currentTimeMillis());
            String updatedVideoTransferMode = null;
            int checkedButtonId = selectProxyMovie.getCheckedRadioButtonId();
            if (checkedButtonId == R.id.rb_transfer_proxy) {
                updatedVideoTransferMode = "proxy";
            } else if (checkedButtonId == R.id.rb_transfer_main) {
                updatedVideoTransferMode = "main";
            } else if (checkedButtonId == R.id.rb_transfer_dual) {
                updatedVideoTransferMode = "dual";
            }

            // && binds tighter than ||, so the dialog only closes when the checked button is the
            // one it opened with, or when nothing is checked. For example, opened on "main" with
            // "proxy" picked, a "proxy" request is sent; with "main" picked, the dialog closes.
            // Opened with no known mode, any pick sends a request.
            if (originalTransferButton != null
                        && originalTransferButton.getId() == checkedButtonId
                        || updatedVideoTransferMode == null) {
                dismiss();
            } else {
                ((SetServiceActivity) requireActivity())
                        .applyProxyVideoMode(updatedVideoTransferMode);
            }
        }

        public final void onCancelClicked(View view) {
            dismiss();
        }
    }

    /**
     * The new mode is sent through the presenter, and proxyModeRequested then lets onError pick
     * the proxy messages and lets onCancel close the dialog and reopen the screen.
     */
    public void applyProxyVideoMode(String newVideoTransferMode) {
        AppLogger.log("PerformanceTest-ResponseTime", "Access before serServiceInfo(proxy) time -- " + System.currentTimeMillis());
        presenter.submitRequest(presenter.buildProxyRequest(newVideoTransferMode, serviceName));
        proxyModeRequested = true;
        showLoading();
    }

    /** Set the default web page explaining the service.
     *
     */
    public final void loadDefaultInfoPages() {
        // The bundled default HTML goes into the same pages that onInfoPagesLoaded fills: three
        // for "Googlephotos", one for "Frameio", and three adobe pages for every other name.
        if ("Googlephotos".equals(serviceName)) {
            infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_c3_02), "text/html; charset=utf-8", "UTF-8", null);
            infoTwoWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_d5_02), "text/html; charset=utf-8", "UTF-8", null);
            infoThreeWebView.loadDataWithBaseURL(null, getString(R.string.svc_googlephotos_001_d8_02), "text/html; charset=utf-8", "UTF-8", null);
        } else if ("Frameio".equals(serviceName)) {
            infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_frameio_001_c4_02), "text/html; charset=utf-8", "UTF-8", null);
        } else {
            infoOneWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_c3_02), "text/html; charset=utf-8", "UTF-8", null);
            infoTwoWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_e4_02), "text/html; charset=utf-8", "UTF-8", null);
            infoThreeWebView.loadDataWithBaseURL(null, getString(R.string.svc_adobe_001_e5_02), "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    @Override
    public void onCancel(int errorCode) {
        if (autoTransferRequested) {
            autoTransferRequested = false;
            ARouter.getInstance().build("/activity/SetServiceActivity").navigation();
        }
        if (autoTransferVideoRequested) {
            autoTransferVideoRequested = false;
            ARouter.getInstance().build("/activity/SetServiceActivity").navigation();
        }
        if (networkErrorPending) {
            networkErrorPending = false;
            ARouter.getInstance().build("/activity/SetServiceActivity").navigation();
        }
        if (proxyModeRequested) {
            if (proxyMovieDialog != null) {
                proxyMovieDialog.dismiss();
            }
            proxyModeRequested = false;
            ARouter.getInstance().build("/activity/SetServiceActivity").navigation();
        }
    }

}
