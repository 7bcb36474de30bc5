/*
 * ConfirmRuleActivity opens this screen after a sortation rule is created or updated. onCreate
 * posts a MessageEvent tagged "completeSortation" on the default EventBus, sets up the toolbar
 * with both side icons hidden, and binds two buttons. One button routes to the ServiceActivity
 * with comeFlag "sortationRule" and then finishes this screen. The other returns to
 * MainMenuActivity, and the back key is ignored.
 */
package image.canon.activity.sortation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

import image.canon.R;
import image.canon.activity.BaseActivity;
import image.canon.activity.MainMenuActivity;
import image.canon.bean.MessageEvent;

import java.util.Objects;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import n8.ClickDebouncer;

import logging.AppLogger;

@Route(path = "/activity/sortation/CompleteRuleActivity")
public class CompleteRuleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_rule);

        EventBus eventBus = EventBus.getDefault();
        Objects.requireNonNull(eventBus);
        // The post runs every time onCreate runs, including when the activity is recreated, so
        // subscribers can receive the "completeSortation" event more than once; its other three
        // fields are empty strings.
        eventBus.post(new MessageEvent("completeSortation", "", "", ""));

        setupToolbar();
        bindButtons();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.back_toolbar);
        final TextView textViewTitle = findViewById(R.id.toolbar_title);
        final View leftImageView = findViewById(R.id.toolbar_left_imageView);
        final View rightImageView = findViewById(R.id.toolbar_right_imageView);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(leftImageView).setVisibility(View.GONE);
        Objects.requireNonNull(rightImageView).setVisibility(View.GONE);
        Objects.requireNonNull(textViewTitle).setText(getString(R.string.filter_008_a1));
    }

    private void bindButtons() {
        View serviceButton = findViewById(R.id.btn_sortation_adapt);
        Objects.requireNonNull(serviceButton);
        // Both clicks go through ClickDebouncer.debounce before reaching the handlers.
        serviceButton.setOnClickListener(ClickDebouncer.debounce(v -> openServiceActivity(v)));

        View mainButton = findViewById(R.id.btn_sortation_to_main);
        Objects.requireNonNull(mainButton);
        mainButton.setOnClickListener(ClickDebouncer.debounce(v -> navigateToMainMenu(v)));
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    private void openServiceActivity(View view) {
        ARouter router = ARouter.getInstance();
        Objects.requireNonNull(router);
        router.build("/activity/ServiceActivity")
                .withString("comeFlag", "sortationRule")
                .navigation();
        // Finishing after navigation removes this screen from the back stack, so the service
        // screen cannot return to it.
        finish();
    }

    private void navigateToMainMenu(View view) {
        AppLogger.log("PerformanceTest-ResponseTime", "Click sortation to main button time -- " + System.currentTimeMillis());
        Intent intent = new Intent(this, MainMenuActivity.class);
        // With CLEAR_TOP, an existing MainMenuActivity in the task is brought forward and the
        // activities above it, including this one, are finished; that is why this method does not
        // call finish itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
