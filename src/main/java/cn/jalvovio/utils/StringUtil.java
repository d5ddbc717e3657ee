/*
 * Converts between text and two encodings: a spaced hex form and a two-digit-per-byte decimal
 * code. It also holds regex checks for digit-only, decimal, CJK and Latin-letter strings.
 * ChineseToCode turns each byte into a number by way of bytes2HexString and subtracts 160.
 * CodeToChinese adds 160 back, so the two methods invert each other for bytes from 160 to 259.
 * string2Hex and hex2String share the hex digit table from getRule.
 */
package cn.jalvovio.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 作用:字符串工具类
 * 
 */
public class StringUtil {
	/**
	 * 
	 * 作用:编码转成汉字
	 * 
	 * @param code
	 *            编码
	 * @param coding
	 *            编码格式GBK
	 * @return 对应汉字
	 * @throws UnsupportedEncodingException
	 */
	public static String CodeToChinese(String code, String coding) throws UnsupportedEncodingException {
		// Each character takes four decimal digits, two per byte, and each byte is stored minus
		// 160; for example, "1601" gives bytes 16+160=176 and 1+160=161. The length must be a
		// multiple of four, or substring throws, and any non-digit throws NumberFormatException.
		String Chinese = "";
		for (int i = 0; i < code.length(); i += 4) {
			byte[] bytes = new byte[2];// 2 byte
			String lowCode = code.substring(i, i + 2);
			int tempLow = Integer.parseInt(lowCode);
			bytes[0] = (byte) (tempLow + 160);
			String highCode = code.substring(i + 2, i + 4);
			int tempHigh = Integer.parseInt(highCode);
			bytes[1] = (byte) (tempHigh + 160);
			String chara = new String(bytes, coding);
			Chinese += chara;
		}
		return Chinese;
	}

	/**
	 * 
	 * 作用: 汉字转成编码
	 * 
	 * @param str
	 * @param coding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String ChineseToCode(String str, String coding) throws UnsupportedEncodingException {

		// A null coding falls back to GBK.
		byte[] bs = null;
		if (coding == null) {
			bs = str.getBytes("GBK");
		} else {
			bs = str.getBytes(coding);
		}
		String s = "";
		for (int i = 0, len = bs.length; i < len; i++) {
			// The hex round trip gives the unsigned byte value 0 to 255; for example, 0xA1 is 161,
			// and 161-160 is 1, which is padded to "01". The padding keeps the two-digit fields
			// that CodeToChinese reads. Bytes below 160 give negative numbers, for example 'A'
			// (65) gives "-95".
			int x = Integer.parseInt(bytes2HexString(new byte[] { bs[i] }), 16);
			x = x - 128 - 32;
			s = s + ((x < 10) ? "0" + x : "" + x);
		}
		return s;
	}

	/**
	 * 
	 * 作用: 字符串转换为16进制数
	 * 
	 * @param str
	 * @param coding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String string2Hex(String str, String coding) throws UnsupportedEncodingException {
		// Null or empty input returns null; a null coding uses the platform default charset.
		String result = null;
		if (str != null && str.length() >= 1) {
			String rule = getRule();
			byte[] bs = null;
			StringBuilder sb = null;

			if (coding == null) {
				bs = str.getBytes();
			} else {
				bs = str.getBytes(coding);
			}
			sb = new StringBuilder(bs.length * 2);

			for (int i = 0; i < bs.length; i++) {
				// The high nibble comes first, then the low nibble. Adding " " to the char on the
				// next line makes a String, so each byte becomes two digits and a space, for
				// example 0x4E becomes "4E ", and the result ends with a space.
				sb.append(rule.charAt((bs[i] & 0xF0) >> 4));
				sb.append(rule.charAt((bs[i] & 0x0F) >> 0) + " ");// 每个字节后加空格
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 
	 * 作用:16进制数转换为字符串
	 * 
	 * @param str
	 * @param coding
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String hex2String(String str, String coding) throws UnsupportedEncodingException {
		String result = null;
		if (str != null && str.length() >= 1) {
			str = str.toUpperCase();
			if (str.contains("0X")) {
				str = str.replaceAll("0X", "");
			}
			if (str.contains("0x")) {
				str = str.replaceAll("0x", "");
			}
			// The pattern removes all whitespace, so the spaced output of string2Hex can be read
			// back.
			str = str.replaceAll("\\s*", ""); // 要转换的16进制数清除空格
			ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length() / 2);
			String rule = getRule();// 16进制字符表
			// Each pair of characters forms one byte, so an odd count of digits makes charAt(j +
			// 1) throw StringIndexOutOfBoundsException.
			for (int j = 0; j < str.length(); j += 2) {
				baos.write((rule.indexOf(str.charAt(j)) << 4 | rule.indexOf(str.charAt(j + 1))));
			}
			if (coding == null) {
				result = new String(baos.toByteArray());
			} else {
				result = new String(baos.toByteArray(), coding);
			}
		}
		return result;
	}

	private static String getRule() {
		return "0123456789ABCDEF";
	}

	/**
	 * 
	 * 作用: 检测字符串是否小数
	 * 
	 * @param str
	 *            要检测的字符串
	 * @return
	 */
	public static boolean isDecimals(String str) {
		// Only digits with at most one dot are accepted, and either side may be empty: "" and ".5"
		// give true, while "5." gives false, because split drops the trailing empty part and
		// leaves one element.
		boolean flag = false;
		Pattern pattern = null;
		Matcher isNum = null;
		Matcher isNum1 = null;
		String[] stri = null;
		if (str != null) {
			pattern = Pattern.compile("[0-9]*");
			if (str.contains(".")) {
				stri = str.split("\\.");
				if (stri.length == 2) {
					isNum = pattern.matcher(stri[0]);
					isNum1 = pattern.matcher(stri[1]);
					if (isNum.matches() && isNum1.matches()) {
						flag = true;
					}

				}
			} else {
				isNum = pattern.matcher(str);
				if (isNum.matches()) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 
	 * 作用: 检测字符串是否为整数
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str) {
		// The pattern allows zero digits and no sign, so "" gives true and "-3" gives false.
		boolean flag = false;
		if (str != null) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (isNum.matches()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 
	 * 作用: 检测是否为中文
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isChinese(String str) {
		boolean flag = false;
		if (str != null) {
			// Every character must lie in the CJK range, and the + makes the empty string return
			// false.
			Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+"); // 这里是中文正则表达式
			Matcher isChinese = pattern.matcher(str);
			if (isChinese.matches()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 
	 * 作用: 是否英文字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEn(String str) {
		boolean flag = false;
		if (str != null) {
			// The * lets the empty string match, so "" gives true.
			Pattern pattern = Pattern.compile("^[a-zA-Z]*");
			Matcher isNum = pattern.matcher(str); // matcher是全匹配
			if (isNum.matches()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 
	 * 将一个字符做为字节处理
	 * 
	 * @param c
	 * @return
	 */
	private static byte charToByte(char c) {
		// Characters outside the table return -1; callers must uppercase the input first so that
		// lowercase hex letters are found.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 
	 * 作用: 16进制字符串转化成字节数组
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd-length string drops its last character; for example, "ABC" gives the single byte
		// 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * 
	 * 作用: 字节数组转化成16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff";
			// single-digit values such as 0x5 are padded to "05".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

}
