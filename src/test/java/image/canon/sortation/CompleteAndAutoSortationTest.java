/*
 * Checks the two screens that follow saving a sortation rule. The first test registers a bus
 * subscriber to see what the completion screen posts, then follows each of its buttons through the
 * started intents. The second test seeds two rules on the local server and passes them to the
 * auto-sortation screen as extras. It ticks one rule, runs the screen, and reads back which rule
 * ids the server stored for the service.
 */
package image.canon.sortation;

import static image.canon.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import image.canon.R;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.SetAutoSortationActivity;
import image.canon.activity.sortation.CompleteRuleActivity;
import image.canon.bean.MessageEvent;
import image.canon.bean.respbean.GetSortationRuleList;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AreaSortation;

/** The screen after a rule was saved, and choosing a service's rules. */
@RunWith(RobolectricTestRunner.class)
public class CompleteAndAutoSortationTest extends SortationTestSupport {

    /**
     * Bus subscriber that keeps only the most recent message text. It is registered just for one
     * test and removed in the finally block, so later tests never deliver to it.
     */
    public static class Events {
        String last;

        @Subscribe
        public void on(MessageEvent event) {
            last = event.getMessage();
        }
    }

    @Test
    public void completeRuleTellsTheMenuAndGoesOn() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            CompleteRuleActivity a = Robolectric.buildActivity(CompleteRuleActivity.class).setup().get();
            // The message is already there after setup because a plain @Subscribe runs on the
            // posting thread, so the screen's post during creation is delivered at once.
            assertEquals("completeSortation", events.last);
            click(a.findViewById(R.id.btn_sortation_to_main));
            Intent menu = nextStarted();
            assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
            // Masked test, so the intent may carry other flags besides clear-top.
            assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            click(a.findViewById(R.id.btn_sortation_adapt));
            Intent services = nextStarted();
            // The class is compared by name string, so this test does not depend on that activity
            // class.
            assertEquals("image.canon.activity.ServiceActivity", services.getComponent().getClassName());
            assertEquals("sortationRule", services.getStringExtra("comeFlag"));
            // Only the second button is checked to finish the screen; the menu button is not
            // checked for it.
            assertTrue(a.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void tickedRulesAreSetForTheService() throws Exception {
        addRule("{\"sortationRuleId\":\"rule-1\",\"ruleType\":\"all\",\"ruleName\":\"Kids\"}");
        addRule("{\"sortationRuleId\":\"rule-2\",\"ruleType\":\"all\",\"ruleName\":\"Trip\"}");
        // List.toString joins each JsonObject's JSON text with ", " inside brackets, so the
        // concatenation is a valid items array for Gson.
        GetSortationRuleList list = new Gson().fromJson("{\"items\":" + rules() + "}", GetSortationRuleList.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SetAutoSortationActivity.class)
                .putExtra("serviceName", "Googledrive").putExtra("rules", list)
                .putStringArrayListExtra("selected", new ArrayList<>());
        SetAutoSortationActivity a = Robolectric.buildActivity(SetAutoSortationActivity.class, open).setup().get();
        LinearLayout rows = a.findViewById(R.id.ll_auto_sortation_setting);
        // Two seeded rules give three child rows; the click on index 1 below is the row that ends
        // up sending rule-2.
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rb_auto_sortation_on).getVisibility());
        TextView execute = a.findViewById(R.id.tv_auto_sortation_execute);
        a.findViewById(R.id.rb_auto_sortation_on).performClick();
        // Switching auto sortation on with nothing ticked leaves the execute button disabled;
        // ticking a row enables it.
        assertFalse(execute.isEnabled());
        click(rows.getChildAt(1));
        assertTrue(execute.isEnabled());

        click(execute);
        // Saving goes through the server off the main thread, so the test polls until the screen
        // finishes rather than asserting right away.
        waitUntil(a::isFinishing);
        // Only the ticked rule's id is stored, although two rules exist.
        assertEquals("[\"rule-2\"]", server.area(AreaSortation.class).serviceInfo(user, "Googledrive")
                .get("sortationRuleIds").toString());
        assertEquals("image.canon.activity.SetServiceActivity", nextStarted().getComponent().getClassName());
    }
}
