/*
 * Converts between dates and display strings: today's date, weekday and month path, reformatting
 * "yyyy-MM-dd HH:mm:ss" text, relative "time ago" text, a same-day test and an age in years. Every
 * method builds its own SimpleDateFormat per call, using the default locale and time zone. Failure
 * handling differs: getDate returns null, the reformatting methods, getFormerlyTime and isToday
 * return "" or false after printing the stack trace, and getAge relies on its parse succeeding.
 */
package fimi.yodo.feimi.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {


    /**
     * The year, month and day markers are literal text in the pattern, so the output reads
     * yyyy年-MM月-dd日 filled in from the current date.
     */
    public static String getToDay() {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy年-MM月-dd日");
        String today = simpleDateFormat.format(new Date());
        return today;
    }

    /**
     * The input must match "yyyy-MM-dd HH:mm:ss"; on a parse failure the trace is printed and null
     * is returned.
     */
    public static Date getDate(String strtime) {
        SimpleDateFormat simpleDateFormatin =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormatin.parse(strtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String getYYMMDD(String time) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yy年MM月dd日");
        // Parses through getDate, so the input must use the "yyyy-MM-dd HH:mm:ss" layout.
        String today = simpleDateFormat.format(getDate(time));
        return today;
    }


    public static String getHHMM(String time) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm");
        // Keeps only the 24-hour time, so "... 08:30:15" becomes "08:30".
        String today = simpleDateFormat.format(getDate(time));
        return today;
    }

    public static String getWeekOfDate() {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三",
                "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives index 0 to
        // 6 into the array, which starts at Sunday.
        int intWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    /**
     * 时间戳转换成时间
     */
    public static String timestampTotime(long timestamp) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd");
        // Date takes milliseconds since the epoch, and the time of day is dropped.
        String time = simpleDateFormat.format(new Date(timestamp));
        return time;
    }

    /**
     * 当前年月组成的路径，格式为/yyyyMM/
     */
    public static String todayFilePathName() {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("/yyyyMM/");
        // The slashes are literal in the pattern, so the result has a leading and a trailing slash
        // around year and month.
        String time = simpleDateFormat.format(new Date());
        return time;
    }


    /**
     * 计算距今的相对时间显示（刚刚、分钟前、小时前、天前）
     *
     * @param acceptTime
     *            "yyyy-MM-dd HH:mm:ss"
     */
    public static String getFormerlyTime(String acceptTime) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = "";
        try {
            Date startDate = simpleDateFormat.parse(acceptTime);
            Date endData = new Date();
            // The difference is in milliseconds, and each branch below uses integer division, so
            // values are truncated.
            long diff = endData.getTime() - startDate.getTime();
            // A time in the future returns "".
            if (diff < 0) {
                time = "";
            } else if (diff >= 0 && diff / 60000 < 1) {
                time = "刚刚";
            } else if (diff / 60000 >= 1 && diff / 60000 < 60) {
                // For example, 90,000 ms gives 1 and "1分钟前"; 3,599,999 ms still gives 59 minutes.
                time = (diff / 60000) + "分钟前";
            } else if (diff / 3600000 >= 1 && diff / 3600000 < 24) {
                // For example, 2 h 59 min gives 2 hours; from 24 hours on, the day branch applies,
                // so 25 hours gives 1 day.
                time = (diff / 3600000) + "小时前";
            } else {
                time = (diff / 86400000) + "天前";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取时间，格式为MM-dd HH:mm
     *
     * @param date
     *            "yyyy-MM-dd HH:mm:ss"
     */
    public static String getMMDD(String date) {
        String time = "";
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat foramt = new SimpleDateFormat("MM-dd HH:mm");
            // A parse failure leaves time as "".
            time = foramt.format(simpleDateFormat.parse(date));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 获取日期，格式为yyyy-MM-dd
     *
     * @param date
     *            "yyyy-MM-dd HH:mm:ss"
     */
    public static String getyesar(String date) {
        String time = "";
        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd");
            // Drops the time of day and returns "" on a parse failure.
            time = foramt.format(simpleDateFormat.parse(date));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 判断时间是否为当天
     *
     * @param date
     *            yyyy-MM-dd HH:mm:ss
     */
    public static boolean isToday(String date) {
        boolean bol = false;

        // A null or blank input is rejected before any parsing.
        if (date == null || date.trim().length() <= 0) {
            return false;
        }

        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat foramt = new SimpleDateFormat("yyyyMMdd");
            // Both dates become yyyyMMdd integers, so only the calendar day matters and the time
            // of day is ignored.
            int IntDate =
                    Integer.valueOf(foramt.format(simpleDateFormat.parse(date)));
            int nowDate = Integer.valueOf(foramt.format(new Date()));
            bol = IntDate == nowDate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bol;
    }

    /**
     * 参数格式：2014-08-18
     */
    public static String getAge(String date) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = new Date();
        Date mydate = null;
        try {
            mydate = myFormatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The +1 counts the current day; 400 elapsed days gives 401.
        long day = (date2.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000) + 1;
        String age;
        // Anything under a year is reported as "1".
        if (day < 365) {
            age = "1";
        } else {
            DecimalFormat df = new DecimalFormat("#.00");
            // Days are divided by 365 and shown with two decimals, so 401 days gives "1.10" and
            // 730 gives "2.00".
            age = df.format((float) day / 365);
        }
        return age;

    }
}
