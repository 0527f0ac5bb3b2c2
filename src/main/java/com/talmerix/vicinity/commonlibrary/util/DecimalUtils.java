/*
 * Lenient BigDecimal arithmetic and conversion helpers that accept arbitrary objects, parse them
 * through their toString form and never throw: bad input is logged and treated as 0. The
 * arithmetic comes in a BigDecimal form and a two-decimal String form. The short-named methods at
 * the end only forward to these.
 */
package com.talmerix.vicinity.commonlibrary.util;

import com.talmerix.vicinity.commonlibrary.log2.Logger;

import java.math.BigDecimal;

public class DecimalUtils {
	/**
	 * Y = S1 - S2
	 */
	public static BigDecimal subtract2(Object obj1, Object obj2) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(obj1).subtract(parseDecimal(obj2));
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result;
	}

	/**
	 * 乘法运算
	 */
	public static BigDecimal multiply2(Object obj1, Object obj2) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(obj1).multiply(parseDecimal(obj2));
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result;
	}

	/**
	 * 除法运算
	 */
	public static BigDecimal divide2(Object obj1, Object obj2) {
		BigDecimal result = new BigDecimal(0);
		try {
			// Division rounds half up to two decimals, so 10 / 3 gives 3.33 and 2 / 3 gives 0.67.
			// A zero or unparsable divisor makes divide throw ArithmeticException, which is logged
			// and leaves the result 0.
			result = parseDecimal(obj1).divide(parseDecimal(obj2),2, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result;
	}

	/**
	 * Y = S1 + S2
	 */
	public static String addAsString(Object x, Object y) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(x).add(parseDecimal(y));
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		// The String forms pass the result through format, so 1.005 + 0 gives 1.01 and 5 + 3 gives
		// 8.00.
		return format(result);
	}

	/**
	 * Y = S1 - S2
	 */
	public static String subtractAsString(Object x, Object y) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(x).subtract(parseDecimal(y));
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return format(result);
	}

	/** Y = S1 * S2 */
	public static String multiplyAsString(Object x, Object y) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(x).multiply(parseDecimal(y));
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return format(result);
	}

	/**
	 *Y = S1 / S2
	 */
	public static String divideAsString(Object x, Object y) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = parseDecimal(x).divide(parseDecimal(y),2, BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return format(result);
	}

	/**
	 * 格式化成 0.00
	 *
	 * @param d
	 *            数值
	 * @return
	 */
	public static String format(BigDecimal d) {
		// Rounds half up to scale 2 and returns its string, so 2.345 becomes 2.35; a null value
		// yields 0.00.
		return null != d ? d.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
				: "0.00";
	}

	/**
	 * 格式化成 0.00
	 *
	 * @param d
	 *            数值
	 * @return
	 */
	public static String formatValue(Object d) {
		BigDecimal result = new BigDecimal(0);
		try {
			// Unlike parseDecimal, this does not strip commas, so 1,000 fails to parse and formats
			// as 0.00; null input also gives 0.00.
			result = new BigDecimal(d.toString());
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return format(result);
	}

	/**
	 * 将字符串转换成数值，如果出错则为0
	 *
	 * @param obj
	 * @return
	 */
	public static BigDecimal parseDecimal(Object obj) {
		BigDecimal result = new BigDecimal(0);
		try {
			// Grouping commas are removed first, so 1,234.5 parses as 1234.5. Null input throws
			// inside the try and, like any unparsable text, yields 0.
			String value = obj.toString().replaceAll(",", "");
			result = new BigDecimal(value);
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result;
	}

	/**
	 * 将对象转换成int，如果出错则为0
	 *
	 * @param obj
	 * @return
	 */
	public static int toInt(Object obj) {
		BigDecimal result = new BigDecimal(0);
		try {
			// Commas are not stripped here. intValue drops any fraction toward zero, so 3.9 gives
			// 3 and -3.9 gives -3, and it keeps only the low 32 bits of larger values.
			result = new BigDecimal(obj.toString());
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result.intValue();
	}

	/**
	 * 将对象转换成long，如果出错则为0
	 *
	 * @param obj
	 * @return
	 */
	public static long toLong(Object obj) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = new BigDecimal(obj.toString());
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result.longValue();
	}

	// 找最小
	public static String min(Object... value) {
		String result = "0";
		if (value != null && value.length > 0) {
			BigDecimal min = parseDecimal(value[0]);
			for (int i = 1; i < value.length; i++) {
				BigDecimal d = parseDecimal(value[i]);
				// A value replaces the current minimum when the difference is positive, and
				// unparsable entries count as 0. The result is formatted, so min(5, 2.345, 3)
				// gives 2.35, while no arguments give 0.
				if (min.subtract(d).doubleValue() > 0) {
					min = d;
				}
			}
			result = format(min);
		}
		return result;
	}

	/**
	 * 将对象转换成float
	 * @param obj
	 * @return
	 */
	public static float toFloat(Object obj) {
		BigDecimal result = new BigDecimal(0);
		try {
			result = new BigDecimal(obj.toString());
		} catch (Exception e) {
            Logger.error(DecimalUtils.class.getSimpleName(), e.getMessage());
		}
		return result.floatValue();
	}

	/**
	 * From here on, each method only forwards to the matching method above and keeps its null and
	 * error rules.
	 */
	public static BigDecimal toBigDecimal(Object obj) {
		return parseDecimal(obj);
	}

	public static BigDecimal toDecimal(Object obj) {
		return parseDecimal(obj);
	}

	public static Integer toInteger(Object obj) {
		return Integer.valueOf(toInt(obj));
	}

	public static int parseInt(Object obj) {
		return toInt(obj);
	}

	public static String add(Object x, Object y) {
		return addAsString(x, y);
	}

	public static String addDecimal(Object x, Object y) {
		return addAsString(x, y);
	}

	public static String subtract(Object x, Object y) {
		return subtractAsString(x, y);
	}

	public static BigDecimal subtractDecimal(Object x, Object y) {
		return subtract2(x, y);
	}

	public static BigDecimal multiply(Object x, Object y) {
		return multiply2(x, y);
	}

	public static String multiplyToString(Object x, Object y) {
		return multiplyAsString(x, y);
	}

	public static BigDecimal divide(Object x, Object y) {
		return divide2(x, y);
	}
}
