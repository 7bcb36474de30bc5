/*
 * Builds the camera's info rows from intent extras, lists them, and offers disconnecting behind a
 * confirm dialog. Renaming goes through startRegistration, which posts /changeCameraInfo and
 * reports the camera value back through the given callback. Disconnecting posts /disconnectCamera,
 * broadcasts a disconnectCamera event and closes the screen. Both calls share onError, which hides
 * the loading indicator and toasts the error key.
 */
package image.canon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;

import image.canon.R;
import image.canon.adapter.CameraInfoRecyclerViewAdapter;
import image.canon.bean.DemoBean;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.ComSucResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import t8.ToastUtil;

import w7.CameraCallback;

import z7.MainMenuPresenter;

/**
 * A connected camera's fields (display name, model, serial number, MAC address, registration date), opened
 * from the camera's info button in the main menu: the name can be changed, and the camera disconnected.
 */
@Route(path = "/activity/CameraInfoActivity")
public class CameraInfoActivity extends BaseActivity {
    public MainMenuPresenter presenter;
    public String value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_info);
        // No listener is given; each post below supplies its own handlers.
        presenter = new MainMenuPresenter(null, this);
        // Read before any addRow call, since every row copies this value.
        value = getIntent().getStringExtra("value");
        ArrayList<DemoBean> rows = new ArrayList<>();
        addRow(rows, getString(R.string.reg_caminfo_001_b1), getIntent().getStringExtra("name"));
        addRow(rows, getString(R.string.caminfo_product_name), getIntent().getStringExtra("productName"));
        addRow(rows, getString(R.string.caminfo_serial_number), getIntent().getStringExtra("serialNumber"));
        addRow(rows, getString(R.string.caminfo_mac_address), getIntent().getStringExtra("macAddress"));
        // The registration time is an epoch-millisecond extra; when it is missing it defaults to 0
        // and shows the epoch's day, formatted in the device's locale and time zone.
        addRow(rows, getString(R.string.caminfo_registration_date), new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                .format(new Date(getIntent().getLongExtra("registrationDateTime", 0))));
        RecyclerView list = findViewById(R.id.rv_camera_info);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also gets the current name separately from the rows.
        list.setAdapter(new CameraInfoRecyclerViewAdapter(this, R.layout.item_camera_info, rows,
                getIntent().getStringExtra("name")));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Disconnecting runs only after OK; cancel just closes the dialog.
        findViewById(R.id.tv_disconnect).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.caminfo_disconnect)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> disconnect())
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }

    private void addRow(ArrayList<DemoBean> rows, String label, String info) {
        DemoBean row = new DemoBean();
        row.setName(label);
        row.setInfo(info);
        row.setValue(value);
        rows.add(row);
    }

    /** Gives the camera value the display name newName; callback is told once the server has it. */
    public void startRegistration(String value, String newName, CameraCallback callback) {
        showLoading();
        // On success the callback gets the camera value, not the new name.
        presenter.post("/changeCameraInfo", MainMenuPresenter.request("value", value, "name", newName),
                ComSucResp.class, reply -> {
                    hideLoading();
                    callback.onSuccess(value);
                }, this::onError);
    }

    /** Disconnects the camera from the account; the main menu drops its row. */
    public void disconnect() {
        showLoading();
        presenter.post("/disconnectCamera", MainMenuPresenter.request("value", value),
                ComSucResp.class, reply -> {
                    hideLoading();
                    // The event carries only its name; the camera value is not sent with it.
                    EventBus.getDefault().post(new MessageEvent("disconnectCamera"));
                    finish();
                }, this::onError);
    }

    /**
     * Used by both posts, so a failed rename and a failed disconnect look the same to the user.
     */
    public void onError(String errorKey) {
        hideLoading();
        ToastUtil.show(errorKey);
    }
}
