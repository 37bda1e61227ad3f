/*
 * Formats the current clock time as text.
 */
package com.velvator.gezilicai.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Now, as "yyyy-MM-dd HH:mm:ss" (the lists' "last updated" label). */
    public static String getCurrentTime() {
        // A new SimpleDateFormat on every call avoids sharing one, since that class is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
