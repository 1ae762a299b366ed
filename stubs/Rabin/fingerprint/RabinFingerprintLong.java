/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: the bytes pushed since
 * the last reset, read as a polynomial over GF(2), modulo the polynomial it is made with.
 */
package Rabin.fingerprint;

import Rabin.polynomial.Polynomial;

public class RabinFingerprintLong implements Fingerprint<Long> {

	// pushTable[b] is b * x^degree modulo the polynomial: what the 8 bits shifted out leave.
	private final long[] pushTable = new long[256];
	private final int degree;
	private final long mask;
	protected long fingerprint;

	public RabinFingerprintLong(Polynomial polynomial) {
		degree = polynomial.getDegree();
		mask = (1L << degree) - 1;
		// The entry for several bits is the XOR of the entries for each bit, so that the table
		// made for each file costs eight reductions.
		for (int i = 1; i < pushTable.length; i++)
			pushTable[i] = (i & (i - 1)) == 0 ? polynomial.shiftMod(i, degree)
					: pushTable[i & (i - 1)] ^ pushTable[i & -i];
	}

	public void pushBytes(byte[] bytes) {
		for (byte b : bytes)
			pushByte(b);
	}

	public void pushByte(byte b) {
		int shifted = (int) (fingerprint >>> (degree - 8));
		fingerprint = ((fingerprint << 8 | (b & 0xFF)) & mask) ^ pushTable[shifted];
	}

	public void reset() {
		fingerprint = 0;
	}

	public long getFingerprintLong() {
		return fingerprint;
	}

	public String toString() {
		return Long.toString(fingerprint, 16);
	}
}
