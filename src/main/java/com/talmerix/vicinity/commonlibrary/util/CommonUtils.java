/*
 * Static helpers that share no state: blank and pattern checks on strings, resource-string
 * formatting, exact decimal arithmetic on numeric strings, date and duration formatting from epoch
 * milliseconds, contact lookups through the ContentResolver, asset reading and local IPv4 lookup.
 * Several methods build on others. parseIntOrZero only parses after isInteger agrees,
 * getByteLength returns 0 for anything isEmptyText rejects, and getContactInfo passes every number
 * through normalizePhone. The unnamed wrappers just forward. Most failures are caught and printed,
 * and the method then returns its default. readAssetText instead rethrows, and the decimal and
 * date-string methods let parse exceptions reach the caller.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作、时间处理、获取格式化的字符串 工具类
 */
public class CommonUtils {
    /**
     * 判断是否为空字符串
     *
     * @return 为空返回true，反之 false
     */
    public static boolean isBlank(String s) {
        // Null counts as blank; otherwise only the trimmed length decides, so " \t" gives true and
        // " a " gives false.
        boolean result = true;
        if (s != null) {
            result = s.trim().length() == 0 ? true : false;
        }
        return result;
    }

    /**
     * 验证是否为空字符串
     *
     * @return 为空返回true，反之 false
     */
    public static boolean isEmptyText(final CharSequence s) {
        boolean result = true;
        // TextUtils.isEmpty handles null and length 0 first, so s.toString() is never reached with
        // null. The literals "null", "NULL" and "[]" also count as empty. Because String.equals
        // only matches String instances, those literals match only when s is a String, not another
        // CharSequence with the same text.
        if(TextUtils.isEmpty(s) || "null".equals(s) ||"NULL".equals(s)
        		|| "".equals(s.toString().trim()) || "[]".equals(s)){
        	result = true;
        } else {
        	result = false;
        }
        return result;
    }

    /**
     * 替换string.xml中的占位符
     *
     * @param resId
     *            资源id
     * @param s
     *            占位符替换相应 字符串
     */
    public static String getFormattedString(Context context, int resId,
                                            Object... s) {
        String formattedStr = "";
        try {
            // Null arguments become "" so the formatted text shows nothing instead of "null". A
            // caller passing its own array sees that array changed.
            for (int i = 0; i < s.length; i++) {
                if (s[i] == null) {
                    s[i] = "";
                }
            }
            formattedStr = context.getString(resId);
            // On failure the result depends on where it failed. A missing resource leaves "",
            // while a pattern and argument mismatch leaves the raw, unformatted resource string.
            formattedStr = String.format(formattedStr, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedStr;
    }

    public static String formatString(Context context, int resId, Object... s) {
        return getFormattedString(context, resId, s);
    }

    /**
     * 获取3个数中最小的，若第二个数不大于0，则只比较第一个和第三个数
     */
    public static int minOfThree(int a, int b, int c) {
        // With b positive the loop keeps the smallest of all three: (5,3,7) gives 3. Otherwise b
        // is ignored: (5,0,7) gives 5 and (5,-1,2) gives 2.
        if (b > 0) {
            for (int i : new int[]{a, b, c}) {
                if (a >= i) {
                    a = i;
                }
            }
        } else {
            a = a <= c ? a : c;
        }

        return a;
    }

    public static int getLowPriceQuantity(int a, int b, int c) {
        return minOfThree(a, b, c);
    }

    /**
     * 判断是否是整数
     */
    public static Boolean isInteger(String value) {
        Boolean result = false;
        if (value == null || "".equals(value.trim())) {
            result = false;
        } else {
            // An optional leading minus followed by digits only, tested on the untrimmed value.
            // "-12" passes, while "+12" and " 12" fail.
            if (value.matches("^-?[0-9]+$")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 将本地路径转换为URI，文件不存在时返回原路径
     */
    public static String fileToUri(String path) {
        // Null or empty input gives "". A path to a missing file is returned unchanged. An
        // existing file becomes a file URI, decoded so that percent escapes such as %20 turn back
        // into plain characters.
        String result = "";
        if (!TextUtils.isEmpty(path)) {
            result = path;
            File file = new File(path);
            if (file.exists()) {
                result = Uri.decode(Uri.fromFile(file).toString());
            }
        }
        return result;
    }

    /**
     * 将String转为整形数据，不是整数时返回0
     */
    public static int parseIntOrZero(String value) {
        int result = 0;
        if (isInteger(value)) {
            // Digit strings beyond the int range still pass isInteger, so parseInt throws
            // NumberFormatException for them instead of returning 0.
            result = Integer.parseInt(value);
        }
        return result;
    }

    /**
     * 判断是否是手机号
     */
    public static Boolean isPhoneNumber(String phoneNumberString) {
        Boolean result = false;
        try {
            // Exactly 11 digits starting with 1. A null argument throws inside matcher, is caught,
            // and gives false.
            String regex = "^1\\d{10}$";
            Pattern pattern = Pattern.compile(regex);
            result = pattern.matcher(phoneNumberString).matches();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否是网址
     */
    public static Boolean isUrl(String str) {
        Boolean result = false;
        try {
            String regex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
            Pattern pattern = Pattern.compile(regex);
            result = pattern.matcher(str).matches();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否是字母或汉字
     */
    public static Boolean isLetterOrChinese(String str) {
        Boolean result = false;
        // The whole string must be either Latin letters with whitespace or characters in the given
        // CJK range with whitespace, never a mix: "ab 中" fails. A null argument throws, because
        // nothing catches it here.
        String regex = "^[A-Za-z\\s]+$|^[\u4E00-\u9FA5\\s]+$";
        if (str.matches(regex)) {
            result = true;
        }
        return result;
    }

    /**
     * 计算字符串中汉字类字符的长度（两字节字符算两个长度，单字节字符算一个长度）
     *
     * @param s 字符串
     * @return 返回字符串的长度
     */
    public static int getByteLength(String s) {
        // Because of isEmptyText, whitespace-only text and the literal "null" also count as length
        // 0.
        if (CommonUtils.isEmptyText(s)) {
            return 0;
        } else {
            int ret = 0;
            for (int i = 0; i < s.length(); i++) {
                String tmp = s.substring(i, i + 1);
                if (tmp.matches("[\u0391-\uFFE5]")) {
                    ret += 2;
                } else {
                    ret++;
                }
            }
            return ret;
        }
    }

    /**
     * 小数相加
     */
    public static String addDecimal(String s1, String s2) {
        // Exact addition with no binary rounding: "0.1" plus "0.2" gives "0.3". Non-numeric input
        // throws NumberFormatException and null throws NullPointerException, neither caught.
        BigDecimal bd1 = new BigDecimal(s1);
        BigDecimal bd2 = new BigDecimal(s2);
        return bd1.add(bd2).toString();
    }

    /**
     * 小数相乘
     */
    public static String multiplyDecimal(String s1, String s2) {
        BigDecimal bd1 = new BigDecimal(s1);
        BigDecimal bd2 = new BigDecimal(s2);
        // The product's scale is the sum of the input scales, so "1.5" times "2.0" gives "3.00".
        return bd1.multiply(bd2).toString();
    }

    /**
     * 去掉特殊字符，只保留数字0~9，小写字母a~z，大写字母A~Z和空白字符
     */
    public static String stripSpecialChars(String str) {
        // Only ASCII letters and digits are kept, so Chinese characters and accented letters are
        // removed along with punctuation.
        String regEx = "[^a-zA-Z0-9\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 设置字符串不同部分的颜色
     *
     * @param textView 显示字符串的TextView
     * @param text     等待显示的字符串
     * @param start    要设置的字符串起始位置
     * @param end      要设置的字符串结束位置
     * @param color    要设置的颜色
     */
    public static void setColorSpan(TextView textView, String text, int start, int end, int color) {
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            // Start is inclusive and end exclusive. Indices outside the text throw, are caught,
            // and leave the TextView unchanged.
            ssb.setSpan(fcs, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
            textView.setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接缩略图URL
     *
     * @param suffix 最原始图片后缀名
     */
    public static String buildThumbnailUrl(String url, String suffix,
                                           String width, String height) {
        String result = "";
        // Without both sizes the result is just url plus suffix. With them, "a/", ".jpg", "100",
        // "50" gives "a/.jpg?imageView2/0/w/100/h/50".
        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
            result = String.format("%s%s", url, suffix);
        } else {
            result = String.format("%s%s?imageView2/0/w/%s/h/%s", url, suffix, width, height);
        }
        return result;
    }

    /**
     * 读取Assets中的文本为字符串
     */
    public static String readAssetText(Context context, String name) {
        StringBuffer out = new StringBuffer();
        try {
            // readLine drops line terminators, so lines are joined with no separator. The final
            // replaceAll calls remove tabs and any stray CR or LF inside the joined text. Any read
            // failure is rethrown unchecked.
            InputStream in = context.getAssets().open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out.toString().replaceAll("\\n", "").replaceAll("\\t", "").replaceAll("\\r", "");
    }


    /**
     * 通过拨打电话的手机号取得联系人名称
     *
     * @param callOutNumber 电话号码
     */
    public static String getContactName(Activity activity, String callOutNumber) {
        Cursor cursor = null;
        String callOutName = "";
        try {
            // 显示名称,数据库中的标记
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // The number is appended raw to the phone filter path of the contacts provider.
            Uri callOutUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + callOutNumber);
            // 查询到通话人的姓名
            cursor = activity.getContentResolver().query(callOutUri, projection, null, null, null);
            // With no matching row the name stays "". A null cursor or query failure lands in the
            // catch and also returns "".
            if (cursor.moveToFirst()) {
                // 查询到通话人的姓名
                callOutName = cursor.getString(0);
            }
            // 关闭游标
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callOutName;
    }

    /**
     * 获取联系人信息
     *
     * @return 联系人姓名和电话号码，查询失败时为null
     */
    public static String[] getContactInfo(Activity activity, Uri contactUri) {
        String[] contact = new String[2];
        ContentResolver resolver = activity.getContentResolver();
        // 查询选中的联系人
        Cursor cursor = resolver.query(contactUri, null, null, null, null);
        // A null cursor makes the whole result null, so callers must check for it. Otherwise index
        // 0 is the name and index 1 the phone number.
        if (cursor != null) {
            // Move to the first row. Always call this before trying to
            // access information in a Cursor.
            cursor.moveToFirst();
            // 取得联系人姓名和ID
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // The row's _ID is used as the CONTACT_ID filter when querying the phone table.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

            // 查询联系人的电话号码
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                    + contactId, null, null);
            if (phones != null) {
                // Each row overwrites contact[1], so when a contact has several numbers the last
                // row returned wins.
                while (phones.moveToNext()) {
                    contact[1] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // 格式化电话号码
                    contact[1] = normalizePhone(contact[1]);
                }
            }
            phones.close();
            cursor.close();
        } else {
            contact = null;
        }
        return contact;
    }

    /**
     * 格式化电话号码，去掉"-"，"+86"等
     *
     * @param phoneNumber 拨出去的或者拨进来的电话号码
     * @return 格式化后的电话号码
     */
    public static String normalizePhone(String phoneNumber) {
        // All non-digits are removed, and only the last 11 digits are kept when longer. "+86 139
        // 1234 5678" becomes "8613912345678" (13 digits) and then "13912345678". Null passes
        // through as null.
        String dialableNumber = phoneNumber == null ? phoneNumber
                : phoneNumber.replaceAll("\\D", "");
        int numLength = dialableNumber != null ? dialableNumber.length() : 0;
        if (numLength > 11) {
            return dialableNumber.substring(numLength - 11, numLength);
        }
        return dialableNumber;
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // time must be epoch milliseconds as a decimal string; anything else throws
        // NumberFormatException. Output uses the default locale and time zone.
        Date date = new Date(Long.parseLong(time));
        return format.format(date);
    }

    /**
     * 字符串拼接
     */
    public static String concat(String... str) {
        StringBuffer sb = new StringBuffer("");
        if (str != null && str.length > 0) {
            for (String temp : str) {
                // Null elements are appended as empty text, and a null or empty array gives "".
                temp = temp == null ? "" : temp;
                sb.append(temp);
            }
        }

        return sb.toString();
    }

    /**
     * 格式化时间 yyyy-MM-dd
     */
    public static String formatDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(Long.parseLong(time));
        return format.format(date);
    }

    /**
     * 时间格式重构
     */
    public static Date reformatDate(long time, String formatString) {
        // Formatting and then reparsing with the same pattern drops every field the pattern lacks.
        // With "yyyy-MM-dd" the result is local midnight of that day. If the pattern is invalid,
        // the original instant is returned.
        Date reformattedDate = new Date(time);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
            String timeString = sdf.format(reformattedDate);
            reformattedDate = sdf.parse(timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reformattedDate;
    }

    /**
     * 格式化时间 MM-dd
     */
    public static String formatMonthDay(String time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Date date = new Date(Long.parseLong(time));
        return format.format(date);
    }

    /**
     * 毫秒转化为时分秒
     */
    public static String formatDuration(long millis) {
        // Hours do not wrap at 24: 90061000 ms gives "25:01:01". Each field is zero-padded to at
        // least two digits.
        long hour = millis / (60 * 60 * 1000);
        long minute = millis % (60 * 60 * 1000) / (60 * 1000);
        long second = millis % (60 * 1000) / 1000;
        StringBuffer resultString = new StringBuffer();
        resultString.append(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", minute)).append(":")
                .append(String.format("%02d", second));
        return resultString.toString();
    }


    /**
     * 获取本机Ip
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in interface enumeration order.
                    // Returns null when none exists or when listing the interfaces fails.
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

}
