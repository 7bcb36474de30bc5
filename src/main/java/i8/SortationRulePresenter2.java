/*
 * Builds the subject-category screen's requests and sends each through
 * SortationRulePresenter.post, passing the parsed reply or the error key to the callback. Requests
 * are made first with buildListRequest or buildRuleRequest and then handed to the matching send
 * call. The presenter holds only the callback, context and rule id given at construction.
 */
package i8;

import android.content.Context;

import androidx.annotation.Nullable;

import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.bean.respbean.GetSubjectCategoryList;
import image.canon.bean.respbean.SortationRule;
import image.canon.constant.Constants;

import java.util.Collections;

import json.SortationRuleRequest;

import z8.SortationRuleCallback;

/**
 * The subject-category rule screen's calls: the subject categories (in the app's language), and adding
 * or, when a rule id was given, updating the rule.
 */
public class SortationRulePresenter2 {

    public final SortationRuleCallback callback;
    public final Context context;
    @Nullable
    public final String sortationRuleId;

    public SortationRulePresenter2(SortationRuleCallback callback, Context context, @Nullable String sortationRuleId) {
        this.callback = callback;
        this.context = context;
        this.sortationRuleId = sortationRuleId;
    }

    @Nullable
    public String getSortationRuleId() {
        return sortationRuleId;
    }

    public SortationRuleRequest buildListRequest() {
        // The language is read at build time, so a request built before a language change still
        // carries the old one.
        return new SortationRuleRequest(Collections.singletonMap("language", Constants.language));
    }

    public void loadList(SortationRuleRequest request) {
        SortationRulePresenter.post(context, "/getSubjectCategoryList", request, GetSubjectCategoryList.class,
                callback::onSubjectCategoryListLoaded, callback::onError);
    }

    public SortationRuleRequest buildRuleRequest(GetSortationRuleList.Item item) {
        // The rule id fixed at construction goes into the body when it is not null, so the same
        // request fits addSortationRule or updateSortationRule; the screen chooses which one to
        // call.
        return SortationRulePresenter.ruleRequest(item, sortationRuleId);
    }

    public void addSortationRule(SortationRuleRequest request) {
        SortationRulePresenter.post(context, "/addSortationRule", request, SortationRule.class,
                callback::onSortationRuleSaved, callback::onError);
    }

    public void updateSortationRule(SortationRuleRequest request) {
        // Saved and applied replies both parse as SortationRule but reach different callback
        // methods, so the screen can tell an add from an update.
        SortationRulePresenter.post(context, "/updateSortationRule", request, SortationRule.class,
                callback::onSortationRuleApplied, callback::onError);
    }
}
