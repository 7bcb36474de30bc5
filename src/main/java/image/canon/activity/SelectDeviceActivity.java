/*
 * Lists the models from the selectdevice_models array. A tap reads the same position in
 * selectdevice_methods: "qr" opens the QR code reader, and any other value opens serial-number
 * registration for that model. Both arrays must have the same length and order, since one position
 * indexes both.
 */
package image.canon.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import image.canon.R;
import image.canon.adapter.CameraModelRecyclerViewAdapter;

import java.util.Arrays;

/**
 * Lists the camera models; a model that connects by QR code opens the QR code reader, the others the
 * serial-number registration for that model (which closes this screen through {@link #instance}).
 */
@Route(path = "/activity/SelectDeviceActivity")
public class SelectDeviceActivity extends BaseActivity {
    /**
     * Set to the most recently created screen and never cleared here, so it still points at that
     * activity after it finishes.
     */
    public static SelectDeviceActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_select_device);
        String[] models = getResources().getStringArray(R.array.selectdevice_models);
        String[] methods = getResources().getStringArray(R.array.selectdevice_methods);
        // The anonymous subclass sets the row layout in its initializer, before the adapter is
        // used.
        CameraModelRecyclerViewAdapter adapter = new CameraModelRecyclerViewAdapter() {{
            mLayoutResId = R.layout.item_camera_model;
        }};
        adapter.setOnItemClickListener((a, view, position) -> {
            if ("qr".equals(methods[position])) {
                startActivity(new Intent(this, QrCodeReaderActivity.class));
            } else {
                startActivity(new Intent(this, SerialNumberRegisterActivity.class).putExtra("productName", models[position]));
            }
        });
        RecyclerView list = findViewById(R.id.rv_camera_model);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.replaceData(Arrays.asList(models));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
