package addresspresenter;

import android.content.Context;

import addressview.AddressView;

import image.canon.bean.AddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.SortationRuleRequest;

import n8.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the chosen e-mail address as a destination of the user.
 */
public class AddressPresenter {

    public Context context;
    public AddressView view;

    public AddressPresenter(Context context, AddressView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Mode 1 sends the name and e-mail of the list row at position, mode 2 the typed address as
     * both.
     */
    public SortationRuleRequest buildRegisterRequest(int mode, ArrayList<AddressBean> list, int position, String text) {
        Map<String, String> params = new HashMap<>();
        if (mode == 1) {
            params.put("name", list.get(position).getName());
            params.put("email", list.get(position).getEmail());
        } else {
            params.put("name", text);
            params.put("email", text);
        }
        return new SortationRuleRequest(params);
    }

    /**
     * A reply with status 0 hands its address id to returnSelectedAddress; otherwise its message,
     * or that of the failed request, reaches onError.
     */
    public void submitRegister(SortationRuleRequest request) {
        RequestConfig.getInstance().post(context, "/registerAddress", request, reply -> {
            try {
                view.returnSelectedAddress(new JSONObject(reply).getInt("id"));
            } catch (JSONException e) {
                view.onError(e.getMessage());
            }
        }, view::onError);
    }
}
