package preferences;

/**
 * Whether the credential exchange that follows a login hand-off has answered.
 */
public class TokenState {
    public static volatile boolean ready = false;
}
