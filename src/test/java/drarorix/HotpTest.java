/*
 * Drives itsecurityhotp and seamoonapi with SN infos built by Tokens and compares them with HOTP
 * values computed independently, from the minute step for time tokens or from the counter for
 * event tokens. Calls return 200 with a renewed SN info in out[0], 300 when no password matches
 * and -1 for an altered SN info. Tests read the renewed info back with read() to see the offset
 * and the last step or counter. The wait before each test keeps stepNow() and the library on the
 * same minute.
 */
package drarorix;

import static drarorix.Tokens.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Test;

/** Jobs 1 to 11: v6 time and event tokens. */
public class HotpTest {
	itsecurityhotp hotp = new itsecurityhotp();
	/**
	 * Shared by every call in a test, so each assertion reads out[0] before the next call
	 * overwrites it.
	 */
	String[] out = new String[1];

	@Before
	public void wait_for_a_fresh_minute() throws InterruptedException {
		settle();
	}

	@Test
	public void start_prints_the_sync_result() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures standard output so that test.main's lines can be split and compared; the
		// finally block restores it even if main throws.
		System.setOut(new PrintStream(buf));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = buf.toString().split("\\R");
		assertEquals("start", lines[0]);
		assertEquals("-1", lines[1]);
	}

	@Test
	public void passwordsyn_renews_the_sn_info_with_the_new_offset() throws Exception {
		String renewed = new seamoonapi().passwordsyn(v6(), pw(stepNow() + 3));
		assertEquals(1, hotp.ITSecurity_CheckCB_v6(renewed));
		// A password 3 steps ahead stores offset 3; "12345" has only five digits and is not found.
		assertEquals(3, read(renewed).TokenTimeOffsetMinute);
		assertEquals("300", new seamoonapi().passwordsyn(v6(), "12345"));
		assertEquals("-1", new seamoonapi().passwordsyn(changed(v6()), pw(stepNow())));
	}

	@Test
	public void check_cb_rejects_a_changed_or_other_version_sn_info() {
		assertEquals(1, hotp.ITSecurity_CheckCB_v6(v6()));
		assertEquals(-1, hotp.ITSecurity_CheckCB_v6(changed(v6())));
		assertEquals(-1, hotp.ITSecurity_CheckCB_v6(sn('0', 60, 1, 0, 0)));
	}

	@Test
	public void password_check_adjusts_the_offset_and_refuses_a_replay() throws Exception {
		String pw = pw(stepNow() + 2);
		assertEquals(200, hotp.KingKey_HOTP_password_check(v6(), pw, out));
		String renewed = out[0];
		assertEquals(2, read(renewed).TokenTimeOffsetMinute);
		// Replaying the same password on the renewed info fails, and out[0] comes back equal to
		// the info that was passed in.
		assertEquals(300, hotp.KingKey_HOTP_password_check(renewed, pw, out));
		assertEquals(renewed, out[0]);
		assertEquals(200, hotp.KingKey_HOTP_password_check(renewed, pw(stepNow() + 3), out));
		assertEquals(300, hotp.KingKey_HOTP_password_check(v6(), "", out));
		// 20 steps ahead lies outside the check window, so even a correct password is refused.
		assertEquals(300, hotp.KingKey_HOTP_password_check(v6(), pw(stepNow() + 20), out));
		assertEquals(-1, hotp.KingKey_HOTP_password_check(changed(v6()), pw, out));
	}

	@Test
	public void password_check_of_30_second_and_event_tokens() throws Exception {
		// A 30-second token counts steps as millis / 30000; a password 15 steps behind is accepted
		// and its offset reads back as -15 steps, although the field is named in minutes.
		long step30 = System.currentTimeMillis() / 30000;
		assertEquals(200, hotp.KingKey_HOTP_password_check(sn('6', 30, 1, 0, 0), pw(step30 - 15), out));
		assertEquals(-15, read(out[0]).TokenTimeOffsetMinute);
		String event = sn('6', 0, 2, 0, 40);
		// The event token was last used at counter 40, so counter 40 is refused as used and 45 is
		// accepted and stored as the new last counter.
		assertEquals(300, hotp.KingKey_HOTP_password_check(event, hotp(KEY, 40, 8), out));
		assertEquals(200, hotp.KingKey_HOTP_password_check(event, hotp(KEY, 45, 8), out));
		assertEquals(45, read(out[0]).LastLoginTotalMovingValue);
	}

	@Test
	public void check_windows_honours_the_window_and_the_adjust_flag() throws Exception {
		long now = stepNow();
		// With a window of 3, a password 4 ahead is refused; a window of 5 accepts it, and the
		// adjust flag 1 stores offset 4.
		assertEquals(300, hotp.KingKey_HOTP_password_checkWindows(v6(), pw(now + 4), 3, 1, out));
		assertEquals(200, hotp.KingKey_HOTP_password_checkWindows(v6(), pw(now + 4), 5, 1, out));
		assertEquals(4, read(out[0]).TokenTimeOffsetMinute);
		// Offset 7 and last step an hour ago; with the adjust flag 0 the password at now+1 is
		// accepted, the renewed info holds offset 0 and last step now+1, and now+7 lies outside
		// the window of 2.
		String drifted = sn('6', 60, 1, 7, now - 60);
		assertEquals(200, hotp.KingKey_HOTP_password_checkWindows(drifted, pw(now + 1), 2, 0, out));
		assertEquals(0, read(out[0]).TokenTimeOffsetMinute);
		assertEquals(now + 1, read(out[0]).LastLoginTotalMovingValue);
		assertEquals(300, hotp.KingKey_HOTP_password_checkWindows(drifted, pw(now + 7), 2, 0, out));
	}

	@Test
	public void syn_finds_a_far_offset_that_the_next_check_accepts() throws Exception {
		// Sync accepts a password 400 steps ahead, and the stored offset lets the ordinary check
		// accept the step after it; 100 behind and 520 ahead are both refused.
		assertEquals(200, hotp.KingKey_HOTP_password_syn(v6(), pw(stepNow() + 400), out));
		assertEquals(400, read(out[0]).TokenTimeOffsetMinute);
		assertEquals(200, hotp.KingKey_HOTP_password_check(out[0], pw(stepNow() + 401), out));
		assertEquals(300, hotp.KingKey_HOTP_password_syn(v6(), pw(stepNow() - 100), out));
		assertEquals(300, hotp.KingKey_HOTP_password_syn(v6(), pw(stepNow() + 520), out));
	}

	@Test
	public void two_password_syn_needs_consecutive_passwords() throws Exception {
		long now = stepNow();
		// The offset is taken from the second password, 301; a gap of two steps or the same
		// password twice is refused, and for event tokens counters 10 and 11 store 11.
		assertEquals(200, hotp.KingKey_HOTP_twopassword_syn(v6(), pw(now + 300), pw(now + 301), out));
		assertEquals(301, read(out[0]).TokenTimeOffsetMinute);
		assertEquals(300, hotp.KingKey_HOTP_twopassword_syn(v6(), pw(now + 300), pw(now + 302), out));
		assertEquals(300, hotp.KingKey_HOTP_twopassword_syn(v6(), pw(now + 300), pw(now + 300), out));
		String event = sn('6', 0, 2, 0, 5);
		assertEquals(200, hotp.KingKey_HOTP_twopassword_syn(event, hotp(KEY, 10, 8), hotp(KEY, 11, 8), out));
		assertEquals(11, read(out[0]).LastLoginTotalMovingValue);
		assertEquals(300, hotp.KingKey_HOTP_twopassword_syn(event, hotp(KEY, 10, 8), hotp(KEY, 12, 8), out));
	}

	@Test
	public void passwords_from_ten_minutes_before_to_after_now() throws Exception {
		// Offset 2 gives 21 passwords for steps now-10 to now+10, each shifted by 2 and joined by
		// commas with no leading comma.
		String list = hotp.seamoongetpasswords(sn('6', 60, 1, 2, 0));
		long now = stepNow();
		StringBuilder expected = new StringBuilder();
		for (long s = now - 10; s <= now + 10; s++) expected.append(s == now - 10 ? "" : ",").append(pw(s + 2));
		assertEquals(expected.toString(), list);
		assertEquals("", hotp.seamoongetpasswords(changed(v6())));
	}

	static long step(int year, int month, int day, int hour, int minute) {
		// Calendar months start at 0, hence month - 1; the result is the minute step of that local
		// time.
		return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis() / 60000;
	}

	@Test
	public void password_at_a_given_time_and_between_two_times() throws Exception {
		String sn = sn('6', 60, 1, 2, 0);
		long at = step(2026, 3, 14, 9, 26);
		assertEquals(pw(at + 2), hotp.seamoonotpgetpasswordfromtime(sn, 2026, 3, 14, 9, 26));
		// The later time, 9:28, is passed before 9:26, yet the list runs upward from 9:26 to 9:28,
		// each with the offset of 2 added.
		assertEquals(pw(at + 2) + "," + pw(at + 3) + "," + pw(at + 4),
				hotp.seamoonotpgetpasswords(sn, 2026, 3, 14, 9, 28, 9, 26));
		assertEquals("", hotp.seamoonotpgetpasswords(changed(sn), 2026, 3, 14, 9, 26, 9, 28));
	}

	@Test
	public void when_a_password_shows_within_a_day() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 90);
		String expected = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
		// A password 90 steps ahead maps to local time 90 minutes from now, with fields not
		// zero-padded; a 7-digit password gives "".
		assertEquals(expected, hotp.seamoonotpgetpasswordtime(v6(), pw(stepNow() + 90), 0, 0, 0));
		assertEquals("", hotp.seamoonotpgetpasswordtime(v6(), "1234567", 0, 0, 0));
	}

	@Test
	public void when_a_password_showed_near_a_given_time() throws Exception {
		String sn = sn('6', 60, 1, 0, 0);
		// The 9:05 password is found when searching from 9:50 and reported as "2026-3-14 9:5", but
		// not from 11:50, which gives "300".
		assertEquals("2026-3-14 9:5", hotp.KingKeyCheckOTPInPointOutTime(sn, 2026, 3, 14, 9, 50, pw(step(2026, 3, 14, 9, 5))));
		assertEquals("300", hotp.KingKeyCheckOTPInPointOutTime(sn, 2026, 3, 14, 11, 50, pw(step(2026, 3, 14, 9, 5))));
		assertEquals("-1", hotp.KingKeyCheckOTPInPointOutTime(changed(sn), 2026, 3, 14, 9, 50, "123456"));
	}
}
