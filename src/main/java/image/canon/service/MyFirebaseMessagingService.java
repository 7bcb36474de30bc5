/*
 * Receives Firebase Cloud Messaging pushes, turns each data payload into a stored message and a
 * system notification, and keeps the device subscribed to one language topic. onMessageReceived
 * chooses the text and target screen from the payload's "code", stores a record in MessageDatabase
 * and posts a "newMessage" EventBus event. Every notification goes through sendNotification, which
 * keys both its pending intent and its id on the receive time. The topic chosen by
 * subscribeLanguageTopic is saved under "fireBaseTopic", and unsubscribeTopic reads it back, so
 * the old topic has to be dropped before a new name is saved.
 */
package image.canon.service;

import image.canon.database.MessageDatabase;

import S2.EncryptedPreferences;

import logging.AppLogger;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.activity.NewsActivity;
import image.canon.activity.NotificationActivity;
import image.canon.bean.MessageEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TOPIC_PREFIX = "image.canon.android.";

    /**
     * Created on the first data message and then reused for later messages on this service
     * instance.
     */
    public MessageDatabase database;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.error("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.error("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            if(database==null) {
                database = MessageDatabase.newInstance();
            }
            // The receive time in milliseconds is both the stored record's time and, through
            // sendNotification, the notification id, so cancelNotification can later remove the
            // notification with the same value.
            long unixTime = System.currentTimeMillis();
            // Each code is compared as a constant against the payload value, so a missing "code"
            // falls through every branch without throwing. An unknown code shows and stores
            // nothing but still posts the event below.
            if("04".equals(remoteMessage.getData().get("code"))){
                showNotification(unixTime, getString(R.string.ds_90627));
                database.addMessage(unixTime, 2, remoteMessage.getData().get("code"), "", "", "");
            }
            else if("11".equals(remoteMessage.getData().get("code"))){
                String title = remoteMessage.getData().get("title") ;
                String body = remoteMessage.getData().get("body") ;
                String url = remoteMessage.getData().get("url");
                // Each line of the body becomes one line of the inbox-style notification, so
                // "a\nb" shows as two lines.
                String message[] = body.split("\n") ;
                // Unlike the other codes, this branch keeps body, url and title, and writes to
                // every message table instead of going through addMessage.
                database.addMessageToAllTables(unixTime, 2, remoteMessage.getData().get("code"), body, url, title);
                Intent intent = null;
                // A missing or blank url opens the notification list. Otherwise the news screen
                // loads the url and returns to the main menu when it is left.
                if (url == null || url.trim().isEmpty()){
                    intent = new Intent(this, NotificationActivity.class);
                }
                else {
                    intent = new Intent(this, NewsActivity.class);
                    intent.putExtra("NotificationUrl", url);
                    intent.putExtra("action", NewsActivity.ScreenBack.MAIN_MENU_ACTIVITY);
                }
                sendNotification(title,intent, unixTime, message);
            }
            else if("01".equals(remoteMessage.getData().get("code"))){
                // Codes "01", "02", "03" and "05" share one shape: a string resource per code,
                // then a space and the payload "arg". The same "arg" is stored as the record text.
                showNotification(unixTime, getString(R.string.ds_90624) + " " + remoteMessage.getData().get("arg"));
                database.addMessage(unixTime, 2, remoteMessage.getData().get("code"), remoteMessage.getData().get("arg"), "", "");
            }
            else if("02".equals(remoteMessage.getData().get("code"))){
                showNotification(unixTime, getString(R.string.ds_90625) + " " + remoteMessage.getData().get("arg"));
                database.addMessage(unixTime, 2, remoteMessage.getData().get("code"), remoteMessage.getData().get("arg"), "", "");
            }
            else if("03".equals(remoteMessage.getData().get("code"))){
                showNotification(unixTime, getString(R.string.ds_90626) + " " + remoteMessage.getData().get("arg"));
                database.addMessage(unixTime, 2, remoteMessage.getData().get("code"), remoteMessage.getData().get("arg"), "", "");
            }
            else if("05".equals(remoteMessage.getData().get("code"))){
                showNotification(unixTime, getString(R.string.ds_90628) + " " + remoteMessage.getData().get("arg"));
                database.addMessage(unixTime, 2, remoteMessage.getData().get("code"), remoteMessage.getData().get("arg"), "", "");
            }
            
            EventBus.getDefault().post(new MessageEvent("newMessage"));
        }
    }

    public final void showNotification(long id, String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        sendNotification(getString(R.string.ds_90623), intent, id, message);
    }

    @Override
    public void onNewToken(String token) {
        AppLogger.error("MyFirebaseMsgService", "Refreshed token: " + token);
        EncryptedPreferences encryptedPreferences = new EncryptedPreferences(this, "encrypted");
        encryptedPreferences.putString("fireBaseState", "");
        encryptedPreferences.putString("fireBaseToken", token);
        EventBus.getDefault().post(new MessageEvent("fireBaseToken"));
        subscribeLanguageTopic(this); // refreshTopics language info
        onTokenUpdated(token);
    }

    public final void onTokenUpdated(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param intent Intent to start activity when the notification is clicked.
     */
    public final void sendNotification(String messageTitle, Intent intent, long id, String... messageBody) {
        AppLogger.debug("MyFirebaseMsgService", "sendNotification() started.");

        EncryptedPreferences encryptedPreferences = new EncryptedPreferences(this, "encrypted");
        boolean isLogin = encryptedPreferences.getBoolean("isLogin", false);

        // Without a stored login flag the caller's intent is replaced, so a tap opens MainActivity
        // instead of the requested screen, and that screen's extras are dropped.
        if(!isLogin) {
            intent = new Intent(this, MainActivity.class);
        }
        // If the target activity is already in the task, the activities above it are closed
        // instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The cast binds before %, so the long time is first cut to its low 32 bits. The same
        // expression in cancelNotification turns the same time into the same id.
        int notificationId = (int)id % Integer.MAX_VALUE;
        // Using the notification id as request code gives each notification its own PendingIntent,
        // so extras such as a url are not shared between notifications. FLAG_ONE_SHOT lets it fire
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "ihub_default_channel";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for(String m : messageBody) {
            style.addLine(m);
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messageTitle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(style);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

        AppLogger.debug("MyFirebaseMsgService", "sendNotification() finished.");
    }

    public static void subscribeLanguageTopic(Context context) {
        String language = Locale.getDefault().getLanguage();
        AppLogger.debug("MyFirebaseMsgService", "Default locale is : " + language);

        JSONObject json = null;
        try {
            json = new JSONObject("{\"da\": \"da-DK\",\"de\": \"de-DE\",\"el\": \"el-GR\",\"en\": \"en-GB\",\"es\": \"es-ES\",\"fr\": \"fr-FR\",\"it\": \"it-IT\",\"nl\": \"nl-NL\",\"no\": \"no-NO\",\"pt\": \"pt-PT\",\"ru\": \"ru-RU\",\"fi\": \"fi-FI\",\"sv\": \"sv-SE\",\"vi\": \"vi-VN\",\"tr\": \"tr-TR\",\"th\": \"th-TH\",\"ja\": \"ja-JP\",\"zh\": \"zh-CN\",\"tc\": \"zh-TW\",\"uk\": \"uk-UA\",\"ko\": \"ko-KR\"}");
        } catch (JSONException e) {
            AppLogger.error("MyFirebaseMsgService", e.getMessage());
        }
        // Norwegian "nb" and "nn" share the "no" topic. Any other unlisted language, or a failed
        // parse, lands on "others", so a "pl" locale subscribes to "image.canon.android.others".
        if(json == null || !json.has(language)) {
            if("nb".equals(language) || "nn".equals(language)) {
                language = "no";
            } else {
                language = "others";
            }
        }
        // Chinese with country TW maps to the "tc" key, so zh_TW subscribes to
        // "image.canon.android.tc" while zh_CN stays on "image.canon.android.zh".
        if("zh".equals(language)) {
            String region = Locale.getDefault().getCountry();
            if("TW".equals(region)) {
                language = "tc";
            }
        }

        String topicName = TOPIC_PREFIX + language;
        AppLogger.debug("MyFirebaseMsgService", "Try to subscribe new topic : " + topicName);

        // Subscribe and cache result
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        // The subscription task is not waited on, so this log and the saved name below follow the
        // request rather than its outcome.
        AppLogger.debug("MyFirebaseMsgService", "Subscribed new topic : " + topicName);

        // Save
        new EncryptedPreferences(context, "encrypted")
                .putString("fireBaseTopic", topicName);
    }

    public static void unsubscribeTopic(Context context) {
        // Unsubscribe old topic info
        String oldTopic = new EncryptedPreferences(context, "encrypted")
                .getString("fireBaseTopic", "");

        AppLogger.debug("MyFirebaseMsgService", "Try to unsubscribe old topic : " + oldTopic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
        AppLogger.debug("MyFirebaseMsgService", "Unsubscribed old topic : " + oldTopic);
    }

    /**
     * Called at start: sets up the default FirebaseApp from the app's resources, which the
     * messaging calls of this class need.
     */
    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }

    public static void cancelNotification(Context context, long id) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same arithmetic as in sendNotification, so passing the receive time used there removes
        // that notification.
        int notificationId = (int)id % Integer.MAX_VALUE;
        notifyManager.cancel(notificationId);
    }

    public static void resubscribeLanguageTopic(Context context) {
        // Unsubscribe old topic info
        AppLogger.debug("MyFirebaseMsgService", "Try to unsubscribe old topic.");
        // Order matters here. subscribeLanguageTopic overwrites the saved topic name, so
        // unsubscribing first is what still finds the old name.
        unsubscribeTopic(context);

        // Subscribe and cache result
        AppLogger.debug("MyFirebaseMsgService", "Try to subscribe new topic.");
        subscribeLanguageTopic(context);
    }

    public static void onLanguageChanged(final Context context) {
        AppLogger.debug("MyFirebaseMsgService", "onLanguageChanged() is started.");
        Runnable onLanguageChangedTask = () -> resubscribeLanguageTopic(context);

        // On the main thread the work moves to a new thread, which keeps the preference access and
        // Firebase calls off it. On any other thread it runs inline and has finished before this
        // method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread(onLanguageChangedTask);
            thread.start();
        } else {
            onLanguageChangedTask.run();
        }
        AppLogger.debug("MyFirebaseMsgService", "onLanguageChanged() is finished.");
    }

}
