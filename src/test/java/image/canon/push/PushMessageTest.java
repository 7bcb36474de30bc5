/*
 * Drives the push-message service the way FCM would, by building RemoteMessage data maps and
 * passing them to onMessageReceived and onNewToken, then checks each place the result lands:
 * EventBus events, shown notifications, the message database, the web bridge's unread count, the
 * notification list and NewsActivity. setUp marks the session logged in and registers the test on
 * the default EventBus, so every MessageEvent the service posts is recorded in events. tearDown
 * unregisters it and restores the default locale, which the token test changes. The first test is
 * one sequence: each later check relies on the database state the earlier steps leave, with two
 * unread, then one after the tap, then none after back.
 */
package image.canon.push;

import static image.canon.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import S2.EncryptedPreferences;
import image.canon.MainActivity;
import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.NewsActivity;
import image.canon.activity.NotificationActivity;
import image.canon.bean.MessageEvent;
import image.canon.database.MessageDatabase;
import image.canon.service.MyFirebaseMessagingService;

/**
 * Push messages: the test does FCM's part by building a RemoteMessage and handing it to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;
    private EncryptedPreferences prefs;
    private MyFirebaseMessagingService fcm;
    /**
     * Message strings of every MessageEvent received while registered; JUnit builds a new instance
     * for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Captured when the instance is built, before any test changes the default, so tearDown can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new EncryptedPreferences(app, "encrypted");
        prefs.putBoolean("isLogin", true);
        // Robolectric builds the service and runs onCreate; the tests then call its callbacks
        // directly instead of going through FCM delivery.
        fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Registration must come before the first message, or the events posted by
        // onMessageReceived would not be recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted during later tests on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
        Locale.setDefault(locale);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void codes01And11AreNotifiedStoredCountedListedAndOpened() throws Exception {
        // Code 01 carries a file name in arg; its notification text is the ds_90624 string, a
        // space, then that name.
        fcm.onMessageReceived(message("code", "01", "arg", "IMG_0001.JPG"));
        // Keeps the two messages at least two milliseconds apart, so the newest-first order
        // checked in the list has distinct times.
        Thread.sleep(2);
        String url = "https://content.example/st/en/news/1.html";
        // Code 11 takes its title and body from the data; the body has two lines, and url is what
        // a tap on the list row or the notification opens.
        fcm.onMessageReceived(message("code", "11", "title", "New service", "body", "Line 1\nLine 2", "url", url));
        // Each message posts exactly one newMessage event.
        assertEquals(Arrays.asList("newMessage", "newMessage"), events);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // Posting order is not assumed: the notification titled "New service" is the news one, and
        // the other is the transfer one.
        Notification transfer = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("New service") ? shown.get(1) : shown.get(0);
        Notification news = transfer == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals(app.getString(R.string.ds_90623), transfer.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.ds_90624) + " IMG_0001.JPG",
                transfer.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
        // The newline in the news body gives two entries in the notification's inbox-style text
        // lines.
        assertEquals(2, news.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // This count drops to 1 after the tap and to 0 after back, so the query counts messages of
        // type "2" that are still unread.
        assertEquals(2, MessageDatabase.newInstance().getMessagesByType("2").size());

        // the page asks the bridge for the unread count
        MainActivity main = TestSupport.startWebShell();
        // The bridge answers by evaluating setUnreadNotificationCount in the WebView with the
        // count as a quoted string, so the last evaluated script carries the value.
        main.webViewAppInterface.getUnreadNotificationCount();
        assertEquals("setUnreadNotificationCount('2')", shadowOf(main.webView).getLastEvaluatedJavascript());

        // the list: newest first, both unread
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rows = list.recyclerView;
        // Measuring and laying out at a fixed 1080 by 1920 binds the rows; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("New service", text(first, R.id.notification_title));
        // The stored newline comes back as the platform line separator in the list text.
        assertEquals("Line 1" + System.lineSeparator() + "Line 2", text(first, R.id.item_adp_mess_notify_message));
        assertEquals(app.getString(R.string.ds_90624) + " IMG_0001.JPG", text(second, R.id.item_adp_mess_notify_message));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_adp_mess_notify_tag).getVisibility());

        // a tap on the news row marks it read and opens its url
        first.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("NotificationUrl"));
        // Only the tapped news row was marked read, so one unread message remains.
        assertEquals(1, MessageDatabase.newInstance().getMessagesByType("2").size());

        // back from the list marks the rest read and takes the notifications away
        list.onBackPressed();
        assertTrue(MessageDatabase.newInstance().getMessagesByType("2").isEmpty());
        // Back cancels all notifications, not just the ones already read.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // the code 11 notification opens NewsActivity on its url; back goes to the screen it names
        Intent tap = shadowOf(news.contentIntent).getSavedIntent();
        // The saved intent of the notification's PendingIntent is used as NewsActivity's launch
        // intent, which checks the notification's target without a real tap.
        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, tap).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        page.navigateToMain();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAnnouncedAndTheTopicFollowsTheLanguage() throws Exception {
        // A non-empty state is stored first, so the test can see onNewToken reset it to the empty
        // string.
        prefs.putString("fireBaseState", "open");
        // With the UK locale the language is en, which becomes the last part of the topic name.
        Locale.setDefault(Locale.UK);
        fcm.onNewToken("token-1");
        assertEquals("token-1", prefs.getString("fireBaseToken", null));
        assertEquals("", prefs.getString("fireBaseState", null));
        // Exactly one event is posted, carrying fireBaseToken, and no newMessage.
        assertEquals(Arrays.asList("fireBaseToken"), events);
        assertEquals("image.canon.android.en", prefs.getString("fireBaseTopic", null));

        Locale.setDefault(Locale.GERMANY);
        // The new topic is polled with waitUntil rather than read at once, so it may be written
        // after onLanguageChanged returns.
        MyFirebaseMessagingService.onLanguageChanged(app);
        waitUntil(() -> "image.canon.android.de".equals(prefs.getString("fireBaseTopic", null)));
    }

    /**
     * Reads the arguments in pairs as key then value into the message data; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            b.addData(keyValues[i], keyValues[i + 1]);
        }
        return b.build();
    }

    /**
     * Reads the text of a TextView inside a row; the cast fails if the id names another kind of
     * view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
