package com.zentarex.common.crypto;

/**
 * Base of the MD4-family digests: gathers input into 32-bit big-endian words for processWord,
 * and at finish pads the message with a 1 bit and zeros and appends its length in bits.
 */
public abstract class GeneralDigest {

	private final byte[] wordBuffer = new byte[4];
	private int wordBufferOffset;
	/**
	 * Counts every byte through update, padding included.
	 */
	private long byteCount;

	protected GeneralDigest() {
	}

	/**
	 * Copies the buffer contents rather than sharing the array, so the copy and the original can
	 * finish independently.
	 */
	protected GeneralDigest(GeneralDigest t) {
		System.arraycopy(t.wordBuffer, 0, wordBuffer, 0, wordBuffer.length);
		wordBufferOffset = t.wordBufferOffset;
		byteCount = t.byteCount;
	}

	public void update(byte in) {
		wordBuffer[wordBufferOffset++] = in;
		if (wordBufferOffset == wordBuffer.length) {
			processWord(wordBuffer, 0);
			wordBufferOffset = 0;
		}
		byteCount++;
	}

	public void update(byte[] in, int inOff, int len) {
		for (int i = 0; i < len; i++) {
			update(in[inOff + i]);
		}
	}

	public void finish() {
		// Taken before padding, because the padding bytes also pass through update and raise
		// byteCount. For example, 3 bytes give 24.
		long bitLength = byteCount << 3;
		update((byte) 0x80);
		// Pads only to the next word boundary. After 3 bytes, 0x80 fills the word and no zeros
		// follow; after 5 bytes, two zeros follow.
		while (wordBufferOffset != 0) {
			update((byte) 0);
		}
		processLength(bitLength);
		processBlock();
	}

	/**
	 * Clears only this class's buffer and count.
	 */
	public void reset() {
		byteCount = 0;
		wordBufferOffset = 0;
		for (int i = 0; i < wordBuffer.length; i++) {
			wordBuffer[i] = 0;
		}
	}

	protected abstract void processWord(byte[] in, int inOff);

	protected abstract void processLength(long bitLength);

	protected abstract void processBlock();
}
