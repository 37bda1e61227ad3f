/*
 * Static checks and parsers on strings. The three validators match the whole input against a
 * regular expression and return false for null. getGender reads one digit of an ID number, and the
 * two HTML helpers share the IMG pattern, so the text and the image list come from the same tags.
 */
package com.velvator.gezilicai.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of what users type (phone, password, email), the gender in a Chinese ID number, and the
 * split of a project's HTML description into text and image addresses.
 */
public class IdCardUtils {

    /**
     * Matches a whole img tag whose src is quoted with " or ', in any letter case; group 1 is the
     * address. An img tag with an unquoted src is not matched, so it stays in the text and yields
     * no URL.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>",
            Pattern.CASE_INSENSITIVE);

    /** An 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 8 to 16 characters, only digits and letters, with at least one of each. */
    public static boolean isPassword(String pwd) {
        // The lookaheads demand a digit and a letter: "abc12345" passes, while "abcdefgh" (no
        // digit) and "abc123" (too short) fail.
        return pwd != null && pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{8,16}");
    }

    public static boolean isEmailValid(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * "男" or "女" from the sex digit of an ID number (odd = male): the 17th of 18 digits, the last
     * of an old 15-digit number. "" for any other length.
     */
    public static String getGender(String idCard) {
        int index;
        if (idCard.length() == 18) {
            index = 16;
        } else if (idCard.length() == 15) {
            index = 14;
        } else {
            return "";
        }
        // For example, an 18-digit number whose 17th character is 7 gives 7 % 2 = 1, so the result
        // is "男".
        return (idCard.charAt(index) - '0') % 2 == 1 ? "男" : "女";
    }

    /** The HTML with its img tags taken out, for Html.fromHtml. */
    public static String getContentText(String html) {
        return IMG.matcher(html).replaceAll("");
    }

    /** The src of every img tag of the HTML, in order. */
    public static List<String> getImageUrls(String html) {
        List<String> urls = new ArrayList<String>();
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /** At most two decimals, no trailing zeros: 5.0 → "5", 1.2345 → "1.23". */
    public static String formatNumber(float number) {
        // DecimalFormat uses the default locale's decimal separator.
        return new DecimalFormat("0.##").format(number);
    }
}
