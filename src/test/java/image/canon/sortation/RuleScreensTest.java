/*
 * Drives each rule-editing screen against the local server and checks what rule, if any, the
 * server ends up holding. Screens are opened the way the menu and the selection screen open them,
 * with the names already in use. Assertions cover local refusals (a taken name, a reversed time
 * range), a refusal from the server, the all-conditions path through the confirmation screen, and
 * edits of an existing rule. Two tests go below the screens: one checks date and time pickers
 * after the activity is recreated, and one checks FlowLayout measurement by hand.
 */
package image.canon.sortation;

import static image.canon.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import image.canon.R;
import image.canon.activity.sortation.CompleteRuleActivity;
import image.canon.activity.sortation.ConfirmRuleActivity;
import image.canon.activity.sortation.SelectRuleActivity;
import image.canon.activity.sortation.SetAllRuleActivity;
import image.canon.activity.sortation.SetFailureExclusionRuleActivity;
import image.canon.activity.sortation.SetShootingInfoRuleActivity;
import image.canon.activity.sortation.SetSubjectCategoryRuleActivity;
import image.canon.bean.respbean.GetFilter;
import image.canon.bean.respbean.GetSortationRuleList;
import image.canon.view.customview.FlowLayout;
import image.canon.view.customview.SortationCheckListSettingView;
import image.canon.view.customview.SortationShootingTimeSettingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rule screens as the main menu and SelectRuleActivity start them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class RuleScreensTest extends SortationTestSupport {

    /**
     * One camera filter entry: the name is the label shown on screen, and the value is what a
     * saved rule stores in its camera list.
     */
    static final String CAMERA = "{\"name\":\"EOS R5\",\"value\":\"cam-1\"}";

    /**
     * Every rule screen receives the names already taken under "ruleNames". A new ArrayList is
     * built because the extra needs an ArrayList and List.of gives an immutable list of another
     * type.
     */
    static Intent start(Class<?> screen, List<String> ruleNames) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putStringArrayListExtra("ruleNames", new ArrayList<>(ruleNames));
    }

    @Test
    public void selectRuleOpensEachKindWithTheRuleNamesAndTheHelpPage() {
        SelectRuleActivity a = Robolectric.buildActivity(SelectRuleActivity.class,
                start(SelectRuleActivity.class, List.of("Kids"))).setup().get();
        click(a.findViewById(R.id.ll_create_shooting_info_rule));
        Intent next = nextStarted();
        assertEquals(SetShootingInfoRuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("Kids"), next.getStringArrayListExtra("ruleNames"));
        click(a.findViewById(R.id.toolbar_right_imageView));
        // The help icon starts a view intent whose data is the help page address.
        assertEquals("https://support.example/st/en/image-sort.html", String.valueOf(nextStarted().getData()));
    }

    @Test
    public void subjectCategoryRuleIsAddedAndATakenNameRefused() throws Exception {
        SetSubjectCategoryRuleActivity a = Robolectric.buildActivity(SetSubjectCategoryRuleActivity.class,
                start(SetSubjectCategoryRuleActivity.class, List.of("Kids"))).setup().get();
        // Subject categories arrive asynchronously, so the test waits until the category label is
        // drawn before ticking it.
        waitUntil(() -> withText(a.getWindow().getDecorView(), "People") != null);
        TextView execute = a.findViewById(R.id.btn_sortation_execute);
        assertFalse(execute.isEnabled());
        check(a, "People");
        assertTrue(execute.isEnabled());
        EditText name = a.findViewById(R.id.et_sortation_name);
        name.setText("Kids");
        click(execute);
        // "Kids" is in the passed ruleNames, so the screen refuses it locally with a toast and no
        // request reaches the server.
        assertEquals(a.getString(R.string.sortation_name_used), ShadowToast.getTextOfLatestToast());
        assertTrue(rules().isEmpty());

        name.setText("Pets");
        click(execute);
        waitUntil(a::isFinishing);
        JsonObject rule = rules().get(0);
        assertEquals("subjectCategory", rule.get("ruleType").getAsString());
        assertEquals("Pets", rule.get("ruleName").getAsString());
        // The ticked label is stored by its category id, not by the text shown.
        assertEquals("[\"people\"]", rule.get("subjectCategoryIdList").toString());
        assertEquals(CompleteRuleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failureExclusionRuleIsAddedOnceAnExclusionIsOn() throws Exception {
        SetFailureExclusionRuleActivity a = Robolectric.buildActivity(SetFailureExclusionRuleActivity.class,
                start(SetFailureExclusionRuleActivity.class, List.of())).setup().get();
        TextView execute = a.findViewById(R.id.btn_sortation_execute);
        assertFalse(execute.isEnabled());
        ((CompoundButton) a.findViewById(R.id.sw_sortation_failure_blur)).setChecked(true);
        assertTrue(execute.isEnabled());
        click(execute);
        waitUntil(a::isFinishing);
        JsonObject rule = rules().get(0);
        assertEquals("failureExclusion", rule.get("ruleType").getAsString());
        assertTrue(rule.get("excludeBlur").getAsBoolean());
        assertFalse(rule.get("excludeWrongExposure").getAsBoolean());
    }

    @Test
    public void aNameTakenSinceTheScreenOpenedIsRefusedByTheServer() throws Exception {
        SetFailureExclusionRuleActivity a = Robolectric.buildActivity(SetFailureExclusionRuleActivity.class,
                start(SetFailureExclusionRuleActivity.class, List.of())).setup().get();
        // The rule is added after the screen opened, so the empty ruleNames list passes the local
        // check and only the server can refuse the name.
        addRule("{\"sortationRuleId\":\"rule-1\",\"ruleType\":\"all\",\"ruleName\":\"Sharp\"}");
        ((EditText) a.findViewById(R.id.et_sortation_name)).setText("Sharp");
        ((CompoundButton) a.findViewById(R.id.sw_sortation_failure_blur)).setChecked(true);
        click(a.findViewById(R.id.btn_sortation_execute));
        String refused = a.getString(R.string.user_rule_name_duplicate);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused) != null);
        // The refusal leaves the one seeded rule alone and keeps the screen open.
        assertEquals(1, rules().size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void shootingInfoRuleTakesCamerasAndAnOrderedTimeRange() throws Exception {
        // The camera is seeded before the screen is built, so the screen's first filter load
        // returns it.
        user.filter("camera").add(new Gson().fromJson(CAMERA, JsonObject.class));
        SetShootingInfoRuleActivity a = Robolectric.buildActivity(SetShootingInfoRuleActivity.class,
                start(SetShootingInfoRuleActivity.class, List.of())).setup().get();
        waitUntil(() -> withText(a.getWindow().getDecorView(), "EOS R5") != null);
        // a second load of the cameras replaces their rows
        a.onFilterLoaded(new Gson().fromJson("{\"Items\":[" + CAMERA + "]}", GetFilter.class));
        assertEquals(1, ((SortationCheckListSettingView) a.findViewById(R.id.sortation_camera_setting)).listContainer.getChildCount());
        check(a, "EOS R5");
        SortationShootingTimeSettingView time = a.findViewById(R.id.sortation_shooting_time_setting);
        time.setStartValues(true, "2024-05-02", "10:00");
        // The end falls before the start, so execute shows the order toast and stores nothing.
        time.setEndValues(true, "2024-05-01", "10:00");
        click(a.findViewById(R.id.btn_sortation_execute));
        assertEquals(a.getString(R.string.sortation_time_order), ShadowToast.getTextOfLatestToast());
        assertTrue(rules().isEmpty());

        // The end is now a day after the start but at an earlier clock time. It is accepted, which
        // shows date and time are compared together.
        time.setEndValues(true, "2024-05-03", "09:30");
        click(a.findViewById(R.id.btn_sortation_execute));
        waitUntil(a::isFinishing);
        JsonObject rule = rules().get(0);
        assertEquals("shootingInfo", rule.get("ruleType").getAsString());
        assertEquals("[\"cam-1\"]", rule.get("cameraList").toString());
        // Parsed in the default time zone with the screen's pattern; the rule stores the start as
        // epoch milliseconds.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-02 10:00").getTime();
        assertEquals(start, rule.getAsJsonObject("shootingTimeRange").get("start").getAsLong());
    }

    @Test
    public void aPickerShownWhenTheScreenIsMadeAnewStillSetsItsField() {
        ActivityController<SetShootingInfoRuleActivity> screen = Robolectric.buildActivity(SetShootingInfoRuleActivity.class,
                start(SetShootingInfoRuleActivity.class, List.of())).setup();
        SortationShootingTimeSettingView time = screen.get().findViewById(R.id.sortation_shooting_time_setting);
        time.setStartValues(true, "2024-05-02", "10:00");
        click(time.startItem.dateText);
        // Recreating the screen while a picker is showing rebuilds the dialog fragment under the
        // same tag in the new activity. Its result must then reach the new view, not the old one.
        screen.recreate();
        DatePickerDialog date = (DatePickerDialog) picker(screen.get(), "datePicker");
        // DatePicker months count from zero, so month argument 5 shows up as "06" in the field.
        date.updateDate(2024, 5, 9);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The view is looked up again because recreate replaced the whole view tree.
        time = screen.get().findViewById(R.id.sortation_shooting_time_setting);
        assertEquals("2024-06-09", time.startItem.getDate());

        // Start values are cleared before the time picker, so the checked time comes only from the
        // picker.
        time.setStartValues(true, null, null);
        click(time.startItem.timeText);
        screen.recreate();
        TimePickerDialog clock = (TimePickerDialog) picker(screen.get(), "timePicker");
        clock.updateTime(8, 45);
        click(clock.getButton(DialogInterface.BUTTON_POSITIVE));
        time = screen.get().findViewById(R.id.sortation_shooting_time_setting);
        assertEquals("08:45", time.startItem.getTime());
    }

    static Dialog picker(AppCompatActivity screen, String tag) {
        // Finds the picker fragment by the tag it was shown with. requireDialog throws if the
        // fragment has no dialog, and a missing fragment gives a NullPointerException.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    /** Rows wrap at the right padding, each as high as its tallest child, and a scrolling parent sees their height. */
    @Test
    public void flowLayoutRowsFromXmlWrapUnderEachOther() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(context, null);
        // With 10 px of right padding inside a 100 px width, rows may fill 90 px.
        flow.setPadding(0, 0, 10, 0);
        View[] children = new View[3];
        int[][] sizes = {{50, 10}, {50, 30}, {35, 10}};
        for (int i = 0; i < 3; i++) {
            // Sizes go through XML-style attributes so that generateLayoutParams(AttributeSet) is
            // what reads them.
            AttributeSet fromXml = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, sizes[i][0] + "px")
                    .addAttribute(android.R.attr.layout_height, sizes[i][1] + "px").build();
            children[i] = new View(context);
            flow.addView(children[i], flow.generateLayoutParams(fromXml));
        }
        ScrollView scroll = new ScrollView(context);
        // The ScrollView measures its child with an unbounded height, so the flow's reported
        // height must come from its own rows.
        scroll.addView(flow, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);
        // Tracing the sizes: child 0 (50x10) sits at (0,0). Child 1 would reach 100 > 90, so it
        // wraps to top 10. Child 2 ends at 50+35=85 ≤ 90 and joins that row at left 50. The row
        // height is max(30,10)=30, so the total is 10+30=40.
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(0, children[1].getLeft());
        assertEquals(10, children[1].getTop());
        assertEquals(50, children[2].getLeft());
        assertEquals(10, children[2].getTop());
    }

    @Test
    public void allConditionsRuleIsConfirmedThenAdded() throws Exception {
        user.filter("camera").add(new Gson().fromJson(CAMERA, JsonObject.class));
        SetAllRuleActivity a = Robolectric.buildActivity(SetAllRuleActivity.class,
                start(SetAllRuleActivity.class, List.of())).setup().get();
        // the section titles and the time bounds come from the layout's attributes
        assertEquals(a.getString(R.string.filter_007_b13), ((TextView) a.findViewById(R.id.sortation_camera_title)
                .findViewById(R.id.tv_sortation_title_label)).getText().toString());
        // The end time shows 23:59 before the user sets anything.
        assertEquals("23:59", ((SortationShootingTimeSettingView) a.findViewById(R.id.sortation_shooting_time_setting)).getEndTime());
        waitUntil(() -> withText(a.getWindow().getDecorView(), "EOS R5") != null
                && withText(a.getWindow().getDecorView(), "People") != null);
        check(a, "People");
        check(a, "EOS R5");
        ((EditText) a.findViewById(R.id.et_sortation_name)).setText("Trip");
        click(a.findViewById(R.id.btn_sortation_execute));
        // Execute on this screen only starts the confirmation screen; nothing is saved yet.
        Intent toConfirm = nextStarted();
        assertEquals(ConfirmRuleActivity.class.getName(), toConfirm.getComponent().getClassName());
        assertTrue(rules().isEmpty());

        // The confirmation screen is built from that same intent, so every chosen value must
        // travel in its extras.
        ConfirmRuleActivity c = Robolectric.buildActivity(ConfirmRuleActivity.class, toConfirm).setup().get();
        for (String shown : new String[]{"Trip", "People", "EOS R5"}) {
            assertNotNull(shown, withText(c.findViewById(R.id.sortation_confirm_box), shown));
        }
        click(c.findViewById(R.id.btn_sortation_execute));
        waitUntil(c::isFinishing);
        JsonObject rule = rules().get(0);
        assertEquals("all", rule.get("ruleType").getAsString());
        assertEquals("[\"people\"]", rule.get("subjectCategoryIdList").toString());
        assertEquals("[\"cam-1\"]", rule.get("cameraList").toString());
        assertEquals(CompleteRuleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ruleOpenedFromTheMainMenuShowsItsValuesAndIsUpdated() throws Exception {
        // The item bean from addRule is passed as "targetItem". The screen pre-fills from it and
        // saves back under the same rule id.
        GetSortationRuleList.Item kids = addRule("{\"sortationRuleId\":\"rule-1\",\"ruleType\":\"subjectCategory\","
                + "\"ruleName\":\"Kids\",\"subjectCategoryIdList\":[\"people\"],\"excludeBlur\":true}");
        Intent open = start(SetSubjectCategoryRuleActivity.class, List.of("Kids")).putExtra("targetItem", kids);
        SetSubjectCategoryRuleActivity a = Robolectric.buildActivity(SetSubjectCategoryRuleActivity.class, open).setup().get();
        waitUntil(() -> withText(a.getWindow().getDecorView(), "People") != null);
        EditText name = a.findViewById(R.id.et_sortation_name);
        assertEquals("Kids", name.getText().toString());
        assertTrue(((CompoundButton) withText(a.getWindow().getDecorView(), "People")).isChecked());
        assertTrue(((CompoundButton) a.findViewById(R.id.sw_sortation_failure_blur)).isChecked());

        name.setText("Children");
        click(a.findViewById(R.id.btn_sortation_execute));
        waitUntil(a::isFinishing);
        // One rule with the old id and the new name shows an update, not a second rule.
        assertEquals(1, rules().size());
        assertEquals("rule-1", rules().get(0).get("sortationRuleId").getAsString());
        assertEquals("Children", rules().get(0).get("ruleName").getAsString());
    }
}
