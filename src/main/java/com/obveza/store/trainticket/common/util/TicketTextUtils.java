/*
 * Turns raw passenger fields into display text. Identity numbers are masked, and seat-class codes
 * are mapped to names through a fixed table filled once in the static block. Both methods accept
 * null.
 */
package com.obveza.store.trainticket.common.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 火车票文字处理：证件号遮挡，坐席类型显示
 */
public class TicketTextUtils {

	/** 坐席类型码与名称（见 Seats.seatType） */
	private static final Map<String, String> SEAT_CLASSES = new HashMap<String, String>();

	static {
		SEAT_CLASSES.put("0", "其他");
		SEAT_CLASSES.put("1", "一等座");
		SEAT_CLASSES.put("2", "二等座");
		SEAT_CLASSES.put("3", "无座");
		SEAT_CLASSES.put("4", "硬卧");
		SEAT_CLASSES.put("5", "硬座");
		SEAT_CLASSES.put("6", "软座");
		SEAT_CLASSES.put("7", "高级软卧");
		SEAT_CLASSES.put("8", "软卧");
		SEAT_CLASSES.put("9", "商务座");
	}

	/** 证件号只显示前 4 位和后 4 位，中间以 * 代替；8 位以内原样返回 */
	public static String maskIdNo(String idNo) {
		// Example: "123456789012" becomes "1234****9012", and the nine characters "123456789"
		// become "1234*6789". Null gives an empty string.
		if (TextUtils.isEmpty(idNo) || idNo.length() <= 8) {
			return idNo == null ? "" : idNo;
		}
		StringBuilder masked = new StringBuilder(idNo.substring(0, 4));
		for (int i = 4; i < idNo.length() - 4; i++) {
			masked.append('*');
		}
		return masked.append(idNo.substring(idNo.length() - 4)).toString();
	}

	/** 坐席类型名称，未知的类型原样返回 */
	public static String getSeatClassName(String seatClass) {
		String name = SEAT_CLASSES.get(seatClass);
		// A code missing from the table, such as "10", is shown as it is. Null gives an empty
		// string, because the map lookup finds nothing.
		return name == null ? (seatClass == null ? "" : seatClass) : name;
	}

	/** 在 textView 上显示坐席类型名称 */
	public static void setSeatClassText(String seatClass, TextView textView) {
		textView.setText(getSeatClassName(seatClass));
	}
}
