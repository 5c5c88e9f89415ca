/*
 * Turns message times into short chat labels: time of day for today, a localized word for
 * yesterday, month and day within the current year, and the full date otherwise. The string
 * overload parses with a fixed pattern and delegates to the millisecond overload, which compares
 * against the current time in the default time zone.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvatra.moneu.AppResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    /**
     * The locale is read once, when the class loads, so a later locale change does not alter these
     * formatters.
     */
    private static SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); // 输入格式
    private static SimpleDateFormat hourMinFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
    private static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    // 输入时间字符串，返回格式化结果
    public static String formatChatTime(String timeStr, Context context) {
        try {
            // Null or empty input, a failed parse, or a null parse result all give an empty string
            // rather than an error.
            if (TextUtils.isEmpty(timeStr)) {
                return "";
            }
            Date date = inputFormat.parse(timeStr);
            if (date == null) {
                return "";
            }
            long timestamp = date.getTime();
            return formatChatTime(timestamp, context);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 输入时间戳，返回格式化结果
    public static String formatChatTime(long timestamp, Context context) {
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(timestamp);

        Calendar now = Calendar.getInstance();

        // 判断是否是今天
        if (isSameDay(messageTime, now)) {
            return hourMinFormat.format(new Date(timestamp)); // 15:32
        }

        // 判断是否是昨天
        if (isYesterday(messageTime, now)) {
            return context.getString(AppResources.string.yesterday_text);
        }

        // 判断是否是本年
        if (isSameYear(messageTime, now)) {
            return monthDayFormat.format(new Date(timestamp)); // 07/05
        }

        // 其他：超过一年
        return yearMonthDayFormat.format(new Date(timestamp)); // 2023/06/01
    }

    // 判断两个时间是否是同一天
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    // 是否是同一年
    private static boolean isSameYear(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    // 是否是昨天
    private static boolean isYesterday(Calendar messageTime, Calendar now) {
        // Working on a copy leaves now unchanged. Calendar.add rolls the month and year back, so
        // on the first of a month, yesterday is the previous month's last day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now.getTimeInMillis());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(messageTime, yesterday);
    }

    public static long normalizeTimestampMillis(long timestamp) {
        // Zero or negative values become 0. Values below 10^11 are treated as seconds, so
        // 1,700,000,000 becomes 1,700,000,000,000; larger values are returned unchanged.
        if (timestamp <= 0) {
            return 0;
        }
        return timestamp < 100000000000L ? timestamp * 1000L : timestamp;
    }
}
