/*
 * Provides the current time, today's date as yyyy-MM-dd, and a comparison of two such date strings
 * after optionally shifting the first by some days. Parsing is strict and uses the US locale and
 * the default time zone, so both parsed dates are midnight instants in the same zone.
 */
package com.fensaria.vigor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期與時間工具
 */
public class VigorDate {
    public static final String TAG = "VigorDate";
    /**
     * getDate 與 Compare 使用的日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * @return 目前時間 (epoch 毫秒)
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * @return 今天的日期字串，格式為 yyyy-MM-dd
     */
    public static String getDate() {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(getCurrentTime()));
    }

    /**
     * 將 f_strDate 依 f_eType 調整 f_nValue 天後，與 f_strCompareDate 比較
     *
     * @param f_strDate        基準日期 (yyyy-MM-dd)
     * @param f_strCompareDate 比較的日期 (yyyy-MM-dd)
     * @param f_eType          調整方式，ADD 為加上 f_nValue 天
     * @param f_nValue         天數
     * @return -1: 調整後的日期早於比較日期，0: 同一天，1: 晚於比較日期。日期無法解析時回傳 -1
     */
    public static int Compare(String f_strDate, String f_strCompareDate, General.VIGORDATE_COMPARE_TYPE f_eType, int f_nValue) {
        SimpleDateFormat csFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        csFormat.setLenient(false);
        Calendar csDate = Calendar.getInstance();
        Date csCompareDate;

        try {
            csDate.setTime(csFormat.parse(f_strDate));
            csCompareDate = csFormat.parse(f_strCompareDate);
        } catch (ParseException | NullPointerException e) {
            General.log(TAG, "[Compare] 日期格式錯誤: " + f_strDate + " / " + f_strCompareDate, General.LOG_TYPE.WARN);
            return -1;
        }

        if (f_eType == General.VIGORDATE_COMPARE_TYPE.ADD) {
            // Calendar.add crosses month and year boundaries, so the 30th of a 31-day month plus 3
            // days lands on the 2nd of the next month. Other types leave the base unshifted.
            csDate.add(Calendar.DAY_OF_MONTH, f_nValue);
        }

        // signum normalizes compareTo to exactly -1, 0 or 1.
        return Integer.signum(csDate.getTime().compareTo(csCompareDate));
    }
}
