/*
 * Checks the three v6 challenge operations of seamoonchallenge against values rebuilt here with
 * Tokens: the activation password, the response check and the unlock PIN. Each is also given an SN
 * info with one character altered, which gets "-1".
 */
package drarorix;

import static drarorix.Tokens.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 12 to 14: v6 challenge tokens. */
public class ChallengeTest {
	seamoonchallenge ch = new seamoonchallenge();

	/** The 8-digit response: HOTP over the OCRA suite, a zero and the challenge, 152 bytes in all. */
	static String response(String active, String challenge) throws Exception {
		byte[] data = new byte[152];
		byte[] suite = "OCRA-1:HOTP-SHA1-8:QA16".getBytes();
		System.arraycopy(suite, 0, data, 0, suite.length);
		// The suite is 23 bytes, so byte 23 stays zero, an 8-digit challenge fills bytes 24 to 31,
		// and the rest of the 152 bytes stay zero.
		System.arraycopy(challenge.getBytes(), 0, data, suite.length + 1, challenge.length());
		return digits8(hmac(workKey(active), data));
	}

	@Test
	public void activation_password_is_the_info_and_four_check_digits() throws Exception {
		assertEquals(active("20261217"), ch.FromSNInfoActiveInfoGetActivePassword(v6(), "20261217"));
		assertEquals("-1", ch.FromSNInfoActiveInfoGetActivePassword(changed(v6()), "20261217"));
	}

	@Test
	public void check_response_returns_the_sn_info_for_the_right_response() throws Exception {
		String active = active("778899");
		String renewed = ch.CheckResponse(v6(), active, "58213977", response(active, "58213977"));
		assertEquals(1, new itsecurityhotp().ITSecurity_CheckCB_v6(renewed));
		assertEquals(read(v6()).LastLoginTotalMovingValue, read(renewed).LastLoginTotalMovingValue);
		// "0" means no match: here the response was made for challenge 58213978, and next the
		// activation password carries check digits 0000 in place of the computed ones.
		assertEquals("0", ch.CheckResponse(v6(), active, "58213977", response(active, "58213978")));
		assertEquals("0", ch.CheckResponse(v6(), "7788990000", "58213977", response(active, "58213977")));
		assertEquals("-1", ch.CheckResponse(changed(v6()), active, "58213977", response(active, "58213977")));
	}

	@Test
	public void unlock_pin_needs_a_valid_activation_password() throws Exception {
		String active = active("445566");
		assertEquals(unlockPin(active, 123456), ch.GetUnlockPIN(v6(), active, "123456"));
		// An activation password with wrong check digits yields an empty string, not a numeric
		// code.
		assertEquals("", ch.GetUnlockPIN(v6(), "4455660000", "123456"));
		assertEquals("-1", ch.GetUnlockPIN(changed(v6()), active, "123456"));
	}
}
