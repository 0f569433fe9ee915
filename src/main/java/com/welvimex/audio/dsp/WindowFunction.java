/*
 * Builds a table of per-sample weights for a frame of the given length, which a caller multiplies
 * into the samples before a Fourier transform. RECTANGULAR is flat and the other constants taper
 * toward the ends; the last three use a cosine whose period spans exactly size - 1 samples.
 */
package com.welvimex.audio.dsp;

/**
 * Windowing functions (a.k.a. apodization functions, tapering functions or shaping functions) are intended to be
 * used in conjunction with Fourier transforms in signal analysis and signal processing.
 */
public enum WindowFunction {
    RECTANGULAR, BARTLETT, HANNING, HAMMING, BLACKMAN;

    public double[] createWindow(int size) {

        double[] win = new double[size];

        switch (this) {
            // Any unlisted constant falls through to the flat window.
            default:
            case RECTANGULAR: {
                for (int ii = 0; ii < size; ii++) {
                    win[ii] = 1.0;
                }
                break;
            }
            case BARTLETT: {
                // The peak sits at the midpoint: for size 5 the limit is 2, giving weights 0, 0.5,
                // 1, 0.5, 0.
                double limit = (size - 1) / 2.0;
                for (int ii = 0; ii < size; ii++) {
                    win[ii] = 1 - Math.abs((ii - limit) / limit);
                }
                break;
            }
            case HANNING: {
                // At ii = size - 1 the cosine argument reaches 2π, so both ends of the window are
                // 0 here, and 0.08 for HAMMING.
                double base = 2 * Math.PI / (size - 1);
                for (int ii = 0; ii < size; ii++) {
                    win[ii] = 0.5 * (1.0 - Math.cos(ii * base));
                }
                break;
            }
            case HAMMING: {
                double base = 2 * Math.PI / (size - 1);
                for (int ii = 0; ii < size; ii++) {
                    win[ii] = 0.54 - 0.46 * Math.cos(ii * base);
                }
                break;
            }
            case BLACKMAN: {
                double base = 2 * Math.PI / (size - 1);
                for (int ii = 0; ii < size; ii++) {
                    win[ii] = 0.42659 - 0.49656 * Math.cos(ii * base) +
                            0.076849 * Math.cos(2 * ii * base);
                }
                break;
            }
        }
        return win;
    }

}
