/*
 * Converts millisecond timestamps to display strings and back. It uses fixed-pattern formatters
 * built fresh on each call, Timestamp-based splitting, a countdown text in days, hours, minutes
 * and seconds, a whole-day count, and comparisons against the current device clock. Formatting
 * follows the default time zone, and each method stands alone.
 */
package com.evrovan.game.common.utils;

import android.content.Context;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Milliseconds in one day, 86,400,000, which fits in an int.
     */
    public static final int TIME_DAY = 24 * 3600 * 1000;

    // 说明：下面的所有日期格式化都没有严格校验number，不做合法性判断
    /**
     * 格式化时间 yyyy-MM-dd
     *
     * @param time
     * @return time for string
     */
    public static String format4y2m2d(long time) {

        // A new SimpleDateFormat on each call means this non-thread-safe class is never shared
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * 格式化时间 yyyy-MM-dd
     *
     * @param time
     * @return time for Date
     */
    public static Date format4y2m2d(String time) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // On unparseable input the exception is printed and null is returned.
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 格式化时间 yyyy-MM-dd
     *
     * @param time
     * @return time for String
     */
    public static String format4y2m2dToString(String time) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing and re-formatting with the same pattern brings accepted input, such as
            // single-digit month or day fields, to zero-padded form; text that fails to parse is
            // returned unchanged.
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return format.format(new Date(date.getTime()));
    }

    /**
     * 拆分时间
     *
     * @param vtime
     * @return string[0] date string[1] time
     */
    public static String[] formatTime(long vtime) {
        Timestamp timestamp = new Timestamp(vtime);
        // Timestamp.toString gives the date, a space, then the time with fractional seconds, so
        // element 0 is the date and element 1 is the time including the fraction.
        return timestamp.toString().split(" ");
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     *
     * @param vtime
     * @return
     */
    public static String formatDateTime(long vtime) {
        Timestamp timestamp = new Timestamp(vtime);
        // Unlike format4y2m2dhms, this keeps the fractional-second suffix of Timestamp.toString.
        return timestamp.toString();
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm
     *
     * @param vtime
     * @return
     */
    public static String format4y2m2dhm(long vtime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date(vtime));
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     *
     * @param vtime
     * @return
     */
    public static String format4y2m2dhms(long vtime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(vtime));
    }

    /**
     * 格式化时间 MM-dd HH:mm
     *
     * @param vtime
     * @return
     */
    public static String format2m2dhm(long vtime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(new Date(vtime));
    }

    /**
     * @param mContext
     * @param time     剩余时间，单位ms（格式：1天2小时39分58秒）
     */
    public static String getDateTime(Context mContext, long time) {

        // Works in whole seconds and peels off seconds, minutes, hours and days in turn. For
        // 93,784,000 ms: 93,784 s gives 04秒, 1,563 min gives 03分, 26 h gives 2小时 and leaves 1天, so
        // the result is 1天2小时03分04秒. Seconds and minutes always have two digits; hours and days
        // are left out when zero.
        time /= 1000L;
        String ss = null;
        // 秒
        long s = time % 60;
        if (s > 0) {
            if (s < 10) {
                ss = "0" + s + "秒";
            } else {
                ss = "" + s + "秒";
            }
        } else {
            ss = "00秒";
        }
        String sm = null;
        time = time / 60;
        long m = time % 60;
        if (m > 0) {
            if (m >= 10) {
                sm = m + "分";
            } else {
                sm = "0" + m + "分";
            }
        } else {
            sm = "00分";
        }
        String sh = null;
        time = time / 60;
        long h = time % 24;
        if (h > 0) {
            sh = h + "小时";
        } else {
            sh = "";
        }
        String sd = null;
        time = time / 24;
        long d = time;
        if (d > 0) {
            sd = d + "天";
        } else {
            sd = "";
        }
        return sd + sh + sm + ss;
    }

    /**
     * @param time 剩余天数
     */
    public static String getRemainTime(long time) {
        String sd = null;
        long d;
        // Integer division truncates: 2.5 days in ms gives "2", and anything under one day, or
        // negative, gives "0".
        time = time / TIME_DAY;
        d = time;
        if (d > 0) {
            sd = d + "";
        } else {
            sd = "0";
        }
        return sd;
    }

    /**
     * 计算与当前时间的差值,小于0时返回0
     *
     * @param time 单位ms
     */
    public static long getDValueTime(long time) {
        Long dis = 0L;
        // 获得系统当前时间
        Date now = new Date();
        // Milliseconds left until time, clamped so that a time in the past gives 0.
        dis = time - now.getTime();
        if (dis < 0) {
            dis = 0L;
        }
        return dis;
    }


    // ！！！！！！！！！！！！！！获取过期时间以本地为准！！！！！！！！！！！！！
    public static boolean isExpireTime(Long time) {
        // A time equal to the current millisecond counts as not expired; a null argument throws
        // NullPointerException when unboxed.
        long nowTime = System.currentTimeMillis();
        if (nowTime > time) {
            return true;
        }
        return false;
    }
}
