/*
 * Holds the strings, resource paths and expiry values that the application shares as static
 * members, so no instance is ever needed. The expiry calendar is filled once, by the static block,
 * when the class is first initialised.
 */
package app.ui.widget;

import java.util.Calendar;

public class AppConstants
{
    //application strings
    public static final String VERSION = "1.00"; 
    public static final String RECORD_STORE_NAME = "QS_record";
    public static final String HELP_TITLE = "Help";
    public static final String HELP_TEXT = "How to request new features\n\nIf you would like to see something added to Quran Reader, please raise your voice at: support@crescentsoft.example.\n\n\nHow to contact us\n\nPlease read the 'About us' section for more details.\n\n\nHow to report a bug\n\nPlease write to support@crescentsoft.example with full details of the problem, how to reproduce it and the version and translation you're using.";
    public static final String ENTER_VERSE_PROMPT = "Enter verse number:";
    public static final String APP_NAME = "Quranic Duas";
    public static final String APP_TITLE = "Quranic Duas";
    public static final String GOTO_VERSE_TITLE = "Goto verse";
    public static final String VERSE_NOT_FOUND_MSG = "Verse number not found";
    public static final String INVALID_VERSE_MSG = "Invalid verse";
    public static final String OK_LABEL = "Ok";
    public static final String TRANSLATION_SETTINGS_TITLE = "Translation Settings";
    public static final String TRANSLATION_BOTH = "English & Arabic";
    public static final String TRANSLATION_ENGLISH = "English Only";
    public static final String TRANSLATION_ARABIC = "Arabic Only";
    public static final String CANCEL_LABEL = "Cancel";

    public static final String EXPIRED_TITLE = "Copy has expired";
    public static final String EXPIRED_MSG = "Your copy has expired. Please get a FREE update from www.CrescentSoft.example";

    /**
     * Leading slashes make these absolute resource names, resolved from the root of the
     * application's packaged resources.
     */
    public static final String SELECTOR_IMAGE = "/images/selector.png";
    public static final String BISM_IMAGE = "/images/bism.png";
    public static final String TITLE_IMAGE = "/images/title.png";

    /**
     * Not final and not read by the static block. The calendar below is set from its own literal
     * fields, so changing this string alone does not move the calendar's date.
     */
    public static String expiryDate = "2061-05-20"; //expiry date, yyyy-mm-dd

    /**
     * getInstance starts from the current time in the default time zone. The block below
     * overwrites the date and time-of-day fields, while the time zone stays as loaded.
     */
    public static Calendar expiryCalendar = Calendar.getInstance();
    static
    {
        // Calendar months are zero-based, so the named constant is used rather than a plain
        // number.
        expiryCalendar.set(Calendar.MONTH, Calendar.MAY);
        expiryCalendar.set(Calendar.DAY_OF_MONTH, 20);
        expiryCalendar.set(Calendar.YEAR, 2061);
        // Zeroing every time-of-day field makes the instant midnight at the start of the day.
        // Without this, it would keep the hours and minutes of the moment the class was loaded.
        expiryCalendar.set(Calendar.HOUR_OF_DAY, 0);
        expiryCalendar.set(Calendar.MINUTE, 0);
        expiryCalendar.set(Calendar.SECOND, 0);
        expiryCalendar.set(Calendar.MILLISECOND, 0);
    }
}
