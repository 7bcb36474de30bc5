package image.canon.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import image.canon.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Where a service's login page returns (applogin:// and drivelogin://): hands its error ("null"
 * when there was none) to SetServiceActivity, which comes back and reloads the service.
 */
public class ServiceLoginActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String error = uri == null ? null : uri.getQueryParameter("error");
        EventBus.getDefault().post(new MessageEvent("LoginError", String.valueOf(error)));
        finish();
    }
}
