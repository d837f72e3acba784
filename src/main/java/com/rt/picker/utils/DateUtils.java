package com.rt.picker.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String dateToStringPattern(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * @return null when the text does not match the pattern
     */
    public static Date stringToDateByPattern(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String dateToString8(Date date) {
        return dateToStringPattern(date, "yyyyMMdd");
    }

    public static Date stringToDate8(String text) {
        return stringToDateByPattern(text, "yyyyMMdd");
    }

    public static Date stringToDate19(String text) {
        return stringToDateByPattern(text, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Date and time for the "最近更新" label.
     */
    public static String getTime(Date date) {
        return dateToStringPattern(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm"; null gives "", other text is kept.
     */
    public static String removeSeconds(String text) {
        return text == null ? "" : text.replaceFirst("(\\d{1,2}:\\d{2}):\\d{2}(\\.\\d+)?", "$1");
    }

    /**
     * A span as days, hours and minutes, e.g. "1小时5分"; under a minute gives "0分".
     */
    public static String getPassTime(long millis) {
        long minutes = millis / 60000;
        StringBuilder sb = new StringBuilder();
        if (minutes >= 1440) {
            sb.append(minutes / 1440).append("天");
        }
        if (minutes >= 60) {
            sb.append(minutes % 1440 / 60).append("小时");
        }
        return sb.append(minutes % 60).append("分").toString();
    }

    /**
     * A span in whole minutes, e.g. "95分".
     */
    public static String getPassMinite(long millis) {
        return millis / 60000 + "分";
    }
}
