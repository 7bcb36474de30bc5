/*
 * Shows a fixed layout and nothing more: no extras are read and no listeners are set.
 */
package image.canon.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import image.canon.R;

/**
 * Shown when the connection guide is completed.
 */
@Route(path = "/activity/ConnectionCompletionActivity")
public class ConnectionCompletionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_completion);
    }
}
