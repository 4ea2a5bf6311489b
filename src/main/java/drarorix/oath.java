package drarorix;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 for the one-time passwords.
 */
public class oath {

	// HMAC-SHA1 of the first dataLen bytes of data under the first keyLen bytes of key: 20 bytes.
	public byte[] getHmacSHA1(byte[] data, int dataLen, byte[] key, int keyLen) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, 0, keyLen, "HmacSHA1"));
			mac.update(data, 0, dataLen);
			return mac.doFinal();
		} catch (Exception e) {
			return null;
		}
	}
}
