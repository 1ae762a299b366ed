/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: makes the fingerprints a
 * HandPrint needs, one of a whole chunk and one rolled over the last windowSize bytes.
 */
package Rabin.handprint;

import Rabin.fingerprint.RabinFingerprintLong;
import Rabin.polynomial.Polynomial;

public class FingerFactory {

	private final Polynomial polynomial;
	private final int windowSize;
	// popTable[b] is b * x^(8 * windowSize) modulo the polynomial: what a byte adds once
	// windowSize bytes follow it.
	private final long[] popTable = new long[256];

	public FingerFactory(Polynomial polynomial, int windowSize) {
		this.polynomial = polynomial;
		this.windowSize = windowSize;
		for (int i = 0; i < popTable.length; i++)
			popTable[i] = polynomial.shiftMod(i, 8 * windowSize);
	}

	RabinFingerprintLong getChunkFingerprint() {
		return new RabinFingerprintLong(polynomial);
	}

	RabinFingerprintLong getWindowFingerprint() {
		return new RabinFingerprintLong(polynomial) {
			private final byte[] window = new byte[windowSize];
			private int oldest;

			public void pushByte(byte b) {
				super.pushByte(b);
				fingerprint ^= popTable[window[oldest] & 0xFF];
				window[oldest] = b;
				oldest = (oldest + 1) % window.length;
			}
		};
	}
}
