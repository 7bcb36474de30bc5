// Stands in for the support library's Fragment (com.android.support, not used with AndroidX): ARouter's
// annotation processor looks the type up by name and fails without it.
package android.support.v4.app;

public class Fragment {
}
