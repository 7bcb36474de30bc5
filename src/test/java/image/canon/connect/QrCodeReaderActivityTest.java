/*
 * Tests QrCodeReaderActivity, which starts CustomQrCodeReaderActivity for a result and then polls
 * the server until a camera joins with the scanned or typed code. The scanner and input screens
 * are built separately, so results are passed back by hand with receiveResult: from input to
 * scanner, and from scanner to reader. The camera's side is played by cameraSends requests to the
 * local server. setUp shortens polling through PollSettings, and tearDown finishes the reader so
 * its polling stops after each test.
 */
package image.canon.connect;

import static image.canon.TestSupport.*;
import static image.canon.connect.ConnectSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import image.canon.R;
import image.canon.activity.ConnectionConfirmActivity;
import image.canon.activity.CustomQrCodeReaderActivity;
import image.canon.activity.QrCodeInputActivity;
import image.canon.activity.QrCodeReaderActivity;
import n8.PollSettings;
import server.AreaConnect;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class QrCodeReaderActivityTest {
    LocalServer server;
    LocalServer.User user;
    QrCodeReaderActivity reader;
    Intent scan;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        user = signedIn("ann@example.com");
        browser();
        // 50 ms times 40 attempts gives the reader about two seconds to see the camera join before
        // it times out.
        PollSettings.intervalMillis = 50;
        PollSettings.maxAttempts = 40;
        reader = Robolectric.buildActivity(QrCodeReaderActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        reader.finish(); // ends its polling
    }

    /** The scanner screen the reader started, and the reader handed what the scanner returned. */
    private CustomQrCodeReaderActivity scanner() {
        // The request intent is kept in a field, so that returnToReader can hand back the same
        // intent and the shadow can match it to the reader's original request.
        scan = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(CustomQrCodeReaderActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(CustomQrCodeReaderActivity.class, scan).setup().get();
    }

    private void returnToReader(Activity scanner) {
        // The scanner's result code and data are read from its shadow and delivered to the reader
        // as the answer to that request.
        shadowOf(reader).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private String cameraCode() throws Exception {
        // The alias, model and serial sent here are what the confirm screen is later expected to
        // show; the returned code is what the scan or typing then supplies.
        return cameraSends("/camera/code", "alias_id", "EOS-1", "model_name", "EOS R5", "serial_number", "SN-77")
                .get("code").getAsString();
    }

    private String shownError() {
        return ((TextView) reader.findViewById(R.id.tv_qr_connect_error)).getText().toString();
    }

    @Test
    public void scannedCodeConnectsTheCamera() throws Exception {
        String code = cameraCode();
        camera();
        CustomQrCodeReaderActivity scanner = scanner();
        // The scanned text is the connect URL with the camera's code as its query parameter.
        show(scanner, AreaConnect.QR_URL + "?code=" + code);
        returnToReader(scanner);

        AreaConnect.Link link = server.area(AreaConnect.class).codes.get(code);
        // The reader binds the code to the user asynchronously, so the test waits for the server's
        // link instead of asserting at once.
        waitUntil(() -> link.user == user);
        // The camera joins only after the link has a user, and status 0 is the expected answer
        // then.
        assertEquals(0, cameraSends("/camera/join", "code", code).get("status").getAsInt());
        Intent confirm = started(ConnectionConfirmActivity.class);
        assertTrue(pref("isLogin"));
        // The serial the camera sent is expected as the first entry under the user's camera
        // filter.
        assertEquals("SN-77", user.filter("camera").get(0).get("serialNumber").getAsString());

        Activity shown = Robolectric.buildActivity(ConnectionConfirmActivity.class, confirm).setup().get();
        assertEquals("EOS-1", ((TextView) shown.findViewById(R.id.tv_alias)).getText().toString());
        assertEquals("EOS R5", ((TextView) shown.findViewById(R.id.tv_model_name)).getText().toString());
        assertEquals("SN-77", ((TextView) shown.findViewById(R.id.tv_serial_number)).getText().toString());
    }

    @Test
    public void typedCodeConnectsAndElevenDigitsAreRefused() throws Exception {
        String code = cameraCode();
        CustomQrCodeReaderActivity scanner = scanner();
        scanner.findViewById(R.id.tv_input_code).performClick();
        Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        QrCodeInputActivity input = Robolectric.buildActivity(QrCodeInputActivity.class, typing).setup().get();
        EditText field = input.findViewById(R.id.et_provisional_code);
        TextView send = input.findViewById(R.id.tv_transmit);
        // Dropping the first character leaves a code one character short, which must keep the send
        // button disabled.
        field.setText(code.substring(1));
        assertFalse(send.isEnabled());
        field.setText(code);
        assertTrue(send.isEnabled());
        send.performClick();
        // 1001 is the result code the input screen sets on sending, and the scanner receives it in
        // the next step.
        assertEquals(1001, shadowOf(input).getResultCode());

        // The input result is delivered to the scanner by hand; the scanner then finishes, and its
        // own result is passed up to the reader.
        shadowOf(scanner).receiveResult(typing, 1001, shadowOf(input).getResultIntent());
        assertTrue(scanner.isFinishing());
        returnToReader(scanner);
        AreaConnect.Link link = server.area(AreaConnect.class).codes.get(code);
        waitUntil(() -> link.user == user);
    }

    @Test
    public void textThatIsNoUrlShowsTheErrorAndCloseLogsOut() throws Exception {
        camera();
        CustomQrCodeReaderActivity scanner = scanner();
        // This text is not a URL, so the reader is expected to show the matching error instead of
        // polling.
        show(scanner, "WIFI:S:home;T:WPA;P:secret;;");
        returnToReader(scanner);
        assertEquals(reader.getString(R.string.reg_qrcode_004_b4_01), shownError());

        reader.findViewById(R.id.toolbar_left_imageView).performClick();
        assertTrue(nextBrowserUrl().startsWith("https://service.portal.photos.example/logout?"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void cameraThatNeverJoinsTimesOut() throws Exception {
        // With 3 attempts at 50 ms, the timeout comes after about 150 ms of polling.
        PollSettings.maxAttempts = 3;
        String code = cameraCode();
        // The scanner is skipped: the request the reader started on creation is answered directly
        // with a typed-code result under "provisional_code".
        Intent typed = new Intent().putExtra("provisional_code", code);
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivityForResult().intent, 1001, typed);
        waitUntil(() -> reader.findViewById(R.id.tv_qr_connect_error) != null);
        // No camera calls join for this code, so the reader runs out of attempts and shows the
        // timeout message.
        assertEquals(reader.getString(R.string.reg_qrcode_004_b4_03), shownError());
    }
}
