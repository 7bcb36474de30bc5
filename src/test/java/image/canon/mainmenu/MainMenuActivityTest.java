/*
 * Tests MainMenuActivity against items the local server holds for a signed-in user. setUp stores
 * push state in the encrypted preferences and gives the user one camera, service, address, album
 * and sorting rule. start() builds the menu, keeps its controller for tearDown and waits until
 * "Rule 1" shows, which marks loading as done. row() turns a title into a view holder by mapping
 * its menuItems index to an adapter position. Started activities are read through nextStarted(),
 * which waits, because routes start asynchronously. The tests cover the menu tree, drawer links,
 * push registration, the camera, address, album and rule rows, the header rows, and intents on
 * start and return.
 */
package image.canon.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static image.canon.TestSupport.browser;
import static image.canon.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import S2.EncryptedPreferences;
import image.canon.MainActivity;
import image.canon.R;
import image.canon.TestSupport;
import image.canon.activity.AlbumInfoActivity;
import image.canon.activity.CameraInfoActivity;
import image.canon.activity.InitialActivity;
import image.canon.activity.MainMenuActivity;
import image.canon.activity.NotificationActivity;
import image.canon.activity.QrCodeReaderActivity;
import image.canon.activity.SelectDeviceActivity;
import image.canon.activity.SerialNumberRegisterActivity;
import image.canon.activity.SettingActivity;
import image.canon.activity.UploadImageListActivity;
import image.canon.bean.MainMenuBean;
import image.canon.bean.MainMenuSecondBean;
import image.canon.bean.MessageEvent;
import image.canon.database.MessageDatabase;
import server.AreaMainMenu;
import server.LocalServer;

/** The main menu as the program starts it, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MainMenuActivityTest {
    Application app;
    EncryptedPreferences prefs;
    LocalServer.User user;
    String token;
    /** The title of the "+" rows. */
    String add;

    @Before
    public void setUp() {
        LocalServer.Token t = TestSupport.signIn("menu@example.test");
        user = t.user;
        token = t.value;
        app = RuntimeEnvironment.getApplication();
        add = app.getString(R.string.main_003_b7);
        prefs = new EncryptedPreferences(app, "encrypted");
        // The push test clears this to "" and waits for the screen to write "open" again, so
        // presetting it matches the state after a registration.
        prefs.putString("fireBaseState", "open");
        item("camera", "Cam A", "cam-1").addProperty("serialNumber", "SN1");
        item("service", "Flickr", "Flickr");
        item("address", "Bob", "bob@example.test");
        item("album", "Trip", "alb-1");
        // The rule has no name or value; its id, type and name are set as separate properties.
        JsonObject rule = item("sortationRule", null, null);
        rule.addProperty("sortationRuleId", "r1");
        rule.addProperty("ruleType", "all");
        rule.addProperty("ruleName", "Rule 1");
    }

    /**
     * Adds name and value only for a non-null name, appends the object to the user's list for that
     * filter, and returns it for further properties.
     */
    JsonObject item(String filter, String name, String value) {
        JsonObject o = new JsonObject();
        if (name != null) {
            o.addProperty("name", name);
            o.addProperty("value", value);
        }
        user.filter(filter).add(o);
        return o;
    }

    /** The menus started; destroyed after each test, so that they leave the event bus. */
    final List<ActivityController<MainMenuActivity>> menus = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainMenuActivity> c : menus) {
            c.pause().stop().destroy();
        }
    }

    MainMenuActivity start(Intent intent) {
        ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        menus.add(c);
        MainMenuActivity a = c.get();
        // "Rule 1" sits in the last section, so seeing it means the whole tree has loaded.
        waitUntil(() -> titles(a).contains("Rule 1"));
        return a;
    }

    MainMenuActivity start() {
        return start(new Intent(app, MainMenuActivity.class));
    }

    /**
     * Flattens both row kinds, sections and their children, into titles in menuItems order.
     */
    static List<String> titles(MainMenuActivity a) {
        List<String> titles = new ArrayList<>();
        for (MultiItemEntity e : a.menuItems) {
            titles.add(e instanceof MainMenuBean ? ((MainMenuBean) e).getMenuTitle() : ((MainMenuSecondBean) e).getMenuTitle());
        }
        return titles;
    }

    /** The row showing that title (the n-th of that title, for the "+" rows). */
    static View row(MainMenuActivity a, String title, int nth) {
        // Finds the nth match by searching the sublist after the previous one; starting from -1, a
        // nth of 1 for the "+" title over the tree in the first test finds index 2, then 7 + 2 + 1
        // = 10.
        int index = -1;
        for (int i = 0; i <= nth; i++) {
            index = titles(a).subList(index + 1, a.menuItems.size()).indexOf(title) + index + 1;
        }
        RecyclerView list = a.mainMenuRecyclerView;
        // Adapter positions run one ahead of menuItems indexes, so index + 1 is the row on screen.
        list.scrollToPosition(index + 1);
        // The short idle lets the scroll lay out the row before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + 1);
        // The title is the failure message, so a missing row names itself.
        assertNotNull(title, holder);
        return holder.itemView;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The next activity started (ARouter starts its routes after its interceptors ran on another thread). */
    Intent nextStarted() {
        // Peeking while waiting keeps the intent, so the following get returns it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static String name(List<JsonObject> list, int i) {
        return list.get(i).get("name").getAsString();
    }

    @Test
    public void menuTreeFromServerAndChildOpensImages() {
        // One stored message should make the bell's tip show "1".
        MessageDatabase.newInstance().addMessage(1000L, 2, "11", "hello", "", "Title");
        MainMenuActivity a = start();
        assertEquals(Arrays.asList("Cameras", "Cam A", add, "Services", "Addresses", "Albums", "File types",
                "Sorting rules", "Rule 1", app.getString(R.string.main_008_a7), add), titles(a));
        assertEquals("1", a.tipTextView.getText().toString());

        // The first tap expands Services to show Flickr, and the second tap collapses it again.
        row(a, "Services", 0).performClick();
        waitUntil(() -> titles(a).contains("Flickr"));
        row(a, "Services", 0).performClick();
        waitUntil(() -> !titles(a).contains("Flickr"));

        // Earlier starts are cleared, so that nextStarted returns the one this tap causes.
        shadowOf(app).clearNextStartedActivities();
        row(a, "Cam A", 0).performClick();
        Intent i = nextStarted();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Cam A", i.getStringExtra("menuname"));
        assertEquals("camera", i.getStringExtra("filterName1"));
        assertEquals("cam-1", i.getStringExtra("filterValue1"));

        click(a.headerView, R.id.rl_two_days);
        assertEquals("1", nextStarted().getStringExtra("filterValue1"));
    }

    @Test
    public void drawerRowsOpenTheirPages() {
        browser();
        prefs.putString("deviceId", "dev-9");
        MainMenuActivity a = start();
        // Drawer position 4 is expected to open the policy page in the browser.
        a.accountMenuRecyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("https://id.portal.example/account/#/policy?ui_language=en-GB",
                nextStarted().getDataString());
        click(a.mainMenuLayout, R.id.tv_logout);
        // The logout address is built from the session token and the stored device id "dev-9".
        assertEquals("https://prd-fe-api.portal.example/logout?userid=" + token
                + "&deviceId=dev-9&appRedirectUrl=https://app.portal.example/android-app-logout",
                nextStarted().getDataString());
        click(a.mainMenuLayout, R.id.tv_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registersDeviceForPushOnCreateAndOnNewToken() {
        // An empty state with a token makes the screen register the device with "tok-1" on
        // creation.
        prefs.putString("fireBaseState", "");
        prefs.putString("fireBaseToken", "tok-1");
        start();
        waitUntil(() -> "open".equals(prefs.getString("fireBaseState", "")));
        JsonObject device = user.devices.get(prefs.getString("deviceId", ""));
        assertEquals("tok-1", device.get("fireBaseToken").getAsString());

        prefs.putString("fireBaseToken", "tok-2");
        // A "fireBaseToken" event with a new stored token should update the same device on the
        // server.
        EventBus.getDefault().post(new MessageEvent("fireBaseToken"));
        waitUntil(() -> "tok-2".equals(user.devices.get(prefs.getString("deviceId", ""))
                .get("fireBaseToken").getAsString()));
    }

    @Test
    public void cameraInfoRenamesAndDisconnects() {
        MainMenuActivity a = start();
        shadowOf(app).clearNextStartedActivities();
        click(row(a, "Cam A", 0), R.id.main_menu_info_imageView);
        Intent i = nextStarted();
        assertEquals("SN1", i.getStringExtra("serialNumber"));
        CameraInfoActivity info = Robolectric.buildActivity(CameraInfoActivity.class, i).setup().get();

        RecyclerView rows = info.findViewById(R.id.rv_camera_info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        click(rows.findViewHolderForAdapterPosition(0).itemView, R.id.iv_edit);
        ((EditText) dialog().findViewById(R.id.et_camera_name)).setText(" Cam B ");
        click(dialog().findViewById(R.id.tv_sure), R.id.tv_sure);
        waitUntil(() -> titles(a).contains("Cam B"));
        assertEquals("Cam B", name(user.filter("camera"), 0));

        click(info.getWindow().getDecorView(), R.id.tv_disconnect);
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !titles(a).contains("Cam B"));
        assertTrue(user.filter("camera").isEmpty());
        assertTrue(info.isFinishing());
    }

    @Test
    public void cameraPlusRowListsTheModelsToConnect() {
        MainMenuActivity a = start();
        shadowOf(app).clearNextStartedActivities();
        // With no section expanded, the first "+" row is the one under the cameras.
        click(row(a, add, 0), R.id.rl_add_new);
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, nextStarted()).setup().get();
        RecyclerView models = select.findViewById(R.id.rv_camera_model);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Model row 0 leads to the QR reader, while row 2 leads to serial entry for "Model C".
        models.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(QrCodeReaderActivity.class.getName(), nextStarted().getComponent().getClassName());
        models.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent serial = nextStarted();
        assertEquals(SerialNumberRegisterActivity.class.getName(), serial.getComponent().getClassName());
        assertEquals("Model C", serial.getStringExtra("productName"));
    }

    @Test
    public void addressRenameDeleteAndAdd() {
        MainMenuActivity a = start();
        row(a, "Addresses", 0).performClick();
        waitUntil(() -> titles(a).contains("Bob"));

        click(row(a, "Bob", 0), R.id.main_menu_info_imageView);
        click(dialog().findViewById(R.id.tv_edit_address_name), R.id.tv_edit_address_name);
        ((EditText) dialog().findViewById(R.id.et_camera_name)).setText("Robert");
        click(dialog().findViewById(R.id.tv_sure), R.id.tv_sure);
        waitUntil(() -> titles(a).contains("Robert"));
        assertEquals("Robert", name(user.filter("address"), 0));

        click(row(a, "Robert", 0), R.id.main_menu_info_imageView);
        click(dialog().findViewById(R.id.tv_delete_address), R.id.tv_delete_address);
        click(dialog().findViewById(R.id.tv_sure), R.id.tv_sure);
        waitUntil(() -> !titles(a).contains("Robert"));
        assertTrue(user.filter("address").isEmpty());

        // With Addresses expanded, the second "+" row belongs to the addresses, so nth counts
        // depend on which sections are open.
        click(row(a, add, 1), R.id.rl_add_new);
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Result 1001 with a name and an email adds the address, which is expected directly under
        // the Addresses title.
        shadowOf(a).receiveResult(request, 1001, new Intent().putExtra("name", "Ann").putExtra("email", "ann@example.test"));
        List<String> titles = titles(a);
        assertEquals("Ann", titles.get(titles.indexOf("Addresses") + 1));
    }

    @Test
    public void albumAddRenameAndDelete() {
        MainMenuActivity a = start();
        row(a, "Albums", 0).performClick();
        waitUntil(() -> titles(a).contains("Trip"));

        shadowOf(app).clearNextStartedActivities();
        click(row(a, add, 1), R.id.rl_add_new);
        AlbumInfoActivity add = Robolectric.buildActivity(AlbumInfoActivity.class, nextStarted()).setup().get();
        ((EditText) add.findViewById(R.id.et_album_name)).setText("Party");
        click(add.getWindow().getDecorView(), R.id.tv_sure);
        waitUntil(() -> titles(a).contains("Party"));
        // The new album follows Trip, as the second album on the server.
        assertEquals("Party", name(user.filter("album"), 1));
        MainMenuSecondBean party = (MainMenuSecondBean) a.menuItems.get(titles(a).indexOf("Party"));
        // Albums is the fourth section, after Cameras, Services and Addresses, so its parent
        // position is 3.
        assertEquals(3, party.getParentPosition());

        click(row(a, "Party", 0), R.id.main_menu_info_imageView);
        click(dialog().findViewById(R.id.tv_edit_album_name), R.id.tv_edit_album_name);
        AlbumInfoActivity rename = Robolectric.buildActivity(AlbumInfoActivity.class, nextStarted()).setup().get();
        ((EditText) rename.findViewById(R.id.et_album_name)).setText("Party 2");
        click(rename.getWindow().getDecorView(), R.id.tv_sure);
        waitUntil(() -> titles(a).contains("Party 2"));

        click(row(a, "Party 2", 0), R.id.main_menu_info_imageView);
        click(dialog().findViewById(R.id.tv_delete_album), R.id.tv_delete_album);
        click(dialog().findViewById(R.id.tv_sure), R.id.tv_sure);
        waitUntil(() -> !titles(a).contains("Party 2"));
        // Only Trip is left after the delete.
        assertEquals(1, user.filter("album").size());
    }

    @Test
    public void uploadRowAndBellOpenTheirScreens() {
        MainMenuActivity a = start();
        // Granting the media permission lets the upload row open its screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(a.headerView, R.id.rl_upload);
        assertEquals(UploadImageListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(a.toolbar, R.id.toolbar_right_two_imageView);
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ruleRowsAddWithinTheLimitAndOpenTheRule() {
        MainMenuActivity a = start();
        shadowOf(app).clearNextStartedActivities();
        click(row(a, add, 1), R.id.rl_add_new);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent select = nextStarted();
        // The rule screen receives the names of the existing rules.
        assertEquals("[Rule 1]", String.valueOf(select.getSerializableExtra("ruleNames")));

        click(row(a, "Rule 1", 0), R.id.main_menu_info_imageView);
        Intent open = nextStarted();
        assertTrue(open.getComponent().getClassName().endsWith("SetAllRuleActivity"));
        assertNotNull(open.getSerializableExtra("targetItem"));

        // Adding rules up to MAX_RULES reaches the limit, so the next "+" tap is refused.
        for (int n = 2; n <= AreaMainMenu.MAX_RULES; n++) {
            item("sortationRule", null, null).addProperty("ruleName", "Rule " + n);
        }
        click(row(a, add, 1), R.id.rl_add_new);
        String refusal = app.getString(R.string.user_rule_max);
        // The refusal is matched among all shown dialogs by its message text, and only while it is
        // still showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(android.R.id.message) instanceof TextView
                && refusal.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void backAndStartExtras() {
        // Started with the Logout flag, going back is expected to open the grid with the "all"
        // filter and finish the menu.
        MainMenuActivity a = start(new Intent(app, MainMenuActivity.class).putExtra("flag", "Logout"));
        shadowOf(app).clearNextStartedActivities();
        a.onBackPressed();
        Intent back = nextStarted();
        assertEquals("all", back.getStringExtra("filterName1"));
        assertTrue(a.isFinishing());

        MainMenuActivity b = start();
        // The camera is added on the server after the menu has loaded, so it shows only after the
        // refresh intent.
        item("camera", "Cam C", "cam-3");
        b.onNewIntent(new Intent(app, MainMenuActivity.class).putExtra("menuRefresh", "menuRefresh"));
        // Pause and resume follow the new intent, because the refresh is checked only after them.
        b.onPause();
        b.onResume();
        waitUntil(() -> titles(b).contains("Cam C"));
        // A "reflag" of Logout is expected to send the app back to InitialActivity and finish the
        // menu.
        b.onNewIntent(new Intent(app, MainMenuActivity.class).putExtra("reflag", "Logout"));
        b.onPause();
        b.onResume();
        Intent restart = nextStarted();
        assertEquals(InitialActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void renameRefusedByTheServerLeavesTheRow() {
        MainMenuActivity a = start();
        row(a, "Addresses", 0).performClick();
        waitUntil(() -> titles(a).contains("Bob"));
        // Clearing the server's addresses makes the rename fail with 404, shown as a toast, and
        // the row keeps its old title.
        user.filter("address").clear();
        click(row(a, "Bob", 0), R.id.main_menu_info_imageView);
        click(dialog().findViewById(R.id.tv_edit_address_name), R.id.tv_edit_address_name);
        ((EditText) dialog().findViewById(R.id.et_camera_name)).setText("Robert");
        click(dialog().findViewById(R.id.tv_sure), R.id.tv_sure);
        waitUntil(() -> "404".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(titles(a).contains("Bob"));
    }
}
