/*
 * Checks the browser login flow end to end against the local server. Tapping login opens a browser
 * page whose query carries a challenge from the screen's code verifier, a nonce and the app's
 * redirect scheme. The test then posts that query to the local login endpoint as the browser would
 * and follows the redirect. LoginRedirectActivity passes the redirect to a new intent for the
 * login screen, which runs the sign-in chain. Error redirects lead to the country screen or to a
 * browser logout.
 */
package image.canon.start;

import static image.canon.start.StartSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import helper.HashUtil;
import image.canon.R;
import image.canon.activity.AgreementActivity;
import image.canon.activity.InitialActivity;
import image.canon.activity.LoginRedirectActivity;
import image.canon.constant.Constants;
import okhttp3.FormBody;
import okhttp3.Request;
import server.AreaStart;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {
    LocalServer server;
    ActivityController<InitialActivity> controller;

    @Before
    public void setUp() {
        server = server();
        browser();
        // Static state outlives a test, so the stored login error is cleared before each screen is
        // built.
        Constants.loginError = "";
        controller = Robolectric.buildActivity(InitialActivity.class).setup();
    }

    /** Login opens the login page in the browser. */
    private Uri openLoginPage() {
        controller.get().findViewById(R.id.tv_login).performClick();
        // Pausing and stopping the screen stands in for the browser covering it; returnFromBrowser
        // later restarts and resumes it with the new intent.
        controller.pause().stop();
        return Uri.parse(nextBrowserUrl());
    }

    /** The browser signs in on that page; its redirect hands the app a token. */
    private String signIn(Uri page, String email) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("email", email);
        // Every query parameter of the page goes back in the form, so the server can tie the
        // returned token to the challenge and nonce.
        for (String name : page.getQueryParameterNames()) {
            form.add(name, page.getQueryParameter(name));
        }
        return redirectOf(new Request.Builder().url("https://prd-fe-api.photoportal.example/getLogin").post(form.build()).build());
    }

    /** The redirect comes back to the app, which reopens the login screen to run the chain. */
    private void returnFromBrowser(String redirect) {
        redirect(redirect);
        Intent again = nextStarted();
        assertEquals(InitialActivity.class.getName(), again.getComponent().getClassName());
        controller.restart().start().newIntent(again).resume();
    }

    private static void redirect(String uri) {
        Robolectric.buildActivity(LoginRedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    @Test
    public void loginRunsTheChainToTheNextScreen() throws Exception {
        LocalServer.User user = server.login("ann@example.com").user;
        JsonObject product = new JsonObject();
        product.addProperty("productName", "EOS R5");
        product.addProperty("method", "qr");
        server.area(AreaStart.class).products(user).add(product);

        Uri page = openLoginPage();
        // The expected challenge is the SHA-256 of the verifier in URL-safe Base64 with no padding
        // or line breaks, the same encoding the screen must use.
        String challenge = Base64.encodeToString(HashUtil.sha256(controller.get().codeVerifier), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        assertEquals(challenge, page.getQueryParameter("codeChallenge"));
        assertEquals(pref("nonce"), page.getQueryParameter("nonce"));
        assertEquals("photoportallogin://", page.getQueryParameter("appRedirectUrl"));

        String redirect = signIn(page, "ann@example.com");
        assertTrue(redirect, redirect.startsWith("photoportallogin://?idToken="));
        returnFromBrowser(redirect);

        // The chain runs asynchronously; the test polls the started intents until the registration
        // success screen appears.
        waitUntil(() -> "image.canon.activity.RegisterSuccessActivity".equals(nextStartedClass()));
        assertTrue(app().getSharedPreferences("encrypted", 0).getBoolean("isLogin", false));
        assertEquals("EOS R5", pref("productName"));
        // After login the middle bucket constant and the S3 client are set, and an access key is
        // stored.
        assertEquals(AreaStart.BUCKET, Constants.middleBucket);
        assertNotNull(Constants.s3Client);
        assertFalse(pref("accessKey").isEmpty());

        // the licence agreement then sends the token code this login stored, for a fresh id token
        String idToken = pref("idToken");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.tv_agreeAndNext).performClick();
        waitUntil(agreement::isFinishing);
        assertEquals("image.canon.MainActivity", nextStartedClass());
        // The new id token belongs to the same user but differs from the one the login stored.
        assertEquals(user, server.userOf(pref("idToken")));
        assertNotEquals(idToken, pref("idToken"));
        controller.destroy();
    }

    @Test
    public void aWrongVerifierFailsTheLogin() throws Exception {
        String redirect = signIn(openLoginPage(), "bob@example.com");
        // The verifier is changed after the browser step, so the challenge the server kept no
        // longer matches and the exchange fails.
        controller.get().codeVerifier = "not-the-verifier";
        returnFromBrowser(redirect);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed exchange must leave no token code on the server.
        assertTrue(server.area(AreaStart.class).tokenCodes.isEmpty());
        controller.destroy();
    }

    @Test
    public void anUnlinkedDeviceIsLinkedAgain() throws Exception {
        app().getSharedPreferences("encrypted", 0).edit().putString("deviceId", "351234567890123").commit();
        // The error parameter is added to a valid redirect, so the chain must link the stored
        // device id again before finishing the login.
        returnFromBrowser(signIn(openLoginPage(), "cy@example.com") + "&error=DEVICE_UNLINKED");
        LocalServer.User user = server.userByEmail("cy@example.com");
        waitUntil(() -> user.devices.containsKey("351234567890123"));
        waitUntil(() -> app().getSharedPreferences("encrypted", 0).getBoolean("isLogin", false));
        controller.destroy();
    }

    @Test
    public void aLoginFromAnUnsupportedCountryOpensTheCountryScreen() {
        // This redirect has no token, only the error code, and it must route to the country screen
        // and close the login screen.
        redirect("photoportallogin://?error=428");
        assertEquals("image.canon.activity.LogoutActivity", nextStartedClass());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void aLoginWithoutAgreementIsLoggedOutInTheBrowser() {
        String token = server.login("dee@example.com").value;
        app().getSharedPreferences("encrypted", 0).edit().putString("idToken", token).commit();
        redirect("photoportallogin://?error=agreement");
        String logout = nextBrowserUrl();
        // The logout page in the browser is addressed with the stored id token as the user id.
        assertTrue(logout, logout.startsWith("https://prd-fe-api.photoportal.example/logout?userid=" + token));
        controller.destroy();
    }
}
