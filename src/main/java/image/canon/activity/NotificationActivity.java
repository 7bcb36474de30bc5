/*
 * Lists the messages from MessageDatabase in reverse of their stored order and keeps each row's
 * read state in step with the database. onCreate looks up views, fills the adapter, binds clicks
 * and registers with EventBus. bindListeners must run after loadMessages because it uses the
 * adapter that call creates. Tapping a row marks it read, clears its notification and opens
 * NewsActivity with its URL. onResume and each tap re-sync row types from the database, and a
 * newMessage event reloads the list.
 */
package image.canon.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import image.canon.database.MessageDatabase;

import V2.MessageListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import image.canon.MainActivity;
import image.canon.R;
import image.canon.adapter.NotificationRecyclerViewAdapter;
import image.canon.bean.MessageBean;
import image.canon.bean.MessageEvent;
import image.canon.service.MyFirebaseMessagingService;

import Q2.MessagePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息
 */
public class NotificationActivity extends BaseActivity implements MessageListener {

    /**
     * Created in initViews with this activity as both context and MessageListener.
     */
    public MessagePresenter presenter;

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView backButton, menuButton;
    public RecyclerView recyclerView;
    public NotificationRecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        initViews();
        loadMessages();
        bindListeners();
        // Registered last in onCreate and unregistered in onDestroy, so events arrive only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public final void initViews() {
        toolbar = findViewById(R.id.mainToolBar);
        backButton = findViewById(R.id.leftTitleIv);
        menuButton = findViewById(R.id.rightTitleIv);
        titleView = findViewById(R.id.pageTitleTv);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        menuButton.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.news));

        recyclerView = findViewById(R.id.list_message_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        presenter = new MessagePresenter(this, this);
    }

    public final void loadMessages() {
        MessageDatabase database = MessageDatabase.newInstance();
        ArrayList<MessageBean> beans = database.getAllMessages();
        // A null result leaves the list as it was; on later calls the existing adapter's data is
        // replaced instead of building a new adapter.
        if (beans != null) {
            // Reversed so the last message in database order sits at position 0.
            Collections.reverse(beans);

            if (adapter == null) {
                adapter = new NotificationRecyclerViewAdapter(this, R.layout.recycler_view_notification, beans);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.replaceData(beans);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 更新阅读状态
        refreshReadState();
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);

        adapter.setOnItemClickListener(this::onItemClicked);
    }

    public final void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // 将所有未读消息标记为已读
        MessageDatabase database = MessageDatabase.newInstance();
        // Only messages of type 2 are marked read and have their notifications cancelled, both
        // keyed by message time.
        List<MessageBean> all = database.getAllMessages();
        for (MessageBean bean : all) {
            if (bean.getMessageType() == 2) {
                long time = bean.getMessageTime();
                database.markAsRead(time);

                // 收起通知栏
                MyFirebaseMessagingService.cancelNotification(this, time);
            }
        }

        // super.onBackPressed is not called; finish closes the screen, after MainActivity is
        // started in a cleared task when this is the task root.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        finish();
    }

    public final void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // 跳转到【news】界面
        MessageBean bean = (MessageBean) adapter.getItem(position);

        // The database is updated before refreshReadState so the tapped row picks up its new type
        // at once.
        MessageDatabase database = MessageDatabase.newInstance();
        database.markAsRead(bean.getMessageTime());
        refreshReadState();

        // 收起通知栏
        MyFirebaseMessagingService.cancelNotification(this, bean.getMessageTime());

        String url = bean.getMessageUrl();
        // A message with a null or empty URL is only marked read; no news screen opens.
        if ((url != null) && (url.length() > 0)) {
            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("NotificationUrl", url);
            startActivity(intent);
        }
    }

    /**
     * Syncs each row's type with the database by message time. For example, if the row at index 3
     * shows type 2 and the database now holds type 1 for its time, the row is updated and only
     * index 3 is redrawn. Rows whose time is not in the database keep their type, and if two
     * stored messages share a time, the later one in the list wins in the map.
     */
    public final void refreshReadState() {
        Map<Long, Integer> map = new LinkedHashMap<>();

        MessageDatabase database = MessageDatabase.newInstance();
        List<MessageBean> unreadList = database.getAllMessages();
        for (MessageBean bean : unreadList) {
            map.put(bean.getMessageTime(), bean.getMessageType());
        }

        for (int index = 0; index < adapter.getItemCount(); index++) {
            MessageBean bean = adapter.getItem(index);

            if (map.containsKey(bean.getMessageTime())) {
                int type = map.get(bean.getMessageTime());
                if (bean.getMessageType() != type) {
                    bean.setMessageType(type);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Delivered on the main thread so the list can be changed directly. Only the "newMessage" text
     * triggers a reload, and scrolling to position 0 shows the first item of the reversed list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendNewMessage(MessageEvent messageEvent) {
        if ("newMessage".equals(messageEvent.getMessage())) {
            loadMessages();
            recyclerView.scrollToPosition(0);
        }
    }

}
