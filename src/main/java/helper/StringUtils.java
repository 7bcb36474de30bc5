package helper;

/**
 * Text entered by the user is trimmed before it is checked or sent.
 */
public class StringUtils {

    public static String trim(String s) {
        return s.trim();
    }
}
