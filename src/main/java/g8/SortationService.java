package g8;

import android.content.Context;

import i8.SortationRulePresenter;

import image.canon.bean.respbean.ComSucResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import json.SortationRuleRequest;

import x8.SortationView;

/**
 * Sets which sortation rules (ids, "outOfRule" included) a service sorts its transfers by:
 * /setServiceInfo with {serviceName, sortationRuleIds}; an empty list turns auto sortation off.
 */
public class SortationService {

    public final SortationView view;
    public final Context context;

    public SortationService(SortationView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public SortationRuleRequest createRequest(List<String> ruleIds, String serviceName) {
        Map<String, Object> body = new HashMap<>();
        body.put("serviceName", serviceName);
        body.put("sortationRuleIds", ruleIds);
        return new SortationRuleRequest(body);
    }

    public void setServiceInfo(SortationRuleRequest request) {
        SortationRulePresenter.post(context, "/setServiceInfo", request, ComSucResp.class,
                reply -> view.onSortationSuccess(0), view::onError);
    }
}
