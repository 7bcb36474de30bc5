/*
 * Exercises SetServiceActivity against the local server. Each test seeds what the server keeps for
 * a service with set, opens the screen through ServicesSupport.open, which waits for the progress
 * dialog to close, and checks the shown state. Linking, subscribing and several switches leave the
 * screen: the test reads the browser URL the app started, plays the browser's part with redirectOf
 * or get, then passes the started intent to comesBack, which hands it to the same activity as a
 * new intent and waits for the reload. setUp signs in afresh and installs a browser so links open
 * as VIEW intents; tearDown destroys the opened screens.
 */
package image.canon.services;

import static image.canon.services.ServicesSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import image.canon.R;
import image.canon.activity.ServiceLoginActivity;
import image.canon.activity.SetAutoSortationActivity;
import image.canon.activity.SetServiceActivity;
import image.canon.constant.Constants;
import server.AreaServices;

/** One service's settings: its info, linking it in the browser, unlinking, subscription and auto transfer. */
@RunWith(RobolectricTestRunner.class)
public class SetServiceActivityTest {
    AreaServices area;

    @Before
    public void setUp() {
        area = signIn();
        browser();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aLinkedServiceShowsItsAccountSettingsAndRuleNamesInTheServiceOrder() {
        // Two named rules are stored for the user; the service lists their ids in its own order,
        // with outOfRule between them.
        user.filter("sortationRule").add(JsonParser.parseString("{\"sortationRuleId\":\"r1\",\"ruleName\":\"Birds\"}").getAsJsonObject());
        user.filter("sortationRule").add(JsonParser.parseString("{\"sortationRuleId\":\"r2\",\"ruleName\":\"People\"}").getAsJsonObject());
        set("Googlephotos", "{\"connected\":true,\"subscribed\":\"active\",\"autotransfer\":true,\"firstName\":\"Ann\","
                + "\"familyName\":\"Lee\",\"mailAddress\":\"ann@example.com\",\"sortationRuleIds\":[\"r2\",\"outOfRule\",\"r1\"]}");
        SetServiceActivity a = open("Googlephotos").get();
        assertEquals("Ann Lee", text(a.userText));
        assertEquals(a.getString(R.string.svc_googlephotos_001_f6), text(a.stateText));
        assertTrue(a.autoTransferSwitch.isChecked());
        assertEquals(View.VISIBLE, a.autoSortationLayout.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.autoSortationNamesLayout.getChildCount(); i++) {
            names.add(text((TextView) a.autoSortationNamesLayout.getChildAt(i)));
        }
        // Names follow the service's id order, not the order the rules were stored in, and
        // outOfRule appears as the svc_setfilter_001_d5 string.
        assertEquals(List.of("People", a.getString(R.string.svc_setfilter_001_d5), "Birds"), names);
    }

    @Test
    public void withoutSubscriptionTheInfoPagesComeFromTheServerOrTheAppAndAMailCanBeSent() {
        set("Lightroom", "{\"connected\":true,\"subscribed\":\"none\"}");
        // Only the e4_01 page is on the server; the third page is expected to be the app's own
        // svc_adobe_001_e5_02 string.
        area.pages.put("svc_adobe_001_e4_01", "<p>From the server</p>");
        SetServiceActivity a = open("Lightroom").get();
        // Pages load after the replies arrive, so the test waits until the third web view has
        // content before reading both.
        waitUntil(() -> shadowOf(a.infoThreeWebView).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>From the server</p>", shadowOf(a.infoTwoWebView).getLastLoadDataWithBaseURL().data);
        assertEquals(a.getString(R.string.svc_adobe_001_e5_02), shadowOf(a.infoThreeWebView).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, a.joinLayout.getVisibility());

        click(a.sendEmailText);
        // The server records the mail under the service name; waiting for the dialog to close as
        // well means the result tip has been shown.
        waitUntil(() -> area.mails(user).contains("Lightroom") && !a.progressDialog.isShowing());
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        assertEquals(a.getString(R.string.com_002_a5_10), text(tip));
    }

    @Test
    public void linkingDriveInTheBrowserComesBackConnected() throws Exception {
        ActivityController<SetServiceActivity> c = open("Googledrive");
        SetServiceActivity a = c.get();
        assertEquals(a.getString(R.string.svc_google_001_b4), text(a.connectionStateText));
        click(a.connectionStateText);
        String page = nextBrowserUrl();
        assertEquals("https://api.cloudsvc.example/getGoogleToken?userid=" + token + "&appRedirectUrl=applogin://", page);

        // The server's Location header becomes the VIEW intent a browser would fire, and it must
        // resolve to ServiceLoginActivity through the manifest.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectOf(page)));
        assertEquals(ServiceLoginActivity.class.getName(), app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // ServiceLoginActivity finishes as soon as it has handled the redirect; the intent it
        // starts is what comesBack receives.
        assertTrue(Robolectric.buildActivity(ServiceLoginActivity.class, back).setup().get().isFinishing());
        comesBack(c, awaitStarted());
        // After the reload the label shows the linked text instead of the unlinked one, and auto
        // transfer becomes available.
        assertEquals(a.getString(R.string.svc_google_002_b4), text(a.connectionStateText));
        assertEquals(View.VISIBLE, a.autoTransferLayout.getVisibility());
    }

    @Test
    public void aLinkThatFailsIsToldWhenTheScreenComesBack() throws Exception {
        ActivityController<SetServiceActivity> c = open("Frameio");
        click(c.get().linkText);
        String page = nextBrowserUrl();
        assertEquals("https://api.cloudsvc.example/getServiceToken?userid=" + token
                + "&appRedirectUrl=drivelogin://&os=android&service=Frameio&ui_language=en-GB", page);
        // With the stored token expired, the server answers the link with error=invalid_user
        // instead of a plain redirect.
        server.tokens.get(token).expiresAt = 0;
        String back = redirectOf(page);
        assertEquals("drivelogin://?error=invalid_user", back);
        Robolectric.buildActivity(ServiceLoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup();
        comesBack(c, awaitStarted());
        // The failure is reported as a toast only once the screen reloads with the returned
        // intent.
        assertEquals(c.get().getString(R.string.error_no_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlinkingIsConfirmedAndForgetsTheService() {
        set("Googledrive", "{\"connected\":true}");
        SetServiceActivity a = open("Googledrive").get();
        click(a.connectionStateText);
        // Unlinking has to be confirmed through the tv_sure button of the dialog that the label
        // opens.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        waitUntil(() -> a.connectionState == 1);
        assertFalse(area.info(user, "Googledrive").get("connected").getAsBoolean());
        assertEquals(a.getString(R.string.svc_google_001_b4), text(a.connectionStateText));
        // Unlinking also drops the service from the shared Constants.serviceInfoMap, which signIn
        // clears before each test.
        assertFalse(Constants.serviceInfoMap.containsKey("Googledrive"));
    }

    @Test
    public void anExpiredSubscriptionIsToldAndJoinedInTheBrowser() throws Exception {
        set("Googlephotos", "{\"connected\":true,\"subscribed\":\"expired\",\"autotransfer\":true}");
        ActivityController<SetServiceActivity> c = open("Googlephotos");
        SetServiceActivity a = c.get();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        // An expired subscription shows the com_002_a5_06 tip as soon as the screen has loaded.
        assertEquals(a.getString(R.string.com_002_a5_06), text(tip));
        click(a.joinText);
        String page = nextBrowserUrl();
        assertEquals("https://api.cloudsvc.example/subscribe?userid=" + token + "&service=Googlephotos", page);
        // The test opens the subscribe page as the browser would; after it answers 200, the server
        // reports the subscription active on the next load.
        assertEquals(200, get(page));
        // Pausing and resuming reloads the info, as when the user returns from the browser.
        c.pause().resume();
        waitUntil(() -> !a.progressDialog.isShowing());
        assertEquals(a.getString(R.string.svc_googlephotos_001_f6), text(a.stateText));
        assertEquals(View.GONE, a.joinLayout.getVisibility());
    }

    @Test
    public void theAutoTransferSwitchIsSavedAndOpensAutoSortation() {
        set("Googledrive", "{\"connected\":true}");
        ActivityController<SetServiceActivity> c = open("Googledrive");
        SetServiceActivity a = c.get();
        // Rule choice stays hidden while auto transfer is off.
        assertEquals(View.GONE, a.autoSortationLayout.getVisibility());
        click(a.autoTransferSwitch);
        // Saving the switch makes the screen restart itself with a new intent, which comesBack
        // replays.
        comesBack(c, awaitStarted());
        assertTrue(area.info(user, "Googledrive").get("autotransfer").getAsBoolean());
        assertTrue(a.autoTransferSwitch.isChecked());

        click(a.autoSortationLayout);
        Intent sortation = nextStarted();
        assertEquals(SetAutoSortationActivity.class.getName(), sortation.getComponent().getClassName());
        assertEquals("Googledrive", sortation.getStringExtra("serviceName"));
        // The rules are passed to the sortation screen as a serializable extra.
        assertNotNull(sortation.getSerializableExtra("rules"));
    }

    @Test
    public void theVideoModeIsSavedAndASwitchTheServerRefusesTurnsBack() {
        set("Googledrive", "{\"connected\":true,\"autotransferVideo\":true,\"videoTransferMode\":\"dual\"}");
        ActivityController<SetServiceActivity> c = open("Googledrive");
        SetServiceActivity a = c.get();
        assertEquals(a.getString(R.string.svc_google_002_b14_01), text(a.proxyMovieListText));
        click(a.proxyMovieLayout);
        // The mode picker is a DialogFragment tagged proxyMovieDialog; its Dialog holds the radio
        // buttons and the confirm button.
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("proxyMovieDialog")).getDialog();
        ((RadioButton) d.findViewById(R.id.rb_transfer_proxy)).setChecked(true);
        click(d.findViewById(R.id.tv_sure));
        comesBack(c, awaitStarted());
        assertEquals("proxy", area.info(user, "Googledrive").get("videoTransferMode").getAsString());
        assertEquals(a.getString(R.string.svc_google_002_b14_03), text(a.proxyMovieListText));

        area.info(user, "Googledrive").addProperty("connected", false); // unlinked on another device
        click(a.autoTransferVideoSwitch);
        // The server refuses the change, and the status text 403 is shown as the toast.
        waitUntil(() -> "403".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the switch is checked again and the server value is unchanged.
        assertTrue(a.autoTransferVideoSwitch.isChecked());
        assertTrue(area.info(user, "Googledrive").get("autotransferVideo").getAsBoolean());
    }
}
