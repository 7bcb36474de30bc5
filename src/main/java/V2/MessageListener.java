package V2;

/**
 * The view side of MessagePresenter; the message screen implements it.
 */
public interface MessageListener {
}
