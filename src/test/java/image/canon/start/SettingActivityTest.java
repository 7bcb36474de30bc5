/*
 * Drives the settings screen against the local server, with a stored login whose cookie consent
 * starts out agreed. The tests toggle the consent switch, follow its two links, and ask for data
 * withdrawal through a confirm dialog. setUp waits until the screen has read the stored consent
 * and checked the switch, so later clicks act on the loaded state. The failure cases call
 * server.reset() after setUp and expect the next save or withdrawal to fail; they then check that
 * the screen undoes or re-enables what the click changed.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;

import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import image.canon.R;
import image.canon.activity.SettingActivity;
import image.canon.constant.Constants;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    LocalServer server;
    LocalServer.User user;
    SettingActivity activity;
    Switch cookie;

    @Before
    public void setUp() {
        server = server();
        browser();
        storedLogin(server, "ann@example.com");
        user = server.userByEmail("ann@example.com");
        // Consent is stored as true before the activity is built, so the screen loads the switch
        // checked and the first click turns it off.
        server.area(AreaStart.class).cookieAgreed.put(user.id, true);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        cookie = activity.findViewById(R.id.sw_cookie_agreed);
        // The switch is filled in from a reply that arrives on another thread; clicking before
        // this would act on the unloaded state.
        waitUntil(cookie::isChecked);
    }

    @Test
    public void theCookieSwitchIsSavedOnTheServer() {
        cookie.performClick();
        // The test treats the switch becoming clickable again as the sign that the save's reply
        // has been handled.
        waitUntil(cookie::isClickable);
        assertFalse(server.area(AreaStart.class).cookieAgreed.get(user.id));
    }

    @Test
    public void aFailedSaveTurnsTheSwitchBack() {
        server.reset();
        cookie.performClick();
        waitUntil(cookie::isClickable);
        // After the failed save the switch is back at checked, its value before the click, and a
        // toast has been shown.
        assertTrue(cookie.isChecked());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLinksOpenTheCookiePolicyAndUnregistration() {
        activity.findViewById(R.id.tv_cookie_agreed).performClick();
        // The policy URL is built from the static Constants.region, so the expected value follows
        // whatever region that field holds at this point.
        assertEquals("https://portal.example/st/" + Constants.region + "/cookie-policy.html", nextBrowserUrl());
        activity.findViewById(R.id.tv_withdrawal).performClick();
        assertEquals("image.canon.activity.UnregisterConfirmActivity", nextStartedClass());
    }

    @Test
    public void dataWithdrawalIsConfirmedAndSent() {
        TextView calc = activity.findViewById(R.id.tv_calc);
        calc.performClick();
        // tv_sure is the confirm button of the dialog the withdrawal click opens; the request goes
        // out only after it is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Right after the confirm, before any reply, the button is disabled and shows the
        // in-progress text.
        assertFalse(calc.isEnabled());
        assertEquals(activity.getString(R.string.reg_appset_001_a8_02), calc.getText().toString());
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Data withdrawal accepted"));
        assertTrue(server.area(AreaStart.class).withdrawals.contains(user.id));
        assertFinished(calc);

        // The screen opened again shows the stored status.
        assertFinished(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_calc));
    }

    @Test
    public void aFailedWithdrawalCanBeAskedAgain() {
        server.reset();
        TextView calc = activity.findViewById(R.id.tv_calc);
        calc.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // After a failed withdrawal the button comes back enabled, and a freshly built screen also
        // shows it enabled, so nothing was stored as done.
        waitUntil(calc::isEnabled);
        assertTrue(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_calc).isEnabled());
    }

    /**
     * Check for a completed withdrawal: the button is disabled and shows the done text rather than
     * the in-progress text checked earlier.
     */
    private void assertFinished(TextView calc) {
        assertFalse(calc.isEnabled());
        assertEquals(activity.getString(R.string.reg_appset_001_a8_03), calc.getText().toString());
    }
}
