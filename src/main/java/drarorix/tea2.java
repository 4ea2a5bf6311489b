/*
 * Implements TEA on two unsigned 32-bit words held in long arrays, with a 16-byte key read as four
 * big-endian words by keyWord. When isNetByte is true, TEA_ntoh reverses the byte order of the
 * input words, key words and output words. Otherwise the values pass through unchanged.
 * TEA_encrypt and TEA_decrypt simply forward to the _ulong methods.
 */
package drarorix;

public class tea2 {
	long TEA_ntoh(long netlong, boolean _isNetByte) {

		long x = ((netlong & 0x000000FFL) << 24) + ((netlong & 0x0000FF00L) << 8) + ((netlong & 0x00FF0000L) >> 8) + ((netlong & 0xFF000000L) >> 24);
		return _isNetByte ? x : netlong;
	}


	/**
	 * Byte reversal is its own inverse, so converting to network order is the same operation as
	 * converting from it.
	 */
	long TEA_hton(long hostlong, boolean _isNetByte) {

		return TEA_ntoh(hostlong, _isNetByte);
	}

	// The key word at byte i: four bytes, big-endian, as an unsigned 32-bit value.
	private long keyWord(byte[] key, int i) {
		return new stringchange().byteArrayToInt(java.util.Arrays.copyOfRange(key, i, i + 4)) & 0xFFFFFFFFL;
	}

	public void TEA_encrypt_ulong(long[] in, long[] out,
			byte[] _key, int _round, boolean isNetByte) {

		long k[] = new long[4];
		k[0] = keyWord(_key, 0);
		k[1] = keyWord(_key, 4);
		k[2] = keyWord(_key, 8);
		k[3] = keyWord(_key, 12);

		long y = TEA_ntoh(in[0], isNetByte), z = TEA_ntoh(in[1], isNetByte), sum = 0;
		long key0 = TEA_ntoh(k[0], isNetByte), key1 = TEA_ntoh(k[1],
				isNetByte), key2 = TEA_ntoh(k[2], isNetByte), key3 = TEA_ntoh(
				k[3], isNetByte);
		long delta = 0x9e3779b9L;

		// sum is not wrapped to 32 bits, but addition and XOR only carry upward, so the extra high
		// bits vanish under the 0xFFFFFFFFL mask.
		for (int round = _round; round > 0; round--) {
			sum += delta;
			y = (y + (((z << 4) + key0) ^ (z + sum) ^ ((z >> 5) + key1))) & 0xFFFFFFFFL;
			z = (z + (((y << 4) + key2) ^ (y + sum) ^ ((y >> 5) + key3))) & 0xFFFFFFFFL;
		}
		out[0] = TEA_ntoh(y, isNetByte);
		out[1] = TEA_ntoh(z, isNetByte);
	}

	public void TEA_decrypt_ulong(long[] in, long[] out,
			byte[] _key, int _round, boolean isNetByte) {

		long k[] = new long[4];
		k[0] = keyWord(_key, 0);
		k[1] = keyWord(_key, 4);
		k[2] = keyWord(_key, 8);
		k[3] = keyWord(_key, 12);

		long y = TEA_ntoh(in[0], isNetByte), z = TEA_ntoh(in[1], isNetByte);
		long key0 = TEA_ntoh(k[0], isNetByte), key1 = TEA_ntoh(k[1],
				isNetByte), key2 = TEA_ntoh(k[2], isNetByte), key3 = TEA_ntoh(
				k[3], isNetByte);
		long delta = 0x9e3779b9L;
		int round = _round;

		long sum = 0;
		// The start sum must equal round × delta, the value encryption reached. 0xC6EF3720 is 32 ×
		// 0x9e3779b9 wrapped to 32 bits and 0xE3779B90 is 16 × delta wrapped; other round counts
		// multiply directly.
		if (round == 32) {
			sum = 0xC6EF3720L;
		} else {
			if (round == 16) {
				sum = 0xE3779B90L;
			}else{
				sum = delta * round;
			}
		}
		while (round > 0) {
			z = (z - (((y << 4) + key2) ^ (y + sum) ^ ((y >> 5) + key3))) & 0xFFFFFFFFL;
			y = (y - (((z << 4) + key0) ^ (z + sum) ^ ((z >> 5) + key1))) & 0xFFFFFFFFL;
			sum -= delta;
			round--;
		}

		out[0] = TEA_ntoh(y, isNetByte);
		out[1] = TEA_ntoh(z, isNetByte);
	}

	void TEA_encrypt(long[] in, long[] out, byte[] key,
			int round, boolean isNetByte) {
		TEA_encrypt_ulong(in, out, key, round, isNetByte);
	}

	void TEA_decrypt(long[] in, long[] out, byte[] key,
			int round, boolean isNetByte) {
		TEA_decrypt_ulong(in, out, key, round, isNetByte);
	}
}
