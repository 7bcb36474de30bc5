/*
 * Holds one notification message as plain fields with getters and setters. The string getters may
 * return null, and the list adapter reads all six fields to fill a row.
 */
package image.canon.bean;

import androidx.annotation.Nullable;

public class MessageBean {
    private String messageArg;
    private String messageCode;
    /**
     * Epoch milliseconds; the adapter prints it as a GMT date.
     */
    private long messageTime;
    private String messageTitle;
    /**
     * The adapter shows its tag view only when this is 2.
     */
    private int messageType;
    /**
     * Null or empty hides the adapter's info view.
     */
    private String messageUrl;

    @Nullable
    public String getMessageArg() {
        return this.messageArg;
    }

    @Nullable
    public String getMessageCode() {
        return this.messageCode;
    }

    public long getMessageTime() {
        return this.messageTime;
    }

    @Nullable
    public String getMessageTitle() {
        return this.messageTitle;
    }

    public int getMessageType() {
        return this.messageType;
    }

    @Nullable
    public String getMessageUrl() {
        return this.messageUrl;
    }

    public void setMessageArg(String messageArg) {
        this.messageArg = messageArg;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
