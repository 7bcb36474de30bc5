package n8;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a shooting-time bound (epoch milliseconds, as p7.ShootingTimeListItem stores it) as
 * "yyyy-MM-dd HH:mm" in the device's time zone.
 */
public class TimeFormatter {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
