/*
 * Builds the rule screens' requests and sends each through SortationRulePresenter.post, which
 * parses the reply into the given type and hands it, or an error key, to the listener method named
 * at each call. The screen first gets a request from one of the build methods, then passes it to
 * the call that sends it. The presenter keeps no state beyond the listener, context and rule id
 * fixed at construction. The rule id goes only into the body buildRequest makes, so one rule
 * object can serve either add or update.
 */
package i8;

import android.content.Context;

import androidx.annotation.Nullable;

import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;
import image.canon.constant.Constants;

import java.util.Collections;

import json.SortationRuleRequest;

import z8.SetAllRuleListener;

/**
 * The rule screens' calls: the subject categories (requestData), the camera filter (loadCameraFilter),
 * and adding or, when a rule id was given, updating the rule.
 */
public class SetAllRulePresenter {

    public final SetAllRuleListener listener;
    public final Context context;
    @Nullable
    public final String ruleId;

    public SetAllRulePresenter(SetAllRuleListener listener, Context context, @Nullable String ruleId) {
        this.listener = listener;
        this.context = context;
        this.ruleId = ruleId;
    }

    @Nullable
    public String getRuleId() {
        return ruleId;
    }

    public SortationRuleRequest buildRequest(GetSortationRuleList.Item item) {
        // The item is serialised with Gson and sortationRuleId is added through putOpt, so a null
        // ruleId leaves the key out of the body rather than sending it empty.
        return SortationRulePresenter.ruleRequest(item, ruleId);
    }

    public void createRule(SortationRuleRequest request) {
        // The reply is parsed as SortationRule; a reply whose status is not 0 goes to
        // onErrorResult with the server's message instead.
        SortationRulePresenter.post(context, "/addSortationRule", request, SortationRule.class,
                listener::onRuleCreateResult, listener::onErrorResult);
    }

    public void updateRule(SortationRuleRequest request) {
        SortationRulePresenter.post(context, "/updateSortationRule", request, SortationRule.class,
                listener::onRuleUpdateResult, listener::onErrorResult);
    }

    /** The subject-category request. */
    public SortationRuleRequest buildLoadRequest() {
        // Constants.language is read when the request is built, so the categories follow whatever
        // language is set at that moment.
        return new SortationRuleRequest(Collections.singletonMap("language", Constants.language));
    }

    /** The camera-filter request. */
    public SortationRuleRequest buildCameraFilterRequest() {
        return new SortationRuleRequest(Collections.singletonMap("filterName1", "camera"));
    }

    public void requestData(SortationRuleRequest request) {
        // The category reply and the filter reply below share one error handler, so the screen
        // cannot tell from onErrorResult which load failed.
        SortationRulePresenter.post(context, "/getSubjectCategoryList", request, GetSubjectCategoryList.class,
                listener::onCategoriesReceived, listener::onErrorResult);
    }

    /** Loads the camera filter. */
    public void loadCameraFilter(SortationRuleRequest request) {
        SortationRulePresenter.post(context, "/getFilter", request, GetFilter.class,
                listener::onFilterReceived, listener::onErrorResult);
    }
}
