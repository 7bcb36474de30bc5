/*
 * Subclasses the activity's inner Chrome client, passing the activity in as its enclosing
 * instance.
 */
package image.canon;

public class MainActivityChromeClient extends MainActivity.AppChromeClient {
    public final MainActivity mainActivity;

    public MainActivityChromeClient(MainActivity mainActivity) {
        mainActivity.super();
        this.mainActivity = mainActivity;
    }
}
