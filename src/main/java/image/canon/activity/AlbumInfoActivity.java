/*
 * Reads the typed name, refuses it when it is empty after trimming, and posts /operateAlbum with
 * operation 0 for an add or 1 for a rename. On success the loading indicator is hidden, an event
 * is posted for other screens and the screen closes. On failure the indicator is hidden and the
 * error key is shown as a toast, leaving the screen open for another try.
 */
package image.canon.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import helper.StringUtils;

import image.canon.R;
import image.canon.bean.MessageEvent;

import t8.ToastUtil;

import z7.MainMenuPresenter;

/**
 * Names an album: a new one (extra action "Add") or the album of extra value ("Rename"). The main menu
 * learns of it by the AddAlbum / RenameAlbum event.
 */
@Route(path = "/activity/AlbumInfoActivity")
public class AlbumInfoActivity extends BaseActivity {
    public MainMenuPresenter presenter;
    public EditText nameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_info);
        // No listener is given; the post below supplies its own reply and error handlers.
        presenter = new MainMenuPresenter(null, this);
        nameInput = findViewById(R.id.et_album_name);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_sure).setOnClickListener(v -> save());
    }

    public void save() {
        String name = StringUtils.trim(nameInput.getText().toString());
        if (name.isEmpty()) {
            ToastUtil.show(getString(R.string.name_not_empty));
            return;
        }
        // Only an action of exactly "Add" adds; any other value, a missing extra included, renames
        // the album named by the value extra.
        boolean add = "Add".equals(getIntent().getStringExtra("action"));
        String value = getIntent().getStringExtra("value");
        showLoading();
        presenter.post("/operateAlbum", presenter.buildAlbumActionRequest(name, value, add ? 0 : 1), JsonObject.class,
                reply -> {
                    hideLoading();
                    EventBus.getDefault().post(add
                            ? new MessageEvent("AddAlbum", reply.get("albumValue").getAsString(), name, null)
                            : new MessageEvent("RenameAlbum", value, name, null));
                    finish();
                }, errorKey -> {
                    hideLoading();
                    ToastUtil.show(errorKey);
                });
    }
}
