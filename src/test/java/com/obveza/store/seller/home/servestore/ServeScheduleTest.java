/*
 * Checks ServeTimeCalculator (time points) and ServeScheduleBuilder (time ranges) against orders
 * built by order(): the store is open 09:00 to 18:00 with subscribeTime "3", and each test adds
 * its own storeServExt JSON. The helpers turn the results into strings so that whole lists compare
 * in one assertion.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.home.servestore.support.ServeScheduleBuilder;
import com.obveza.store.seller.home.servestore.support.ServeTimeCalculator;
import com.obveza.store.seller.home.servestore.vo.ServeDataVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeAreaVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service days and times that the confirm-order screen offers: time points (mode 0) from the
 * opening hours, the period and the hours ahead, and time ranges (mode 1) from the store's list;
 * closed dates are skipped. Times are local, so the order time is built in the local zone.
 */
@RunWith(RobolectricTestRunner.class)
public class ServeScheduleTest {

    /** Monday 2 March 2026 at the given local time. */
    static long monday(int hour, int minute) {
        // clear() zeroes seconds and milliseconds, so the time falls exactly on the minute in the
        // default zone.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, 2, hour, minute);
        return c.getTimeInMillis();
    }

    static ConfirmOrderVo order(long now, String ext) {
        // currentTime is epoch milliseconds. With subscribeTime "3", the first test expects three
        // open days.
        String json = "{\"currentTime\":" + now + ",\"storeInfo\":{\"serviceStartTime\":\"09:00\","
                + "\"serviceEndTime\":\"18:00\",\"subscribeTime\":\"3\"},\"storeServExt\":" + ext + "}";
        return new Gson().fromJson(json, ConfirmOrderVo.class);
    }

    static List<String> hours(List<ServeTimeVo> times) {
        List<String> out = new ArrayList<String>();
        for (ServeTimeVo t : times) {
            out.add(t.getHourMinute());
        }
        return out;
    }

    static List<String> days(List<ServeDataVo> days) {
        List<String> out = new ArrayList<String>();
        for (ServeDataVo d : days) {
            out.add(d.getYearMonthDay() + "/" + d.getWeekStr());
        }
        return out;
    }

    static List<String> areas(List<ServeTimeAreaVo> areas) {
        List<String> out = new ArrayList<String>();
        for (ServeTimeAreaVo a : areas) {
            out.add(a.getTimeAreaStr());
        }
        return out;
    }

    @Test
    public void timePointsStartAfterTheHoursAheadAndSkipClosedDays() {
        ServeTimeCalculator calc = new ServeTimeCalculator(RuntimeEnvironment.getApplication(), order(monday(14, 10),
                "{\"timePeriod\":\"60\",\"aheadTimeHours\":\"2\",\"invalidDates\":[\"2026-03-03\"]}"));
        calc.loadPeriod();
        // loadPeriod runs before compute, and both tests keep that order.
        calc.compute();

        // 14:10 plus two hours is 16:10, which starts at 16:30; 18:30 is past closing.
        assertEquals("[16:30, 17:30]", hours(calc.getServeTimeList()).toString());
        // Hourly points from 09:00 through 18:00 are 9, 10, ..., 18, which makes 10.
        assertEquals(10, calc.getAltServeTimeList().size());
        assertEquals("18:00", calc.getAltServeTimeList().get(9).getHourMinute());
        // 10-minute periods fill all of 09:00 to 18:00 too
        ServeTimeCalculator shortPeriods = new ServeTimeCalculator(RuntimeEnvironment.getApplication(), order(monday(14, 10),
                "{\"timePeriod\":\"10\"}"));
        shortPeriods.loadPeriod();
        shortPeriods.compute();
        // 9 hours × 6 = 54 steps plus the 09:00 start gives 55, and index 54 is 18:00.
        assertEquals(55, shortPeriods.getAltServeTimeList().size());
        assertEquals("18:00", shortPeriods.getAltServeTimeList().get(54).getHourMinute());
        // Tuesday is closed; Sunday is 1, so Monday is 2.
        assertEquals("[2026-03-02/2, 2026-03-04/4, 2026-03-05/5]", days(calc.getDateList()).toString());
    }

    @Test
    public void noTimeLeftTodayAddsADay() {
        ServeTimeCalculator calc = new ServeTimeCalculator(RuntimeEnvironment.getApplication(), order(monday(17, 40),
                "{\"aheadTimeHours\":\"2\"}"));
        calc.loadPeriod();
        calc.compute();

        // 17:40 plus two hours is 19:40, past closing, so today offers no point.
        assertEquals(0, calc.getServeTimeList().size());
        // The default period is 30 minutes: 09:00 to 18:00 gives 19 points.
        assertEquals(19, calc.getAltServeTimeList().size());
        // One day more than the three of the first test.
        assertEquals(4, calc.getDateList().size());
    }

    @Test
    public void timeRangesOfTodayEndAfterNowAndAheadDaysStartLater() {
        String times = "\"timesList\":[{\"startTime\":\"09:00\",\"endTime\":\"12:00\"},"
                + "{\"startTime\":\"13:00\",\"endTime\":\"15:00\"},{\"startTime\":\"18:00\",\"endTime\":\"20:00\"}]";
        ServeScheduleBuilder today = new ServeScheduleBuilder(RuntimeEnvironment.getApplication(), order(monday(14, 30),
                "{" + times + ",\"invalidDates\":[\"2026-03-03\"]}"));
        today.buildSchedule();

        // At 14:30, 09:00-12:00 has ended, while 13:00-15:00 still ends after now and is kept.
        assertEquals("[13:00-15:00, 18:00-20:00]", areas(today.getAvailableTimeAreas()).toString());
        assertEquals(3, today.getAllTimeAreas().size());
        assertEquals("[2026-03-02/2, 2026-03-04/4, 2026-03-05/5]", days(today.getDays()).toString());

        ServeScheduleBuilder ahead = new ServeScheduleBuilder(RuntimeEnvironment.getApplication(), order(monday(14, 30),
                "{" + times + ",\"aheadTimeDay\":\"1\"}"));
        ahead.buildSchedule();

        assertEquals(3, ahead.getAvailableTimeAreas().size());
        // One day ahead moves the first day to Tuesday, and all three ranges are offered.
        assertEquals("[2026-03-03/3, 2026-03-04/4, 2026-03-05/5]", days(ahead.getDays()).toString());
    }
}
