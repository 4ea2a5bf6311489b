package drarorix;

import java.security.MessageDigest;

/**
 * Password of a v7 card for a minute counted from its init time and a second of that minute.
 */
public class SHA1sea {

	// Writes six ASCII digits into psw[0..5] and returns 0; returns 1 where the key is empty.
	public int SMGetPsw(byte[] key, long minute, byte second, byte[] psw) {
		int keyLen = 0;
		while (keyLen < key.length && key[keyLen] != 0) {
			keyLen++;
		}
		if (keyLen == 0) {
			return 1;
		}
		byte[] digest;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(key, 0, keyLen);
			for (int i = 7; i >= 0; i--) {
				sha.update((byte) (minute >> (8 * i)));
			}
			sha.update(second);
			digest = sha.digest();
		} catch (Exception e) {
			return 1;
		}
		byte[] psw8 = new byte[8];
		new itsecurityhotp().FromDigestGet6Len8LenPassword(digest, psw, psw8);
		return 0;
	}
}
