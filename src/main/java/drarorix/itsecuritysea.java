/*
 * Validates and rewrites fixed-layout text records called CB for one-time-password tokens. The
 * character at index 6 picks the layout ('3', '4' or '7'), and ITSecurity_CheckCB checks the
 * record's length and an MD5 digest of strSeamoon followed by the rest of the record. The public
 * check and sync methods strip spaces, run that check and send type '7' records to the KingKey
 * methods. Those methods decode a key and timing fields with KingKey_GetInfoFromCB and ask
 * SHA1sea.SMGetPsw for candidate six-character passwords near the current minute, counted from the
 * record's initial time. On a match they write the new last-use time and offset into the caller's
 * int array and recompute the digest, so the result passes ITSecurity_CheckCB again. A private set
 * of methods decodes and re-encodes digit fields of the 545-character layout, and
 * ITSecurity_SetOtherByte refills the remaining positions from MD5 digests seeded with the current
 * time.
 */
package drarorix;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class itsecuritysea {

	/**
	 * Minutes taken off the elapsed time since the record's initial time before both KingKey
	 * methods search for a password. A value of 0 leaves the elapsed time unchanged, and 5 removes
	 * 300 seconds.
	 */
	private int systemtimeminute = 0;

	/**
	 * Builds an instance with no clock correction.
	 */
	public itsecuritysea() {
		systemtimeminute = 0;
	}

	/**
	 * Stores minute as the correction, so a positive value makes the password search treat now as
	 * that many minutes earlier.
	 */
	public itsecuritysea(int minute) {
		systemtimeminute = minute;
	}

	/**
	 * Every MD5 input in this class starts with this salt, so changing it makes every stored
	 * digest fail ITSecurity_CheckCB.
	 */
	String strSeamoon = "CB_CHECKSUM_SALT_PLACEHOLDER";

	/**
	 * Reads the UTC clock, adds 8 hours and lets Calendar roll over the day, month and year. For
	 * example, 17:30 UTC on the last day of a month gives 1:30 on the 1st of the next month.
	 */
	public otpdatetime GetBeijingTime() {
		otpdatetime beijingTime = new otpdatetime();
		try {
			TimeZone tz = TimeZone.getTimeZone("Etc/Greenwich");
			Calendar cal = Calendar.getInstance(tz);
			// Calendar.add with HOUR moves the whole instant by 8 hours, so it is not limited to
			// the 12-hour field.
			cal.add(Calendar.HOUR, 8);
			beijingTime.day = cal.get(Calendar.DAY_OF_MONTH);
			beijingTime.year = cal.get(Calendar.YEAR);
			// Calendar months count from 0, so 1 is added to get 1 to 12.
			beijingTime.month = cal.get(Calendar.MONTH) + 1;
			beijingTime.hour = cal.get(Calendar.HOUR_OF_DAY);
			beijingTime.minute = cal.get(Calendar.MINUTE);
			beijingTime.second = cal.get(Calendar.SECOND);
		} catch (Exception err) {

		}
		// If anything above throws, the fields keep whatever the otpdatetime constructor set.
		return beijingTime;
	}

	/**
	 * Returns 1 when the record has the exact length and matching MD5 digest its type needs, and
	 * -1 otherwise. Spaces are removed first, so "AB C" counts as three characters. Unknown type
	 * characters also give -1.
	 */
	public int ITSecurity_CheckCB(String pCB) {
		String cTmpCB = "";
		String cMd5InputStr;
		String cMd5ResultStr;
		int iCBLen = pCB.length();
		// Only the plain space is dropped. Tabs and other whitespace stay and count toward the
		// length.
		for (int i = 0; i < iCBLen; i++) {
			if (!pCB.substring(i, i + 1).equals(" ")) {
				cTmpCB = cTmpCB + pCB.substring(i, i + 1);
			}
		}
		pCB = cTmpCB;
		iCBLen = pCB.length();
		// The 100 guard makes sure index 6 exists before the type character is read.
		if (iCBLen < 100)
			return -1;// 长度错
		MD5 md5 = new MD5();
		// Type '3' layout is 545 characters with the 32-character digest at 511..542. The hashed
		// input is the salt, then 0..509, then 543..544, so index 510 is in neither the hash nor
		// the digest.
		if (pCB.substring(6, 7).equals("3")) {
			if (iCBLen != 545)
				return -1;// 长度错

			cMd5InputStr = strSeamoon;
			cMd5InputStr = cMd5InputStr + pCB.substring(0, 510);
			cMd5InputStr = cMd5InputStr + pCB.substring(543, 545);
			cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
			// The comparison is exact and case-sensitive, so the stored digest must use the letter
			// case that getMD5ofStr produces.
			if (!(pCB.substring(511, 543).equals(cMd5ResultStr)))
				return -1;// MD5 错
			return 1;
		} else if (pCB.substring(6, 7).equals("4")) {
			if (iCBLen != 489)
				return -1;// 长度错
			cMd5InputStr = strSeamoon;
			cMd5InputStr = cMd5InputStr + pCB.substring(0, 49);
			cMd5InputStr = cMd5InputStr + pCB.substring(81, 489);

			cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
			if (!(pCB.substring(49, 81).equals(cMd5ResultStr)))
				return -1;// MD5 错
			return 1;
		} else if (pCB.substring(6, 7).equals("7")) {
			if (iCBLen != 400)
				return -1;// 长度错
			cMd5InputStr = strSeamoon;
			cMd5InputStr = cMd5InputStr + pCB.substring(0, 49);
			cMd5InputStr = cMd5InputStr + pCB.substring(81, 400);

			cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
			if (!(pCB.substring(49, 81).equals(cMd5ResultStr)))
				return -1;// MD5 错
			return 1;
		} else
			return -1;
	}

	/**
	 * Decodes digit fields spread over a record of at least 495 entries, since the highest index
	 * read is 494. Each value is the character code minus '0', so a non-digit gives a value
	 * outside 0..9 without any error. Results go into the caller's arrays and the two otpdatetime
	 * objects, and the method returns 1.
	 */
	private int ITSecurity_GetInfoFromCB(int[] pcInitCB, int[] pucSN,
			int[] pucMatrix, int pusUserTimes, int[] pucPrePsw,
			int piTimeOffSet, int pucAdminTimes, int[] pucPrePIN,
			otpdatetime pInitDayTime, otpdatetime pLastDayTime) {
		int i;
		// The ten serial digits are the consecutive characters at 7..16.
		for (i = 0; i < 10; i++)
			pucSN[i] = (int) (pcInitCB[7 + i] - '0');

		// The ten matrix digits come from fixed scattered positions. ITSecurity_GetNewCB writes
		// them back to the same positions, so the two lists must be changed together.
		pucMatrix[0] = (int) (pcInitCB[33] - '0');
		pucMatrix[1] = (int) (pcInitCB[127] - '0');
		pucMatrix[2] = (int) (pcInitCB[163] - '0');
		pucMatrix[3] = (int) (pcInitCB[180] - '0');
		pucMatrix[4] = (int) (pcInitCB[146] - '0');
		pucMatrix[5] = (int) (pcInitCB[181] - '0');
		pucMatrix[6] = (int) (pcInitCB[67] - '0');
		pucMatrix[7] = (int) (pcInitCB[198] - '0');
		pucMatrix[8] = (int) (pcInitCB[50] - '0');
		pucMatrix[9] = (int) (pcInitCB[108] - '0');

		// Builds a five-digit count with the most significant digit first. Characters
		// '1','2','3','4','5' at 215, 266, 249, 283 and 232 give 12345.
		pusUserTimes = (int) (((pcInitCB[215] - '0') * 10000)
				+ ((pcInitCB[266] - '0') * 1000)
				+ ((pcInitCB[249] - '0') * 100) + ((pcInitCB[283] - '0') * 10)
				+ ((int) (pcInitCB[232]) - '0'));

		pucPrePsw[0] = (int) (pcInitCB[302] - '0');
		pucPrePsw[1] = (int) (pcInitCB[352] - '0');
		pucPrePsw[2] = (int) (pcInitCB[370] - '0');
		pucPrePsw[3] = (int) (pcInitCB[387] - '0');
		pucPrePsw[4] = (int) (pcInitCB[301] - '0');
		pucPrePsw[5] = (int) (pcInitCB[369] - '0');
		pucPrePsw[6] = (int) (pcInitCB[284] - '0');
		pucPrePsw[7] = (int) (pcInitCB[319] - '0');

		// Four digits come from 455..458 and the sign flag from 454. For example, '2' then
		// '0','1','2','0' gives -120, and any flag other than '2' keeps the value positive.
		piTimeOffSet = (int) (((pcInitCB[455] - '0') * 1000)
				+ ((pcInitCB[456] - '0') * 100) + ((pcInitCB[457] - '0') * 10) + (pcInitCB[458] - '0'));
		if (pcInitCB[454] == '2')
			piTimeOffSet = piTimeOffSet * (-1);

		// Two digits, tens at 394 and units at 411.
		pucAdminTimes = (int) (((pcInitCB[394] - '0') * 10) + (pcInitCB[411] - '0'));

		pucPrePIN[0] = (int) (pcInitCB[459] - '0');
		pucPrePIN[1] = (int) (pcInitCB[476] - '0');
		pucPrePIN[2] = (int) (pcInitCB[451] - '0');
		pucPrePIN[3] = (int) (pcInitCB[493] - '0');
		pucPrePIN[4] = (int) (pcInitCB[432] - '0');
		pucPrePIN[5] = (int) (pcInitCB[494] - '0');

		// The year is four digits read in the order 106, 107, 84, 85, thousands first. This layout
		// stores no seconds.
		pInitDayTime.year = (int) ((pcInitCB[106] - '0') * 1000
				+ (pcInitCB[107] - '0') * 100 + (pcInitCB[84] - '0') * 10 + (pcInitCB[85] - '0'));
		pInitDayTime.month = (int) ((pcInitCB[125] - '0') * 10 + (pcInitCB[126] - '0'));
		pInitDayTime.day = (int) ((pcInitCB[144] - '0') * 10 + (pcInitCB[145] - '0'));
		pInitDayTime.hour = (int) ((pcInitCB[104] - '0') * 10 + (pcInitCB[105] - '0'));
		pInitDayTime.minute = (int) ((pcInitCB[86] - '0') * 10 + (pcInitCB[87] - '0'));

		// The last-use time has its own positions, and ITSecurity_GetNewCB writes the same ones.
		pLastDayTime.year = (int) ((pcInitCB[392] - '0') * 1000
				+ (pcInitCB[393] - '0') * 100 + (pcInitCB[430] - '0') * 10 + (pcInitCB[431] - '0'));
		pLastDayTime.month = (int) ((pcInitCB[433] - '0') * 10 + (pcInitCB[434] - '0'));
		pLastDayTime.day = (int) ((pcInitCB[452] - '0') * 10 + (pcInitCB[453] - '0'));
		pLastDayTime.hour = (int) ((pcInitCB[412] - '0') * 10 + (pcInitCB[413] - '0'));
		pLastDayTime.minute = (int) ((pcInitCB[390] - '0') * 10 + (pcInitCB[391] - '0'));
		return (1);
	}

	/**
	 * Rewrites pcCB into reCB and returns 200. A type '4' record only gets its digest refreshed.
	 * Any other record is treated as the 545-character type '3' layout: five time-seeded MD5
	 * digests fill the filler ranges, index 388 becomes 'S' and the type '3' digest is recomputed.
	 * reCB must be at least as long as pcCB.
	 */
	private int ITSecurity_SetOtherByte(String pcCB, int[] reCB) {
		String cMd5InputStr;
		String cMd5ResultStr;
		otpdatetime stNow;
		String s = "";
		MD5 md5 = new MD5();
		if (pcCB.substring(6, 7).equals("4")) {
			cMd5InputStr = strSeamoon;
			cMd5InputStr = cMd5InputStr + pcCB.substring(0, 49);
			// Hashes the same span ITSecurity_CheckCB checks for type '4', but up to the actual
			// length, and places the digest at 49..80.
			cMd5InputStr = cMd5InputStr + pcCB.substring(81, pcCB.length());
			cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
			pcCB = pcCB.substring(0, 49) + cMd5ResultStr
					+ pcCB.substring(81, pcCB.length());
			for (int k = 0; k < pcCB.length(); k++)
				reCB[k] = pcCB.charAt(k);
			return (200);
		}

		int i;
		// The seed is the first 17 characters plus a time string. Because the time text changes
		// every second, calls in different seconds produce different filler.
		cMd5InputStr = pcCB.substring(0, 17);
		stNow = GetBeijingTime();
		// Numbers are not zero-padded, so the string length varies; month 5 gives "5" and month 11
		// gives "11". Hour, minute and second are each raised by 1 first.
		s = Integer.toString(stNow.year) + Integer.toString(stNow.month)
				+ Integer.toString(stNow.day) + Integer.toString(stNow.hour + 1)
				+ Integer.toString(stNow.minute + 1) + Integer.toString(stNow.second + 1);
		cMd5InputStr = cMd5InputStr + s;
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		// Each digest is split into halves. Its first 16 characters fill the ranges starting at
		// 51, 88 and 336, and its last 16 fill those starting at 68, 109 and 353. These ranges sit
		// between the digit fields, for example 51..66 between 50 and 67.
		for (i = 0; i < 16; i++) {
			// A character below 'A', such as a digit d, becomes 'f'+d, 'L'+d and 'B'+d in the
			// three ranges, so '3' gives 'i', 'O' and 'E'. Other characters are copied, offset
			// from 'A' or shifted by a fixed amount.
			if (cMd5ResultStr.charAt(i) < 'A') {
				pcCB = pcCB.substring(0, 51 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'f')
						+ pcCB.substring(52 + i, pcCB.length());
				pcCB = pcCB.substring(0, 88 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'L')
						+ pcCB.substring(89 + i, pcCB.length());
				pcCB = pcCB.substring(0, 336 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'B')
						+ pcCB.substring(337 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 51 + i) + cMd5ResultStr.substring(i, i + 1)
						+ pcCB.substring(52 + i, pcCB.length());
				pcCB = pcCB.substring(0, 88 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 'A' + 'N')
						+ pcCB.substring(89 + i, pcCB.length());
				pcCB = pcCB.substring(0, 336 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 2)
						+ pcCB.substring(337 + i, pcCB.length());
			}
			// A second-half character below 'A' is copied as is at 68+i, becomes 'D'+d at 109+i
			// and its code plus 3 at 353+i.
			if (cMd5ResultStr.charAt(i + 16) < 'A') {
				pcCB = pcCB.substring(0, 68 + i)
						+ cMd5ResultStr.substring(i + 16, i + 17)
						+ pcCB.substring(69 + i, pcCB.length());
				pcCB = pcCB.substring(0, 109 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - '0' + 'D')
						+ pcCB.substring(110 + i, pcCB.length());
				pcCB = pcCB.substring(0, 353 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) + 3)
						+ pcCB.substring(354 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 68 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + '0')
						+ pcCB.substring(69 + i, pcCB.length());
				pcCB = pcCB.substring(0, 109 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + 'c')
						+ pcCB.substring(110 + i, pcCB.length());
				pcCB = pcCB.substring(0, 353 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + 'e')
						+ pcCB.substring(354 + i, pcCB.length());
			}
		}

		// Reorders the same time parts so that each round hashes a different seed.
		s = Integer.toString(stNow.month) + Integer.toString(stNow.year)
				+ Integer.toString(stNow.day) + Integer.toString(stNow.minute + 1)
				+ Integer.toString(stNow.hour + 1) + Integer.toString(stNow.second + 1);
		// Replaces the old time text after the 17-character prefix. Math.min keeps substring in
		// range when the new s is longer, and the old tail survives only when s is shorter. For
		// example, an old 31-character input and a 12-character s keep old characters 29..30.
		cMd5InputStr = cMd5InputStr.substring(0, 17) + s
				+ cMd5InputStr.substring(Math.min(17 + s.length(), cMd5InputStr.length()), cMd5InputStr.length());
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		// The second digest fills the ranges at 128, 147 and 371 from its first half and at 164
		// and 182 from its second half.
		for (i = 0; i < 16; i++) {
			if (cMd5ResultStr.charAt(i) < 'A') {
				pcCB = pcCB.substring(0, 128 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'f')
						+ pcCB.substring(129 + i, pcCB.length());
				pcCB = pcCB.substring(0, 147 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'E')
						+ pcCB.substring(148 + i, pcCB.length());
				pcCB = pcCB.substring(0, 371 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'a')
						+ pcCB.substring(372 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 128 + i) + cMd5ResultStr.substring(i, i + 1)
						+ pcCB.substring(129 + i, pcCB.length());
				pcCB = pcCB.substring(0, 147 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 'A' + 'F')
						+ pcCB.substring(148 + i, pcCB.length());
				pcCB = pcCB.substring(0, 371 + i)
						+ (char) (cMd5ResultStr.charAt(i) + 5)
						+ pcCB.substring(372 + i, pcCB.length());
			}
			if (cMd5ResultStr.charAt(i + 16) < 'A') {
				pcCB = pcCB.substring(0, 164 + i)
						+ cMd5ResultStr.substring(i + 16, i + 17)
						+ pcCB.substring(165 + i, pcCB.length());
				pcCB = pcCB.substring(0, 182 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - '0' + 'H')
						+ pcCB.substring(183 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 164 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + '0')
						+ pcCB.substring(165 + i, pcCB.length());
				pcCB = pcCB.substring(0, 182 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + 'c')
						+ pcCB.substring(183 + i, pcCB.length());
			}
		}

		s = Integer.toString(stNow.month) + Integer.toString(stNow.hour + 1)
				+ Integer.toString(stNow.year) + Integer.toString(stNow.minute + 1)
				+ Integer.toString(stNow.day) + Integer.toString(stNow.second + 1);
		cMd5InputStr = cMd5InputStr.substring(0, 17) + s
				+ cMd5InputStr.substring(Math.min(17 + s.length(), cMd5InputStr.length()), cMd5InputStr.length());
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		// The third digest fills the ranges at 199, 216 and 395 and at 233, 250 and 414. The
		// ranges do not overlap, so the order of writes within a branch does not matter.
		for (i = 0; i < 16; i++) {
			if (cMd5ResultStr.charAt(i) < 'A') {
				pcCB = pcCB.substring(0, 199 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'f')
						+ pcCB.substring(200 + i, pcCB.length());
				pcCB = pcCB.substring(0, 216 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'E')
						+ pcCB.substring(217 + i, pcCB.length());
				pcCB = pcCB.substring(0, 395 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'a')
						+ pcCB.substring(396 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 216 + i) + cMd5ResultStr.substring(i, i + 1)
						+ pcCB.substring(217 + i, pcCB.length());
				pcCB = pcCB.substring(0, 199 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 'A' + 'F')
						+ pcCB.substring(200 + i, pcCB.length());
				pcCB = pcCB.substring(0, 395 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 2)
						+ pcCB.substring(396 + i, pcCB.length());
			}
			if (cMd5ResultStr.charAt(i + 16) < 'A') {
				pcCB = pcCB.substring(0, 233 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - '0' + 'H')
						+ pcCB.substring(234 + i, pcCB.length());
				pcCB = pcCB.substring(0, 250 + i) + cMd5ResultStr.charAt(i + 16)
						+ pcCB.substring(251 + i, pcCB.length());
				pcCB = pcCB.substring(0, 414 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) + 50)
						+ pcCB.substring(415 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 233 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + '0')
						+ pcCB.substring(234 + i, pcCB.length());
				pcCB = pcCB.substring(0, 250 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + 'c')
						+ pcCB.substring(251 + i, pcCB.length());
				pcCB = pcCB.substring(0, 414 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + '8')
						+ pcCB.substring(415 + i, pcCB.length());
			}
		}

		// Fixed amounts are added (hour+4, minute+2, day+10, second+9), so this seed's text
		// differs from earlier rounds for the same instant.
		s = Integer.toString(stNow.month) + Integer.toString(stNow.hour + 4)
				+ Integer.toString(stNow.year) + Integer.toString(stNow.minute + 2)
				+ Integer.toString(stNow.day + 10) + Integer.toString(stNow.second + 9);
		cMd5InputStr = cMd5InputStr.substring(0, 17) + s
				+ cMd5InputStr.substring(Math.min(17 + s.length(), cMd5InputStr.length()), cMd5InputStr.length());
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		// The fourth digest fills the ranges at 267, 285 and 435 and at 303, 320 and 460.
		for (i = 0; i < 16; i++) {
			if (cMd5ResultStr.charAt(i) < 'A') {
				pcCB = pcCB.substring(0, 267 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'f')
						+ pcCB.substring(268 + i, pcCB.length());
				pcCB = pcCB.substring(0, 285 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'E')
						+ pcCB.substring(286 + i, pcCB.length());
				pcCB = pcCB.substring(0, 435 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'i')
						+ pcCB.substring(436 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 267 + i) + cMd5ResultStr.charAt(i)
						+ pcCB.substring(268 + i, pcCB.length());
				pcCB = pcCB.substring(0, 285 + i)
						+ (char) (cMd5ResultStr.charAt(i) - 'A' + 'F')
						+ pcCB.substring(286 + i, pcCB.length());
				pcCB = pcCB.substring(0, 435 + i)
						+ (char) (cMd5ResultStr.charAt(i) + 20)
						+ pcCB.substring(436 + i, pcCB.length());
			}
			if (cMd5ResultStr.charAt(i + 16) < 'A') {
				pcCB = pcCB.substring(0, 303 + i) + cMd5ResultStr.charAt(i + 16)
						+ pcCB.substring(304 + i, pcCB.length());
				pcCB = pcCB.substring(0, 320 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - '0' + 'H')
						+ pcCB.substring(321 + i, pcCB.length());
				pcCB = pcCB.substring(0, 460 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - '0' + 'f')
						+ pcCB.substring(461 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 303 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + '0')
						+ pcCB.substring(304 + i, pcCB.length());
				pcCB = pcCB.substring(0, 320 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) - 'A' + 'c')
						+ pcCB.substring(321 + i, pcCB.length());
				pcCB = pcCB.substring(0, 460 + i)
						+ (char) (cMd5ResultStr.charAt(i + 16) + 2)
						+ pcCB.substring(461 + i, pcCB.length());
			}
		}

		// The fifth seed adds 2000 to the year, 25 to the hour and 55 to the second.
		s = Integer.toString(stNow.month) + Integer.toString(stNow.year + 2000)
				+ Integer.toString(stNow.hour + 25) + Integer.toString(stNow.minute + 2)
				+ Integer.toString(stNow.day + 10) + Integer.toString(stNow.second + 55);
		cMd5InputStr = cMd5InputStr.substring(0, 17) + s
				+ cMd5InputStr.substring(Math.min(17 + s.length(), cMd5InputStr.length()), cMd5InputStr.length());
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		// The last round fills only 477..492 and 495..510. Its second-half characters are copied
		// unchanged by both branches.
		for (i = 0; i < 16; i++) {
			if (cMd5ResultStr.charAt(i) < 'A') {
				pcCB = pcCB.substring(0, 477 + i)
						+ (char) (cMd5ResultStr.charAt(i) - '0' + 'a')
						+ pcCB.substring(478 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 477 + i) + cMd5ResultStr.charAt(i)
						+ pcCB.substring(478 + i, pcCB.length());
			}
			if (cMd5ResultStr.charAt(i + 16) < 'A') {
				pcCB = pcCB.substring(0, 495 + i) + cMd5ResultStr.charAt(i + 16)
						+ pcCB.substring(496 + i, pcCB.length());
			} else {
				pcCB = pcCB.substring(0, 495 + i) + cMd5ResultStr.charAt(i + 16)
						+ pcCB.substring(496 + i, pcCB.length());
			}
		}

		// Index 388 is set to 'S' before hashing, so the digest below covers it.
		pcCB = pcCB.substring(0, 388) + "S" + pcCB.substring(389, pcCB.length());
		// Recomputes the type '3' digest over the span ITSecurity_CheckCB checks and stores it at
		// 511..542. substring(543, 545) needs pcCB to be 545 long; anything shorter throws
		// StringIndexOutOfBoundsException.
		cMd5InputStr = strSeamoon;
		cMd5InputStr = cMd5InputStr + pcCB.substring(0, 510);
		cMd5InputStr = cMd5InputStr + pcCB.substring(543, 545);
		cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
		pcCB = pcCB.substring(0, 511) + cMd5ResultStr
				+ pcCB.substring(543, pcCB.length());
		for (int k = 0; k < pcCB.length(); k++)
			reCB[k] = pcCB.charAt(k);
		return (200);
	}

	/**
	 * Reverses ITSecurity_GetInfoFromCB. It copies pcInitCB into pcNewCB, writes each value as a
	 * digit character at the same positions the decoder reads, then has ITSecurity_SetOtherByte
	 * refill the filler and digest. It returns 1 whatever SetOtherByte returns.
	 */
	private int ITSecurity_GetNewCB(String pcInitCB, int[] pucMatrix,
			int usUserTimes, int[] pucPrePsw, int iTimeOffSet,
			int ucAdminTimes, int[] pucPrePIN, otpdatetime InitDayTime,
			otpdatetime LastDayTime, int[] pcNewCB) {

		for (int i = 0; i < pcInitCB.length(); i++)
			pcNewCB[i] = (int) pcInitCB.charAt(i);
		// Values are stored as value + '0', so each matrix entry must be 0..9 to stay a digit.
		pcNewCB[33] = pucMatrix[0] + '0';
		pcNewCB[127] = pucMatrix[1] + '0';
		pcNewCB[163] = pucMatrix[2] + '0';
		pcNewCB[180] = pucMatrix[3] + '0';
		pcNewCB[146] = pucMatrix[4] + '0';
		pcNewCB[181] = pucMatrix[5] + '0';
		pcNewCB[67] = pucMatrix[6] + '0';
		pcNewCB[198] = pucMatrix[7] + '0';
		pcNewCB[50] = pucMatrix[8] + '0';
		pcNewCB[108] = pucMatrix[9] + '0';

		// Splits the count into five digits, so 12345 puts '1' at 215, '2' at 266, '3' at 249, '4'
		// at 283 and '5' at 232. A count above 99999 leaves a non-digit at 215.
		pcNewCB[215] = usUserTimes / 10000 + '0';
		pcNewCB[266] = (usUserTimes % 10000) / 1000 + '0';
		pcNewCB[249] = ((usUserTimes % 10000) % 1000) / 100 + '0';
		pcNewCB[283] = (((usUserTimes % 10000) % 1000) % 100) / 10 + '0';
		pcNewCB[232] = ((((usUserTimes % 10000) % 1000) % 100) % 10) + '0';

		pcNewCB[302] = pucPrePsw[0] + '0';
		pcNewCB[352] = pucPrePsw[1] + '0';
		pcNewCB[370] = pucPrePsw[2] + '0';
		pcNewCB[387] = pucPrePsw[3] + '0';
		pcNewCB[301] = pucPrePsw[4] + '0';
		pcNewCB[369] = pucPrePsw[5] + '0';
		pcNewCB[284] = pucPrePsw[6] + '0';
		pcNewCB[319] = pucPrePsw[7] + '0';

		// Negative offsets get flag '2' and are stored by magnitude, while zero and positive
		// offsets get '1'. For example, -37 stores '2' and then '0','0','3','7' at 455..458.
		if (iTimeOffSet < 0) {
			pcNewCB[454] = '2';
			iTimeOffSet = iTimeOffSet * (-1);
		} else
			pcNewCB[454] = '1';

		pcNewCB[455] = (int) (iTimeOffSet / 1000) + '0';
		pcNewCB[456] = (iTimeOffSet % 1000) / 100 + '0';
		pcNewCB[457] = ((iTimeOffSet % 1000) % 100) / 10 + '0';
		pcNewCB[458] = (((iTimeOffSet % 1000) % 100) % 10) + '0';

		// Only the last two digits are kept, so 123 becomes '2','3'.
		pcNewCB[394] = (ucAdminTimes / 10) % 10 + '0';
		pcNewCB[411] = (ucAdminTimes % 10) + '0';

		pcNewCB[459] = pucPrePIN[0] + '0';
		pcNewCB[476] = pucPrePIN[1] + '0';
		pcNewCB[451] = pucPrePIN[2] + '0';
		pcNewCB[493] = pucPrePIN[3] + '0';
		pcNewCB[432] = pucPrePIN[4] + '0';
		pcNewCB[494] = pucPrePIN[5] + '0';

		// Writes the year back in the order 106, 107, 84, 85, which matches how the decoder reads
		// it.
		pcNewCB[106] = InitDayTime.year / 1000 + '0';
		pcNewCB[107] = (InitDayTime.year % 1000) / 100 + '0';
		pcNewCB[84] = ((InitDayTime.year % 1000) % 100) / 10 + '0';
		pcNewCB[85] = ((InitDayTime.year % 1000) % 100) % 10 + '0';

		pcNewCB[125] = InitDayTime.month / 10 + '0';
		pcNewCB[126] = InitDayTime.month % 10 + '0';

		pcNewCB[144] = InitDayTime.day / 10 + '0';
		pcNewCB[145] = InitDayTime.day % 10 + '0';

		pcNewCB[104] = InitDayTime.hour / 10 + '0';
		pcNewCB[105] = InitDayTime.hour % 10 + '0';

		pcNewCB[86] = InitDayTime.minute / 10 + '0';
		pcNewCB[87] = InitDayTime.minute % 10 + '0';

		pcNewCB[392] = LastDayTime.year / 1000 + '0';
		pcNewCB[393] = (LastDayTime.year % 1000) / 100 + '0';
		pcNewCB[430] = ((LastDayTime.year % 1000) % 100) / 10 + '0';
		pcNewCB[431] = ((LastDayTime.year % 1000) % 100) % 10 + '0';

		pcNewCB[433] = LastDayTime.month / 10 + '0';
		pcNewCB[434] = LastDayTime.month % 10 + '0';

		pcNewCB[452] = LastDayTime.day / 10 + '0';
		pcNewCB[453] = LastDayTime.day % 10 + '0';

		pcNewCB[412] = LastDayTime.hour / 10 + '0';
		pcNewCB[413] = LastDayTime.hour % 10 + '0';

		pcNewCB[390] = LastDayTime.minute / 10 + '0';
		pcNewCB[391] = LastDayTime.minute % 10 + '0';

		/* To get the other bytes of CB */
		String s = "";

		// Rebuilds a String from pcNewCB up to the first 0 entry. pcNewCB must hold a 0 after the
		// copied record or have at least 1000 entries, or ArrayIndexOutOfBoundsException follows.
		// Nonzero entries past the record would be appended to the text.
		for (int k = 0; k < 1000; k++) {
			if (pcNewCB[k] != 0) {
				s = s + (char) pcNewCB[k];
			} else
				break;
		}

		// SetOtherByte writes its result back into the same pcNewCB array.
		ITSecurity_SetOtherByte(s, pcNewCB);

		return (1);
	}

	/**
	 * Strips spaces and copies the record into pResultCB before acting on the check result, so the
	 * caller gets the stripped record even when -1 is returned. pResultCB must be at least as long
	 * as that record. Returns -1 for a bad record, 300 for a wrong length or password, -2 for a
	 * size problem or type '4', and otherwise the KingKey result.
	 */
	public int ITSecurity_password_check(String pInitCB,
			String pPassword, int[] pResultCB, int iResultCBSize) {

		int checkInitCBResult;
		pInitCB = pInitCB.replace(" ", "");
		checkInitCBResult = ITSecurity_CheckCB(pInitCB);
		for (int k = 0; k < pInitCB.length(); k++)
			pResultCB[k] = (int) pInitCB.charAt(k);
		if (checkInitCBResult != 1) {
			return (-1) /* The initial CB is error */;
		}
		// Types '3' and '4' expect 8 characters and type '7' expects 6. A mismatch returns 300
		// before the size check runs.
		if ((pInitCB.charAt(6) == '3') || (pInitCB.charAt(6) == '4')) {
			if (pPassword.length() != 8)
				return (300) /* The password length is wrong. */;
		} else if (pInitCB.charAt(6) == '7') {
			if (pPassword.length() != 6)
				return (300) /* The password length is wrong. */;
		}
		// iResultCBSize is the size the caller declares; the array's real length is never read.
		if ((pPassword.length() > 8) || (iResultCBSize < 600)) {
			return (-2) /* The parameter error or the memory size error. */;
		}
		// Only type '7' reaches a password search. A type '3' record that passes every check ends
		// at the final 300.
		if (pInitCB.charAt(6) == '4') {
			return (-2);
		} else if (pInitCB.charAt(6) == '7') {
			return (KingKey_password_check(pInitCB, pPassword, pResultCB,
					iResultCBSize));
		}
		return (300);
	}

	/**
	 * Decodes the type '7' fields into the caller's one-element arrays and buffers. It returns -1
	 * if any argument is null and 1 otherwise, and each digit is read as its character code minus
	 * '0'.
	 */
	private int KingKey_GetInfoFromCB(String pcInitCB, byte[] pucKey,
			otpdatetime[] pInitDayTime, otpdatetime[] pLastDayTime,
			int[] piMinuteOffSet, int[] piSecondOffSet, byte[] pucPswType,
			byte[] pucLastLoginState, byte[] pucLastPsw, int[] piPswChangeTime,
			int[] piPswActiveTime, byte[] pucPswActiveType) {
		int iKeyLen;
		int i;
		if ((pcInitCB == null) || (pucKey == null) || (pInitDayTime == null)
				|| (pLastDayTime == null) || (piMinuteOffSet == null)
				|| (piSecondOffSet == null) || (pucPswType == null)
				|| (pucLastLoginState == null) || (pucLastPsw == null)
				|| (piPswChangeTime == null) || (piPswActiveTime == null)
				|| (pucPswActiveType == null)) {
			return (-1);
		}

		// The key length is three digits at 91..93. For "020" the key is 20 bytes: 5 from 94..98,
		// 15 from 124..138, then a 0 at pucKey[20]. The first five bytes are copied whatever the
		// length, and pucKey needs iKeyLen + 1 entries.
		iKeyLen = (pcInitCB.charAt(91) - '0') * 100
				+ (pcInitCB.charAt(92) - '0') * 10 + (pcInitCB.charAt(93) - '0');
		for (i = 0; i < 5; i++) {
			pucKey[i] = (byte) pcInitCB.charAt(94 + i);
		}
		for (i = 0; i < (iKeyLen - 5); i++) {
			pucKey[5 + i] = (byte) pcInitCB.charAt(124 + i);
		}
		pucKey[iKeyLen] = 0;

		// The initial time in this layout includes seconds, read from 120..121.
		pInitDayTime[0].year = (pcInitCB.charAt(81) - '0') * 1000
				+ (pcInitCB.charAt(82) - '0') * 100
				+ (pcInitCB.charAt(89) - '0') * 10 + (pcInitCB.charAt(90) - '0');
		pInitDayTime[0].month = (pcInitCB.charAt(112) - '0') * 10
				+ (pcInitCB.charAt(113) - '0');
		pInitDayTime[0].day = (pcInitCB.charAt(116) - '0') * 10
				+ (pcInitCB.charAt(117) - '0');
		pInitDayTime[0].hour = (pcInitCB.charAt(85) - '0') * 10
				+ (pcInitCB.charAt(86) - '0');
		pInitDayTime[0].minute = (pcInitCB.charAt(108) - '0') * 10
				+ (pcInitCB.charAt(109) - '0');
		pInitDayTime[0].second = (pcInitCB.charAt(120) - '0') * 10
				+ (pcInitCB.charAt(121) - '0');

		pLastDayTime[0].year = (pcInitCB.charAt(110) - '0') * 1000
				+ (pcInitCB.charAt(111) - '0') * 100
				+ (pcInitCB.charAt(114) - '0') * 10 + (pcInitCB.charAt(115) - '0');
		pLastDayTime[0].month = (pcInitCB.charAt(118) - '0') * 10
				+ (pcInitCB.charAt(119) - '0');
		pLastDayTime[0].day = (pcInitCB.charAt(87) - '0') * 10
				+ (pcInitCB.charAt(88) - '0');
		pLastDayTime[0].hour = (pcInitCB.charAt(106) - '0') * 10
				+ (pcInitCB.charAt(107) - '0');
		pLastDayTime[0].minute = (pcInitCB.charAt(83) - '0') * 10
				+ (pcInitCB.charAt(84) - '0');
		pLastDayTime[0].second = (pcInitCB.charAt(122) - '0') * 10
				+ (pcInitCB.charAt(123) - '0');

		// The minute offset is three digits at 100..102 and is negated when index 99 is '2'. For
		// example, '2','0','1','5' gives -15.
		piMinuteOffSet[0] = (pcInitCB.charAt(100) - '0') * 100
				+ (pcInitCB.charAt(101) - '0') * 10 + (pcInitCB.charAt(102) - '0');
		if (pcInitCB.charAt(99) == '2')
			piMinuteOffSet[0] = piMinuteOffSet[0] * (-1);

		// The second offset is two digits at 104..105, followed by its own sign test.
		piSecondOffSet[0] = (pcInitCB.charAt(104) - '0') * 10
				+ (pcInitCB.charAt(105) - '0');
		if (pcInitCB.charAt(102) == '2')
			piSecondOffSet[0] = piSecondOffSet[0] * (-1);

		// Type and login state are single digits. The last password is six bytes from 225, 226 and
		// 393..396, followed by a 0 terminator.
		pucPswType[0] = (byte) (pcInitCB.charAt(224) - '0');
		pucLastLoginState[0] = (byte) (pcInitCB.charAt(386) - '0');
		pucLastPsw[0] = (byte) pcInitCB.charAt(225);
		pucLastPsw[1] = (byte) pcInitCB.charAt(226);

		pucLastPsw[2] = (byte) pcInitCB.charAt(393);
		pucLastPsw[3] = (byte) pcInitCB.charAt(394);
		pucLastPsw[4] = (byte) pcInitCB.charAt(395);
		pucLastPsw[5] = (byte) pcInitCB.charAt(396);
		pucLastPsw[6] = 0;

		// A four-digit value at 387..390. The KingKey methods search only when it is 60 or 20; any
		// other value finds no password.
		piPswChangeTime[0] = (pcInitCB.charAt(387) - '0') * 1000
				+ (pcInitCB.charAt(388) - '0') * 100
				+ (pcInitCB.charAt(389) - '0') * 10 + (pcInitCB.charAt(390) - '0');

		piPswActiveTime[0] = (pcInitCB.charAt(391) - '0') * 10
				+ (pcInitCB.charAt(392) - '0');
		pucPswActiveType[0] = (byte) (pcInitCB.charAt(397) - '0');

		return (1);
	}

	/**
	 * Checks a six-character password against a type '7' record: record, size and length first,
	 * then a pending SMS code, then the time-based search. A match writes the last-use time, new
	 * offset and a fresh digest into pResultCB and returns 200. No match restores pResultCB and
	 * returns 300, and any exception returns -2. pResultCB must already hold the record, because
	 * the SMS time fields are read from it.
	 */
	private int KingKey_password_check(String pInitCB,
			String pPassword, int[] pResultCB, int iResultCBSize) {
		otpdatetime stNow = new otpdatetime();
		int checkInitCBResult;
		otpdatetime[] InitDayTime = new otpdatetime[1];
		otpdatetime[] LastDayTime = new otpdatetime[1];
		InitDayTime[0] = new otpdatetime();
		LastDayTime[0] = new otpdatetime();
		otpdatetime SmsDayTime = new otpdatetime();
		int i;
		String cMd5InputStr;
		String cMd5ResultStr;
		MD5 md5 = new MD5();
		SHA1sea sha = new SHA1sea();
		byte[] ucKey = new byte[200];
		int[] iMinuteOffSet = new int[1];
		int[] iSecondOffSet = new int[1];
		byte[] ucPswType = new byte[1];
		byte[] ucLastLoginState = new byte[1];
		byte[] ucLastPsw = new byte[7];
		int[] iPswChangeTime = new int[1];
		int[] iPswActiveTime = new int[1];
		byte[] ucPswActiveType = new byte[1];
		byte[] pTmpPsw = new byte[10];
		int ucTmpSecond;
		int OutOfServerTime;
		int iTimeWindow;
		long SmsEffectTime;

		/* 检验CB合法性 */
		checkInitCBResult = ITSecurity_CheckCB(pInitCB);
		if (checkInitCBResult != 1) {
			return (-1) /* The initial CB is error */;
		}
		if ((pResultCB.equals("")) || (iResultCBSize < 600)) {
			return (-2) /*
						 * The parameter error or the memory size error.
						 */;
		}
		if (pPassword.length() != 6) {
			return (300) /* The password length is wrong. */;
		}

		try {
			// stNow is the time stamped into the record on a match. time3 comes from a separate
			// GetBeijingTime call, so the two can fall on different seconds.
			stNow = GetBeijingTime();

			KingKey_GetInfoFromCB(pInitCB, ucKey, InitDayTime, LastDayTime,
					iMinuteOffSet, iSecondOffSet, ucPswType, ucLastLoginState,
					ucLastPsw, iPswChangeTime, iPswActiveTime, ucPswActiveType);

			// SimpleDateFormat.parse with a ParsePosition returns null on unparsable text. The
			// null then throws at getTime, and the catch turns that into -2.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			ParsePosition pos2 = new ParsePosition(0);
			Date time1 = formatter.parse(InitDayTime[0].getdatetimeString(),
					pos);
			Date time2 = formatter
					.parse(LastDayTime[0].getdatetimeString(), pos1);

			Date time3 = formatter.parse(GetBeijingTime().getdatetimeString(),
					pos2);

			// Seconds from the initial time to now, minus the constructor's correction.
			long iTotalMinutes = (time3.getTime() / 1000 - time1.getTime() / 1000);
			if (systemtimeminute != 0) {
				iTotalMinutes = iTotalMinutes - systemtimeminute * 60;// 正常系统时间-服务器时间的时间差
			}
			// Seconds from the initial time to the last use. Second2 keeps the seconds within the
			// last minute, so 3725 seconds gives 62 minutes with Second2 = 5.
			long iTotalMinutes2 = (time2.getTime() / 1000 - time1.getTime() / 1000);
			int Second2 = (int) iTotalMinutes2 % 60;
			iTotalMinutes = iTotalMinutes / 60;
			iTotalMinutes2 = iTotalMinutes2 / 60;

			// Whole days since the last use, truncated, so 100 days and 5 hours gives 100.
			long iTotalMinutes3 = (time3.getTime() / 1000 - time2.getTime() / 1000);
			iTotalMinutes3 = iTotalMinutes3 / 60;
			iTotalMinutes3 = iTotalMinutes3 / 60;
			iTotalMinutes3 = iTotalMinutes3 / 24;

			// The longer since the last login (in days), the wider the search window
			if (iTotalMinutes3 <= 60) {
				iTimeWindow = 5;
			} else if (iTotalMinutes3 > 60 && iTotalMinutes3 <= 360) {
				// At 100 days the window is 30, giving 61 minute candidates from m = -30 to 30.
				iTimeWindow = 30;
			} else if (iTotalMinutes3 > 360 && iTotalMinutes3 <= 720) {
				iTimeWindow = 40;
			} else {
				iTimeWindow = 50;
			}

			// The SMS code is six characters read in the order 229, 231, 228, 235, 234, 230.
			// "000000" means none is pending.
			int[] cSmsPassword = new int[7];
			cSmsPassword[0] = pInitCB.charAt(229);
			cSmsPassword[1] = pInitCB.charAt(231);
			cSmsPassword[2] = pInitCB.charAt(228);
			cSmsPassword[3] = pInitCB.charAt(235);
			cSmsPassword[4] = pInitCB.charAt(234);
			cSmsPassword[5] = pInitCB.charAt(230);
			cSmsPassword[6] = 0;
			String s = "";
			for (int k = 0; k < 6; k++) {
				s = s + (char) cSmsPassword[k];
			}
			if (!s.equals("000000")) {
				// The SMS issue time is read from pResultCB, with a two-digit year plus 2000 and
				// seconds at 247..248.
				SmsDayTime.year = 2000 + (pResultCB[232] - '0') * 10
						+ (pResultCB[233] - '0');
				SmsDayTime.month = (pResultCB[236] - '0') * 10
						+ (pResultCB[237] - '0');
				SmsDayTime.day = (pResultCB[240] - '0') * 10
						+ (pResultCB[241] - '0');
				SmsDayTime.hour = (pResultCB[238] - '0') * 10
						+ (pResultCB[239] - '0');
				SmsDayTime.minute = (pResultCB[242] - '0') * 10
						+ (pResultCB[243] - '0');
				SmsDayTime.second = (pResultCB[247] - '0') * 10
						+ (pResultCB[248] - '0');
				Date time4 = formatter.parse(SmsDayTime.getdatetimeString(),
						new ParsePosition(0));
				// Validity in seconds is three digits at 244..246. With "300", the code is
				// accepted while fewer than 300 seconds have passed since issue.
				OutOfServerTime = (pResultCB[244] - '0') * 100
						+ (pResultCB[245] - '0') * 10 + (pResultCB[246] - '0');
				SmsEffectTime = (int) (time3.getTime() / 1000 - time4.getTime() / 1000);
				if ((SmsEffectTime < (long) OutOfServerTime)
						&& (s.equals(pPassword))) {
					// Zeroing the six SMS positions makes them read "000000", so the same code
					// skips this branch on the next call.
					pResultCB[229] = '0';
					pResultCB[231] = '0';
					pResultCB[228] = '0';
					pResultCB[235] = '0';
					pResultCB[234] = '0';
					pResultCB[230] = '0';
					// Recomputes the type '7' digest from the salt plus 0..48 and 81..399 and
					// stores it at 49..80, the same span ITSecurity_CheckCB verifies.
					cMd5InputStr = strSeamoon;
					for (i = 0; i < 49; i++) {
						cMd5InputStr = cMd5InputStr + (char) pResultCB[i];
					}
					for (i = 0; i < 319; i++) {
						cMd5InputStr = cMd5InputStr + (char) pResultCB[81 + i];
					}
					cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
					for (i = 0; i < 32; i++) {
						pResultCB[49 + i] = (int) cMd5ResultStr.charAt(i);
					}
					return (200);

				}
			}
			// With value 60 there is one password per minute. Its counter is the minutes since the
			// initial time plus the stored offset plus m.
			if (iPswChangeTime[0] == 60) {
				for (long m = ((long) iTimeWindow * (-1)); m <= iTimeWindow; m = m + 1) {
					// Only counters strictly after the last accepted one are tried, so the
					// password already accepted and any older one are refused. The offset appears
					// on both sides and cancels, so this is iTotalMinutes + m > iTotalMinutes2.
					if ((iTotalMinutes + iMinuteOffSet[0] + m) > (iTotalMinutes2 + iMinuteOffSet[0])) {
						// A nonzero SMGetPsw result ends the whole check with -2; no further
						// candidates are tried.
						if (sha.SMGetPsw(ucKey, iTotalMinutes + iMinuteOffSet[0]
								+ m, (byte) 0, pTmpPsw) != 0) {
							return (-2);
						}
						s = "";
						for (int k = 0; k < 6; k++) {
							s = s + (char) pTmpPsw[k];
						}

						if (pPassword.equals(s)) { // 检验CB成功
							// Stores the current time as the last use, with seconds 0, so later
							// checks accept only later minutes.
							pResultCB[110] = (int) (stNow.year / 1000 + '0');
							pResultCB[111] = (int) ((stNow.year % 1000) / 100 + '0');
							pResultCB[114] = (int) (((stNow.year % 1000) % 100) / 10 + '0');
							pResultCB[115] = (int) (((stNow.year % 1000) % 100) % 10 + '0');

							pResultCB[118] = (int) (stNow.month / 10 + '0');
							pResultCB[119] = (int) (stNow.month % 10 + '0');

							pResultCB[87] = (int) (stNow.day / 10 + '0');
							pResultCB[88] = (int) (stNow.day % 10 + '0');

							pResultCB[106] = (int) (stNow.hour / 10 + '0');
							pResultCB[107] = (int) (stNow.hour % 10 + '0');

							pResultCB[83] = (int) (stNow.minute / 10 + '0');
							pResultCB[84] = (int) (stNow.minute % 10 + '0');

							pResultCB[122] = '0';
							pResultCB[123] = '0';

							// The new offset is the old one plus m, stored as its magnitude at
							// 100..102 with the sign at 99. A stored +3 matched at m = -2 gives
							// "001" with '1'. Zero gets '2', which still decodes to 0.
							pResultCB[100] = (int) (Math.abs(iMinuteOffSet[0] + m) / 100 + '0');
							pResultCB[101] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) / 10 + '0');
							pResultCB[102] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) % 10 + '0');
							if ((iMinuteOffSet[0] + m) > 0) {
								pResultCB[99] = '1';
							} else {
								pResultCB[99] = '2';
							}
							// m is reused as an index here; the candidate loop never resumes
							// because the method returns below. Positions 103..105 are cleared.
							for (m = 103; m < 106; m = m + 1) {
								pResultCB[(int) m] = '0';
							}
							// Sets the last-login state digit read by KingKey_GetInfoFromCB.
							pResultCB[386] = '1';
							cMd5InputStr = strSeamoon;
							for (m = 0; m < 49; m = m + 1) {
								cMd5InputStr = cMd5InputStr
										+ (char) pResultCB[(int) m];
							}
							for (m = 0; m < 319; m = m + 1) {
								cMd5InputStr = cMd5InputStr
										+ (char) pResultCB[81 + (int) m];
							}
							cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
							for (m = 0; m < 32; m = m + 1) {
								pResultCB[49 + (int) m] = (int) cMd5ResultStr
										.charAt((int) m);
							}
							return (200);
						}
					}
				}
			} else if (iPswChangeTime[0] == 20) {
				// With value 20 there are three passwords per minute, at seconds 0, 20 and 40,
				// searched over m = -5..5 whatever the day-based window.
				for (long m = -5; m <= 5; m = m + 1) {
					if ((iTotalMinutes + iMinuteOffSet[0] + m) >= (iTotalMinutes2 + iMinuteOffSet[0])) {
						for (ucTmpSecond = 0; ucTmpSecond < 60; ucTmpSecond = ucTmpSecond + 20) {
							// In the last-used minute, only later second slots are tried. With
							// Second2 = 20, slots 0 and 20 are skipped and 40 is tried; any later
							// minute tries all three.
							if (((iTotalMinutes + iMinuteOffSet[0] + m) != (iTotalMinutes2 + iMinuteOffSet[0]))
									|| (ucTmpSecond > Second2)) {
								// Then check the valid Ipassword
								if (sha.SMGetPsw(
										ucKey,
										iTotalMinutes + iMinuteOffSet[0] + m,
										(byte) ucTmpSecond, pTmpPsw) != 0) {
									return (-2);
								}
								s = "";
								for (int k = 0; k < 6; k++) {
									s = s + (char) pTmpPsw[k];
								}
								if (pPassword.equals(s)) {
									pResultCB[110] = (int) (stNow.year / 1000 + '0');
									pResultCB[111] = (int) ((stNow.year % 1000) / 100 + '0');
									pResultCB[114] = (int) (((stNow.year % 1000) % 100) / 10 + '0');
									pResultCB[115] = (int) (((stNow.year % 1000) % 100) % 10 + '0');

									pResultCB[118] = (int) (stNow.month / 10 + '0');
									pResultCB[119] = (int) (stNow.month % 10 + '0');

									pResultCB[87] = (int) (stNow.day / 10 + '0');
									pResultCB[88] = (int) (stNow.day % 10 + '0');

									pResultCB[106] = (int) (stNow.hour / 10 + '0');
									pResultCB[107] = (int) (stNow.hour % 10 + '0');

									pResultCB[83] = (int) (stNow.minute / 10 + '0');
									pResultCB[84] = (int) (stNow.minute % 10 + '0');

									// Stores the matched second slot, so 40 gives '4','0' at
									// 122..123.
									pResultCB[122] = (int) (ucTmpSecond / 10 + '0');
									pResultCB[123] = (int) (ucTmpSecond % 10 + '0');

									pResultCB[100] = (int) (Math.abs(iMinuteOffSet[0] + m) / 100 + '0');
									pResultCB[101] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) / 10 + '0');
									pResultCB[102] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) % 10 + '0');
									if ((iMinuteOffSet[0] + m) > 0) {
										pResultCB[99] = '1';
									} else {
										pResultCB[99] = '2';
									}
									for (m = 103; m < 106; m = m + 1) {
										pResultCB[(int) m] = '0';
									}
									pResultCB[386] = '1';
									cMd5InputStr = strSeamoon;
									for (m = 0; m < 49; m = m + 1) {
										cMd5InputStr = cMd5InputStr
												+ (char) pResultCB[(int) m];
									}
									for (m = 0; m < 319; m = m + 1) {
										cMd5InputStr = cMd5InputStr
												+ (char) pResultCB[81 + (int) m];
									}
									cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
									for (m = 0; m < 32; m = m + 1) {
										pResultCB[49 + (int) m] = (int) cMd5ResultStr
												.charAt((int) m);
									}
									return (200);
								}
							}
						}
					}
				}
			}

			// Copies the record back so pResultCB holds it unchanged when no password matched.
			for (int k = 0; k < pInitCB.length(); k++)
				pResultCB[k] = (int) pInitCB.charAt(k);
			return (300) /* The password or useranme is wrong. */;

		} catch (Exception err)

		{
			// Any exception in the block, such as an unparsable date, returns -2.
			return (-2) /* The parameter error or the memory size error. */;
		}
	}

	/**
	 * Strips spaces, copies the record and checks it in the same order as
	 * ITSecurity_password_check. Type '3' needs iCardUsertimes of at least 1 and pCardClock of at
	 * most 10 characters, and if both hold it still ends at -3. Type '4' returns -3 and type '7'
	 * goes to KingKey_password_syn.
	 */
	public int ITSecurity_password_syn(String pInitCB, String pCardPassword,
			int iCardUsertimes, String pCardClock, int[] pResultCB,
			int iResultCBSize) {
		int checkInitCBResult;
		pInitCB = pInitCB.replace(" ", "");
		for (int k = 0; k < pInitCB.length(); k++)
			pResultCB[k] = (int) pInitCB.charAt(k);
		checkInitCBResult = ITSecurity_CheckCB(pInitCB);
		if (checkInitCBResult != 1) {
			return (-1) /* The initial CB is error */;
		}
		if ((pInitCB.charAt(6) == '3') || (pInitCB.charAt(6) == '4')) {
			if (pCardPassword.length() != 8)
				return (300) /* The password length is wrong. */;
		} else if (pInitCB.charAt(6) == '7') {
			if (pCardPassword.length() != 6)
				return (300) /* The password length is wrong. */;
		}
		if ((pCardPassword.length() > 8) || (pResultCB == null)
				|| (iResultCBSize < 600)) {
			return (-2) /*
						 * The parameter error or the memory size error.
						 */;
		}
		if (pInitCB.charAt(6) == '3') {
			if ((iCardUsertimes < 1) || (pCardClock.length() > 10)) {
				return (-2) /*
							 * The Card information is null or error.
							 */;
			}
		} else if (pInitCB.charAt(6) == '4') {
			return (-3) /* This card don't support sync the password. */;
		} else if (pInitCB.charAt(6) == '7') {
			return (KingKey_password_syn(pInitCB, pCardPassword, iCardUsertimes,
					pCardClock, pResultCB, iResultCBSize));
		}
		return (-3) /* This card don't support sync the password. */;
	}

	/**
	 * Runs the same search and record update as KingKey_password_check, but with no SMS branch and
	 * no day-based window. Value 60 searches m = -60..60 and value 20 searches -5..5 with three
	 * second slots. There is no try/catch, so exceptions such as the NullPointerException from an
	 * unparsable date reach the caller.
	 */
	private int KingKey_password_syn(String pInitCB, String pPassword,
			int iCardUsertimes, String pCardClock, int[] pResultCB,
			int iResultCBSize) {
		otpdatetime stNow = new otpdatetime();
		int checkInitCBResult;
		otpdatetime[] InitDayTime = new otpdatetime[1];
		otpdatetime[] LastDayTime = new otpdatetime[1];
		InitDayTime[0] = new otpdatetime();
		LastDayTime[0] = new otpdatetime();
		String cMd5InputStr;
		String cMd5ResultStr;
		MD5 md5 = new MD5();
		SHA1sea sha = new SHA1sea();
		byte[] ucKey = new byte[200];
		int[] iMinuteOffSet = new int[1];
		int[] iSecondOffSet = new int[1];
		byte[] ucPswType = new byte[1];
		byte[] ucLastLoginState = new byte[1];
		byte[] ucLastPsw = new byte[7];
		int[] iPswChangeTime = new int[1];
		int[] iPswActiveTime = new int[1];
		byte[] ucPswActiveType = new byte[1];
		byte[] pTmpPsw = new byte[10];
		int ucTmpSecond;

		checkInitCBResult = ITSecurity_CheckCB(pInitCB);
		if (checkInitCBResult != 1) {
			return (-1) /* The initial CB is error */;
		}
		if ((pResultCB.equals("")) || (iResultCBSize < 600)) {
			return (-2) /*
						 * The parameter error or the memory size error.
						 */;
		}
		if (pPassword.length() != 6) {
			return (300) /* The password length is wrong. */;
		}

		stNow = GetBeijingTime();

		KingKey_GetInfoFromCB(pInitCB, ucKey, InitDayTime, LastDayTime,
				iMinuteOffSet, iSecondOffSet, ucPswType, ucLastLoginState,
				ucLastPsw, iPswChangeTime, iPswActiveTime, ucPswActiveType);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		ParsePosition pos1 = new ParsePosition(0);
		ParsePosition pos2 = new ParsePosition(0);
		Date time1 = formatter.parse(InitDayTime[0].getdatetimeString(), pos);
		Date time2 = formatter.parse(LastDayTime[0].getdatetimeString(), pos1);

		Date time3 = formatter.parse(GetBeijingTime().getdatetimeString(), pos2);

		// The correction is subtracted after iTotalMinutes2 is computed, so Second2 does not
		// depend on it.
		long iTotalMinutes = (time3.getTime() / 1000 - time1.getTime() / 1000);
		long iTotalMinutes2 = (time2.getTime() / 1000 - time1.getTime() / 1000);

		if (systemtimeminute != 0) {
			iTotalMinutes = iTotalMinutes - systemtimeminute * 60;
		}
		int Second2 = (int) iTotalMinutes2 % 60;
		iTotalMinutes = iTotalMinutes / 60;
		iTotalMinutes2 = iTotalMinutes2 / 60;

		String s = "";
		if (iPswChangeTime[0] == 60) {
			// A fixed 121 minute candidates around now, wider than the check's day-based window.
			for (long m = -60; m <= 60; m = m + 1) {
				// Only counters strictly after the last accepted minute are tried, as in the
				// check.
				if ((iTotalMinutes + iMinuteOffSet[0] + m) > (iTotalMinutes2 + iMinuteOffSet[0])) {
					// Then check the valid Ipassword
					if (sha.SMGetPsw(ucKey,
							iTotalMinutes + iMinuteOffSet[0] + m, (byte) 0,
							pTmpPsw) != 0) {
						return (-2);
					}
					s = "";
					for (int k = 0; k < 6; k++) {
						s = s + (char) pTmpPsw[k];
					}
					if (pPassword.equals(s)) {
						// On a match, writes the current time as the last use with seconds 0, the
						// offset old plus m, the login state and a fresh type '7' digest.
						pResultCB[110] = (int) (stNow.year / 1000 + '0');
						pResultCB[111] = (int) ((stNow.year % 1000) / 100 + '0');
						pResultCB[114] = (int) (((stNow.year % 1000) % 100) / 10 + '0');
						pResultCB[115] = (int) (((stNow.year % 1000) % 100) % 10 + '0');

						pResultCB[118] = (int) (stNow.month / 10 + '0');
						pResultCB[119] = (int) (stNow.month % 10 + '0');

						pResultCB[87] = (int) (stNow.day / 10 + '0');
						pResultCB[88] = (int) (stNow.day % 10 + '0');

						pResultCB[106] = (int) (stNow.hour / 10 + '0');
						pResultCB[107] = (int) (stNow.hour % 10 + '0');

						pResultCB[83] = (int) (stNow.minute / 10 + '0');
						pResultCB[84] = (int) (stNow.minute % 10 + '0');

						pResultCB[122] = '0';
						pResultCB[123] = '0';

						pResultCB[100] = (int) (Math.abs(iMinuteOffSet[0] + m) / 100 + '0');
						pResultCB[101] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) / 10 + '0');
						pResultCB[102] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) % 10 + '0');
						if ((iMinuteOffSet[0] + m) > 0) {
							pResultCB[99] = '1';
						} else {
							pResultCB[99] = '2';
						}
						for (m = 103; m < 106; m = m + 1) {
							pResultCB[(int) m] = '0';
						}
						pResultCB[386] = '1';

						cMd5InputStr = strSeamoon;
						for (m = 0; m < 49; m = m + 1) {
							cMd5InputStr = cMd5InputStr
									+ (char) pResultCB[(int) m];
						}
						for (m = 0; m < 319; m = m + 1) {
							cMd5InputStr = cMd5InputStr
									+ (char) pResultCB[81 + (int) m];
						}
						cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
						for (m = 0; m < 32; m = m + 1) {
							pResultCB[49 + (int) m] = (int) cMd5ResultStr
									.charAt((int) m);
						}
						return (200);
					}
				}
			}
		} else if (iPswChangeTime[0] == 20) {
			for (long m = -5; m <= 5; m = m + 1) {
				// Uses >= here, so the last-used minute is allowed; the slot test below then keeps
				// only slots after Second2.
				if ((iTotalMinutes + iMinuteOffSet[0] + m) >= (iTotalMinutes2 + iMinuteOffSet[0])) {
					for (ucTmpSecond = 0; ucTmpSecond < 60; ucTmpSecond = ucTmpSecond + 20) {
						if (((iTotalMinutes + iMinuteOffSet[0] + m) != (iTotalMinutes2 + iMinuteOffSet[0]))
								|| (ucTmpSecond > Second2)) {
							if (sha.SMGetPsw(
									ucKey,
									iTotalMinutes + iMinuteOffSet[0] + m,
									(byte) ucTmpSecond, pTmpPsw) != 0) {
								return (-2);
							}
							s = "";
							for (int k = 0; k < 6; k++) {
								s = s + (char) pTmpPsw[k];
							}
							if (pPassword.equals(s)) {
								pResultCB[110] = (int) (stNow.year / 1000 + '0');
								pResultCB[111] = (int) ((stNow.year % 1000) / 100 + '0');
								pResultCB[114] = (int) (((stNow.year % 1000) % 100) / 10 + '0');
								pResultCB[115] = (int) (((stNow.year % 1000) % 100) % 10 + '0');

								pResultCB[118] = (int) (stNow.month / 10 + '0');
								pResultCB[119] = (int) (stNow.month % 10 + '0');

								pResultCB[87] = (int) (stNow.day / 10 + '0');
								pResultCB[88] = (int) (stNow.day % 10 + '0');

								pResultCB[106] = (int) (stNow.hour / 10 + '0');
								pResultCB[107] = (int) (stNow.hour % 10 + '0');

								pResultCB[83] = (int) (stNow.minute / 10 + '0');
								pResultCB[84] = (int) (stNow.minute % 10 + '0');

								pResultCB[122] = (int) (ucTmpSecond / 10 + '0');
								pResultCB[123] = (int) (ucTmpSecond % 10 + '0');

								pResultCB[100] = (int) (Math.abs(iMinuteOffSet[0] + m) / 100 + '0');
								pResultCB[101] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) / 10 + '0');
								pResultCB[102] = (int) ((Math.abs(iMinuteOffSet[0] + m) % 100) % 10 + '0');
								if ((iMinuteOffSet[0] + m) > 0) {
									pResultCB[99] = '1';
								} else {
									pResultCB[99] = '2';
								}
								for (m = 103; m < 106; m = m + 1) {
									pResultCB[(int) m] = '0';
								}

								pResultCB[386] = '1';

								cMd5InputStr = strSeamoon;
								for (m = 0; m < 49; m = m + 1) {
									cMd5InputStr = cMd5InputStr
											+ (char) pResultCB[(int) m];
								}
								for (m = 0; m < 319; m = m + 1) {
									cMd5InputStr = cMd5InputStr
											+ (char) pResultCB[81 + (int) m];
								}
								cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);
								for (m = 0; m < 32; m = m + 1) {
									pResultCB[49 + (int) m] = (int) cMd5ResultStr
											.charAt((int) m);
								}
								return (200);
							}
						}
					}
				}

			}
		}

		// No match: copies the record back unchanged and returns 300.
		for (int k = 0; k < pInitCB.length(); k++)
			pResultCB[k] = (int) pInitCB.charAt(k);
		return (300) /* The password or useranme is wrong. */;

	}

}
