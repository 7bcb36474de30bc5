package n8;

/**
 * Polling of the camera connection state: the pause before each poll and the number of polls
 * before the connection times out.
 */
public class PollSettings {
    public static long intervalMillis = 3000;
    public static int maxAttempts = 40;
}
