/*
 * Tests the screen that registers an e-mail address taken from the phone's contacts. setUp signs a
 * user in on the local server, installs a fake contacts provider, grants the contacts permission
 * and waits for the list to fill. The tests search for and pick a contact, rebind a row after a
 * keyword is set, and type text that is no address; results are checked on the activity's result
 * and on the server's record of the user.
 */
package image.canon.connect;

import static image.canon.TestSupport.*;
import static image.canon.connect.ConnectSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Color;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.AddressRegistActivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AddressRegistActivityTest {

    /** The phone's contacts: Ann and Bob have an e-mail, Carl has none. */
    public static class Contacts extends TestSupport.QueryProvider {
        static final String[][] PEOPLE = {{"1", "Ann", "ann@example.com"}, {"2", "Bob", "bob@work.example"}, {"3", "Carl", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Two kinds of query are answered: the e-mail table yields the data1 column for the
            // contact whose id ends the selection, and every other URI lists all people with _id
            // and display_name.
            boolean emails = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(emails ? new String[]{"data1"} : new String[]{"_id", "display_name"});
            for (String[] p : PEOPLE) {
                if (!emails) {
                    c.addRow(new Object[]{p[0], p[1]});
                } else if (p[2] != null && selection.endsWith("= " + p[0])) {
                    c.addRow(new Object[]{p[2]});
                }
            }
            return c;
        }
    }

    LocalServer.User user;
    AddressRegistActivity screen;
    RecyclerView list;

    @Before
    public void setUp() {
        user = signedIn("ann@example.com");
        // Registered under the contacts authority, so the screen's content resolver queries reach
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen = Robolectric.buildActivity(AddressRegistActivity.class).setup().get();
        list = screen.findViewById(R.id.rv_address);
        // Two rows, not three: only Ann and Bob have an e-mail, and waitUntil runs the main looper
        // while the rows arrive.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void searchedContactIsRegisteredAndReturned() {
        ((EditText) screen.findViewById(R.id.et_search)).setText("work");
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView email = list.getChildAt(0).findViewById(R.id.tv_email);
        Spanned shown = (Spanned) email.getText();
        assertEquals(4, shown.getSpanStart(shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0]));

        list.getChildAt(0).performClick();
        // Clicking the row opens a confirmation dialog and tv_sure confirms it; the test waits for
        // the screen to finish before reading the result and the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals("Bob", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("bob@work.example", user.filter("address").get(0).get("value").getAsString());
    }

    @Test
    public void aRowReboundWhileAKeywordIsSetShowsItsOwnContact() {
        // The holder is first bound to Bob at position 1, the keyword is set, then the same holder
        // is rebound to Ann at position 0; Ann's e-mail holds no "work", and her name and address
        // must replace Bob's.
        BaseViewHolder row = screen.adapter.createViewHolder(list, screen.adapter.getItemViewType(1));
        screen.adapter.bindViewHolder(row, 1);
        screen.adapter.setHighlight("work", new ForegroundColorSpan(Color.GREEN));
        screen.adapter.bindViewHolder(row, 0);
        assertEquals("ann@example.com", ((TextView) row.getView(R.id.tv_email)).getText().toString());
        assertEquals("Ann", ((TextView) row.getView(R.id.tv_address_name)).getText().toString());
    }

    @Test
    public void typedTextThatIsNoEmailIsRefused() {
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("bob@");
        // The keyboard's search action submits the typed text; idling the main looper lets the
        // toast show.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.enter_correct_email), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Refused input leaves the screen open and stores no address for the user.
        assertTrue(user.filter("address").isEmpty());
    }
}
