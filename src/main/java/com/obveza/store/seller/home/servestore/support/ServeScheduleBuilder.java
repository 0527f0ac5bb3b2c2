/*
 * Works out the bookable service days and time slots for an order from the store data inside a
 * ConfirmOrderVo. The constructor turns the store's closed dates into a lookup map. buildSchedule
 * then walks forward from the current server time, skipping closed dates, to fill days. It copies
 * the configured slots into allTimeAreas and, filtered by the current time of day and any lead
 * hours, into availableTimeAreas. Callers run buildSchedule before reading the getters, which
 * return the live lists; a second run appends to days and allTimeAreas again.
 */
package com.obveza.store.seller.home.servestore.support;

import android.content.Context;
import android.text.TextUtils;

import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.home.servestore.vo.ServeDataVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeAreaVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoExtVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.home.servestore.vo.TimeBodyVo;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServeScheduleBuilder {

    /**
     * 上下文
     */
    private Context context;
    
    /**
     * Closed dates, each used as both key and value. Only containsKey is used, so a match needs
     * the exact text CommonUtils.formatDate produces for that day.
     */
    private Map<String, String> invalidDates = new HashMap<String, String>();

    /**
     * Bookable days in ascending order, one entry per accepted day.
     */
    private List<ServeDataVo> days = new ArrayList<ServeDataVo>();
    
    /**
     * Slots still bookable today, or every slot when today is closed or lead days apply.
     */
    private List<ServeTimeAreaVo> availableTimeAreas = new ArrayList<ServeTimeAreaVo>();
    
    /**
     * Every configured slot, unfiltered.
     */
    private List<ServeTimeAreaVo> allTimeAreas = new ArrayList<ServeTimeAreaVo>();

    private ConfirmOrderVo confirmOrder;
    
    /**
     * @param context 上下文
     */
    public ServeScheduleBuilder(Context context, ConfirmOrderVo confirmOrder) {
    	this.context = context;
        this.confirmOrder = confirmOrder;
        // A null order or a missing service extension leaves the map empty, so no date is filtered
        // out. Duplicate dates collapse into one key.
        if(confirmOrder != null && confirmOrder.getStoreServExt() != null) {
        	List<String> dateList = confirmOrder.getStoreServExt().getInvalidDates();
        	if(dateList != null) {
        		invalidDates.clear();
        		for(String date : dateList) {
        			invalidDates.put(date, date);
        		}
        	}
        }
    }
    
    
    /**
	 * Getter method for property <tt>days</tt>.
	 *
	 * @return property value of days
	 */
	public List<ServeDataVo> getDays() {
		// Returns the live list, which stays empty until buildSchedule runs.
		return days;
	}


	/**
	 * Getter method for property <tt>availableTimeAreas</tt>.
	 *
	 * @return property value of availableTimeAreas
	 */
	public List<ServeTimeAreaVo> getAvailableTimeAreas() {
		return availableTimeAreas;
	}
	
	
	public List<ServeTimeAreaVo> getAllTimeAreas() {
		return allTimeAreas;
	}



	/**
	 * Description: 计算可用的日期和时间<br>
	 */
	public void buildSchedule() {
        // Any exception, such as a null order, a non-numeric day count or a parse failure, is
        // printed and swallowed. The lists are then left filled only up to that point.
        try {
			StoreInfoVo si = confirmOrder.getStoreInfo();
	        StoreInfoExtVo se = confirmOrder.getStoreServExt();
	        // 当前系统时间
	        String currentSysTime = String.valueOf(confirmOrder.getCurrentTime());
	        // 当前系统时间对应的日期
	        String currentData = CommonUtils.formatDateTime(currentSysTime);
	        // Base instant in epoch millis from which each day offset is counted.
	        long timeZone = confirmOrder.getCurrentTime();
	        Logger.error("---------------currentSysTime-------------", currentSysTime);
	        Logger.error("---------------currentData-------------",currentData);
	        // 提前天数
	        String aheadTimeDay = se.getAheadTimeDay();
	        // 提前小时
	        String aheadTimeHours = se.getAheadTimeHours();
	        // 可预约天数
	        String subscribeTime = si.getSubscribeTime();
	        // 营业开始时间
	        String serviceStartTimeStr = si.getServiceStartTime();
	        // 营业结束时间
	        String serviceEndTimeStr = si.getServiceEndTime();
	        // 营业开始时间
	        long serviceStartTime = DateUtils.parseToMillis(serviceStartTimeStr, "HH:mm");
	        // 营业结束时间
	        long serviceEndTime = DateUtils.parseToMillis(serviceEndTimeStr, "HH:mm");
	        // 当前时间（当前系统时间对应的时分）
	        long currentSysDiffTime = getTimeOfDay(currentSysTime);
	        
	        List<TimeBodyVo> times = confirmOrder.getStoreServExt().getTimesList();
	        
	        // With no lead days, the first candidate day is the base day itself.
	        if(TextUtils.isEmpty(aheadTimeDay)) {
	        	int day = Integer.valueOf(subscribeTime);
	        	// 判断当前系统时间是否大于营业结束时间
		        if(timeZone > serviceEndTime) {
		        	// 处理当前系统时间的日期
		        	Date date = CommonUtils.reformatDate(timeZone, "yyyy-MM-dd");
		        	// Converts the date-only value back to millis, so the base moves to the start
		        	// of that day when this branch runs.
		        	Calendar cal = Calendar.getInstance();
		        	cal.setTime(date);
		        	timeZone = cal.getTimeInMillis();
		        }
		        // 获取可用日期，i 只在日期可用时计数
		        int k = 0;
		        // i counts accepted days and k counts every day stepped, so closed days are
		        // skipped without shortening the list. Example: three bookable days with tomorrow
		        // closed gives k = 0, 2 and 3, which is today, two days on and three days on.
		        for (int i = 0; i < day;) {
		        	ServeDataVo data = new ServeDataVo();
		            // The long literal keeps the offset in long arithmetic; in int, 24*60*60*1000
		            // times 25 would already overflow.
		            String availableDay = String.valueOf(timeZone + 24 * 60 * 60 * 1000L * k);
		            String yearMonthDay = CommonUtils.formatDate(availableDay);
		            String monthDay = CommonUtils.formatMonthDay(availableDay);
		            String dateTime = CommonUtils.formatDateTime(availableDay);
		            // 过滤不营业日期
		            if(!invalidDates.containsKey(yearMonthDay)) {
		            	// 将字符串类型的日期转换为  Date 类型
		            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		            	Date datedateTime = sdf.parse(dateTime);
		            	Calendar cal = Calendar.getInstance(); 
		            	cal.setTime(datedateTime);
		            	// 获取星期几
		            	int w = cal.get(Calendar.DAY_OF_WEEK);
		            	// 构建日期数据实体bean
		            	data.setSysTime(availableDay);
		            	data.setMonthDay(monthDay);
		            	// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is
		            	// stored as that digit.
		            	data.setWeekStr(String.valueOf(w));
		            	data.setYearMonthDay(yearMonthDay);
		            	days.add(data);
		            	i ++;
		            }
					k ++;
				}
		        
		        // 判断多个营业时间限制
		        if(times != null && times.size() > 0) {
		        	// Every configured slot goes into allTimeAreas, labelled as start, hyphen,
		        	// end, for example "09:00-12:00".
		        	for (int i = 0; i < times.size(); i++) {
		        		ServeTimeAreaVo timeAreaVo = new ServeTimeAreaVo();
		        		timeAreaVo.setStartTime(times.get(i).getStartTime());
		        		timeAreaVo.setEndTime(times.get(i).getEndTime());
		        		timeAreaVo.setTimeAreaStr(times.get(i).getStartTime() + "-" + times.get(i).getEndTime());
		        		allTimeAreas.add(timeAreaVo);
					}
		        }
		        
		        // 判断当前日期的可用时间
		        String nowDate = CommonUtils.formatDate(currentSysTime);
		        // 当前日期营业时
		        if(!invalidDates.containsKey(nowDate)) {
		        	// 没有提前小时的逻辑
		        	if(TextUtils.isEmpty(aheadTimeHours)) {
		        		// 判断多个营业时间限制
				        if(times != null && times.size() > 0) {
				        	// A slot stays bookable today only while the current time of day is
				        	// before its end. Both sides come from HH:mm parsing, so they share
				        	// one basis. Example: at 14:30, 09:00-12:00 is dropped and 13:00-18:00
				        	// is kept.
				        	for (int i = 0; i < times.size(); i++) {
				        		long endTime = DateUtils.parseToMillis(times.get(i).getEndTime(), "HH:mm");
				        		if(currentSysDiffTime < endTime) {
				        			ServeTimeAreaVo timeAreaVo = new ServeTimeAreaVo();
				        			timeAreaVo.setStartTime(times.get(i).getStartTime());
				        			timeAreaVo.setEndTime(times.get(i).getEndTime());
				        			timeAreaVo.setTimeAreaStr(times.get(i).getStartTime() + "-" + times.get(i).getEndTime());
				        			availableTimeAreas.add(timeAreaVo);
				        		}
							}
				        }
					}
		        	// 当前时间提前小时逻辑
		        	else {
		        		// Lead hours push the cutoff forward. At 14:30 with 2 hours the cutoff is
		        		// 16:30, so a slot ending at 16:00 is dropped and one ending at 18:00 is
		        		// kept.
		        		int hours = Integer.valueOf(aheadTimeHours);
		        		// 处理时间
		        		long afterDiffTime = currentSysDiffTime + (hours * 1000 * 60 * 60);
		        		
		        		// 判断多个营业时间限制
				        if(times != null && times.size() > 0) {
				        	for (int i = 0; i < times.size(); i++) {
				        		long endTime = DateUtils.parseToMillis(times.get(i).getEndTime(), "HH:mm");
				        		if(afterDiffTime < endTime) {
				        			ServeTimeAreaVo timeAreaVo = new ServeTimeAreaVo();
				        			timeAreaVo.setStartTime(times.get(i).getStartTime());
				        			timeAreaVo.setEndTime(times.get(i).getEndTime());
				        			timeAreaVo.setTimeAreaStr(times.get(i).getStartTime() + "-" + times.get(i).getEndTime());
				        			availableTimeAreas.add(timeAreaVo);
				        		}
							}
				        }
		        	}
				}
		        else {
		        	// When today is closed, every slot is offered, replacing anything already in
		        	// the list.
		        	if(allTimeAreas != null) {
		        		availableTimeAreas.clear();
		        		availableTimeAreas.addAll(allTimeAreas);
		        	}
		        }
	        }
	        // 有提前天数
	        else {
	        	// With lead days, day k is placed aheadTimeDay + k days after the base, so the
	        	// nearest bookable day is aheadTimeDay days out. Example: 1 lead day and 2
	        	// bookable days with none closed gives the base plus 1 and the base plus 2.
	        	int day = Integer.valueOf(subscribeTime);
	        	// 判断当前系统时间是否大于营业结束时间
		        if(timeZone > serviceEndTime) {
		        	// 处理当前系统时间的日期
		        	Date date = CommonUtils.reformatDate(timeZone, "yyyy-MM-dd");
		        	Calendar cal = Calendar.getInstance();
		        	cal.setTime(date);
		        	timeZone = cal.getTimeInMillis();
		        }
		        // 获取可用日期，i 只在日期可用时计数
		        int k = 0;
		        for (int i = 0; i < day;) {
		        	ServeDataVo data = new ServeDataVo();
		            String availableDay = String.valueOf(timeZone +
		            		24 * 60 * 60 * 1000L * (Integer.valueOf(aheadTimeDay) + k));
		            String yearMonthDay = CommonUtils.formatDate(availableDay);
		            String monthDay = CommonUtils.formatMonthDay(availableDay);
		            String dateTime = CommonUtils.formatDateTime(availableDay);
		            // 过滤不营业日期
		            if(!invalidDates.containsKey(yearMonthDay)) {
		            	// 将字符串类型的日期转换为  Date 类型
		            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		            	Date dateTime1 = sdf.parse(dateTime);
		            	Calendar cal = Calendar.getInstance(); 
		            	cal.setTime(dateTime1);
		            	// 获取星期几
		            	int w = cal.get(Calendar.DAY_OF_WEEK);
		            	// 构建日期数据实体bean
		            	data.setSysTime(availableDay);
		            	data.setMonthDay(monthDay);
		            	data.setWeekStr(String.valueOf(w));
		            	data.setYearMonthDay(yearMonthDay);
		            	days.add(data);
		                i ++;
		            }
		            k ++;
		        }
		        
		        // 判断多个营业时间限制
		        if(times != null && times.size() > 0) {
		        	// This branch does no time-of-day filtering, so each slot is added to
		        	// availableTimeAreas here and again to allTimeAreas below.
		        	for (int i = 0; i < times.size(); i++) {
		        		ServeTimeAreaVo timeAreaVo = new ServeTimeAreaVo();
		        		timeAreaVo.setStartTime(times.get(i).getStartTime());
		        		timeAreaVo.setEndTime(times.get(i).getEndTime());
		        		timeAreaVo.setTimeAreaStr(times.get(i).getStartTime() + "-" + times.get(i).getEndTime());
		        		availableTimeAreas.add(timeAreaVo);
					}
		        }
		        if(times != null && times.size() > 0) {
		        	for (int i = 0; i < times.size(); i++) {
		        		ServeTimeAreaVo timeAreaVo = new ServeTimeAreaVo();
		        		timeAreaVo.setStartTime(times.get(i).getStartTime());
		        		timeAreaVo.setEndTime(times.get(i).getEndTime());
		        		timeAreaVo.setTimeAreaStr(times.get(i).getStartTime() + "-" + times.get(i).getEndTime());
		        		allTimeAreas.add(timeAreaVo);
					}
		        }
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
     * Description:获取当前时间以毫秒显示的时分<br>
     * @param currentSysTime 当前系统时间
     * @return 时分对应的毫秒数
     */
    private long getTimeOfDay(String currentSysTime) {
    	// Returns the current hour and minute converted through HH:mm, on the same basis as the
    	// service times, or 0 if parsing fails. The minute is not zero-padded, so 14:05 is passed
    	// as "14:5". A non-numeric input throws from Long.valueOf and reaches the catch in
    	// buildSchedule.
    	long dateTime = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String now = DateUtils.formatDateTime(Long.valueOf(currentSysTime));
			// 将字符串类型的日期转换为  Date 类型
			Date dt = sdf.parse(now);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			
			dateTime = DateUtils.parseToMillis(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE), "HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
    }
}
