/*
 * Shows links to the terms of use and the privacy policy, keeps the version and confirmation each
 * one returns, and submits both together with the stored id code as one agreement request. The
 * content screens are opened with request codes 101 and 102, and onActivityResult overwrites the
 * matching fields when a screen returns OK. Of the AgreementView callbacks, only onError and
 * onLogin act on anything. On a status 0 login, onLogin stores the tokens, sets a userid header
 * and logs in, then opens MainActivity in a new task. On status 8 it closes the screen.
 */
package image.canon.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import json.SortationRuleRequest;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.bean.respbean.GetAgreement;
import image.canon.bean.respbean.GetBucketInfo;
import image.canon.bean.respbean.GetFileList;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetTokenCode;
import image.canon.bean.respbean.GetUserProfile;
import image.canon.bean.respbean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import agreementpresenter.AgreementPresenter;

import login.LoginHelper;

import logging.AppLogger;
import t8.ToastUtil;

import w7.DownloadCallback;

import agreementview.AgreementView;

@Deprecated
public class AgreementActivity extends BaseActivity implements AgreementView {

    public TextView termsView;
    public TextView privacyView;
    public TextView agreeButton;
    public TextView notAgreeButton;

    /**
     * The defaults let Agree submit without either screen being opened; a returned intent that
     * lacks the extra sets the field to null, and the agree check then refuses to submit.
     */
    public String termsVersion = "1.0";
    public String termsConfirmed = "yes";

    public String privacyVersion = "1.0";
    public String privacyConfirmed = "yes";
    public AgreementPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window _window = getWindow();
        // The fullscreen flag is set before setContentView, so the layout is shown without the
        // status bar.
        _window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agreement);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        termsView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        notAgreeButton.setOnClickListener(clickListener);
    }

    private void initViews() {

        termsView = findViewById(R.id.tv_termsOfUse);
        privacyView = findViewById(R.id.tv_privacyPolicy);
        termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        termsView.getPaint().setAntiAlias(true); //抗锯齿
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyView.getPaint().setAntiAlias(true); //抗锯齿
        agreeButton = findViewById(R.id.tv_agreeAndNext);
        notAgreeButton = findViewById(R.id.tv_notAgree);
        presenter = new AgreementPresenter(this, this);
    }


    /**
     * A single listener serves all four views and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_termsOfUse:
                    // contentType "term" selects the terms text, and request code 101 routes the
                    // returned version and confirmation to the terms fields in onActivityResult.
                    ARouter.getInstance().build("/activity/AgreementContentActivity").withString("contentType", "term")
                            .navigation(AgreementActivity.this, 101);
                    break;
                case R.id.tv_privacyPolicy:
                    // Same route with contentType "privacy"; request code 102 fills the privacy
                    // fields.
                    ARouter.getInstance().build("/activity/AgreementContentActivity").withString("contentType", "privacy")
                            .navigation(AgreementActivity.this, 102);
                    break;
                case R.id.tv_agreeAndNext:
                    if (termsVersion == null || termsVersion.isEmpty()) {

                        ToastUtil.show("Please read the terms");

                    } else if (privacyVersion == null || privacyVersion.isEmpty()) {
                        ToastUtil.show("Please read the privacy");
                    } else {
                        // The request is nested: a top-level map with id_code, term and privacy,
                        // where term and privacy each hold version and confirmed. For example,
                        // with the defaults both hold version "1.0" and confirmed "yes".
                        Map<String, String> termsMap = new HashMap<>();
                        termsMap.put("version", termsVersion);
                        termsMap.put("confirmed", termsConfirmed);
                        SortationRuleRequest termsRequest = new SortationRuleRequest(termsMap);

                        Map<String, String> privcyMap = new HashMap<>();
                        privcyMap.put("version", privacyVersion);
                        privcyMap.put("confirmed", privacyConfirmed);
                        SortationRuleRequest privacyRequest = new SortationRuleRequest(privcyMap);

                        Map<String, Object> agreementMap = new HashMap<>();
                        // id_code is the token code the login stored as "tokenCode", or an empty string when none is stored.
                        agreementMap.put("id_code", preferences.getString("tokenCode", ""));
                        agreementMap.put("term", termsRequest);
                        agreementMap.put("privacy", privacyRequest);

                        SortationRuleRequest agreementRequest = new SortationRuleRequest(agreementMap);
                        AppLogger.log("ihub", "---id_code-->>" + preferences.getString("tokenCode", ""));
                        showLoading();
                        presenter.submitAgreement(agreementRequest);

                    }
                    break;
                case R.id.tv_notAgree:
                    finish();
                    break;


            }
        }
    };

    @Override
    public void onBucketInfo(GetBucketInfo information) {
        // Not used in this view.
    }

    @Override
    public void onFileList(GetFileList files) {
        // Not used in this view.
    }


    @Override
    public void onDone() {
        // Not used in this view.
    }

    @Override
    public void onError(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    @Override
    public void onFilter(GetFilter filter) {
        // Not used in this view.
    }

    @Override
    public void onAgreement(GetAgreement getAgreement) {
        // Not used in this view.
    }

    @Override
    public void onUserProfile(GetUserProfile userProfile) {
        // Not used in this view.
    }

    @Override
    public void onLogin(UserInfo loginInfo) {
        AppLogger.log("ihub", "-->>" + loginInfo.getIdToken() + "-->>" + loginInfo.getUserToken());
        // Status 0 continues the login and status 8 means the information has expired; any other
        // status only hides the spinner, leaving the screen as it was.
        if (loginInfo.getStatus() == 0) {
            // The user token and id token are saved so that later screens can read them from
            // preferences.
            preferences.putString("userid", loginInfo.getUserToken());
            preferences.putString("idToken", loginInfo.getIdToken());
            HttpHeaders headers = new HttpHeaders();
            headers.put("userid", loginInfo.getUserToken());
            OkGo.getInstance().addCommonHeaders(headers);
            // The spinner started in the click handler is hidden in both callbacks, and the screen
            // stays open when the login fails.
            LoginHelper.login(this, loginInfo.getIdToken(), new DownloadCallback() {
                @Override
                public void onSuccess(String newerValue) {
                    hideLoading();
                    Intent intent = new Intent(AgreementActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this screen and everything under
                    // it, so pressing Back in MainActivity does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    hideLoading();
                }
            });
        } else if (loginInfo.getStatus() == 8) {
            ToastUtil.show("The information has expired. Please login again");
            finish();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onTokenCode(GetTokenCode tokenCode) {
        // Not used in this view.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // -1 is Activity.RESULT_OK; a cancelled screen or one with no data keeps the
                // previous values.
                if (resultCode == -1 && data != null) {
                    termsVersion = data.getStringExtra("version");
                    termsConfirmed = data.getStringExtra("confirmed");
                }
                break;
            case 102:
                if (resultCode == -1 && data != null) {
                    privacyVersion = data.getStringExtra("version");
                    privacyConfirmed = data.getStringExtra("confirmed");
                }
                break;
        }
    }
}
