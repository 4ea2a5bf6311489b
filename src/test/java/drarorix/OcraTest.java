/*
 * Exercises seamoonchallengenew on v0 SN infos: the activation password, the unlock PIN, a
 * challenge response that includes the time step, and time-based OTP check and sync. Before each
 * test it settles the minute and makes a fresh activation password; pw() here is a 6-digit HOTP
 * under the work key derived from that activation, not under the raw token key. Renewed SN infos
 * are checked with ITSecurity_CheckCB_v0 or read back for their offsets, and "0" marks a password
 * that did not match.
 */
package drarorix;

import static drarorix.Tokens.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Jobs 15 to 20: v0 OCRA tokens. */
public class OcraTest {
	seamoonchallengenew ocra = new seamoonchallengenew();
	String active;

	@Before
	public void activate() throws Exception {
		settle();
		active = active("314159");
	}

	static String v0() {
		// A 60-second type-1 token with offset 0, last used 60 steps ago.
		return sn('0', 60, 1, 0, stepNow() - 60);
	}

	String pw(long step) throws Exception {
		return hotp(workKey(active), step, 6);
	}

	/** Suite, a zero, the challenge, zeros to byte 156, then the 8-byte time step: 164 bytes. */
	String response(String challenge, long step) throws Exception {
		byte[] data = new byte[164];
		byte[] suite = "OCRA-1:HOTP-SHA1-6:QA40-T1M".getBytes();
		System.arraycopy(suite, 0, data, 0, suite.length);
		// The 27-byte suite leaves byte 27 zero, "CHALLENGE-42" fills bytes 28 to 39, and bytes 40
		// to 155 stay zero before the step at 156.
		System.arraycopy(challenge.getBytes(), 0, data, suite.length + 1, challenge.length());
		System.arraycopy(counter(step), 0, data, 156, 8);
		// Six digits: the last six of the 8-digit truncation.
		return digits8(hmac(workKey(active), data)).substring(2);
	}

	@Test
	public void activation_password_and_unlock_pin() throws Exception {
		assertEquals(active, ocra.OCRA_FromSNInfoActiveInfoGetActivePassword(v0(), "314159"));
		// A v6 SN info is not accepted by the OCRA activation.
		assertEquals("-1", ocra.OCRA_FromSNInfoActiveInfoGetActivePassword(v6(), "314159"));
		assertEquals(unlockPin(active, 987654), ocra.OCRA_GetUnlockPIN(v0(), active, "987654"));
		assertEquals("", ocra.OCRA_GetUnlockPIN(v0(), "3141590000", "987654"));
	}

	@Test
	public void check_response_adjusts_the_offset() throws Exception {
		String renewed = ocra.OCRA_CheckResponse(v0(), active, "CHALLENGE-42", response("CHALLENGE-42", stepNow() + 3));
		assertEquals(3, read(renewed).TokenTimeOffsetMinute);
		assertEquals("0", ocra.OCRA_CheckResponse(v0(), active, "CHALLENGE-43", response("CHALLENGE-42", stepNow() + 3)));
		// A 4-character activation password and one with check digits 0000 both give "-1" here,
		// whereas ChallengeTest's CheckResponse answers a bad activation password with "0".
		assertEquals("-1", ocra.OCRA_CheckResponse(v0(), "3141", "CHALLENGE-42", "000000"));
		assertEquals("-1", ocra.OCRA_CheckResponse(v0(), "3141590000", "CHALLENGE-42", "000000"));
	}

	@Test
	public void a_renewed_sn_info_is_accepted_by_the_next_call() throws Exception {
		String renewed = ocra.OCRA_time_based_otp_check(v0(), active, pw(stepNow()));
		assertEquals(1, ocra.ITSecurity_CheckCB_v0(renewed));
		String next = ocra.OCRA_time_based_otp_check(renewed, active, pw(stepNow() + 1));
		assertEquals(1, ocra.ITSecurity_CheckCB_v0(next));
		// The step now+1 was already used by the previous check, so repeating it gives "0".
		assertEquals("0", ocra.OCRA_time_based_otp_check(next, active, pw(stepNow() + 1)));
		assertEquals("-1", ocra.OCRA_time_based_otp_check(changed(v0()), active, pw(stepNow())));
	}

	@Test
	public void syn_with_one_password() throws Exception {
		String renewed = ocra.OCRA_time_based_otp_syn(v0(), active, pw(stepNow() + 80));
		assertEquals(80, read(renewed).TokenTimeOffsetMinute);
		assertEquals(1, ocra.ITSecurity_CheckCB_v0(ocra.OCRA_time_based_otp_check(renewed, active, pw(stepNow() + 81))));
		// 80 steps ahead is synced, but 100 ahead is out of reach.
		assertEquals("0", ocra.OCRA_time_based_otp_syn(v0(), active, pw(stepNow() + 100)));
	}

	@Test
	public void syn_with_two_passwords() throws Exception {
		long now = stepNow();
		// The offset comes from the second password, 51, and two passwords that are not
		// consecutive are refused.
		String renewed = ocra.OCRA_time_based_otp_syn(v0(), active, pw(now + 50), pw(now + 51));
		assertEquals(51, read(renewed).TokenTimeOffsetMinute);
		assertEquals(1, ocra.ITSecurity_CheckCB_v0(ocra.OCRA_time_based_otp_check(renewed, active, pw(now + 52))));
		assertEquals("0", ocra.OCRA_time_based_otp_syn(v0(), active, pw(now + 50), pw(now + 52)));
	}
}
