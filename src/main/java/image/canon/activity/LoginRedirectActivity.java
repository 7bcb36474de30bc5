package image.canon.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import image.canon.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the browser login's redirect (photoportallogin://?idToken=...[&error=...], or ?error=...
 * when the login was refused) and hands it to InitialActivity as a MessageEvent.
 */
public class LoginRedirectActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            String idToken = data.getQueryParameter("idToken");
            if (idToken != null) {
                EventBus.getDefault().post(new MessageEvent("Login", idToken, data.getQueryParameter("error")));
            } else {
                EventBus.getDefault().post(new MessageEvent("LoginError", data.getQueryParameter("error")));
            }
        }
        finish();
    }
}
