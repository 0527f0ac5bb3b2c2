/*
 * Builds the delivery choices for an order confirmation from the order's store settings and server
 * time. It produces a list of slots the customer can pick, a list of every slot in the service
 * window, and a list of upcoming dates. The constructor turns the invalid dates into a lookup map,
 * and loadPeriod must set the slot length before compute runs. compute walks the service window in
 * period steps, splitting it at midnight when the end is before the start, then calls
 * buildDateList, which depends on whether any selectable slot was found. Results are read through
 * the three getters.
 */
package com.obveza.store.seller.home.servestore.support;

import android.content.Context;
import android.text.TextUtils;

import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.home.servestore.vo.ServeDataVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoExtVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DateUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ServeTimeCalculator
 */
public class ServeTimeCalculator {

	private Context context;

	/**
	 * One entry per offered date, rebuilt by buildDateList; the getter returns this same list, so
	 * callers see later changes.
	 */
	private List<ServeDataVo> dateList = new ArrayList<ServeDataVo>();

	/**
	 * Slots the customer can pick, limited by the ahead time. compute appends to it without
	 * clearing it, so a second compute on the same instance adds the slots again.
	 */
	private List<ServeTimeVo> serveTimeList = new ArrayList<ServeTimeVo>();

	/**
	 * Every slot in the service window, ignoring the ahead time. Like serveTimeList, it is never
	 * cleared.
	 */
	private List<ServeTimeVo> altServeTimeList = new ArrayList<ServeTimeVo>();

	/**
	 * Used as a set: key and value are the same date string. Lookups compare against
	 * CommonUtils.formatDate output, so stored dates only match when they use that same format.
	 */
	private Map<String, String> invalidDateMap = new HashMap<String, String>();

	// 在计算过程中使用的数据
	private ConfirmOrderVo confirmOrder;

	/**
	 * Raw text; DecimalUtils.toInt turns it into the day offset, and 0 or less lets today count.
	 */
	private String aheadDay;

	private String aheadHours;

	private String startTime;

	private String endTime;

	/**
	 * Slot length in minutes, set by loadPeriod; each slot loop runs at most 1440 / periodMinutes
	 * + 1 steps.
	 */
	private int periodMinutes;

	/**
	 * 中间计算的数据 凌晨0点
	 */
	private long midnightMillis;

	/**
	 * Time-of-day value of 24:00, the upper bound of the segment from service start to day end
	 * when the window crosses midnight.
	 */
	private long dayEndMillis;

	private long serviceStartMillis;

	private long serviceEndMillis;

	/**
	 * Hour and minute of the server time with seconds dropped, on the same scale as
	 * serviceStartMillis so the two compare directly.
	 */
	private long currentTimeOfDay;

	/**
	 * Ahead hours in milliseconds: for "2" this is 2 * 60 * 60 * 1000 = 7,200,000.
	 */
	private long aheadMillis;

	/**
	 * Server time plus the ahead hours, rounded up to a whole hour, as a time-of-day value; only
	 * the midnight-crossing branch filters by it.
	 */
	private long earliestTimeOfDay;

	public ServeTimeCalculator(Context context, ConfirmOrderVo confirmOrder) {
		super();
		this.context = context;
		this.confirmOrder = confirmOrder;

		// Without store extension data or invalid dates, the map stays empty and no date is
		// excluded.
		if (confirmOrder != null && confirmOrder.getStoreServExt() != null) {
			List<String> invalidDateList = confirmOrder.getStoreServExt().getInvalidDates();

			if (invalidDateList != null) {
				invalidDateMap.clear();
				for (String invalidDate : invalidDateList) {
					invalidDateMap.put(invalidDate, invalidDate);
				}
			}
		}
	}

	public List<ServeDataVo> getDateList() {
		return dateList;
	}

	public List<ServeTimeVo> getServeTimeList() {
		return serveTimeList;
	}

	public List<ServeTimeVo> getAltServeTimeList() {
		return altServeTimeList;
	}

	/**
	 * Must run before compute(). Otherwise periodMinutes stays 0, the slot loops divide by it and
	 * compute adds no slot. An empty value means 30 minutes; a non-numeric one throws
	 * NumberFormatException.
	 */
	public void loadPeriod() {
		StoreInfoExtVo storeInfoExtVo = confirmOrder.getStoreServExt();

		String periodStr = storeInfoExtVo.getTimePeriod();

		if (TextUtils.isEmpty(periodStr)) {
			periodMinutes = 30;
		} else {
			periodMinutes = Integer.valueOf(periodStr);
		}
	}

	/**
	 * 计算可配送时间段以及日期列表
	 */
	public void compute() {
		try {

			// 使用配送时间为以配送时间 为准 主要 时间段 的处理以及提前下单天数/小时数
			StoreInfoVo storeInfoVo = confirmOrder.getStoreInfo();

			StoreInfoExtVo storeInfoExtVo = confirmOrder.getStoreServExt();

			// Every date and slot below is based on the order's server time, not the device clock.
			String currentSysTime = String.valueOf(confirmOrder.getCurrentTime());

			long currentSysTimeMillis = confirmOrder.getCurrentTime();

			String currentDataTime = CommonUtils.formatDateTime(currentSysTime);

			Logger.error("---------------currentSysTime-------------", currentSysTime);

			Logger.error("---------------currentData-------------", currentDataTime);

			aheadDay = storeInfoExtVo.getAheadTimeDay();

			aheadHours = storeInfoExtVo.getAheadTimeHours();

			startTime = storeInfoVo.getServiceStartTime();

			endTime = storeInfoVo.getServiceEndTime();

			// Equal start and end times mean round-the-clock service, so 08:00 to 08:00 becomes
			// 00:00 to 24:00.
			if (startTime.equals(endTime)) {
				startTime = "00:00";
				endTime = "24:00";
			}

			// All four bounds come from one parser with one pattern, so they and the
			// timeOfDayMillis values sit on a single scale.
			midnightMillis = DateUtils.parseToMillis("00:00", "HH:mm");

			dayEndMillis = DateUtils.parseToMillis("24:00", "HH:mm");

			serviceStartMillis = DateUtils.parseToMillis(startTime, "HH:mm");

			serviceEndMillis = DateUtils.parseToMillis(endTime, "HH:mm");

			currentTimeOfDay = timeOfDayMillis(currentSysTime);

			aheadMillis = DecimalUtils.parseDecimal(aheadHours).longValue() * 60 * 60 * 1000;

			earliestTimeOfDay = ceilTimeOfDayMillis(currentSysTime, aheadMillis);

			String dateTimeStr = CommonUtils.formatDate(currentSysTime);

			boolean isAheadDayZero = DecimalUtils.toInt(aheadDay) <= 0;

			// 今天可用标志
			boolean isTodayAvailable = isAheadDayZero
					&& !invalidDateMap.containsKey(dateTimeStr);

			// 服务时间没有跨越零点
			boolean isNoCrossMidnight = (serviceEndMillis >= serviceStartMillis);

			if (isNoCrossMidnight) {

				if (isTodayAvailable) {

					// Once past the service start, slots count from now plus the ahead hours;
					// before it, from the start plus the ahead hours. Both paths snap through
					// addRoundedSlots.
					if (this.currentTimeOfDay > serviceStartMillis) {
						// 当前时间已经过了服务开始时间

						// 按照当前时间 加提前小时数是精确时间 现在需要对它进行 半点/整点处理
						addRoundedSlots(currentSysTimeMillis + this.aheadMillis, serviceEndMillis);

					} else {

						// 从服务开始时间 加提前小时数 按照时间段逐次生成一天的配送时间
						addRoundedSlots(serviceStartMillis + this.aheadMillis, serviceEndMillis);

					}

				} else {

					// Today is not offered, so the whole window is listed without the ahead limit.
					addServeSlots(serviceStartMillis, serviceEndMillis);
				}

				// 生成全部服务时间段 不考虑提前时间
				addAltSlots(serviceStartMillis, serviceEndMillis);

			} else { // 跨越零点

				// 主时间段 由零点到服务结束 以及服务开始到当天结束两段组成 只保留最早可以下单时间之后的时间
				if (!isTodayAvailable) {
					// With today excluded the ahead limit does not apply, so the minimum value
					// lets every slot pass the filter.
					earliestTimeOfDay = Long.MIN_VALUE;
				}
				// Example for 22:00 to 02:00 with 30-minute periods: the first pass lists 00:00 to
				// 02:00 and the second 22:00 to 23:30, with 24:00 dropped. The list is therefore
				// in clock order, not service order.
				addServeSlotsRanged(serviceStartMillis, serviceEndMillis, midnightMillis
						, dayEndMillis);

				// 交替时间段
				addAltSlotsRanged(serviceStartMillis, serviceEndMillis, midnightMillis, dayEndMillis);

			}

			// 生成日期列表
			buildDateList();
		} catch (Exception e) {
			// Any failure, such as a missing store info or a non-numeric time, ends compute here.
			// Slots added before it stay in the lists, and buildDateList is not run, so dateList
			// keeps its previous content.
			e.printStackTrace();
		}
	}

	/**
	 * 生成日期列表
	 */
	private void buildDateList() {

		try {

			// 使用配送时间为以配送时间 为准 主要 时间段 的处理以及提前下单天数/小时数
			StoreInfoVo storeInfoVo = confirmOrder.getStoreInfo();

			StoreInfoExtVo storeInfoExtVo = confirmOrder.getStoreServExt();

			long currentSysTimeMillis = confirmOrder.getCurrentTime();

			String aheadDay = storeInfoExtVo.getAheadTimeDay();

			// A non-numeric value throws before the clear below and is caught, leaving dateList
			// unchanged.
			int subscribeDays = Integer.valueOf(storeInfoVo.getSubscribeTime());

			// 当天没有可配送时间 则需要加一天
			if (serveTimeList == null || serveTimeList.size() <= 0) {
				// If no selectable slot was found, one more date is listed to make up for it.
				subscribeDays += 1;
			}

			int currentDay = DecimalUtils.toInt(aheadDay);

			dateList.clear();

			// Invalid dates are skipped, but currentDay still advances, so the loop reaches
			// further ahead until it has subscribeDays entries. It ends because the map holds
			// finitely many dates. Example: subscribeDays 3 and aheadDay 0 with tomorrow invalid
			// gives today, day 2 and day 3.
			while (dateList.size() < subscribeDays) {

				ServeDataVo serveDataVo = new ServeDataVo();

				// 当前系统时间
				Date currentDate = new Date(currentSysTimeMillis);

				// A fresh calendar on each pass keeps the offset absolute: server time plus
				// currentDay days, with the time of day unchanged.
				Calendar calendar = Calendar.getInstance();

				// 设置当前日期
				calendar.setTime(currentDate);

				// 系统时间 需要考虑预约天数
				calendar.add(Calendar.DAY_OF_MONTH, currentDay);

				String sysTime = String.valueOf(calendar.getTimeInMillis());

				String yearMonthDayStr = CommonUtils.formatDate(sysTime);

				String monthDayStr = CommonUtils.formatMonthDay(sysTime);

				Calendar.getInstance().setTime(currentDate);

				// 无效日期跳过 不加入列表
				if (!invalidDateMap.containsKey(yearMonthDayStr)) {

					// 注意初始化后 星期天是 1 不是7
					int week = calendar.get(Calendar.DAY_OF_WEEK);

					serveDataVo.setSysTime(sysTime);

					serveDataVo.setMonthDay(monthDayStr);

					serveDataVo.setWeekStr(String.valueOf(week));

					serveDataVo.setYearMonthDay(yearMonthDayStr);

					dateList.add(serveDataVo);
				}

				currentDay++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addServeSlotsRanged(long serviceStartMillis,
			long serviceEndMillis, long dayStartMillis, long dayEndMillis) {

		// 从零点到服务结束时间
		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			// At most one step more than a day holds periods: with 30-minute periods 49 steps, of
			// which 48 span exactly 24 hours.
			long currentMillis = (periodMinutes * 60 * 1000 * i) + dayStartMillis;

			if (currentMillis > serviceEndMillis) { // 在服务结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			// earliestTimeOfDay holds the ahead hours rounded up to the hour, or no limit when today is excluded.
			if (currentMillis >= earliestTimeOfDay) {

				serveTimeVo.setHourMinute(hourMinute);

				serveTimeList.add(serveTimeVo);
			}

		}

		// 从服务开始时间到当天结束 加入到服务时间列表中
		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			long currentMillis = (periodMinutes * 60 * 1000 * i) + serviceStartMillis;

			if (currentMillis > dayEndMillis) { // 在日期结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			if (currentMillis >= earliestTimeOfDay) {

				serveTimeVo.setHourMinute(hourMinute);

				serveTimeList.add(serveTimeVo);
			}

		}

	}

	/**
	 * Same two passes as addServeSlotsRanged but with no earliestTimeOfDay filter, so this method
	 * adds the whole window.
	 */
	private void addAltSlotsRanged(long serviceStartMillis, long serviceEndMillis, long dayStartMillis
			, long dayEndMillis) {
		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			long currentMillis = (periodMinutes * 60 * 1000 * i) + dayStartMillis;

			if (currentMillis > serviceEndMillis) { // 在服务结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			{

				serveTimeVo.setHourMinute(hourMinute);

				altServeTimeList.add(serveTimeVo);
			}

		}

		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			long currentMillis = (periodMinutes * 60 * 1000 * i) + serviceStartMillis;

			if (currentMillis > dayEndMillis) { // 在日期结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			{

				serveTimeVo.setHourMinute(hourMinute);

				altServeTimeList.add(serveTimeVo);
			}

		}

	}

	/**
	 * 生成可配送时间段 用传递的开始时间 单位毫秒 不变化 用于下一天时间
	 * 
	 * @param startMillis
	 * @param endMillis
	 */
	private void addServeSlots(long startMillis, long endMillis) {

		// Example: 09:00 to 11:00 in 30-minute steps yields 09:00, 09:30, 10:00, 10:30 and 11:00.
		// Steps count from the start, so a 09:15 start gives 09:15, 09:45 and so on.
		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			long currentMillis = (periodMinutes * 60 * 1000 * i) + startMillis;

			if (currentMillis > endMillis) { // 在日期结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			serveTimeVo.setHourMinute(hourMinute);

			serveTimeList.add(serveTimeVo);
		}
	}

	/**
	 * Same walk as addServeSlots, writing to altServeTimeList instead.
	 */
	private void addAltSlots(long startMillis, long endMillis) {

		for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

			long currentMillis = (periodMinutes * 60 * 1000 * i) + startMillis;

			if (currentMillis > endMillis) { // 在日期结束时间外
				break;
			}

			ServeTimeVo serveTimeVo = new ServeTimeVo();

			String hourMinute = DateUtils.formatWithPattern(currentMillis
					, "HH:mm");

			// 前一天的24:00 第二天的00:00 认为是无效的时间
			if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
				break;
			}

			serveTimeVo.setHourMinute(hourMinute);

			altServeTimeList.add(serveTimeVo);
		}
	}

	/**
	 * 计算某个时间在当天的时分 对应的毫秒时间数
	 * 
	 * @param sysTime
	 * @return 
	 */
	private long timeOfDayMillis(String sysTime) {
		long totalMillis = 0;

		try {

			// A non-numeric string throws NumberFormatException, which is not caught here and
			// reaches compute's handler; a ParseException instead yields 0.
			long currentMillis = Long.valueOf(sysTime);

			String currentDateFullStr = DateUtils.formatDateTime(currentMillis);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
					, Locale.getDefault());

			// 获取Date
			Date date = simpleDateFormat.parse(currentDateFullStr);

			// 转换为Calendar
			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date);

			// 只取时分 转换为毫秒
			String hourMinuteStr = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

			// Hour and minute are rebuilt as text such as "9:5" and parsed with HH:mm, so seconds
			// are dropped and the value matches the service bounds' scale.
			totalMillis = DateUtils.parseToMillis(hourMinuteStr, "HH:mm");
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return totalMillis;
	}

	/**
	 * 计算 当前时间 加提前时间 再往上靠整点
	 * 
	 * @param sysTime
	 * @param dV
	 * @return 
	 */
	private long ceilTimeOfDayMillis(String sysTime, long dV) {
		long totalMillis = 0;

		try {

			// Example: 09:20 plus 2 hours is 11:20, which rounds up to 12:00; 11:00:45 stays 11:00
			// because seconds are not checked.
			long currentTotalMillis = Long.valueOf(sysTime) + dV;

			String currentDateFullStr = DateUtils.formatDateTime(currentTotalMillis);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
					, Locale.getDefault());

			// 获取Date
			Date date = simpleDateFormat.parse(currentDateFullStr);

			// 转换为Calendar
			Calendar calendar = Calendar.getInstance();

			calendar.setTime(date);

			// 只取时分
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			int minute = calendar.get(Calendar.MINUTE);

			if (minute > 0) {

				hour++;

				minute = 0;
			}

			String hourMinuteStr = hour + ":" + minute;

			totalMillis = DateUtils.parseToMillis(hourMinuteStr, "HH:mm");
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return totalMillis;
	}

	/**
	 * 往上取整 即如果是半点前的时间 则往上推到半点 如果是半点后的时间则推前到整点（即调整到12:30 17:00这样的整时间）
	 * 
	 * @param currentSysTime
	 * @param midnight
	 */
	private void addRoundedSlots(long currentSysTime, long midnight) {
		try {

			long currentTimeMillis = currentSysTime;

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
					, Locale.getDefault());

			Date currentDate = new Date(currentTimeMillis);

			Calendar calendar = Calendar.getInstance();

			calendar.setTime(currentDate);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

			int minute = calendar.get(Calendar.MINUTE);

			String startTimeOfFirstDay = "";

			// Any minute below 30, including 0, moves to :30 of the same hour, and 30 or above
			// moves to the next full hour. So 10:00 and 10:10 both give 10:30, while 10:40 gives
			// 11:00. The snap is to a half hour whatever periodMinutes is, and later slots step by
			// periodMinutes from there.
			if (minute < 30) {

				String hourStr = hourOfDay < 10 ? "0" + hourOfDay
						: String.valueOf(hourOfDay);

				startTimeOfFirstDay = hourStr + ":30";

			} else {

				String hourStr = "";

				++hourOfDay;

				hourStr = hourOfDay < 10 ? "0" + hourOfDay
						: String.valueOf(hourOfDay);

				startTimeOfFirstDay = hourStr + ":00";

			}

			long startTimeMillis = DateUtils.parseToMillis(startTimeOfFirstDay, "HH:mm");

			// The second argument bounds the walk; compute passes serviceEndMillis.
			for (int i = 0; i <= 24 * 60 / periodMinutes; i++) {

				long currentMillis = (periodMinutes * 60 * 1000 * i) + startTimeMillis;

				if (currentMillis > midnight) { // 在日期结束时间外
					break;
				}

				ServeTimeVo serveTimeVo = new ServeTimeVo();

				String hourMinute = DateUtils.formatWithPattern(currentMillis
						, "HH:mm");

				// 前一天的24:00 第二天的00:00 认为是无效的时间
				if (("00:00".equals(hourMinute) || "24:00".equals(hourMinute)) && i != 0) {
					break;
				}

				serveTimeVo.setHourMinute(hourMinute);

				serveTimeList.add(serveTimeVo);
			}

		} catch (Exception e) {

			// On failure the stack trace is printed, and slots added so far stay in serveTimeList.
			e.printStackTrace();
		}
	}

}
