/*
 * Converts dates, timestamps and numbers to display strings. The date patterns are the two
 * constants, and relative-time text comes from the string resources of MainApplication.getApp().
 * Each formatter is built inside the call that uses it, so no formatter is shared between calls.
 */
package cn.telvavia.app.utils;

import cn.telvavia.app.MainApplication;
import cn.telvavia.app.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class FormatUtils {
    public static final String BASE_FORMAT = "yyyy-MM-dd";
    public static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date, String format) {
        if (date == null)
            return null;
        // Uses the default locale, and returns null rather than an empty string for a null date.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * A null date maps to 0, the epoch.
     */
    public static long date2Timestamp(Date date) {
        long timeStamp = 0;
        if (date != null) {
            timeStamp = date.getTime();
        }
        return timeStamp;
    }

    /**
     * Counts whole minutes from the date to now, rounded down. At 61 minutes or more it returns
     * the one_hour_ago text. At 60 minutes or fewer it returns the number joined to minute_ago,
     * and a future date gives a negative count.
     */
    public static String date2countdown(Date date) {
        if (date == null) return "";
        Date c = new Date();
        long msec = c.getTime() - date.getTime();
        int minute = (int) (msec / 1000 / 60);
        if (minute > 60) {
            // 超过一小时，显示“一小时前”，否则显示分钟数
            return Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.one_hour_ago);
        }
        return minute +Objects.requireNonNull(MainApplication.getApp()).getResources().getString(R.string.minute_ago);

    }
    //毫秒转String
    public static String timestamp2String(long timestamp){
        SimpleDateFormat format = new SimpleDateFormat(FormatUtils.FULL_FORMAT, Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    /**
     * Rounds to at most four fraction digits using NumberFormat's default half-even rounding. For
     * example, 3.14159265 becomes "3.1416", which parses back to 3.1416.
     */
    public static double decorateDoubleByDecimal(double d){
        // 不分组且使用固定小数点，保证结果可被 parseDouble 解析
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(4);
        String decimalDouble = format.format(d);
        return Double.parseDouble(decimalDouble);
    }

    /**
     * Sets the calendar to tomorrow 00:00:00 local time, with day overflow such as the 31st plus
     * one rolling into the next month, then subtracts the given timestamp. The millisecond field
     * is left as it was.
     */
    public static long getMillisInFutureOfToday(long selectDayZeroTimestamp) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + 1, 0, 0, 0);
        return c.getTimeInMillis() - selectDayZeroTimestamp;
    }

    /**
     * Drops leftover milliseconds and does not cap hours. For example, 3,725,000 ms gives 3725 s,
     * which gives "01:02:05", and 125,000 ms gives "02:05".
     */
    public static String timestamp2Countdown(long params) {
        int second = (int) (params / 1000);
        int s = second % 60;
        second = second / 60;
        int m = second % 60;
        second = second / 60;
        int h = second;
        String time;
        if (h > 0) {
            time = String.format("%02d:%02d:%02d", h, m, s);

        } else {
            time = String.format("%02d:%02d", m, s);
        }
        return time;
    }

}
