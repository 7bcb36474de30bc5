/*
 * Redirect target for the web logout: copies the "logout" query parameter of the incoming data URI
 * into Constants.logoutFlag, then restarts InitialActivity in a new task with the old task cleared
 * and closes itself. InitialActivity.onResume acts on the flag when it equals "true".
 */
package image.canon.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import image.canon.R;
import image.canon.constant.Constants;

import logging.AppLogger;

/**
 * @desc: SignOut activity
 * @文件名: LogoutMesActivity
 */
public class LogoutMesActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_mes);
        AppLogger.d("ihub","logout--->>");
        if(getIntent().getData()!=null){
            // Without data the flag keeps its earlier value.
            Constants.logoutFlag= getIntent().getData().getQueryParameter("logout");
        }

        Intent intent=new Intent(this,InitialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
