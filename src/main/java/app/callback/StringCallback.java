/*
 * Declares two callbacks: one receives a string value, the other takes no arguments.
 */
package app.callback;

public interface StringCallback {
    void deliver(String value);

    void onDeviceRegistered();
}
