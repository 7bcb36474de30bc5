/*
 * Lists the files whose transfer to the service named by the "serviceName" extra failed, and lets
 * the user send them all again. Each resume posts /getFailedList and rebuilds a flat list of day
 * headers and image cells, shown in a two-column grid. The retransfer button posts /retransfer
 * with the ids gathered by the last load, then loads the list again, so the grid and the button's
 * enabled state follow the server's reply. items and failedIds are rebuilt together in
 * showFailedFiles, and both calls hand errors to onFailed.
 */
package image.canon.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import image.canon.R;
import image.canon.adapter.RetransferAdapter;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.respbean.GetFileList;
import image.canon.constant.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import json.SortationRuleRequest;

import n8.RequestConfig;

import t8.ToastUtil;

/**
 * The files whose transfer to a service ("serviceName") failed, under a header per upload day,
 * and sending them all to the service again.
 */
@Route(path = "/activity/RetransferActivity")
public class RetransferActivity extends BaseActivity {

    public String serviceName;
    public RetransferAdapter adapter;
    /**
     * The same list instance is handed to RetransferAdapter, so it is cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    public final List<MultiItemEntity> items = new ArrayList<>();
    /**
     * Image ids of the last loaded list, in list order; retransfer sends exactly these.
     */
    public final List<String> failedIds = new ArrayList<>();
    public TextView retransferText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retransfer);
        serviceName = getIntent().getStringExtra("serviceName");
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.services_failed_transfers);
        findViewById(R.id.toolbar_left_imageView).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.rv_retransfer);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RetransferAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Image cells take one of the two columns, headers the full width.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Any view type other than 1 spans both columns, so a new item type shows full
                // width unless it is added here.
                return adapter.getItemViewType(position) != 1 ? 2 : 1;
            }
        });

        retransferText = findViewById(R.id.tv_retransfer);
        retransferText.setOnClickListener(v -> retransfer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again each time the screen comes
        // back to the front, and still does the first load, since onResume follows onCreate.
        loadFailedFiles();
    }

    public final void loadFailedFiles() {
        showLoading();
        // request(null) sends only serviceName, with no Items key.
        RequestConfig.getInstance().post(this, "/getFailedList", request(null), body -> {
            hideLoading();
            showFailedFiles(new Gson().fromJson(body, GetFileList.class));
        }, this::onFailed);
    }

    /** Sends every failed file again, then lists what is still failed. */
    public final void retransfer() {
        showLoading();
        // The ids are copied so the request does not share the list that showFailedFiles clears
        // and refills. On success the loading indicator stays up; loadFailedFiles shows it again
        // and hides it once the new list arrives.
        RequestConfig.getInstance().post(this, "/retransfer", request(new ArrayList<>(failedIds)), body -> loadFailedFiles(), this::onFailed);
    }

    public final void showFailedFiles(GetFileList list) {
        items.clear();
        failedIds.clear();
        // The format uses the default locale and time zone. A new header starts only when the day
        // differs from the previous header's day, so days must come grouped in the reply: upload
        // times on days A, B, A give three headers, A, B, A.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        MainMenuBean header = null;
        for (GetFileList.ItemsBean item : list.getItems()) {
            String title = format.format(new Date(item.getUploadingTime()));
            if (header == null || !title.equals(header.getMenuTitle())) {
                header = new MainMenuBean();
                header.setMenuTitle(title);
                header.setExpanded(true);
                items.add(header);
            }
            MainMenuSecondBean cell = new MainMenuSecondBean();
            cell.setMenuTitle(item.getImageId());
            cell.setValue(item.getImageId());
            cell.setDatePath(item.getDatePath());
            // With datePath "d" and imageId "x.jpg" the URL is middleKeybase + "/d/x.jpg".
            cell.setImageUrl(Constants.middleKeybase + "/" + item.getDatePath() + "/" + item.getImageId());
            cell.setLeftDay(item.getLeftDay());
            cell.setRAWFile(item.isRAWFile());
            cell.setProxyFile(item.isProxyFile());
            // Each cell goes under its header and also into the flat list, because headers are
            // created expanded and the adapter shows the flat list.
            header.addSubItem(cell);
            items.add(cell);
            failedIds.add(item.getImageId());
        }
        adapter.notifyDataSetChanged();
        // With no failed files the button is disabled, so /retransfer is never posted with an
        // empty list.
        retransferText.setEnabled(!failedIds.isEmpty());
    }

    public final void onFailed(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    private SortationRuleRequest request(List<String> ids) {
        Map<String, Object> body = new HashMap<>();
        body.put("serviceName", serviceName);
        if (ids != null) {
            body.put("Items", ids);
        }
        return new SortationRuleRequest(body);
    }
}
