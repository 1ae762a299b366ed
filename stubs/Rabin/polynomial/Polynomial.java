/*
 * Stand-in for the Rabin fingerprint library, which no registry serves: a polynomial over GF(2)
 * of degree below 64, held in a long (bit i is the coefficient of x^i).
 */
package Rabin.polynomial;

import java.io.Serializable;
import java.util.Random;

public class Polynomial implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long value;

	private Polynomial(long value) {
		this.value = value;
	}

	/**
	 * A random polynomial of the given degree (1 to 63) that passes the irreducibility test.
	 */
	public static Polynomial createIrreducible(int degree) {
		Random random = new Random();
		long mask = (1L << degree) - 1;
		while (true) {
			Polynomial p = new Polynomial((random.nextLong() & mask) | (1L << degree) | 1);
			if (p.isIrreducible())
				return p;
		}
	}

	public int getDegree() {
		return degree(value);
	}

	/**
	 * a * x^bits modulo this polynomial, for a of lower degree than this one.
	 */
	public long shiftMod(long a, int bits) {
		int degree = getDegree();
		for (int i = 0; i < bits; i++) {
			a <<= 1;
			if ((a >>> degree & 1) != 0)
				a ^= value;
		}
		return a;
	}

	/**
	 * Ben-Or's test: no factor of degree i, for every i up to half the degree, so gcd(this,
	 * x^(2^i) - x) is 1.
	 */
	private boolean isIrreducible() {
		long h = 2; // x
		for (int i = 1; i <= getDegree() / 2; i++) {
			h = mulMod(h, h);
			if (gcd(value, h ^ 2) != 1)
				return false;
		}
		return true;
	}

	private long mulMod(long a, long b) {
		long result = 0;
		for (int i = 63; i >= 0; i--) {
			result = shiftMod(result, 1);
			if ((b >>> i & 1) != 0)
				result ^= a;
		}
		return result;
	}

	private static long gcd(long a, long b) {
		while (b != 0) {
			while (a != 0 && degree(a) >= degree(b))
				a ^= b << (degree(a) - degree(b));
			long t = a;
			a = b;
			b = t;
		}
		return a;
	}

	private static int degree(long p) {
		return 63 - Long.numberOfLeadingZeros(p);
	}
}
