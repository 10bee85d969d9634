/*
 * Static string helpers. They truncate by display width, strip spaces, read a stream into one
 * string, format the current date and time, and check input against regular expressions for email,
 * mobile numbers, usernames and allowed characters. normalizeNumber tidies numeric text.
 * truncateToWidth calls containsChinese once per character and counts each CJK ideograph as two
 * width units. The other methods stand alone.
 */
package com.pelnovio.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * 返回截取字串
	 * @param orginalStr  原始字串
	 * @param width  限定长度
	 */
	public static String truncateToWidth(String orginalStr,
			int width) {
		String str = "";

		if (TextUtils.isEmpty(orginalStr)) {
			str = "";
		} else if (width <= 0) {
			str = orginalStr;
		} else {
			int totalLen = orginalStr.length();
			int totalCount = 0;
			int valiCount = 0;

			// Trace for "ab中" with width 3: a gives 1, b gives 2, 中 gives 4, which is over 3, so
			// valiCount is 1 and the result is "ab". If the width is never reached, the whole
			// string is kept.
			for (int index = 0; index < totalLen; index++) {
				String st = String.valueOf(orginalStr.charAt(index));

				if (containsChinese(st)) {
					totalCount += 2;
				} else {
					totalCount += 1;
				}

				if (totalCount == width) {
					valiCount = index;
					break;
				} else if (totalCount > width) {
					// If the first character is an ideograph and the width is 1, valiCount becomes
					// -1 and the substring below is empty.
					valiCount = index - 1;
					break;
				} else {
					valiCount = index;
				}
			}

			str = orginalStr.substring(0, valiCount + 1);
		}

		return str;
	}
	
	/**
	 * 移除所有空格
	 */
	public static String removeSpaces(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Only ASCII spaces are removed inside the string, so tabs and newlines remain. Null
			// or empty input becomes "".
			str = str.trim().replace(" ", "");
		}else {
			str = "";
		}
		return str;
	}
	
	/**
	 * 将输入流中的文本读出来。
	 */
	public static String readStream(InputStream inStream){
		return readStreamWithCharset(inStream,"UTF-8");
	}
	
	public static String readStreamWithCharset(InputStream inStream,String charset){
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inStream,charset));
			String oneLine;
			// readLine drops line terminators, so the lines are joined with no separator.
			while ((oneLine = bufferedReader.readLine()) != null) {
				sb.append(oneLine);
			}
		} catch (Exception e) {
			// On failure, the text read so far is returned. The stream is closed in either case.
			e.printStackTrace();
		} finally{
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 返回当前时间字符串。
	 */
	public static String currentDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	/**
	 * 返回当前日期字符串。
	 */
	public static String currentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date());
	}
	
	/**
	 * 判断是否包含中文字符。
	 */
	public static boolean containsChinese(String str) {
		// The range is the basic CJK Unified Ideographs block, and find means one matching
		// character anywhere is enough.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	/**
	 * 判断是否是email
	 */
	public static boolean isEmail(String str) {
		Pattern mailPattern = Pattern.compile(
				"\\w+@\\w+\\.(com\\.cn)|\\w+@\\w+\\.(com|cn)");
		Matcher matcher = mailPattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * 判断是否是手机号码
	 */
	public static boolean isPhoneNumber(String phoneNum){
		Pattern pattern = Pattern.compile(
				"^1[0-9]\\d{9}$");
		Matcher matcher = pattern.matcher(phoneNum);
		return matcher.matches();
	}
	
	/**
	 * 判断用户名是否合法
	 * 以一个汉字开头，接一个英文字母或下划线，再接5个英文字母、数字或下划线
	 */
	public static boolean isValidUsername(String name){
		// The match is exactly seven characters, for example an ideograph followed by "a1_b2c".
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]{1}[A-Z_a-z]{1}[A-Z_a-z_0-9]{5}");
		return pattern.matcher(name).matches();
	}
	/**
	 * 判断是否为数字字母和汉字
	 */
	public static boolean isAlphanumeric(String name){
		// The * quantifier lets an empty string match as well.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9]*$");
		return pattern.matcher(name).matches();
	}
	/**
	 * 输入的数字字串，如果是个整型数，则输出整型，否则输出浮点数；无法解析时原样返回。
	 */
	public static String normalizeNumber(String numberString){
		String result = numberString;
		try{
			// "3.0" becomes "3" and "2.5" stays "2.5". "3000000000" parses to 3.0E9, but the int
			// cast clamps to 2147483647, so the two differ and the result is "3.0E9".
			float number = Float.parseFloat(numberString);
			if(number == (int)number){
				result = String.valueOf((int)number);
			}else{
				result = String.valueOf(number);
			}
		}catch (Exception e) {
		}
		return result;
	}
}
