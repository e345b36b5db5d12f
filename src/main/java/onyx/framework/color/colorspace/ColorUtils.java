/*
 * Converts colours between an integer hue, saturation and value form and several multi-channel
 * outputs, and adds helpers for comparing and clamping colour values. RGBWtoHSV turns red, green,
 * blue and a white level into five numbers: hue in hundredths of a degree, saturation and value on
 * a 0 to 255 scale, and two ratios s0 and s1. Those five numbers are the arguments each HSVto...
 * method takes. Each of those methods folds s0 and s1 into a white output and an adjusted value,
 * picks a hue band from h_, and fills a caller-supplied or newly allocated float array. All
 * members are static, and the lookup tables are only read, so calls need no set-up and no order.
 */
package onyx.framework.color.colorspace;

import java.awt.Color;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Abstract and made only of static members, so it is used through the class name and holds no
 * per-call state.
 */
public abstract class ColorUtils {
    /**
     * Maps each 10-degree hue band to a switch case of HSVtoRGBWAM; the index is h_ * 36 / 36000,
     * that is h_ / 1000, so h_ 15500 reads entry 15, which is case 4.
     */
    private static final int[] huepiece = new int[] { 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7,
        7 };
    /**
     * Band-to-case table for HSVtoRGBWAY; entries 12 to 17 all give case 3, so h_ 12000 to 17999
     * share one case, and h_ 19000 reads entry 19, case 4.
     */
    private static final int[] huepieceAY = new int[] { 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7,
        7 };
    /**
     * Band-to-case table for HSVtoRGBWMY; its first six entries are 0, so h_ 0 to 5999 all use
     * case 0, and h_ 13500 reads entry 13, case 2.
     */
    private static final int[] huepieceGB = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7,
        7 };
    /**
     * Band-to-case table for HSVtoRGBWCY, made of six runs of six entries, so each case 0 to 5
     * covers exactly 60 degrees (6000 hundredths).
     */
    private static final int[] huepieceCY = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5,
        5 };
    /**
     * Band-to-case table for HSVtoRGBWA; it holds the same entries as huepieceC.
     */
    private static final int[] huepieceA = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 7, 7,
        7 };
    /**
     * Band-to-case table for HSVtoRGBWAMY with nine cases 0 to 8; entries 24 to 29 give case 7, so
     * h_ 24000 to 29999 take that branch.
     */
    private static final int[] huepieceAMY = new int[] { 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8,
        8 };
    /**
     * Band-to-case table for HSVtoRGBWC: entries 0 to 2 give case 0, 3 to 5 case 1, then runs of
     * six for cases 2 to 5, and 30 to 32 and 33 to 35 give cases 6 and 7.
     */
    private static final int[] huepieceC = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 7, 7,
        7 };
    /**
     * Band-to-case table for HSVtoRGBWCMY, laid out like huepieceCY with six 60-degree cases.
     */
    private static final int[] huepieceCMY = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5,
        5 };

    /**
     * Converts RGBW into HSV. The hue is given in hundredths of a degree.
     */
    public static final float[] RGBWtoHSV(final float red, final float green, final float blue, final float white, float[] hsv) {
        // The channels are truncated toward zero to short, so fractional input is dropped: 200.9
        // becomes 200.
        final short r = (short) red;
        final short g = (short) green;
        final short b_ = (short) blue;

        final short max = (short) Math.max(r, Math.max(g, b_));
        final short min = (short) Math.min(r, Math.min(g, b_));
        short s;
        long h_;
        // The value is the largest channel scaled by white / 255: max 200 with white 102 gives 200
        // * 102 / 255 = 80, and with white 255 it stays 200.
        final short v = (short) (max * white / 255f);
        final float s0, s1;
        // At v 255 the two ratios below would divide by zero, so the fixed ratios 0.1 and 0.9 are
        // used instead.
        if (v == 255) {
            s0 = 0.1f;
            s1 = 0.9f;
        } else {
            // s0 and s1 measure how far white and max sit below 255 relative to how far v does;
            // the HSVto... methods reverse this with 255 - (255 - v) * ratio. Example: white 255
            // and max 200 give v 200, s0 = 0 / 55 = 0 and s1 = 55 / 55 = 1.
            s0 = (255f - white) / (255 - v);
            s1 = ((float) (255 - max)) / (255 - v);
        }

        // delta is a long, so the later products with 510 and 36000 are done in 64-bit arithmetic.
        final long delta = max - min;
        if (max != 0) {
            // Rounds 255 * delta / max to the nearest integer by computing the doubled quotient,
            // adding 1 and halving. Example: max 200, min 50 gives 510 * 150 / 200 = 382, plus 1
            // is 383, shifted right is 191. A black input with max 0 takes the else branch and
            // never divides.
            s = (short) ((510L * delta / max + 1) >> 1); // multiply by 510
            // to keep delta
            // from losing
            // precision
        } else {
            s = 0;
        }
        // Zero saturation means all three channels are equal and delta is 0, so hue is set to 0
        // instead of dividing by zero.
        if (s != 0) {
            // Each 60-degree sector spans 6000 hundredths, so the channel difference is scaled by
            // 36000 / (6 * delta). Example: r 200, g 100, b 50 takes the red branch, giving (100 -
            // 50) * 36000 / 900 = 2000, i.e. 20 degrees. On ties red is checked first, then green.
            final long sixDelta = delta * 6L;
            if (r == max) {
                h_ = (g - b_) * 36000 / sixDelta; // between yellow & magenta
            } else if (g == max) {
                h_ = 12000L + (b_ - r) * 36000 / sixDelta; // between cyan &
                // yellow
            } else {
                h_ = 24000L + (r - g) * 36000 / sixDelta; // between magenta &
                // cyan
            }
            // The red branch goes negative when blue exceeds green; adding 36000 wraps it into 0
            // to 35999. Example: r 200, g 50, b 100 gives -2000, which becomes 34000.
            if (h_ < 0L) {
                h_ += 36000; // degrees
            }
        } else {
            h_ = 0;
        }
        // A null array gets a new five-element one; a supplied array must hold at least five
        // elements and is overwritten and returned.
        if (hsv == null) {
            hsv = new float[5];
        }
        hsv[0] = h_;
        hsv[1] = s;
        hsv[2] = v;
        hsv[3] = s0;
        hsv[4] = s1;
        return hsv;
    }

    /**
     * Returns only the red, green and blue parts of HSVtoRGBW, which computes the white level too;
     * that level is dropped. A supplied rgbView needs at least three elements.
     */
    public static final float[] HSVtoRGB(final long h_, final short s, final short v, final double s0, final double s1, float[] rgbView) {
        if (rgbView == null) {
            rgbView = new float[3];
        }
        // Passing null makes HSVtoRGBW allocate a fresh four-element array on each call, so
        // rgbView is written only by the copies below.
        final float[] rgbwView = HSVtoRGBW(h_, s, v, s0, s1, null);

        rgbView[0] = rgbwView[0];
        rgbView[1] = rgbwView[1];
        rgbView[2] = rgbwView[2];

        return rgbView;
    }

    /**
     * Turns h_ in hundredths of a degree, s and v_ on 0 to 255, and the s0 and s1 ratios from
     * RGBWtoHSV into r, g, b and w. Hue is split into six equal 60-degree sectors by arithmetic,
     * without a lookup table.
     */
    public static final float[] HSVtoRGBW(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwView) {
        short r, g, b, w;

        if (rgbwView == null) {
            rgbwView = new float[4];
        }
        // Reverses the ratios from RGBWtoHSV; each product is truncated before it is taken from
        // 255. Example: v_ 200, s0 0.5 and s1 1 give w = 255 - 27 = 228 and v = 255 - 55 = 200.
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            // h45 is the sector index 0 to 5; h_ of 36000 or more gives 6 and falls to the default
            // case, which writes zeros.
            final long h45 = h_ * 6L / 36000L;
            // Position inside the sector scaled to 0 to 254: the remainder times 1530 / 36000.
            // Example: h_ 7500 is sector 1 with remainder 1500, and 1500 * 1530 / 36000 = 63.
            final long h7680 = (h_ - h45 * 36000L / 6L) * 1530L / 36000L; // 0-254
            // p = v * s is at most 65025; p / 255 is v * s / 255, and p * x / 65025 is v * (s /
            // 255) * (x / 255). Example: v 255, s 255, h_ 7500 gives r = 255 - 65025 * 63 / 65025
            // = 192, g = 255, b = 255 - 255 = 0.
            final long p = v * s;
            // In each sector one channel stays at v, one sits at the floor v - p / 255, and the
            // third moves linearly with h7680 between the two.
            switch ((int) h45) {
            case 0: // between red & yellow
                r = v;
                g = (short) (v - p * (255 - h7680) / 65025);
                b = (short) (v - p / 255L);
                break;
            case 1: // between yellow & green
                r = (short) (v - p * h7680 / 65025);
                g = v;
                b = (short) (v - p / 255L);
                break;
            case 2: // between green & cyan
                r = (short) (v - p / 255L);
                g = v;
                b = (short) (v - p * (255 - h7680) / 65025);
                break;
            case 3: // between cyan & blue
                r = (short) (v - p / 255L);
                g = (short) (v - p * h7680 / 65025);
                b = v;
                break;
            case 4: // between blue & magenta
                r = (short) (v - p * (255 - h7680) / 65025);
                g = (short) (v - p / 255L);
                b = v;
                break;
            case 5: // between magenta & red
                r = v;
                g = (short) (v - p / 255L);
                b = (short) (v - p * h7680 / 65025);
                break;
            // Reached only when h45 is outside 0 to 5, that is, when h_ is 36000 or more.
            default:
                r = g = b = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
        }
        // A supplied array must have at least four elements.
        rgbwView[0] = r;
        rgbwView[1] = g;
        rgbwView[2] = b;
        rgbwView[3] = w;
        return rgbwView;
    }

    /**
     * Produces five levels, r, g, b, w and a, across eight hue cases chosen through huepieceC. The
     * r, g and b ramps in cases 0, 2 to 5 and 7 are quadratic in hue, while a changes linearly and
     * stays at 255 in cases 2 to 5.
     */
    public static final float[] HSVtoRGBWC(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwcView) {
        short r, g, b;
        int a;

        if (rgbwcView == null) {
            rgbwcView = new float[5];
        }
        final short w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            // q sets the depth of the a level: 255 * s when v exceeds 85, otherwise scaled by v /
            // 85. Example: v 40 and s 255 give q = 40 * 255 * 255 / 85 = 30600 instead of 65025.
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // The table index is h_ / 1000, so h_ must stay within 0 to 35999; at 36000 the index
            // passes the 36 entries and the lookup throws ArrayIndexOutOfBoundsException.
            switch (huepieceC[(int) (h_ * 36 / 36000)]) {
            // h_ 0 to 2999: t falls from 3000 to 1, so b goes from v at h_ 0 down to about v - p /
            // 255 along a quadratic, while a is held at 255 - q / 255, which is 0 at full
            // saturation when v exceeds 85.
            case 0: {
                final long t = 3000 - h_;
                r = v;
                g = v;
                b = (short) (v - p * (3000 - t * t / 3000) / 765000);
                a = (short) (255 - q / 255L);
                break;
            }
            // h_ 3000 to 5999: b stays at the floor and a rises linearly from 255 - q / 255 to 255
            // at h_ 6000.
            case 1:
                r = v;
                g = v;
                b = (short) (v - p / 255L);
                a = (short) (255 - q * (6000 - h_) / 765000);
                break;
            // h_ 6000 to 11999: r drops from v toward v - p / 255 along t * t / 6000. Example: t
            // 3000 with v and s 255 gives 65025 * 1500 / 1530000 = 63, so r = 192.
            case 2: {
                final long t = h_ - 6000;
                r = (short) (v - p * (t * t / 6000) / 1530000);
                g = v;
                b = (short) (v - p / 255L);
                a = 255;
                break;
            }
            // h_ 12000 to 17999: the mirror of the previous case, with b rising quadratically back
            // to v as h_ nears 18000.
            case 3: {
                final long t = 18000 - h_;
                r = (short) (v - p / 255L);
                g = v;
                b = (short) (v - p * (t * t / 6000) / 1530000);
                a = 255;
                break;
            }
            // h_ 18000 to 23999: r stays at the floor and g falls quadratically from v.
            case 4: {
                final long t = h_ - 18000;
                r = (short) (v - p / 255L);
                g = (short) (v - p * (t * t / 6000) / 1530000);
                b = v;
                a = 255;
                break;
            }
            // h_ 24000 to 29999: t = 30000 - h_ shrinks, so r climbs quadratically back to v.
            case 5: {
                final long t = 30000 - h_;
                r = (short) (v - p * (t * t / 6000) / 1530000);
                g = (short) (v - p / 255L);
                b = v;
                a = 255;
                break;
            }
            // h_ 30000 to 32999: g stays at the floor and a falls linearly from 255 to 255 - q /
            // 255 at h_ 33000.
            case 6:
                r = v;
                g = (short) (v - p / 255L);
                b = v;
                a = (short) (255 - q * (h_ - 30000) / 765000);
                break;
            // h_ 33000 to 35999: g is at the floor when t is 3000 and returns to v as h_ nears
            // 36000, because 3000 * 3000 / 3000 * p / 765000 is p / 255.
            case 7: {
                final long t = 36000 - h_;
                r = v;
                g = (short) (v - p * (t * t / 3000) / 765000);
                b = v;
                a = (short) (255 - q / 255L);
                break;
            }
            default:
                r = g = b = 0;
                a = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // With zero saturation no hue case is taken: r, g and b equal the adjusted value and a
            // is 255.
            a = 255;
        }
        // A supplied array must have at least five elements.
        rgbwcView[0] = r;
        rgbwcView[1] = g;
        rgbwcView[2] = b;
        rgbwcView[3] = w;
        rgbwcView[4] = a;
        return rgbwcView;
    }

    /**
     * Computes exactly what HSVtoRGBWC computes, because each branch repeats its formulas and
     * huepieceA holds the same entries as huepieceC; the output order is r, g, b, w, a.
     */
    public static final float[] HSVtoRGBWA(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwcView) {
        short r, g, b;
        int a;

        if (rgbwcView == null) {
            rgbwcView = new float[5];
        }
        final short w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // Index is h_ / 1000; h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceA[(int) (h_ * 36 / 36000)]) {
            case 0: {
                final long t = 3000 - h_;
                r = v;
                g = v;
                b = (short) (v - p * (3000 - t * t / 3000) / 765000);
                a = (short) (255 - q / 255L);
                break;
            }
            case 1:
                r = v;
                g = v;
                b = (short) (v - p / 255L);
                a = (short) (255 - q * (6000 - h_) / 765000);
                break;
            case 2: {
                final long t = h_ - 6000;
                r = (short) (v - p * (t * t / 6000) / 1530000);
                g = v;
                b = (short) (v - p / 255L);
                a = 255;
                break;
            }
            case 3: {
                final long t = 18000 - h_;
                r = (short) (v - p / 255L);
                g = v;
                b = (short) (v - p * (t * t / 6000) / 1530000);
                a = 255;
                break;
            }
            case 4: {
                final long t = h_ - 18000;
                r = (short) (v - p / 255L);
                g = (short) (v - p * (t * t / 6000) / 1530000);
                b = v;
                a = 255;
                break;
            }
            case 5: {
                final long t = 30000 - h_;
                r = (short) (v - p * (t * t / 6000) / 1530000);
                g = (short) (v - p / 255L);
                b = v;
                a = 255;
                break;
            }
            case 6:
                r = v;
                g = (short) (v - p / 255L);
                b = v;
                a = (short) (255 - q * (h_ - 30000) / 765000);
                break;
            case 7: {
                final long t = 36000 - h_;
                r = v;
                g = (short) (v - p * (t * t / 3000) / 765000);
                b = v;
                a = (short) (255 - q / 255L);
                break;
            }
            default:
                r = g = b = 0;
                a = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            a = 255;
        }
        // A supplied array must have at least five elements.
        rgbwcView[0] = r;
        rgbwcView[1] = g;
        rgbwcView[2] = b;
        rgbwcView[3] = w;
        rgbwcView[4] = a;
        return rgbwcView;
    }

    /**
     * Produces six levels in the order r, g, b, w, a, m across eight hue cases from huepiece; the
     * r, g and b ramps are mostly linear, and a and m move in different hue ranges.
     */
    public static final float[] HSVtoRGBWAM(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwamView) {
        float r, g, b, w, a, m;
        long q, p;

        if (rgbwamView == null) {
            rgbwamView = new float[6];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            p = v * s;
            // Same q rule as the other methods: full 255 * s above v 85, scaled by v / 85 at or
            // below it.
            q = v > 85 ? 255 * s : (v * s * 255) / 85;
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepiece[(int) (h_ * 36 / 36000)]) {
            // h_ 0 to 1999 uses the same formulas as the h_ < 2400 part of case 1. Example with v
            // and s 255 at h_ 0: g = 255 - 65025 / 255 = 0, b = 255 - 127 - 127 = 1, a = 255 - 127
            // = 128.
            case 0:
                r = v;
                g = (short) (v - (p - p * h_ / 2400) / 255);
                b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                a = (short) (255 - q / 510 - q * h_ / 1224000);
                m = 255;
                break;
            case 1:
                // Band 2000 to 5999 is split at 2400. Just below the split g nears v and a nears
                // 1; from 2400 the second formulas give g = v, b = 128 and a = 0 at full
                // saturation.
                if (h_ < 2400) {
                    r = v;
                    g = (short) (v - (p - p * h_ / 2400) / 255);
                    b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                    a = (short) (255 - q / 510 - q * h_ / 1224000);
                    m = 255;
                } else {
                    r = v;
                    g = v;
                    // b falls further, reaching 255 - 127 - 127 = 1 at h_ 6000 for v and s 255,
                    // while a rises linearly back to 255.
                    b = (short) (v - p / 510 - p * (h_ - 2400) / 1836000);
                    a = (short) (255 - (q - q * (h_ - 2400) / 3600) / 255);
                    m = 255;
                }
                break;
            // h_ 6000 to 11999: b stays at the floor and m falls linearly from 255 to 255 - q /
            // 255 at h_ 12000.
            case 2:
                r = v;
                g = v;
                b = (short) (v - p / 255);
                a = 255;
                m = (short) (255 - q * (h_ - 6000) / 1530000);
                break;
            // h_ 12000 to 14999: t runs from 3000 down to 1, so b climbs linearly from the floor
            // toward v while m stays low.
            case 3: {
                final long t = 3000 - (h_ - 12000);
                r = v;
                g = v;
                b = (short) (v - p * t / 765000);
                a = 255;
                m = (short) (255 - q / 255);
                break;
            }
            // h_ 15000 to 17999: r falls quadratically from v at t 3000 toward the floor, while m
            // rises linearly back to about 255.
            case 4: {
                final long t = 3000 - (h_ - 15000);
                r = (short) (v - p * (3000 - t * t / 3000) / 765000);
                g = v;
                b = v;
                a = 255;
                m = (short) (255 - q * t / 765000);
                break;
            }
            // h_ 18000 to 23999: r is at the floor and g falls linearly from v to v - p / 255 at
            // h_ 24000.
            case 5:
                r = (short) (v - p / 255);
                g = (short) (v - p * (h_ - 18000) / 1530000);
                b = v;
                a = 255;
                m = 255;
                break;
            // h_ 24000 to 29999: r rises linearly from the floor back to v at h_ 30000.
            case 6:
                r = (short) (v - (p - p * (h_ - 24000) / 6000) / 255);
                g = (short) (v - p / 255);
                b = v;
                a = 255;
                m = 255;
                break;
            // h_ 30000 to 35999: b falls toward v - p / 255 and a toward 255 - q / 510 at h_
            // 36000, the same levels case 0 starts from at h_ 0.
            case 7:
                r = v;
                g = (short) (v - p / 255);
                b = (short) (v - p * (h_ - 30000) / 1530000);
                a = (short) (255 - q * (h_ - 30000) / 3060000);
                m = 255;
                break;
            default:
                r = g = b = a = m = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and both extra levels are 255.
            a = 255;
            m = 255;
        }
        // A supplied array must have at least six elements.
        rgbwamView[0] = r;
        rgbwamView[1] = g;
        rgbwamView[2] = b;
        rgbwamView[3] = w;
        rgbwamView[4] = a;
        rgbwamView[5] = m;
        return rgbwamView;
    }

    /**
     * Produces six levels in the order r, g, b, w, m, y across eight hue cases from huepieceGB;
     * cases 2 and 3 use the same formulas as cases 3 and 4 of HSVtoRGBWAM.
     */
    public static final float[] HSVtoRGBWMY(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwmyView) {
        short r, g, b, w, m, y;

        if (rgbwmyView == null) {
            rgbwmyView = new float[6];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceGB[(int) (h_ * 36 / 36000)]) {
            // h_ 0 to 5999: g rises linearly from v - p / 255 at h_ 0 to v at h_ 6000, with b at
            // the floor.
            case 0:
                r = v;
                g = (short) (v - p * (6000 - h_) / 1530000);
                b = (short) (v - p / 255);
                m = 255;
                y = 255;
                break;
            // h_ 6000 to 11999: m falls linearly from 255 to 255 - q / 255.
            case 1:
                r = v;
                g = v;
                b = (short) (v - p / 255);
                m = (short) (255 - q * (h_ - 6000) / 1530000);
                y = 255;
                break;
            case 2: {
                final long t = 3000 - (h_ - 12000);
                r = v;
                g = v;
                b = (short) (v - p * t / 765000);
                m = (short) (255 - q / 255);
                y = 255;
                break;
            }
            case 3: {
                final long t = 3000 - (h_ - 15000);
                r = (short) (v - p * (3000 - t * t / 3000) / 765000);
                g = v;
                b = v;
                m = (short) (255 - q * t / 765000);
                y = 255;
                break;
            }
            // h_ 18000 to 20999: r moves from about v - p / 255 at t 0 to v - p / 510 at t 3000,
            // while y falls linearly from 255 to 255 - q / 255.
            case 4: {
                final long t = h_ - 18000;
                r = (short) (v - p / 510 - p * (3000 - t) / 1530000);
                g = v;
                b = v;
                m = 255;
                y = (short) (255 - q * t / 765000);
                break;
            }
            // h_ 21000 to 23999: r rises from v - p / 510 to v and g falls from v toward v - p /
            // 255; y is held at 255 - q / 255.
            case 5: {
                final long t = h_ - 21000;
                r = (short) (v - p * (3000 - t) / 1530000);
                g = (short) (v - p * t / 765000);
                b = v;
                m = 255;
                y = (short) (255 - q / 255);
                break;
            }
            // h_ 24000 to 29999: y rises linearly back to 255 at h_ 30000, with g at the floor.
            case 6:
                r = v;
                g = (short) (v - p / 255);
                b = v;
                m = 255;
                y = (short) (255 - q * (6000 - (h_ - 24000)) / 1530000);
                break;
            // h_ 30000 to 35999: b falls linearly to v - p / 255 at h_ 36000, matching the floor b
            // has in case 0.
            case 7:
                r = v;
                g = (short) (v - p / 255);
                b = (short) (v - p * (h_ - 30000) / 1530000);
                m = 255;
                y = 255;
                break;
            default:
                r = g = b = m = y = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and m and y are 255.
            m = y = 255;
        }
        rgbwmyView[0] = r;
        rgbwmyView[1] = g;
        rgbwmyView[2] = b;
        rgbwmyView[3] = w;
        rgbwmyView[4] = m;
        rgbwmyView[5] = y;
        return rgbwmyView;
    }

    /**
     * Produces six levels in the order r, g, b, w, a, y. Cases 0, 1 and 7 use the formulas of
     * HSVtoRGBWAM's cases 0, 1 and 7, and cases 4 to 6 use those of HSVtoRGBWMY's cases 4 to 6.
     */
    public static final float[] HSVtoRGBWAY(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwayView) {
        short r, g, b, w, a, y;

        if (rgbwayView == null) {
            rgbwayView = new float[6];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long q;
            final long p = v * s;
            q = v > 85 ? 255 * s : (v * s * 255) / 85;
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceAY[(int) (h_ * 36 / 36000)]) {
            case 0:
                r = v;
                g = (short) (v - (p - p * h_ / 2400) / 255);
                b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                a = (short) (255 - q / 510 - q * h_ / 1224000);
                y = 255;
                break;
            case 1:
                if (h_ < 2400) {
                    r = v;
                    g = (short) (v - (p - p * h_ / 2400) / 255);
                    b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                    a = (short) (255 - q / 510 - q * h_ / 1224000);
                    y = 255;
                } else {
                    r = v;
                    g = v;
                    b = (short) (v - p / 510 - p * (h_ - 2400) / 1836000);
                    a = (short) (255 - (q - q * (h_ - 2400) / 3600) / 255);
                    y = 255;
                }
                break;
            // h_ 6000 to 11999: r falls linearly from v to v - p / 255 while b stays at the floor.
            case 2:
                r = (short) (v - p * (h_ - 6000) / 1530000);
                g = v;
                b = (short) (v - p / 255);
                a = 255;
                y = 255;
                break;
            // h_ 12000 to 17999: b rises linearly from v - p / 255 back to v at h_ 18000.
            case 3:
                r = (short) (v - p / 255);
                g = v;
                b = (short) (v - p * (18000 - h_) / 1530000);
                a = 255;
                y = 255;
                break;
            case 4: {
                final long t = h_ - 18000;
                r = (short) (v - p / 510 - p * (3000 - t) / 1530000);
                g = v;
                b = v;
                a = 255;
                y = (short) (255 - q * t / 765000);
                break;
            }
            case 5: {
                final long t = h_ - 21000;
                r = (short) (v - p * (3000 - t) / 1530000);
                g = (short) (v - p * t / 765000);
                b = v;
                a = 255;
                y = (short) (255 - q / 255);
                break;
            }
            case 6:
                r = v;
                g = (short) (v - p / 255);
                b = v;
                a = 255;
                y = (short) (255 - q * (6000 - (h_ - 24000)) / 1530000);
                break;
            case 7:
                r = v;
                g = (short) (v - p / 255);
                b = (short) (v - p * (h_ - 30000) / 1530000);
                a = (short) (255 - q * (h_ - 30000) / 3060000);
                y = 255;
                break;
            default:
                r = g = b = a = y = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and a and y are 255.
            a = y = 255;
        }
        // A supplied array must have at least six elements.
        rgbwayView[0] = r;
        rgbwayView[1] = g;
        rgbwayView[2] = b;
        rgbwayView[3] = w;
        rgbwayView[4] = a;
        rgbwayView[5] = y;
        return rgbwayView;
    }

    /**
     * Produces six levels in the order r, g, b, w, c, y across six 60-degree cases from
     * huepieceCY; the r, g and b ramps in cases 0, 3, 4 and 5 are quadratic.
     */
    public static final float[] HSVtoRGBWCY(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwcyView) {
        short r, g, b, w, c, y;

        if (rgbwcyView == null) {
            rgbwcyView = new float[6];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceCY[(int) (h_ * 36 / 36000)]) {
            // h_ 0 to 5999, with t = 6000 - h_: b falls from v toward the floor while c rises to
            // 255. Example at h_ 3000, v and s 255: b = 255 - 65025 * 4500 / 1530000 = 64, c = 255
            // - 127 = 128.
            case 0: {
                final long t = 6000 - h_;
                r = v;
                g = v;
                b = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                c = (short) (255 - q * t / 1530000);
                y = 255;
                break;
            }
            // h_ 6000 to 11999: r falls linearly to v - p / 255 at h_ 12000.
            case 1:
                r = (short) (v - p * (h_ - 6000) / 1530000);
                g = v;
                b = (short) (v - p / 255L);
                c = 255;
                y = 255;
                break;
            // h_ 12000 to 17999: b rises linearly back to v at h_ 18000.
            case 2:
                r = (short) (v - p / 255L);
                g = v;
                b = (short) (v - p * (18000 - h_) / 1530000);
                c = 255;
                y = 255;
                break;
            // h_ 18000 to 23999: r rises quadratically from the floor to v while y falls linearly
            // to 255 - q / 255.
            case 3: {
                final long t = h_ - 18000;
                r = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                g = v;
                b = v;
                c = 255;
                y = (short) (255 - q * t / 1530000);
                break;
            }
            // h_ 24000 to 29999: t falls from 6000, so g drops from v toward the floor while y
            // climbs back to 255.
            case 4: {
                final long t = 6000 - (h_ - 24000);
                r = v;
                g = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                b = v;
                c = 255;
                y = (short) (255 - q * t / 1530000);
                break;
            }
            // h_ 30000 to 35999: g climbs back to v while c falls to 255 - q / 255, the level case
            // 0 starts from at h_ 0.
            case 5: {
                final long t = h_ - 30000;
                r = v;
                g = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                b = v;
                c = (short) (255 - q * t / 1530000);
                y = 255;
                break;
            }
            default:
                r = g = b = c = y = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and c and y are 255.
            c = y = 255;
        }
        rgbwcyView[0] = r;
        rgbwcyView[1] = g;
        rgbwcyView[2] = b;
        rgbwcyView[3] = w;
        rgbwcyView[4] = c;
        rgbwcyView[5] = y;
        return rgbwcyView;
    }

    /**
     * Produces seven levels in the order r, g, b, w, a, m, y across nine hue cases from
     * huepieceAMY. Cases 0 to 4 use the formulas of HSVtoRGBWAM's cases 0 to 4, cases 5 to 7 those
     * of HSVtoRGBWMY's cases 4 to 6, and case 8 that of HSVtoRGBWAM's case 7.
     */
    public static final float[] HSVtoRGBWAMY(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwamyView) {
        short r, g, b, w, a, m, y;

        if (rgbwamyView == null) {
            rgbwamyView = new float[7];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceAMY[(int) (h_ * 36 / 36000)]) {
            case 0:
                r = v;
                g = (short) (v - (p - p * h_ / 2400) / 255);
                b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                a = (short) (255 - q / 510 - q * h_ / 1224000);
                m = 255;
                y = 255;
                break;
            case 1:
                if (h_ < 2400) {
                    r = v;
                    g = (short) (v - (p - p * h_ / 2400) / 255);
                    b = (short) (v - p / 510 - (p - p * h_ / 2400) / 510);
                    a = (short) (255 - q / 510 - q * h_ / 1224000);
                    m = 255;
                    y = 255;
                } else {
                    r = v;
                    g = v;
                    b = (short) (v - p / 510 - p * (h_ - 2400) / 1836000);
                    a = (short) (255 - (q - q * (h_ - 2400) / 3600) / 255);
                    m = 255;
                    y = 255;
                }
                break;
            case 2:
                r = v;
                g = v;
                b = (short) (v - p / 255);
                a = 255;
                m = (short) (255 - q * (h_ - 6000) / 1530000);
                y = 255;
                break;
            case 3: {
                final long t = 3000 - (h_ - 12000);
                r = v;
                g = v;
                b = (short) (v - p * t / 765000);
                a = 255;
                m = (short) (255 - q / 255);
                y = 255;
                break;
            }
            case 4: {
                final long t = 3000 - (h_ - 15000);
                r = (short) (v - p * (3000 - t * t / 3000) / 765000);
                g = v;
                b = v;
                a = 255;
                m = (short) (255 - q * t / 765000);
                y = 255;
                break;
            }
            case 5: {
                final long t = h_ - 18000;
                r = (short) (v - p / 510 - p * (3000 - t) / 1530000);
                g = v;
                b = v;
                a = 255;
                m = 255;
                y = (short) (255 - q * t / 765000);
                break;
            }
            case 6: {
                final long t = h_ - 21000;
                r = (short) (v - p * (3000 - t) / 1530000);
                g = (short) (v - p * t / 765000);
                b = v;
                a = 255;
                m = 255;
                y = (short) (255 - q / 255);
                break;
            }
            case 7:
                r = v;
                g = (short) (v - p / 255);
                b = v;
                a = 255;
                m = 255;
                y = (short) (255 - q * (6000 - (h_ - 24000)) / 1530000);
                break;
            case 8:
                r = v;
                g = (short) (v - p / 255);
                b = (short) (v - p * (h_ - 30000) / 1530000);
                a = (short) (255 - q * (h_ - 30000) / 3060000);
                m = 255;
                y = 255;
                break;
            default:
                r = g = b = a = m = y = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and the three extra levels are 255.
            a = m = y = 255;
        }
        // A supplied array must have at least seven elements.
        rgbwamyView[0] = r;
        rgbwamyView[1] = g;
        rgbwamyView[2] = b;
        rgbwamyView[3] = w;
        rgbwamyView[4] = a;
        rgbwamyView[5] = m;
        rgbwamyView[6] = y;
        return rgbwamyView;
    }

    /**
     * Produces seven levels in the order r, g, b, w, c, m, y across six 60-degree cases from
     * huepieceCMY; in each case one of r, g, b moves quadratically and one of c, m, y moves
     * linearly.
     */
    public static final float[] HSVtoRGBWCMY(final long h_, final short s, final short v_, final double s0, final double s1, float[] rgbwcmyView) {
        short r, g, b, w, c, m, y;

        if (rgbwcmyView == null) {
            rgbwcmyView = new float[7];
        }
        w = (short) (255 - ((short) ((255 - v_) * s0)));
        final short v = (short) (255 - ((short) ((255 - v_) * s1)));
        if (s != 0) {
            final long p = v * s;
            final long q;
            if (v > 85) {
                q = 255 * s;
            } else {
                q = (v * s * 255) / 85;
            }
            // Index is h_ / 1000, so h_ must stay within 0 to 35999 or the lookup throws.
            switch (huepieceCMY[(int) (h_ * 36 / 36000)]) {
            case 0: {
                final long t = 6000 - h_;
                r = v;
                g = v;
                b = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                c = (short) (255 - q * t / 1530000);
                m = 255;
                y = 255;
                break;
            }
            // h_ 6000 to 11999: b rises quadratically from the floor back to v while m falls
            // linearly from 255 to 255 - q / 255.
            case 1: {
                final long t = h_ - 6000;
                r = v;
                g = v;
                b = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                c = 255;
                m = (short) (255 - q * t / 1530000);
                y = 255;
                break;
            }
            // h_ 12000 to 17999: t falls from 6000, so r drops from v toward the floor while m
            // climbs back to 255.
            case 2: {
                final long t = 6000 - (h_ - 12000);
                r = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                g = v;
                b = v;
                c = 255;
                m = (short) (255 - q * t / 1530000);
                y = 255;
                break;
            }
            case 3: {
                final long t = h_ - 18000;
                r = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                g = v;
                b = v;
                c = 255;
                m = 255;
                y = (short) (255 - q * t / 1530000);
                break;
            }
            case 4: {
                final long t = 6000 - (h_ - 24000);
                r = v;
                g = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                b = v;
                c = 255;
                m = 255;
                y = (short) (255 - q * t / 1530000);
                break;
            }
            case 5: {
                final long t = h_ - 30000;
                r = v;
                g = (short) (v - p * (6000 - t * t / 6000) / 1530000);
                b = v;
                c = (short) (255 - q * t / 1530000);
                m = 255;
                y = 255;
                break;
            }
            default:
                r = g = b = c = m = y = 0;
            }
        } else {
            // achromatic (grey)
            b = g = r = v;
            // Grey input: r, g and b equal the adjusted value and c, m and y are 255.
            c = m = y = 255;
        }
        // A supplied array must have at least seven elements.
        rgbwcmyView[0] = r;
        rgbwcmyView[1] = g;
        rgbwcmyView[2] = b;
        rgbwcmyView[3] = w;
        rgbwcmyView[4] = c;
        rgbwcmyView[5] = m;
        rgbwcmyView[6] = y;
        return rgbwcmyView;
    }

    /**
     * Decides whether one integer colour tuple counts as contained in another. When both whites
     * are 0 or 1, the answer comes from the red-minus-green gaps through a fixed case table;
     * otherwise only an exact match of all four values returns true.
     */
    public static final boolean isColorSubset(final int fromred, final int fromgreen, final int fromblue, final int fromwhite, final int tored,
            final int togreen, final int toblue, final int towhite) {
        // Any tuple compared with itself returns true, because each case below accepts equal gaps
        // and equal blue, and the else branch accepts exact equality.
        boolean above = false;

        if ((fromwhite == 0 || fromwhite == 1) && (towhite == 0 || towhite == 1)) {
            // If green decreases the result is false, and the exact-equality branch is not tried.
            if (fromgreen <= togreen) {
                final int gd1 = fromred - fromgreen;
                final int gd2 = tored - togreen;
                // Example: from (3, 2, 0, 0) to (6, 2, 0, 1) gives gd1 1 and gd2 4, so true; a gd2
                // of 2 or 3 would give false.
                switch (gd1) {
                case 1:
                    if (gd2 == 1 || gd2 >= 4) {
                        above = true;
                    }
                    break;
                // For gaps 3 and 4 blue is ignored; only a target gap at least as large is needed.
                case 3:
                    if (gd2 >= 3) {
                        above = true;
                    }
                    break;
                case 4:
                    if (gd2 >= 4) {
                        above = true;
                    }
                    break;
                // Gap 5 accepts an equal blue with an equal gap, or blue rising from 0 to 3 with
                // gap 6, or blue staying 0 with gap 7.
                case 5:
                    if (fromblue == toblue && gd2 == 5) {
                        above = true;
                    } else if (fromblue == 0 && gd2 == 6 && toblue == 3) {
                        above = true;
                    } else if (fromblue == 0 && gd2 == 7 && toblue == 0) {
                        above = true;
                    }
                    break;
                // Gap 6 accepts an equal blue with an equal gap, or a target gap of 7 with target
                // blue 1 when source blue is 0, 1 or 2.
                case 6:
                    if (fromblue == toblue && gd2 == 6) {
                        above = true;
                    } else if (fromblue == 0 && gd2 == 7 && toblue == 1) {
                        above = true;
                    } else if (fromblue == 1 && gd2 == 7 && toblue == 1) {
                        above = true;
                    } else if (fromblue == 2 && gd2 == 7 && toblue == 1) {
                        above = true;
                    }
                    break;
                // Any other source gap, including 0, 2 and negative gaps, needs the same gap and
                // the same blue.
                default:
                    if (gd1 == gd2 && fromblue == toblue) {
                        above = true;
                    }
                }
            }
        } else if (fromwhite == towhite && fromred == tored && fromgreen == togreen && fromblue == toblue) {
            // Reached when a white value is outside 0 to 1 on either side and all four values
            // match.
            above = true;
        }
        return above;
    }

    /**
     * Builds an AWT Color from three ints, forcing each into 0 to 255 rather than failing on
     * out-of-range input.
     */
    public static final Color createValidColor(final int r, final int g, final int b) {
        if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
            // The message joins the results of Listener.A_B_C_D with r, g and b; it is only
            // logged, and the values are still clamped below.
            ErrorLog.getInstance().logVerbose(
                    Listener.A_B_C_D("") + r + Listener.A_B_C_D("-\"frbai;") + g + Listener.A_B_C_D("-\"apra<") + b);
        }
        // Each channel is capped at 255 and then raised to at least 0: (300, -5, 128) becomes
        // (255, 0, 128).
        final int r2 = Math.min(255, r);
        final int g2 = Math.min(255, g);
        final int b2 = Math.min(255, b);
        final int r3 = Math.max(0, r2);
        final int g3 = Math.max(0, g2);
        final int b3 = Math.max(0, b2);
        // The Color int constructor needs 0 to 255 for each channel, which the clamping above
        // ensures.
        return new Color(r3, g3, b3);
    }
}
