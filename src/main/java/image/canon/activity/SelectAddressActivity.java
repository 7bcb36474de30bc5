/*
 * Sends files by mail to addresses the user checks. On creation it posts /getFilter for the
 * "address" filter and fills a multiple-choice list with each entry's name, keeping its value in
 * emails at the same index. Send collects the checked rows' addresses and posts /sendMail with
 * them and the files, closing the screen on success. The files are the "imageList" extra when
 * present, otherwise Constants.selectedItems; only in that second case, with selectMode 2, are the
 * filter extras and lastKey sent too.
 */
package image.canon.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;

import image.canon.R;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.SortationRuleRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import n8.RequestConfig;
import t8.ToastUtil;

/**
 * Picks registered mail addresses and sends them the files: those of the details screen
 * ("imageList") or the grid's selection, plus, after a select-all, the rest of the filter from
 * "lastKey" on.
 */
@Route(path = "/activity/SelectAddressActivity")
public class SelectAddressActivity extends BaseActivity {
    /**
     * Row i of the list stands for emails.get(i); the two are filled in the same loop.
     */
    private final List<String> emails = new ArrayList<>();
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        list = findViewById(R.id.lv_address);
        findViewById(R.id.tv_send).setOnClickListener(v -> send());
        Map<String, Object> filter = new HashMap<>();
        filter.put("filterName1", "address");
        showLoading();
        RequestConfig.getInstance().post(this, "/getFilter", new SortationRuleRequest(filter), body -> {
            List<String> names = new ArrayList<>();
            try {
                JSONArray items = new JSONObject(body).getJSONArray("Items");
                for (int i = 0; i < items.length(); i++) {
                    names.add(items.getJSONObject(i).optString("name"));
                    emails.add(items.getJSONObject(i).optString("value"));
                }
            } catch (JSONException ignored) {
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            hideLoading();
        }, this::failed);
    }

    private void send() {
        List<String> to = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < emails.size(); i++) {
            // Positions never checked read as false here.
            if (checked.get(i)) {
                to.add(emails.get(i));
            }
        }
        // Nothing checked: no request is made and no message is shown.
        if (to.isEmpty()) {
            return;
        }
        ArrayList<String> images = getIntent().getStringArrayListExtra("imageList");
        Map<String, Object> map = new HashMap<>();
        map.put("value", to);
        map.put("Items", images != null ? images : Constants.selectedItems);
        // With no "imageList" and selectMode 2, the map also carries the four filter extras,
        // lastKey and isTime (false by default); a missing string extra is put as null.
        if (images == null && Constants.selectMode == 2) {
            for (String name : new String[]{"filterName1", "filterValue1", "filterName2", "filterValue2", "lastKey"}) {
                map.put(name, getIntent().getStringExtra(name));
            }
            map.put("isTime", getIntent().getBooleanExtra("isTime", false));
        }
        showLoading();
        RequestConfig.getInstance().post(this, "/sendMail", new SortationRuleRequest(map), body -> {
            hideLoading();
            ToastUtil.show(getString(R.string.imagegrid_sent));
            finish();
        }, this::failed);
    }

    private void failed(String message) {
        hideLoading();
        ToastUtil.show(message);
    }
}
