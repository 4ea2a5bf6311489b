package drarorix;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Makes SN infos the way the library does and computes the passwords a token shows. */
class Tokens {
	static final byte[] KEY = "K3y-of-a-test-token!".getBytes();
	static final String CARD_KEY = "card-key-0123456789X";
	static final LocalDateTime CARD_INIT = LocalDateTime.of(2026, 1, 1, 0, 0, 0);

	/** Waits out the last seconds of a minute, so that a test and the code see the same minute. */
	static void settle() throws InterruptedException {
		long ms = System.currentTimeMillis() % 60000;
		if (ms > 55000) Thread.sleep(60500 - ms);
	}

	static long stepNow() {
		return System.currentTimeMillis() / 60000;
	}

	static byte[] hmac(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(data);
	}

	/** The 8 digits of a dynamic truncation. */
	static String digits8(byte[] d) {
		int o = d[19] & 15;
		int b = ((d[o] & 0x7f) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
		return String.format("%08d", b % 100000000);
	}

	static byte[] counter(long step) {
		return ByteBuffer.allocate(8).putLong(step).array();
	}

	static String hotp(byte[] key, long step, int digits) throws Exception {
		return digits8(hmac(key, counter(step))).substring(8 - digits);
	}

	static String pw(long step) throws Exception {
		return hotp(KEY, step, 6);
	}

	/** A 291-char SN info of version ver ('6' or '0') written by KingKey_HOTP_GetNewCB. */
	static String sn(char ver, int changeTime, int type, long offset, long last) {
		tokeninfoh t = new tokeninfoh();
		t.KeyLen = 20;
		System.arraycopy(KEY, 0, t.Key, 0, 20);
		t.OTPChangeTime = (byte) changeTime;
		t.OTPType = (byte) type;
		t.TokenTimeOffsetMinute = offset;
		t.LastLoginTotalMovingValue = last;
		String[] out = new String[1];
		new itsecurityhotp().KingKey_HOTP_GetNewCB("SS0000" + ver + "0000000042" + new String(new char[32]).replace('\0', 'x'), t, out);
		return out[0];
	}

	/** A 60-second 6-digit token last used an hour ago. */
	static String v6() {
		return sn('6', 60, 1, 0, stepNow() - 60);
	}

	static tokeninfoh read(String sn) {
		tokeninfoh[] t = { new tokeninfoh() };
		new itsecurityhotp().KingKey_HOTP_GetInfoFromCB(sn, t);
		return t[0];
	}

	static String changed(String sn) {
		char c = sn.charAt(60);
		return sn.substring(0, 60) + (c == 'A' ? 'B' : 'A') + sn.substring(61);
	}

	/** Activation password of a challenge token: the info and 4 check digits. */
	static String active(String info) throws Exception {
		return info + digits8(hmac(KEY, info.getBytes())).substring(4);
	}

	/** Key that the activation derives from the token key. */
	static byte[] workKey(String active) throws Exception {
		return hmac(KEY, active.substring(0, active.length() - 4).getBytes());
	}

	static String unlockPin(String active, int challenge) throws Exception {
		return digits8(hmac(workKey(active), counter(challenge))).substring(2);
	}

	// ---- cards

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	/** Signs a v3, v4 or v7 card SN info the way ITSecurity_CheckCB checks it. */
	static String sign(char[] cb) throws Exception {
		String s = new String(cb), salt = new itsecuritysea().strSeamoon;
		if (cb[6] == '3') return s.substring(0, 511) + md5(salt + s.substring(0, 510) + s.substring(543)) + s.substring(543);
		return s.substring(0, 49) + md5(salt + s.substring(0, 49) + s.substring(81)) + s.substring(81);
	}

	static char[] blank(char ver, int len) {
		char[] cb = new char[len];
		Arrays.fill(cb, '0');
		cb[6] = ver;
		return cb;
	}

	static void put(char[] cb, int value, int... at) {
		for (int i = at.length - 1; i >= 0; i--, value /= 10) cb[at[i]] = (char) ('0' + value % 10);
	}

	static void putTime(char[] cb, LocalDateTime t, int[] year, int[] month, int[] day, int[] hour, int[] minute, int[] second) {
		put(cb, t.getYear(), year);
		put(cb, t.getMonthValue(), month);
		put(cb, t.getDayOfMonth(), day);
		put(cb, t.getHour(), hour);
		put(cb, t.getMinute(), minute);
		put(cb, t.getSecond(), second);
	}

	static LocalDateTime beijingNow() {
		return LocalDateTime.now(ZoneOffset.ofHours(8)).withNano(0);
	}

	/** A v7 card changing its password every changeTime seconds, last used yesterday. */
	static char[] card(int changeTime) {
		char[] cb = blank('7', 400);
		put(cb, CARD_KEY.length(), 91, 92, 93);
		for (int i = 0; i < CARD_KEY.length(); i++) cb[i < 5 ? 94 + i : 119 + i] = CARD_KEY.charAt(i);
		putTime(cb, CARD_INIT, new int[] { 81, 82, 89, 90 }, new int[] { 112, 113 }, new int[] { 116, 117 },
				new int[] { 85, 86 }, new int[] { 108, 109 }, new int[] { 120, 121 });
		putTime(cb, beijingNow().minusDays(1), new int[] { 110, 111, 114, 115 }, new int[] { 118, 119 }, new int[] { 87, 88 },
				new int[] { 106, 107 }, new int[] { 83, 84 }, new int[] { 122, 123 });
		cb[99] = '1';
		put(cb, changeTime, 387, 388, 389, 390);
		return cb;
	}

	/** The card's minute now, counted from its init time. */
	static long cardMinute() {
		return ChronoUnit.MINUTES.between(CARD_INIT, beijingNow());
	}

	static String cardPw(long minute, int second) {
		byte[] psw = new byte[10];
		new SHA1sea().SMGetPsw(CARD_KEY.getBytes(), minute, (byte) second, psw);
		return new String(psw, 0, 6);
	}

	static String text(int[] cb, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append((char) cb[i]);
		return sb.toString();
	}
}
