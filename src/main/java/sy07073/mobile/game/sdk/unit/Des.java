/*
 * DES encryption with a fixed 8-byte key, ECB mode and PKCS5 padding, returned as lowercase hex;
 * toHex is shared with Common.MD5.
 */
package sy07073.mobile.game.sdk.unit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {
	private static final byte[] KEY = {'s','y','0','7','0','7','3','k'};//8位密钥

	//DES加密, 结果为小写十六进制
	public static String encode(String s) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		// Padding always adds 1 to 8 bytes, so a 5-byte input gives 16 hex characters and an
		// 8-byte input gives 32.
		return toHex(cipher.doFinal(s.getBytes("UTF-8")));
	}

	static String toHex(byte[] b){
		StringBuilder sb = new StringBuilder();
		for(byte x : b){
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
