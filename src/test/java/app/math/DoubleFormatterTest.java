package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.dropbox.DoubleFormatter;

public class DoubleFormatterTest {

	/** Splits the double into its binary parts as DoubleFormatter expects and converts it. */
	static String format(double v) {
		return format(v, 0);
	}

	/** As format(v), with the printed decimal exponent raised by correction. */
	static String format(double v, int correction) {
		long bits = Double.doubleToRawLongBits(v);
		long t = bits & ((1L << 52) - 1);
		int bq = (int) (bits >>> 52) & 0x7FF;
		DoubleFormatter formatter = new DoubleFormatter();
		if (bq != 0) {
			formatter.convert(bq - 1075, (1L << 52) | t, correction);
		} else {
			formatter.convert(-1074, t < 3 ? 10 * t : t, (t < 3 ? -1 : 0) + correction);
		}
		return new String((byte[]) formatter.buffer, 1, formatter.pos);
	}

	@Test
	public void shortestDecimalTextAsJavaGivesIt() {
		double[] values = {0.1, 1.0, 123.456, 1.0E-5, 1.0E7, 0.001, 2.5E-300, Double.MIN_VALUE, Double.MAX_VALUE};
		for (double v : values) {
			assertEquals(Double.toString(v), format(v));
		}
		// 0.1 is printed with one digit fewer than it is computed with; the correction still applies
		assertEquals("1.0", format(0.1, 1));
	}
}
