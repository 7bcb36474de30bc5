package u7;

import image.canon.bean.MessageBean;
import image.canon.database.MessageDatabase;

import java.util.ArrayList;

/**
 * The main menu's view of the stored push messages (database/MessageDatabase).
 */
public class MessageStore {
    private static MessageStore instance;

    public static synchronized MessageStore getInstance() {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    /** Messages of one type: "2" unread, "1" read. */
    public ArrayList<MessageBean> queryMessages(String type) {
        return MessageDatabase.newInstance().getMessagesByType(type);
    }
}
