/*
 * Carries an event's kind in message, fixed at construction, plus value, name and error, which
 * only the constructors set; any field a constructor does not set stays null.
 */
package image.canon.bean;

/**
 * An event posted on the EventBus: what happened (message) with its value, name and error.
 */
public class MessageEvent {

    private final String message;
    private String value;
    private String name;
    private String error;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String value) {
        this.message = message;
        this.value = value;
    }

    public MessageEvent(String message, String value, String error) {
        this(message, value);
        this.error = error;
    }

    /**
     * The four-argument form takes value, name and error in that order, and reuses the
     * three-argument constructor before adding name.
     */
    public MessageEvent(String message, String value, String name, String error) {
        this(message, value, error);
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getError() {
        return error;
    }
}
