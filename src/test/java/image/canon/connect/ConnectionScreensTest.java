/*
 * Drives the connection screens with plain clicks and checks what they open and close. The first
 * test walks NumberConnectionActivity through its send and confirm dialogs and then its back
 * arrow. The second test checks ConnectionActivity's refresh view, its completion tip and the
 * screen started after that tip. ShadowDialog.getLatestDialog reports only the most recent dialog,
 * so each lookup has to follow directly after the click that opened it.
 */
package image.canon.connect;

import static image.canon.connect.ConnectSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import image.canon.R;
import image.canon.activity.ConnectionActivity;
import image.canon.activity.ConnectionCompletionActivity;
import image.canon.activity.NumberConnectionActivity;

@RunWith(RobolectricTestRunner.class)
public class ConnectionScreensTest {

    @Test
    public void numberConnectionDialogsOpenAndClose() {
        Activity screen = Robolectric.buildActivity(NumberConnectionActivity.class).setup().get();
        screen.findViewById(R.id.tv_send).performClick();
        // This is read at once, before any other click, because a later dialog would replace it as
        // the latest one.
        Dialog sent = ShadowDialog.getLatestDialog();
        sent.findViewById(R.id.tv_sure).performClick();
        assertFalse(sent.isShowing());

        screen.findViewById(R.id.tv_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog is closed through its "consistent" button, and the test expects that
        // alone to dismiss it.
        confirm.findViewById(R.id.tv_consistent).performClick();
        assertFalse(confirm.isShowing());

        screen.findViewById(R.id.toolbar_left_imageView).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guideRefreshesAndCompletes() {
        ConnectionActivity screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // The view is made visible first, so the GONE check below can only pass if the click
        // really hid it.
        screen.refreshView.setVisibility(View.VISIBLE);
        screen.refreshView.performClick();
        assertEquals(View.GONE, screen.refreshView.getVisibility());

        screen.completeButton.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip is expected to be two string resources joined by a single newline, in this
        // order.
        assertEquals(screen.getString(R.string.reg_conguide_002_a1) + "\n" + screen.getString(R.string.reg_conguide_002_a3),
                ((TextView) tip.findViewById(R.id.tv_tip_content)).getText().toString());
        tip.findViewById(R.id.tv_sure).performClick();
        started(ConnectionCompletionActivity.class);
    }
}
