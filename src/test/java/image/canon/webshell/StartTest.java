package image.canon.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import S2.EncryptedPreferences;
import image.canon.MainActivity;
import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.AgreementContentActivity;
import image.canon.view.WebViewAppInterface;
import server.LocalServer;

/** The start: the licence agreement on a first start, then the web app with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Each test gets a running server for Device.load and a Custom Tabs binding that the app
        // can connect to.
        LocalServer.start();
        Device.browser();
        // The bridge is held in a static field, so it is reset here to keep an earlier test's
        // bridge from satisfying the checks below.
        WebViewAppInterface.instance = null;
    }

    private AgreementContentActivity firstStart() {
        // finishing in onCreate, the launcher gets no onStart/onResume (as on a device)
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
        // The launcher finishes inside onCreate, so it never reaches onStart or onResume.
        assertTrue(launcher.isFinishing());
        Intent next = Device.nextStarted(launcher);
        assertEquals(AgreementContentActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, which is what makes the agreement screen load its
        // terms page into the WebView.
        return Robolectric.buildActivity(AgreementContentActivity.class, next).setup().get();
    }

    @Test
    public void agreeingOpensTheWebAppWithItsBridge() throws Exception {
        AgreementContentActivity eula = firstStart();
        WebView page = eula.findViewById(R.id.termsWebView);
        assertEquals("https://content.example/st/en/eula.html", shadowOf(page).getLastLoadedUrl());
        // The agree button starts out disabled. Device.load returns 200 only after it has called
        // onPageStarted and onPageFinished, and those are what enable the button.
        assertFalse(eula.findViewById(R.id.agreeTv).isEnabled());
        assertEquals(200, Device.load(page));
        assertTrue(eula.findViewById(R.id.agreeTv).isEnabled());

        eula.findViewById(R.id.agreeTv).performClick();
        assertTrue(eula.isFinishing());
        // The stored flag is what lets the next MainActivity stay open, as checked two lines
        // further down.
        assertTrue(new EncryptedPreferences(RuntimeEnvironment.getApplication(), "encrypted").getBoolean("isAgree", false));
        Intent next = Device.nextStarted(eula);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
        assertEquals("https://webapp.example", shadowOf(main.webView).getLastLoadedUrl());
        // The web page reaches the app through the bridge registered under this name.
        assertTrue(shadowOf(main.webView).getJavascriptInterface("ImageCanonAndroidApp") instanceof WebViewAppInterface);
    }

    @Test
    public void theStartSubscribesTheLanguageTopic() {
        // Only create() is needed, because the topic is written to the preferences asynchronously.
        // The topic ends in "en" under Robolectric's default English locale.
        Robolectric.buildActivity(MainActivity.class).create();
        EncryptedPreferences prefs = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "encrypted");
        TestSupport.waitUntil(() -> "image.canon.android.en".equals(prefs.getString("fireBaseTopic", "")));
    }

    @Test
    public void decliningClosesTheAgreement() throws Exception {
        AgreementContentActivity eula = firstStart();
        Device.load(eula.findViewById(R.id.termsWebView));
        eula.findViewById(R.id.declineTv).performClick();
        assertTrue(eula.isFinishing());
        // nextStarted skips permission requests, so null here means declining started no other
        // screen.
        assertNull(Device.nextStarted(eula));
        assertFalse(new EncryptedPreferences(eula, "encrypted").getBoolean("isAgree", false));
    }
}
