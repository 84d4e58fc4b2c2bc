/*
 * Builds decimal text for a double from its binary exponent and significand. convert scales the
 * value and its rounding bounds by a table power of ten and picks a digit string inside the
 * bounds. It passes that string to formatExponent, which writes plain or scientific text. All
 * writers share pos, the index of the last byte written, while the service constructor instead
 * wraps a stop call.
 */
package app.dropbox;

import com.fendatix.timerec.utility.dropbox.DropboxUploadService;

import app.math.LongMath;

/**
 * Formats doubles as decimal text into a byte buffer; the service form stops an upload service start id.
 */
public final class DoubleFormatter implements Stoppable {

    public final Object buffer;

    /**
     * Last written index, starting at 0 so output begins at index 1; in the service form, the
     * start id given to stopSelf.
     */
    public int pos;

    public DoubleFormatter(DropboxUploadService dropboxUploadService, int i) {
        buffer = dropboxUploadService;
        pos = i;
    }

    public DoubleFormatter() {
        // The longest output is one digit, '.', sixteen digits, 'E', '-' and three exponent
        // digits, which take indexes 1 to 23.
        this.buffer = new byte[24];
    }

    // high part of the 128-bit product, rounded to odd
    public static long multiplyShift(long a, long c1, long c2) {
        long c1Hi = LongMath.multiplyHigh(c1, c2);
        long ahi = LongMath.multiplyHigh(a, c2);
        // Half the low 64 bits of a*c2 is added to the high product of c1 and c2; bit 63 of the
        // sum carries into ahi, and any set bit below it is ORed in as the low bit.
        long tmp = (a * c2) >>> 1;
        long tmpUpper = tmp + c1Hi;
        long tmpUpperHi = tmpUpper >>> 63;
        long tmpUpperLo = (tmpUpper & Long.MAX_VALUE) + Long.MAX_VALUE >>> 63;
        return ahi + tmpUpperHi | tmpUpperLo;
    }

    public void appendChar(int ch) {
        pos += 1;
        byte[] chars = (byte[]) buffer;
        chars[pos] = (byte) ch;
    }

    @Override
    public void stop() {
        ((DropboxUploadService) this.buffer).stopSelf(this.pos);
    }


    public void appendFraction(int f) {
        // f becomes a fraction in the low 28 bits; each pass multiplies by ten and writes the bits
        // above them as a digit, so exactly eight digits are written, leading zeros included.
        f = ((int) (LongMath.multiplyHigh(((long) (f + 1)) << 28, 193428131138340668L) >>> 20)) - 1;
        int c = 0;
        while (c < 8) {
            int tmp = f * 10;
            appendDigit(tmp >>> 28);
            f = tmp & 268435455;
            c += 1;
        }
    }

    public void appendDigit(int digit) {
        pos += 1;
        byte[] chars = (byte[]) buffer;
        chars[pos] = (byte) (digit + 48);
    }

    public void trimZeros(int i) {
        if (i != 0) {
            appendFraction(i);
        }
        byte[] chars = (byte[]) buffer;
        // Zeros are stepped over, not erased, and later appends overwrite them. Stopping on '.'
        // steps forward again to keep one zero, so "2.000" ends as "2.0".
        while (chars[pos] == 48) {
            pos -= 1;
        }
        if (chars[pos] == 46) {
            pos += 1;
        }
    }

    public void formatExponent(int e10, long mLong) {
        // After mLong is multiplied up by POWERS_OF_TEN[17 - e2], subtracting 100000000*mHi leaves
        // eL, and subtracting 100000000*eV from mHi leaves eVL, giving the groups written after
        // the leading digit eV.
        int e2 = (int) ((((long) (64 - Long.numberOfLeadingZeros(mLong))) * 661971961083L) >> 41);
        e2 += (mLong >= LongMath.POWERS_OF_TEN[e2]) ? 1 : 0;
        int mLongShift = 17 - e2;
        mLong *= LongMath.POWERS_OF_TEN[mLongShift];
        int e1 = e10 + e2;
        long mHi = LongMath.multiplyHigh(mLong, 193428131138340668L) >>> 20;
        int eL = (int) (mLong - (100000000 * mHi));
        int eV = (int) (((1441151881 * mHi) >>> 57));
        int eVL = (int) (mHi - (100000000 * eV));
        // e1 digits precede the point: the two loops write e1-1 and 9-e1 digits of eVL, eight in
        // all; e.g. e1 = 3 gives three digits, '.', six more, then eL.
        if (0 < e1 && e1 <= 7) {
            appendDigit(eV);
            int vShift = ((int) (LongMath.multiplyHigh(((long) (eVL + 1)) << 28, 193428131138340668L) >>> 20)) - 1;
            int i = 1;
            while (i < e1) {
                int x = vShift;
                int tmp = x * 10;
                appendDigit(tmp >>> 28);
                vShift = (268435455 & tmp);
                i += 1;
            }
            appendChar(46);
            for (i = e1; i <= 8; i += 1) {
                int x = vShift;
                int tmp = x * 10;
                appendDigit(tmp >>> 28);
                vShift = (268435455 & tmp);
            }
            trimZeros(eL);
        } else if (-3 < e1 && e1 <= 0) {
            appendDigit(0);
            appendChar(46);
            for (int i = e1; i < 0; i++) {
                appendDigit(0);
            }
            appendDigit(eV);
            appendFraction(eVL);
            trimZeros(eL);
        } else {
            appendDigit(eV);
            appendChar(46);
            appendFraction(eVL);
            trimZeros(eL);
            // One digit sits before the point, so the exponent is e1 - 1; for example, e1 = -4
            // writes "E-5".
            e1--;
            appendChar(69);
            if (e1 < 0) {
                appendChar(45);
                e1 = -e1;
            }
            if (e1 < 10) {
                appendDigit(e1);
                return;
            }
            if (e1 >= 100) {
                int eH = (e1 * 1311) >>> 17;
                appendDigit(eH);
                e1 -= eH * 100;
            }
            int eH = (e1 * 103) >>> 10;
            appendDigit(eH);
            appendDigit(e1 - (eH * 10));
        }
    }

    public void convert(int exponent, long significand, int correction) {
        // Four times the significand puts the bounds at whole steps; odd makes the bound tests
        // below strict for an odd significand and inclusive for an even one.
        long center = significand << 2;
        int odd = ((int) significand) & 1;
        long upper = center + 2;
        long lower;
        long scaledLog;
        // When significand is exactly 2^52 and exponent is not -1074, the lower bound lies closer,
        // center-1 instead of center-2, and the decimal exponent estimate is shifted down.
        if (significand != 4503599627370496L || exponent == -1074) {
            lower = center - 2;
            scaledLog = ((long) exponent) * 661971961083L;
        } else {
            lower = center - 1;
            scaledLog = (((long) exponent) * 661971961083L) + -274743187321L;
        }
        int decimalExponent = (int) (scaledLog >> 41);
        int shift = (2 + exponent) + ((int) ((((long) (-decimalExponent)) * 913124641741L) >> 38));
        // Table rows are pairs of longs at 2*row and 2*row+1. The offset 324 requires
        // decimalExponent >= -324.
        int row = decimalExponent + 324;
        long scaledCenter = multiplyShift(LongMath.POW10_TABLE[row << 1], LongMath.POW10_TABLE[(row << 1) | 1], center << shift);
        long scaledLower = multiplyShift(LongMath.POW10_TABLE[row << 1], LongMath.POW10_TABLE[(row << 1) | 1], lower << shift);
        long scaledUpper = multiplyShift(LongMath.POW10_TABLE[row << 1], LongMath.POW10_TABLE[(row << 1) | 1], upper << shift);
        long digits = scaledCenter >> 2;
        // First try one digit fewer: quo is digits with its last digit replaced by 0. It is used
        // only when exactly one of quo and quo+10 lies within the bounds.
        if (digits >= 100) {
            long quo = 10 * LongMath.multiplyHigh(digits, 1844674407370955168L);
            long lQuo = quo + 10;
            boolean quoContained = scaledLower + ((long) odd) <= quo << 2;
            if (quoContained != ((lQuo << 2) + ((long) odd) <= scaledUpper)) {
                formatExponent(decimalExponent + correction, quoContained ? quo : lQuo);
                return;
            }
        }
        long quo = digits + 1;
        boolean contained = scaledLower + ((long) odd) <= digits << 2;
        if (contained != ((quo << 2) + ((long) odd) <= scaledUpper)) {
            formatExponent(decimalExponent + correction, contained ? digits : quo);
            return;
        }
        // When neither or both neighbours fit, the one nearer the exact value wins. An exact tie
        // picks whichever of digits and quo is even.
        long v = scaledCenter - ((digits + quo) << 1);
        formatExponent(decimalExponent + correction, v >= 0 && (v != 0 || (digits & 1) != 0) ? quo : digits);
    }

}
