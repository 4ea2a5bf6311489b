/*
 * Tests itsecuritysea on card SN infos built and signed by Tokens: the signature check for v3, v4
 * and v7 cards, and the password check and sync for v7 cards, whose passwords come from SHA1sea
 * over the minute counted from the card's init time. Check and sync write the renewed SN info into
 * out, one char per int, and renewed() reads back 400 of them. Per the asserted values, chars 99
 * to 102 hold the offset, with a leading 1 for ahead and 2 for behind. Codes seen: 200 accepted,
 * 300 not found, -1 bad SN info, -2 and -3 refusals.
 */
package drarorix;

import static drarorix.Tokens.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Jobs 21 to 23: v3, v4 and v7 cards. */
public class SeaTest {
	itsecuritysea sea = new itsecuritysea();
	/**
	 * check() passes 600 as the length of out; passing 500 instead makes the check return -2.
	 */
	int[] out = new int[600];

	@Before
	public void wait_for_a_fresh_minute() throws InterruptedException {
		settle();
	}

	int check(String sn, String pw) {
		return sea.ITSecurity_password_check(sn, pw, out, 600);
	}

	int syn(String sn, String pw) {
		return sea.ITSecurity_password_syn(sn, pw, 1, "", out, 600);
	}

	String renewed() {
		return text(out, 400);
	}

	@Test
	public void check_cb_of_each_card_version() throws Exception {
		for (char[] cb : new char[][] { blank('3', 545), blank('4', 489), card(60) }) {
			String sn = sign(cb);
			assertEquals(1, sea.ITSecurity_CheckCB(sn));
			// Spaces before, inside and after the SN info are ignored by the signature check; a
			// changed char or an extra trailing char is not.
			assertEquals(1, sea.ITSecurity_CheckCB(" " + sn.substring(0, 200) + " " + sn.substring(200) + " "));
			assertEquals(-1, sea.ITSecurity_CheckCB(sn.substring(0, 20) + "9" + sn.substring(21)));
			assertEquals(-1, sea.ITSecurity_CheckCB(sn + "0"));
		}
		// Version 5 is refused even when correctly signed.
		assertEquals(-1, sea.ITSecurity_CheckCB(sign(blank('5', 400))));
	}

	@Test
	public void card_ahead_then_its_next_password() throws Exception {
		assertEquals(200, check(sign(card(60)), cardPw(cardMinute() + 3, 0)));
		String renewed = renewed();
		// 3 minutes ahead is stored as "1003", and replaying that password on the renewed info is
		// refused.
		assertEquals("1003", renewed.substring(99, 103));
		assertEquals(1, sea.ITSecurity_CheckCB(renewed));
		assertEquals(300, check(renewed, cardPw(cardMinute() + 3, 0)));
		assertEquals(renewed, renewed());
		assertEquals(200, check(renewed, cardPw(cardMinute() + 4, 0)));
		String spaced = sign(card(60));
		// Spaces inside and after the SN info are also tolerated by the password check.
		assertEquals(200, check(spaced.substring(0, 90) + " " + spaced.substring(90) + " ", cardPw(cardMinute() + 1, 0)));
		assertEquals("1001", renewed().substring(99, 103));
		assertEquals(1, sea.ITSecurity_CheckCB(renewed()));
	}

	@Test
	public void card_behind_keeps_its_negative_offset() throws Exception {
		assertEquals(200, check(sign(card(60)), cardPw(cardMinute() - 3, 0)));
		String renewed = renewed();
		// 3 minutes behind is stored as "2003", and the next password, 2 behind, moves it to
		// "2002".
		assertEquals("2003", renewed.substring(99, 103));
		assertEquals(200, check(renewed, cardPw(cardMinute() - 2, 0)));
		assertEquals("2002", renewed().substring(99, 103));
	}

	@Test
	public void twenty_second_card_takes_each_slot_once() throws Exception {
		// On a 20-second card the slot at second 20 is recorded as "20" at chars 122 and 123; the
		// same slot is refused and second 40 of the same minute is accepted.
		long minute = cardMinute() + 2;
		assertEquals(200, check(sign(card(20)), cardPw(minute, 20)));
		String renewed = renewed();
		assertEquals("20", renewed.substring(122, 124));
		assertEquals(300, check(renewed, cardPw(minute, 20)));
		assertEquals(200, check(renewed, cardPw(minute, 40)));
		assertEquals(200, check(sign(card(20)), cardPw(cardMinute() - 3, 40)));
		assertEquals("2003", renewed().substring(99, 103));
		assertEquals(200, check(renewed(), cardPw(cardMinute() - 2, 0)));
	}

	@Test
	public void sms_password_is_accepted_once_while_valid() throws Exception {
		char[] cb = card(60);
		String sms = "246810";
		// The SMS digits are written into scattered positions, with a send time two minutes ago in
		// UTC+8 and 300 in chars 244 to 246.
		int[] at = { 229, 231, 228, 235, 234, 230 };
		for (int i = 0; i < 6; i++) cb[at[i]] = sms.charAt(i);
		java.time.LocalDateTime sent = beijingNow().minusMinutes(2);
		put(cb, sent.getYear() % 100, 232, 233);
		put(cb, sent.getMonthValue(), 236, 237);
		put(cb, sent.getDayOfMonth(), 240, 241);
		put(cb, sent.getHour(), 238, 239);
		put(cb, sent.getMinute(), 242, 243);
		put(cb, sent.getSecond(), 247, 248);
		put(cb, 300, 244, 245, 246);
		assertEquals(200, check(sign(cb), sms));
		assertEquals(300, check(renewed(), sms));
		// With 100 there instead, the same two-minute-old password is refused.
		put(cb, 100, 244, 245, 246);
		assertEquals(300, check(sign(cb), sms));
	}

	@Test
	public void server_clock_difference_moves_the_window() throws Exception {
		String pw = cardPw(cardMinute() - 40, 0);
		assertEquals(300, check(sign(card(60)), pw));
		// A password 40 minutes behind is outside the default window, but is accepted by an
		// instance built with 40.
		assertEquals(200, new itsecuritysea(40).ITSecurity_password_check(sign(card(60)), pw, out, 600));
	}

	@Test
	public void check_refuses_bad_input() throws Exception {
		String sn = sign(card(60));
		assertEquals(300, check(sn, "12345"));
		// Replacing every '7' also changes the version char and the data, so the SN info is
		// refused.
		assertEquals(-1, check(sn.replace('7', '8'), cardPw(cardMinute(), 0)));
		assertEquals(-2, sea.ITSecurity_password_check(sn, cardPw(cardMinute(), 0), out, 500));
		assertEquals(-2, check(sign(blank('4', 489)), "12345678"));
		// 8 minutes ahead is beyond the check window, unlike the 45 that sync reaches.
		assertEquals(300, check(sign(card(60)), cardPw(cardMinute() + 8, 0)));
	}

	@Test
	public void sync_finds_a_card_far_off() throws Exception {
		assertEquals(200, syn(sign(card(60)), cardPw(cardMinute() + 45, 0)));
		assertEquals("1045", renewed().substring(99, 103));
		assertEquals(200, check(renewed(), cardPw(cardMinute() + 46, 0)));
		assertEquals(200, syn(sign(card(60)), cardPw(cardMinute() - 45, 0)));
		assertEquals("2045", renewed().substring(99, 103));
		assertEquals(200, syn(sign(card(20)), cardPw(cardMinute() + 4, 40)));
		// 70 minutes ahead is beyond sync's reach, and v4 and v3 infos cannot be synced at all,
		// giving -3.
		assertEquals(300, syn(sign(card(60)), cardPw(cardMinute() + 70, 0)));
		assertEquals(-3, sea.ITSecurity_password_syn(sign(blank('4', 489)), "12345678", 1, "", out, 600));
		assertEquals(-3, sea.ITSecurity_password_syn(sign(blank('3', 545)), "12345678", 1, "", out, 600));
		assertEquals(-1, syn(sign(card(60)).replace('7', '8'), "123456"));
	}
}
