/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or "" on
 * any exception.
 */
package com.pelrotia.util;

import java.security.MessageDigest;

/**
 * MD5加密
 * 
 */
public class SMMD5Util {
	/**
	 * @function 计算字符串的MD5值
	 * @param source
	 * @return 32位十六进制字符串，出错时返回空串
	 */
	public static String toMD5(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Encodes with the platform default charset; a null source throws here and ends in "".
			md.update(source.getBytes());
			byte[] tmp = md.digest();// MD5 的计算结果是一个 128 位的长整数，
					// 用字节表示就是 16 个字节
			StringBuffer sb = new StringBuffer("");
			for (int k = 0; k < tmp.length; k++) {
				// Bytes are signed, so -6 becomes 250 ("fa"); values below 16 get a leading zero,
				// so 10 gives "0a".
				int i = tmp[k];
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
				// 把密文转换成十六进制的字符串形式
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
