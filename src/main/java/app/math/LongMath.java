package app.math;

import java.math.BigInteger;

public final class LongMath {

	/**
	 * 10^0 to 10^17.
	 */
	public static final long[] POWERS_OF_TEN = new long[18];

	/**
	 * For k = -324..292, the 126-bit g = floor(10^-k 2^-r) + 1, with r such that
	 * 2^125 <= 10^-k 2^-r < 2^126: its high 63 bits at 2(k+324), its low 63 bits at 2(k+324)+1.
	 */
	public static final long[] POW10_TABLE = new long[2 * (292 + 324 + 1)];

	static {
		POWERS_OF_TEN[0] = 1;
		for (int i = 1; i < POWERS_OF_TEN.length; i++) {
			POWERS_OF_TEN[i] = POWERS_OF_TEN[i - 1] * 10;
		}
		BigInteger mask63 = BigInteger.ONE.shiftLeft(63).subtract(BigInteger.ONE);
		for (int k = -324; k <= 292; k++) {
			BigInteger pow = BigInteger.TEN.pow(Math.abs(k));
			BigInteger g;
			if (k <= 0) {
				// 10^-k is whole: shift it into [2^125, 2^126)
				int shift = pow.bitLength() - 126;
				g = shift >= 0 ? pow.shiftRight(shift) : pow.shiftLeft(-shift);
			} else {
				// 2^s / 10^k lies in (2^125, 2^126) for s = 125 + bitLength(10^k)
				g = BigInteger.ONE.shiftLeft(125 + pow.bitLength()).divide(pow);
			}
			g = g.add(BigInteger.ONE);
			int row = 2 * (k + 324);
			POW10_TABLE[row] = g.shiftRight(63).longValue();
			POW10_TABLE[row + 1] = g.and(mask63).longValue();
		}
	}

	/**
	 * The high 64 bits of the signed 128-bit product.
	 */
	public static long multiplyHigh(long x, long y) {
		long x1 = x >> 32;
		long x2 = x & 0xFFFFFFFFL;
		long y1 = y >> 32;
		long y2 = y & 0xFFFFFFFFL;
		long z2 = x2 * y2;
		long t = x1 * y2 + (z2 >>> 32);
		long z1 = (t & 0xFFFFFFFFL) + x2 * y1;
		long z0 = t >> 32;
		return x1 * y1 + z0 + (z1 >> 32);
	}
}
