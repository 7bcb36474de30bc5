package Q2;

import android.content.Context;

import V2.MessageListener;

/**
 * Presenter of the message screen; it holds the screen and its listener.
 */
public class MessagePresenter {
    public Context context;
    public MessageListener listener;

    public MessagePresenter(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
