package com.lordalia.helpterlib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times. The server sends times as "yyyy-MM-dd HH:mm:ss" text or as Unix seconds.
 */
public class DateHelper {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static DateHelper instance;

    public static DateHelper getInstance() {
        if (instance == null) {
            instance = new DateHelper();
        }
        return instance;
    }

    /**
     * The current time in the given pattern, for example "HH" gives "09" at 9 a.m.
     */
    public String getTimer(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime(long seconds) {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Reformats a server time, for example "2018-12-24 16:26:07" with "yyyy.MM.dd HH" gives
     * "2018.12.24 16".
     */
    public static String timer(String time, String pattern) throws ParseException {
        Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The time left until a server time, as days, hours and minutes; 0 once it has passed.
     */
    public static String getCountTime(String time) throws ParseException {
        Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time);
        long minutes = Math.max(0, date.getTime() - System.currentTimeMillis()) / 60000;
        return minutes / (24 * 60) + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
    }
}
