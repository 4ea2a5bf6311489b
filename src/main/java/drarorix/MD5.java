package drarorix;

import java.security.MessageDigest;

/**
 * MD5 checksums of the SN info strings, as 32 uppercase hex digits.
 */
public class MD5 {

	public String getMD5ofStr(String in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new stringchange().bytesToHexString(md.digest(in.getBytes()));
		} catch (Exception e) {
			return null;
		}
	}
}
