/*
 * Implements the TEA block cipher over 8-byte blocks, carrying each 32-bit word as an unsigned
 * value in a long. encryptByTea pads the input with zero bytes to a multiple of 8 and passes each
 * block to encrypt, using the KEY field and 16 rounds; decryptByTea does the same with decrypt.
 * Each block is split into two words with stringchange.byteArrayToInt and run through the rounds.
 * The words are then turned back into bytes by TEA_ntoh, intToByte and ByteToByte in that order.
 */
package drarorix;

public class tea {

	 /**
	  * Key used by encryptByTea and decryptByTea for every block; element 0 to 3 become the round
	  * key words a, b, c and d.
	  */
	 int []KEY={0x00000000,0x00000000,0x00000000,0x00000000};

	    // Each 32-bit word is carried as an unsigned value in a long and wrapped at 2^32.
	    public byte[] encrypt(byte[] content, int offset, int[] key,
	            int times) {

	    	// Copies the eight bytes at offset into two 4-byte halves, so content must hold at
	    	// least offset+8 bytes or the copy throws ArrayIndexOutOfBoundsException.
	    	byte[] firstHalf = new byte[4];
			byte[] secondHalf = new byte[4];
			for (int idx = 0; idx < 4; idx++) {
				firstHalf[idx] = content[idx + offset];
			}
			for (int idx = 0; idx < 4; idx++) {
				secondHalf[idx] = content[idx + 4 + offset];

			}
			
			int[] tempInt = new int[2];
			stringchange sg = new stringchange();
			tempInt[0] = sg.byteArrayToInt(firstHalf);
			tempInt[1] = sg.byteArrayToInt(secondHalf);
			
			int y = tempInt[0], z = tempInt[1];
			long sum = 0;
			// 0x9e3779b9 is an int literal and so negative when widened to long; adding 2L<<31,
			// which is 2^32, turns it into its unsigned value 2654435769.
			long delta = 0x9e3779b9, n = times;
			int a = key[0], b = key[1], c = key[2], d = key[3];
			if(delta<0){
				delta+= (2L << 31);
			}
			long templong=0;
			long tempz=0,tempz2=0;
			long i = 0;
			// Each pass is one TEA round: y gets the mixed value of z added to it, then z gets the
			// mixed value of the new y added to it.
			while (i < n) {
				sum += delta;
				if (sum < 0) {
					sum += (2L << 31);
				}
				if (sum > (2L << 31)) {
					sum -= (2L << 31);
				}
				// Builds the three terms (z<<4)+a, z+sum and (z>>>5)+b whose XOR is added to y;
				// the casts to int keep only the low 32 bits, which is all the round needs.
				int y1 = z << 4;
				if (y1 < 0) {
					templong = y1 + (2L << 31);
				} else {
					templong = y1;
				}
				y1 = (int) (templong + a);
				// z is sign-extended here, but the int cast on the next line keeps only the low 32
				// bits, and those equal the unsigned sum.
				templong = (long) (z + sum);

				int y2 = (int) templong;

				int y3 = z >>> 5;
				if (y3 < 0) {
					templong = y3 + (2L << 31);
				} else {
					templong = y3;
				}
				tempz = templong + b;
				if (tempz > (2L << 31)) {

					tempz = tempz - (2L << 31);
				}
				y3 = (int) tempz;

				int y4 = y1 ^ y2 ^ y3;
				if (y4 < 0) {
					tempz2 = y4 + (2L << 31);

				} else {
					tempz2 = y4;
				}
				if (y < 0) {
					templong = y + (2L << 31);
				} else {
					templong = y;
				}
				templong = templong + tempz2;
				if (templong > (2L << 31)) {
					templong = templong - (2L << 31);

				}
				y = (int) templong;

				// Second half of the round: uses the freshly updated y with key words c and d, so
				// the order of the two halves must match decrypt's reverse order.
				int z1 = y << 4;
				if (z1 < 0) {
					templong = z1 + (2L << 31);
				} else
					templong = z1;
				templong = templong + c;
				if (templong > (2L << 31)) {
					templong = templong
							- (2L << 31);

				}
				z1 = (int) templong;

				templong = (long) y;
				if (templong < 0) {
					templong = templong + (2L << 31);
				}
				templong = templong + sum;
				if (templong < 0) {
					templong = templong + (2L << 31);
				}
				if (templong > (2L << 31)) {
					templong = templong
							- (2L << 31);
				}
				int z2 = (int) templong;
				int z3 = y >>> 5;
				if (z3 < 0) {
					templong = z3 + (2L << 31);
				} else {
					templong = z3;
				}
				templong = templong + d;
				if (templong > (2L << 31)) {
					templong = templong

							- (2L << 31);

				}
				z3 = (int) templong;

				tempz = z;
				if (tempz < 0) {
					tempz = tempz + (2L << 31);
				}
				if (tempz > (2L << 31)) {
					tempz = tempz
							- (2L << 31);
				}
				int z4 = z1 ^ z2 ^ z3;

				if (z4 < 0) {
					templong = z4 + (2L << 31);

				} else {
					templong = z4;
				}
				tempz = tempz + templong;
				if (tempz > (2L << 31)) {
					tempz = tempz
							- (2L << 31);
				}
				z = (int) tempz;
				
				i++;

			}

			// TEA_ntoh reverses each word's bytes and ByteToByte reverses them again after
			// intToByte writes them high byte first, so the two swaps cancel. For example, y =
			// 0x11223344 leaves as bytes 11 22 33 44.
			if (y < 0) {
				templong = y + (2L << 31);
			} else {
				templong = y;
			}
			tempInt[0] = (int) TEA_ntoh(templong, true);

			if (z < 0) {
				templong = z + (2L << 31);

			} else {

				templong = z;
			}
			tempInt[1] = (int) TEA_ntoh(templong, true);
	        return ByteToByte(intToByte(tempInt, 0));
	    }

	    /**
	     * Undoes encrypt for one 8-byte block at offset: each round updates z before y, then steps
	     * sum down by delta.
	     */
	    public byte[] decrypt(byte[] encryptContent, int offset, int[] key,
	            int times) {
	    	byte[] firstHalf = new byte[4];
			byte[] secondHalf = new byte[4];
			for (int idx = 0; idx < 4; idx++) {
				firstHalf[idx] = encryptContent[idx + offset];
			}
			for (int idx = 0; idx < 4; idx++) {
				secondHalf[idx] = encryptContent[idx + 4 + offset];

			}
			
			int[] tempInt = new int[2];
			stringchange sg = new stringchange();
			tempInt[0] = sg.byteArrayToInt(firstHalf);
			tempInt[1] = sg.byteArrayToInt(secondHalf);
			
			int y  = tempInt[0], z = tempInt[1];
			// 0xE3779B90 is 16 × 0x9e3779b9 wrapped to 32 bits, the sum encrypt reaches after 16
			// rounds, so the first round only lines up when times is 16, as decryptByTea passes.
			long sum = 0xE3779B90 , delta = 0x9e3779b9;
			int a = key[0], b = key[1], c = key[2], d = key[3], n = times;
			if(sum<0){
				sum+= (2L << 31);
			}
			if(delta<0){
				delta+= (2L << 31);
			}
			long templong=0;
			long tempz=0,tempz2=0;
			long i = 0;
			while (i < n) {
				int z1 = y << 4;
				if (z1 < 0) {
					templong = z1 + (2L << 31);
				} else {
					templong = z1;
				}
				// The int cast applies to templong before c is added, so this is an int sum; its
				// low 32 bits equal the unsigned sum.
				z1 = (int) templong + c;
				templong = y;
				if (templong < 0) {
					templong = templong + (2L << 31);
				}
				templong = templong + sum;
				if (templong < 0) {
					templong = templong + (2L << 31);
				}
				int z2 = (int) templong;
				int z3 = y >>> 5;
				if (z3 < 0) {
					templong = z3 + (2L << 31);
				} else {
					templong = z3;
				}
				z3 = (int) (templong + d);
				tempz = z;
				if (tempz < 0) {
					tempz = tempz + (2L << 31);
				}
				int z4 = z1 ^ z2 ^ z3;

				if (z4 < 0) {
					templong = z4 + (2L << 31);

				} else {
					templong = z4;
				}
				// Subtracting the same XOR that encrypt added restores z; the cast to int keeps
				// the low 32 bits, so a negative difference wraps correctly.
				tempz = tempz - templong;
				z = (int) tempz;
				int y1 = z << 4;
				if (y1 < 0) {
					templong = y1 + (2L << 31);
				} else {
					templong = y1;
				}
				y1 = (int) (templong + a);
				templong = (long) (z + sum);
				int y2 = (int) templong;

				int y3 = z >>> 5;
				if (y3 < 0) {
					templong = y3 + (2L << 31);
				} else {
					templong = y3;
				}

				tempz = templong + b;
				y3 = (int) tempz;

				int y4 = y1 ^ y2 ^ y3;
				if (y4 < 0) {
					tempz2 = y4 + (2L << 31);

				} else {
					tempz2 = y4;
				}
				if (y < 0) {
					templong = y + (2L << 31);
				} else {
					templong = y;
				}
				y = (int) (templong - tempz2);

				// Moves sum back by one delta so the next round sees the value encrypt used one
				// round earlier; a result below zero is lifted by 2^32.
				sum = sum - delta;
				if (sum < 0) {
					sum = sum + (2L << 31);
				}
				i++;

			}

			if (y < 0) {
				templong = y + (2L << 31);
			} else {
				templong = y;
			}
			tempInt[0] = (int) TEA_ntoh(templong, true);

			if (z < 0) {
				templong = z + (2L << 31);

			} else {

				templong = z;
			}
			tempInt[1] = (int) TEA_ntoh(templong, true);
		return ByteToByte(intToByte(tempInt, 0));
	    }

	    /**
	     * Reverses the four low bytes when _isNetByte is true, e.g. 0x11223344 becomes 0x44332211;
	     * otherwise returns the input unchanged.
	     */
	    public long TEA_ntoh(
	            long netlong, boolean _isNetByte) {

	        long x = 0x00000000;
	        x |= (netlong & 0x000000FF) << 24;
	        x |= (netlong & 0x0000FF00) << 8;
	        x |= (netlong & 0x00FF0000) >> 8;
	        x |= (netlong & 0xFF000000) >> 24;
	        return _isNetByte ? x : netlong;
	    }

	    private int[] byteToInt(byte[] content, int offset) {
	        int[] result = new int[content.length >> 2];
	        int i = 0;
	        for (int j = offset; j < content.length; j = j + 4, i++) {
	            result[i] = transform(content[j + 3])
	                    | transform(content[j + 2]) << 8
	                    | transform(content[j + 1]) << 16
	                    | ((int) content[j]) << 24;
	        }
	        return result;
	    }

	    /**
	     * Reverses the bytes inside each 4-byte group; if the length isn't a multiple of 4 it
	     * returns the same array, unchanged.
	     */
	    public byte[] ByteToByte(byte[] b) {
	        int i = b.length;
	        if (i % 4 != 0) return b;
	        byte[] re = new byte[b.length];
	        for (int j = 0; j < b.length; j = j + 4) {
	        	re[j] = b[j+3];
	        	re[j+1] = b[j+2];
	        	re[j+2] = b[j+1];
	        	re[j+3] = b[j];
	        }
	        return re;
	    }
	    
	    
	    /**
	     * Writes each int high byte first, four bytes per element, starting at result index
	     * offset.
	     */
	    private byte[] intToByte(int[] content, int offset) {
	        byte[] result = new byte[content.length << 2];
	        int i = 0;
	        for (int j = offset; j < result.length; j = j + 4, i++) {
	            result[j + 3] = (byte) (content[i] & 0xff);
	            result[j + 2] = (byte) ((content[i] >> 8) & 0xff);
	            result[j + 1] = (byte) ((content[i] >> 16) & 0xff);
	            result[j] = (byte) ((content[i] >> 24) & 0xff);
	        }
	        return result;
	    }

	    private int transform(byte temp) {
	        int tempInt = (int) temp;
	        if (tempInt < 0) {
	            tempInt = tempInt + 256;
	        }
	        return tempInt;
	    }

	    /**
	     * Rounds the length up to a multiple of 8, e.g. 13 bytes become 16; copyOf fills the extra
	     * bytes with zeros. Empty input gives an empty result.
	     */
	    public byte[] encryptByTea(byte[] info) {
	        byte[] result = new byte[(info.length + 7) / 8 * 8];
	        info = java.util.Arrays.copyOf(info, result.length);

	        for (int offset = 0; offset < result.length; offset = offset + 8) {
	            byte[] tempEncrpt = encrypt(info, offset, KEY, 16);
	            System.arraycopy(tempEncrpt, 0, result, offset, 8);
	        }
	        return result;
	    }

	    /**
	     * secretInfo's length must be a multiple of 8, or the last block reads past the array end;
	     * padding zeros added by encryptByTea stay in the output.
	     */
	    public byte[] decryptByTea(byte[] secretInfo) {
	        byte[] decryptStr = null;
	        byte[] tempDecrypt = new byte[secretInfo.length];
	        for (int offset = 0; offset < secretInfo.length; offset = offset + 8) {
	            decryptStr = decrypt(secretInfo, offset, KEY, 16);
	            System.arraycopy(decryptStr, 0, tempDecrypt, offset, 8);
	        }
	        return tempDecrypt;
	    }

}
