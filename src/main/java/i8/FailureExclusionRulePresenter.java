package i8;

import android.content.Context;

import androidx.annotation.Nullable;

import z8.SetFailureExclusionRuleListener;

/**
 * The failure-exclusion rule screen's calls (adding or updating the rule), the same as SetAllRulePresenter's.
 */
public class FailureExclusionRulePresenter extends SetAllRulePresenter {

    public FailureExclusionRulePresenter(SetFailureExclusionRuleListener listener, Context context, @Nullable String ruleId) {
        super(listener, context, ruleId);
    }
}
