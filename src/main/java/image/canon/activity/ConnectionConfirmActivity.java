package image.canon.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;

import image.canon.R;
import image.canon.bean.respbean.QrCodeConnectDeviceInfo;

/**
 * Shown once a camera is connected by QR code: its alias, model and serial number from the
 * DEVICE_INFO extra.
 */
public class ConnectionConfirmActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_confirm);

        QrCodeConnectDeviceInfo deviceInfo = new Gson().fromJson(getIntent().getStringExtra("DEVICE_INFO"), QrCodeConnectDeviceInfo.class);
        ((TextView) findViewById(R.id.tv_alias)).setText(deviceInfo.getAlias_id());
        ((TextView) findViewById(R.id.tv_model_name)).setText(deviceInfo.getModel_name());
        ((TextView) findViewById(R.id.tv_serial_number)).setText(deviceInfo.getSerial_number());
    }
}
