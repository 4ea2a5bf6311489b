package drarorix;

public class tea2 {
	long TEA_ntoh(long netlong, boolean _isNetByte) {

		long x = ((netlong & 0x000000FFL) << 24) + ((netlong & 0x0000FF00L) << 8) + ((netlong & 0x00FF0000L) >> 8) + ((netlong & 0xFF000000L) >> 24);
		return _isNetByte ? x : netlong;
	}


	long TEA_hton(long hostlong, boolean _isNetByte) {

		long x = ((hostlong & 0x000000FFL) << 24) + ((hostlong & 0x0000FF00L) << 8) + ((hostlong & 0x00FF0000L) >> 8) + ((hostlong & 0xFF000000L) >> 24);
		return _isNetByte ? x : hostlong;
	}

	public void TEA_encrypt_ulong(long[] in, long[] out,
			byte[] _key, int _round, boolean isNetByte) {

		long k[] = new long[4];
		k[0] = ((_key[0] & 0xFFL) << 24) + ((_key[1] & 0xFF) << 16) + ((_key[2] & 0xFF) << 8) + (_key[3] & 0xFF);
		k[1] = ((_key[0 + 4] & 0xFFL) << 24) + ((_key[1 + 4] & 0xFF) << 16) + ((_key[2 + 4] & 0xFF) << 8)
				+ (_key[3 + 4] & 0xFF);
		k[2] = ((_key[0 + 8] & 0xFFL) << 24) + ((_key[1 + 8] & 0xFF) << 16) + ((_key[2 + 8] & 0xFF) << 8)
				+ (_key[3 + 8] & 0xFF);
		k[3] = ((_key[0 + 12] & 0xFFL) << 24) + ((_key[1 + 12] & 0xFF) << 16) + ((_key[2 + 12] & 0xFF) << 8)
				+ (_key[3 + 12] & 0xFF);

		long y = TEA_ntoh(in[0], isNetByte), z = TEA_ntoh(in[1], isNetByte), sum = 0;
		long key0 = TEA_ntoh(k[0], isNetByte), key1 = TEA_ntoh(k[1],
				isNetByte), key2 = TEA_ntoh(k[2], isNetByte), key3 = TEA_ntoh(
				k[3], isNetByte);
		long delta = 0x9e3779b9L;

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
		k[0] = ((_key[0] & 0xFFL) << 24) + ((_key[1] & 0xFF) << 16) + ((_key[2] & 0xFF) << 8) + (_key[3] & 0xFF);
		k[1] = ((_key[0 + 4] & 0xFFL) << 24) + ((_key[1 + 4] & 0xFF) << 16) + ((_key[2 + 4] & 0xFF) << 8)
				+ (_key[3 + 4] & 0xFF);
		k[2] = ((_key[0 + 8] & 0xFFL) << 24) + ((_key[1 + 8] & 0xFF) << 16) + ((_key[2 + 8] & 0xFF) << 8)
				+ (_key[3 + 8] & 0xFF);
		k[3] = ((_key[0 + 12] & 0xFFL) << 24) + ((_key[1 + 12] & 0xFF) << 16) + ((_key[2 + 12] & 0xFF) << 8)
				+ (_key[3 + 12] & 0xFF);

		long y = TEA_ntoh(in[0], isNetByte), z = TEA_ntoh(in[1], isNetByte);
		long key0 = TEA_ntoh(k[0], isNetByte), key1 = TEA_ntoh(k[1],
				isNetByte), key2 = TEA_ntoh(k[2], isNetByte), key3 = TEA_ntoh(
				k[3], isNetByte);
		long delta = 0x9e3779b9L;
		int round = _round;

		long sum = 0;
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
