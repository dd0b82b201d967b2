/*
 * Checks the TimeUtils date helpers against values built from the current clock, so the
 * expectations hold whenever the tests run: today's formats, parsing of "yyyy-MM-dd HH:mm:ss" text
 * with null or empty results on bad input, relative "ago" labels, and the today and age checks.
 */
package fimi.yodo.feimi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class TimeUtilsTest {
    private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Formats the moment millis before now; a negative value gives a future time.
     */
    private static String ago(long millis) {
        return FULL.format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void todayAndParsing() throws Exception {
        assertEquals(new SimpleDateFormat("yyyy年-MM月-dd日").format(new Date()), TimeUtils.getToDay());
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so minus one indexes the array.
        assertEquals(week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], TimeUtils.getWeekOfDate());
        assertEquals(new SimpleDateFormat("/yyyyMM/").format(new Date()), TimeUtils.todayFilePathName());

        assertEquals(FULL.parse("2014-08-18 10:05:00"), TimeUtils.getDate("2014-08-18 10:05:00"));
        assertNull(TimeUtils.getDate("18/08/2014"));
        assertEquals("14年08月18日", TimeUtils.getYYMMDD("2014-08-18 10:05:00"));
        assertEquals("10:05", TimeUtils.getHHMM("2014-08-18 10:05:00"));
        assertEquals("08-18 10:05", TimeUtils.getMMDD("2014-08-18 10:05:00"));
        assertEquals("2014-08-18", TimeUtils.getyesar("2014-08-18 10:05:00"));
        assertEquals("", TimeUtils.getMMDD("bad"));
        assertEquals("", TimeUtils.getyesar("bad"));
        // This constructor counts years from 1900 and months from 0, so it is 18 August 2014,
        // 12:00 local time.
        Date noon = new Date(2014 - 1900, 7, 18, 12, 0);
        assertEquals("2014-08-18", TimeUtils.timestampTotime(noon.getTime()));
    }

    @Test
    public void relativeTimes() {
        assertEquals("刚刚", TimeUtils.getFormerlyTime(ago(30000)));
        // 150 s is 2.5 minutes and gives "2分钟前", so parts are dropped; 7,300 s is just over two
        // hours and 90,000 s is 25 hours.
        assertEquals("2分钟前", TimeUtils.getFormerlyTime(ago(150000)));
        assertEquals("2小时前", TimeUtils.getFormerlyTime(ago(7300000)));
        assertEquals("1天前", TimeUtils.getFormerlyTime(ago(90000000)));
        assertEquals("", TimeUtils.getFormerlyTime(ago(-3600000)));
        assertEquals("", TimeUtils.getFormerlyTime("not a time"));
    }

    @Test
    public void todayAndAge() {
        assertTrue(TimeUtils.isToday(FULL.format(new Date())));
        // Two days back, so it is not today at any hour of the run.
        assertFalse(TimeUtils.isToday(ago(2 * 86400000L)));
        assertFalse(TimeUtils.isToday(" "));
        assertFalse(TimeUtils.isToday(null));
        assertFalse(TimeUtils.isToday("bad"));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("1", TimeUtils.getAge(day.format(new Date(System.currentTimeMillis() - 100 * 86400000L))));
        assertEquals("2.00", TimeUtils.getAge(day.format(new Date(System.currentTimeMillis() - 730 * 86400000L))));
    }
}
