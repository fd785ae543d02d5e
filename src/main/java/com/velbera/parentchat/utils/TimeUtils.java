/*
 * Static helpers for the current time, formatted dates, day differences and parsing of H:mm:ss
 * strings, plus a fixed JSON list of two default time periods. Calendar and date formatting use
 * the device's default time zone and locale.
 */
package com.velbera.parentchat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 时间工具类
 */
public class TimeUtils {

    private static final String TAG =  "ELianTelService===";

    /**
     * 获取当前的毫秒级时间戳
     */
    public static String getCurrentTime() {
        return System.currentTimeMillis() + "";
    }

    /**
     * 获取当前秒数
     */
    public static long getCurrentSecond() {
        // Returns only the seconds field of the current time, 0 to 59, not a timestamp.
        return Calendar.getInstance().get(Calendar.SECOND);
    }
    /**
     * 获取当前时间中截取的三位数字
     */
    public static String getMixSecond() {
        // While the millisecond count has 13 digits, multiplying by 1000 only appends three zeros,
        // so characters 8 to 10 are digits of the timestamp itself. For a product of
        // 1234567890123000, the result is "901".
        long suijiSecond =  System.currentTimeMillis() * 1000;
        String mixSecond = suijiSecond  + "";
        mixSecond = mixSecond.substring(8, 11);
        return mixSecond;
    }
    /**
     * 获取当前的格式化时间
     */
    public static String getFormatTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

	/**
	 * 根据时间戳获取格式化时间
	 */
	public static String getFormatTime(long milliSecond) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date curDate = new Date(milliSecond);
		return formatter.format(curDate);
	}
    /**
     * 获取两个时间之间的天数相差量
     */
    public static int getRelativeDays(long beginTime, long endTime) {
        // One day is 86,400,000 ms. Integer division truncates toward zero, so 36 hours apart
        // gives 1, and 36 hours backwards gives -1.
        int dd = 24 * 60 * 60 * 1000;
        long relativeTime = endTime - beginTime;
        return (int) (relativeTime / dd);
    }

    /**
     * 根据字符串时间段获取小时数
     */
    public static int getFormatHour(String timeString) throws FormatTimeErrorException {
        try {
            // Takes the text before the first colon, so "7:30:00" gives 7. With no colon,
            // substring(0, -1) throws. That error, like any null or non-numeric input, is rethrown
            // as FormatTimeErrorException.
            String hour =  timeString.substring(0, timeString.indexOf(":"));
            return Integer.parseInt(hour);
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }
    /**
     * 根据字符串时间段获取分钟数
     */
    public static int getFormatMinute(String timeString) throws FormatTimeErrorException {
        try {
            // Takes the text between the first and last colon, so "7:30:00" gives 30. "7:30" has
            // only one colon, so the range is reversed and the call throws.
            String minute = timeString.substring(timeString.indexOf(":") + 1, timeString.lastIndexOf(":"));
            return Integer.parseInt(minute);
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }
    /**
     * 根据字符串时间段获取秒数
     */
    public static int getFormatSecond(String timeString) throws FormatTimeErrorException {
        try {
            // Takes the text after the last colon. With no colon, lastIndexOf is -1, so the whole
            // string is parsed; for example, "45" gives 45.
            String second = timeString.substring(timeString.lastIndexOf(":") + 1, timeString.length());
            return Integer.parseInt(second);
        } catch (Exception e) {
            throw new FormatTimeErrorException("时间段格式异常");
        }
    }
    /**
     * 返回默认的时间段列表（JSON）
     */
    public static String getLocalTime() {
        // Holds two periods, 7:30:00 to 12:05:00 and 14:00:00 to 18:45:00. The single-digit hour
        // still parses with getFormatHour.
        return "{\"list\":[{\"end\":\"12:05:00\",\"begin\":\"7:30:00\"},{\"end\":\"18:45:00\",\"begin\":\"14:00:00\"}]}";
    }
    /**
     * 判断周末
     */
    public static boolean isWeeken() {
        Calendar ca = Calendar.getInstance();
        int weekDay = ca.get(Calendar.DAY_OF_WEEK);
        if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
            return true; //周六或周日
        }
        return false;
    }

    /**
     * 获取当前小时数，分钟不为0时向上取整
     */
    public static int getCurrentHour() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Any non-zero minute rounds the hour up, and seconds are ignored. So 13:00:45 gives 13,
        // 13:01 gives 14, and 23:30 gives 24.
        if(minute>0)  hour = hour + 1;
        return hour;
    }


    /**
     * Checked exception that the three parsers throw for any failure, always with the same
     * message.
     */
    public static class FormatTimeErrorException extends Exception{

        private static final long serialVersionUID = -2992284109668400826L;

        public FormatTimeErrorException(String message) {
            super(message);
        }
    }


}
