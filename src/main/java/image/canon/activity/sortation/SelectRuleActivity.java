/*
 * A menu screen for choosing which kind of sortation rule to create. It reads the "ruleNames"
 * string list from its extras and forwards it unchanged, possibly null, to whichever of the four
 * rule-setup routes is tapped. The toolbar's left icon closes the screen, and the right icon shows
 * a help drawable and opens a help page in a Custom Tab. Every click listener is wrapped by
 * ClickDebouncer.debounce. The setup screens are opened without finishing this one, so backing out
 * of them returns here.
 */
package image.canon.activity.sortation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;

import image.canon.R;
import image.canon.activity.BaseActivity;
import image.canon.constant.Constants;

import java.util.ArrayList;
import java.util.Objects;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;

import t7.CustomTabsHelper;

import logging.AppLogger;

@Route(path = "/activity/sortation/SelectRuleActivity")
public class SelectRuleActivity extends BaseActivity {

    /**
     * Set only when the intent carries extras. It is null when the extras or the "ruleNames" key
     * are absent, and is then passed on as null.
     */
    @Nullable
    public ArrayList<String> ruleNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_rule);

        setupToolbarAndRules();
        bindClickListeners();
    }

    private void setupToolbarAndRules() {
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        final TextView textViewTitle = findViewById(R.id.toolbar_title);
        final View rightImageView = findViewById(R.id.toolbar_right_imageView);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
        // Unlike the other sortation screens, the side icons stay visible: the right one gets the
        // help drawable and the left one acts as the back control bound below.
        Objects.requireNonNull(rightImageView).setBackground(AppCompatResources.getDrawable(this, R.drawable.common_help));
        Objects.requireNonNull(textViewTitle).setText(getString(R.string.filter_001_a1));

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getStringArrayList returns null when the key is missing or holds a different
                // type.
                ruleNames = bundle.getStringArrayList("ruleNames");
            }
        }
    }

    private void bindClickListeners() {
        View left = findViewById(R.id.toolbar_left_imageView);
        Objects.requireNonNull(left);
        left.setOnClickListener(ClickDebouncer.debounce(v -> this.onBackClick(v)));

        View help = findViewById(R.id.toolbar_right_imageView);
        Objects.requireNonNull(help);
        help.setOnClickListener(ClickDebouncer.debounce(v -> this.openHelpPage(v)));

        View subject = findViewById(R.id.ll_create_subject_category_rule);
        Objects.requireNonNull(subject);
        subject.setOnClickListener(ClickDebouncer.debounce(v -> this.openSubjectCategoryRule(v)));

        View failureExclusion = findViewById(R.id.ll_create_failure_exclusion_rule);
        Objects.requireNonNull(failureExclusion);
        failureExclusion.setOnClickListener(ClickDebouncer.debounce(v -> this.openFailureExclusionRule(v)));

        View shootingInfo = findViewById(R.id.ll_create_shooting_info_rule);
        Objects.requireNonNull(shootingInfo);
        shootingInfo.setOnClickListener(ClickDebouncer.debounce(v -> this.openShootingInfoRule(v)));

        View allRule = findViewById(R.id.ll_create_all_rule);
        Objects.requireNonNull(allRule);
        allRule.setOnClickListener(ClickDebouncer.debounce(v -> this.openAllRule(v)));
    }

    private void onBackClick(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click select rule back button time -- " + System.currentTimeMillis());
        finish();
    }

    private void openHelpPage(View view) {
        // The page address has Constants.language inserted as a path segment, so the help page
        // follows the app's language setting.
        String url = "https://support.example/st/" + Constants.language + "/image-sort.html";
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // The tab toolbar takes the app's colorPrimary, and the page title is shown in the tab.
        builder.setToolbarColor(this.getColor(R.color.colorPrimary));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        CustomTabsHelper.openCustomTab(this, customTabsIntent, Uri.parse(url), null);
    }

    private void openSubjectCategoryRule(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click subject category button time -- " + System.currentTimeMillis());
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        // The list goes as a Serializable extra under "ruleNames", which ArrayList satisfies. The
        // same extra is sent on all four routes.
        router.build("/activity/sortation/SetSubjectCategoryRuleActivity")
                .withSerializable("ruleNames", ruleNames)
                .navigation();
    }

    private void openFailureExclusionRule(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click failure exclusion button time -- " + System.currentTimeMillis());
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/sortation/SetFailureExclusionRuleActivity")
                .withSerializable("ruleNames", ruleNames)
                .navigation();
    }

    private void openShootingInfoRule(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click shooting info button time -- " + System.currentTimeMillis());
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/sortation/SetShootingInfoRuleActivity")
                .withSerializable("ruleNames", ruleNames)
                .navigation();
    }

    /**
     * Opens the combined rule setup and, like the three handlers above, does not finish this
     * screen.
     */
    public final void openAllRule(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click all rule button time -- " + System.currentTimeMillis());
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/sortation/SetAllRuleActivity")
                .withSerializable("ruleNames", ruleNames)
                .navigation();
    }

}
