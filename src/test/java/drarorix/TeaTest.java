/*
 * Compares tea and tea2 with a reference TEA written here in int arithmetic. tea must pad a
 * 12-byte input to 16 bytes, its first block equal to encrypting the first 8 bytes alone, and
 * decrypt back to the input followed by four zero bytes. tea2 must match the reference with net
 * false and decrypt its own output with either flag.
 */
package drarorix;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** The TEA ciphers under the SN info records. */
public class TeaTest {

	/** TEA in 32-bit int arithmetic, which wraps by itself. */
	static int[] tea(int y, int z, int[] k, int rounds) {
		// sum grows by the constant before each round, and >>> keeps the shifts unsigned as in
		// 32-bit TEA.
		for (int sum = 0, n = 0; n < rounds; n++) {
			sum += 0x9e3779b9;
			y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
		}
		return new int[] { y, z };
	}

	@Test
	public void tea_pads_a_short_last_block() {
		byte[] twelve = "twelve bytes".getBytes();
		byte[] secret = new tea().encryptByTea(twelve);
		assertEquals(16, secret.length);
		assertArrayEquals(new tea().encryptByTea(Arrays.copyOf(twelve, 8)), Arrays.copyOf(secret, 8));
		assertArrayEquals(Arrays.copyOf(twelve, 16), new tea().decryptByTea(secret));
	}

	@Test
	public void tea2_is_tea_and_decrypts_what_it_encrypts() {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) key[i] = (byte) (0x80 + 7 * i);
		int[] k = new int[4];
		// Key words are built big-endian, so key bytes 0 to 3 form k[0].
		for (int i = 0; i < 4; i++) k[i] = new stringchange().byteArrayToInt(Arrays.copyOfRange(key, 4 * i, 4 * i + 4));
		long[] in = { 0x01234567L, 0x89abcdefL };
		int[] expected = tea(0x01234567, 0x89abcdef, k, 32);
		for (boolean net : new boolean[] { false, true }) {
			long[] secret = new long[2], back = new long[2];
			new tea2().TEA_encrypt_ulong(in, secret, key, 32, net);
			// tea2 holds words in longs, so the reference is masked to unsigned 32-bit values
			// before comparing.
			if (!net) assertArrayEquals(new long[] { expected[0] & 0xFFFFFFFFL, expected[1] & 0xFFFFFFFFL }, secret);
			new tea2().TEA_decrypt_ulong(secret, back, key, 32, net);
			assertArrayEquals(in, back);
		}
	}
}
