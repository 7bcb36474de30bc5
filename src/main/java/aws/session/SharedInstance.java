/*
 * Holds one SharedInstance, created when the nested holder class is first initialized, and both
 * getInstance methods return that same object.
 */
package aws.session;

public class SharedInstance {

    public static SharedInstance getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static SharedInstance INSTANCE;

        public static SharedInstance getInstance() {
            return INSTANCE;
        }

        static {
            INSTANCE = new SharedInstance();
        }
    }
}
