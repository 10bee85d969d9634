/*
 * Computes SHA-1 digests. Message words arrive through processWord and the bit length through
 * processLength, both hooks overridden from GeneralDigest. Sixteen words fill the block, which
 * processBlock expands to eighty words and mixes into the five chaining values h0 to h4. doFinal
 * writes those values out as 20 big-endian bytes and resets, so one instance can hash one message
 * after another.
 */
package com.zentarex.common.crypto;

/**
 * implementation of SHA-1.
 */
public class SHA1Digest extends GeneralDigest {
	private static final int DIGEST_LENGTH = 20;

	/**
	 * Chaining values carried from one block to the next.
	 */
	private int h0, h1, h2, h3, h4; // IV's

	/**
	 * Slots 0 to 15 hold the current block's words; 16 to 79 are filled by expansion in
	 * processBlock.
	 */
	private int[] w = new int[80];
	/**
	 * Count of words in the current block, from 0 to 15; reaching 16 processes the block.
	 */
	private int wordOffset;

	/**
	 * The four SHA-1 round constants, one for each group of twenty steps.
	 */
	private static final int ROUND1_K = 0x5a827999;
	private static final int ROUND2_K = 0x6ed9eba1;
	private static final int ROUND3_K = 0x8f1bbcdc;
	private static final int ROUND4_K = 0xca62c1d6;

	public SHA1Digest() {
		reset();
	}

	/**
	 * Copy constructor. This will copy the state of the provided message
	 * digest.
	 */
	public SHA1Digest(SHA1Digest t) {
		super(t);

		h0 = t.h0;
		h1 = t.h1;
		h2 = t.h2;
		h3 = t.h3;
		h4 = t.h4;

		// The new object's array already exists because field initializers run after super(t); the
		// partly filled block is copied along with its offset.
		System.arraycopy(t.w, 0, w, 0, t.w.length);
		wordOffset = t.wordOffset;
	}

	public String getAlgorithmName() {
		return "SHA-1";
	}

	public int getDigestSize() {
		return DIGEST_LENGTH;
	}

	@Override
	protected void processWord(byte[] in, int inOff) {
		// Big-endian packing; e.g. bytes 0x61 0x62 0x63 0x80 give 0x61626380. Masking with 0xff
		// stops a negative byte such as (byte) 0x80 from sign-extending to 0xffffff80.
		w[wordOffset] = (in[inOff] & 0xff) << 24
				| (in[inOff + 1] & 0xff) << 16 | (in[inOff + 2] & 0xff) << 8
				| (in[inOff + 3] & 0xff);

		if (++wordOffset == 16) {
			processBlock();
		}
	}

	private void unpackWord(int word, byte[] out, int outOff) {
		out[outOff] = (byte) (word >>> 24);
		out[outOff + 1] = (byte) (word >>> 16);
		out[outOff + 2] = (byte) (word >>> 8);
		out[outOff + 3] = (byte) word;
	}

	@Override
	protected void processLength(long bitLength) {
		// The length needs slots 14 and 15. With 15 words already present there is no room, so
		// that block is processed first, which leaves the array zeroed.
		if (wordOffset > 14) {
			processBlock();
		}

		// High and low halves of the bit length; e.g. 24 gives 0 and 24, and 2^32 gives 1 and 0.
		w[14] = (int) (bitLength >>> 32);
		w[15] = (int) (bitLength & 0xffffffffL);
	}

	/**
	 * out needs 20 bytes from outOff; the return value is that count.
	 */
	public int doFinal(byte[] out, int outOff) {
		finish();

		unpackWord(h0, out, outOff);
		unpackWord(h1, out, outOff + 4);
		unpackWord(h2, out, outOff + 8);
		unpackWord(h3, out, outOff + 12);
		unpackWord(h4, out, outOff + 16);

		// Leaves the object ready for the next message.
		reset();

		return DIGEST_LENGTH;
	}

	/**
	 * reset the chaining variables
	 */
	@Override
	public void reset() {
		super.reset();

		// The standard SHA-1 initial chaining values.
		h0 = 0x67452301;
		h1 = 0xefcdab89;
		h2 = 0x98badcfe;
		h3 = 0x10325476;
		h4 = 0xc3d2e1f0;

		wordOffset = 0;

		for (int i = 0; i != w.length; i++) {
			w[i] = 0;
		}
	}

	/**
	 * Takes y's bit where x is 1 and z's where it is 0; e.g. x=1100, y=1010, z=0110 gives 1000 |
	 * 0010 = 1010.
	 */
	private int ch(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	private int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	/**
	 * Each result bit is the majority of the three input bits.
	 */
	private int maj(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	/**
	 * Called here only with n of 1, 5 or 30.
	 */
	private int rotateLeft(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	@Override
	protected void processBlock() {
		//
		// expand 16 word block into 80 word block.
		//
		for (int t = 16; t <= 79; t++) {
			// Each new word is the XOR of four earlier words rotated left by one.
			w[t] = rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
		}

		//
		// set up working variables.
		//
		int a = h0;
		int b = h1;
		int c = h2;
		int d = h3;
		int e = h4;

		//
		// round 1
		//
		for (int j = 0; j <= 19; j++) {
			// int addition wraps modulo 2^32, which is the addition SHA-1 uses, so no masking is
			// needed.
			int t = rotateLeft(a, 5) + ch(b, c, d) + e + w[j] + ROUND1_K;

			// The five registers shift down one place each step, with b rotated left by 30 on its
			// way into c.
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		//
		// round 2
		//
		for (int j = 20; j <= 39; j++) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + w[j] + ROUND2_K;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		//
		// round 3
		//
		for (int j = 40; j <= 59; j++) {
			int t = rotateLeft(a, 5) + maj(b, c, d) + e + w[j] + ROUND3_K;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		//
		// round 4
		//
		for (int j = 60; j <= 79; j++) {
			int t = rotateLeft(a, 5) + parity(b, c, d) + e + w[j] + ROUND4_K;

			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}

		// The block's result is added back into the chaining values, again wrapping modulo 2^32.
		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;

		//
		// reset the offset and clean out the word buffer.
		//
		wordOffset = 0;

		// Clears all 80 words so no earlier word carries into the next block.
		for (int i = 0; i != w.length; i++) {
			w[i] = 0;
		}
	}
}
