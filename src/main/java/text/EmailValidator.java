package text;

import android.util.Patterns;

/**
 * Checks that a text is an e-mail address.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
