/*
 * Turns consecutive power spectra into fingerprint bytes. The constructor splits the frequency
 * range into log-spaced bands of spectrum bins. Each extractBits call reads one more spectrum and
 * sums each band's energy change against the previous spectrum. It then sets one bit per band by
 * comparing that change with the change of the band two below it. The previous and current arrays
 * are swapped after each frame, so every new spectrum is compared with the one read before it.
 */
package com.welvimex.audio.fingerprint;

import com.welvimex.audio.frame.PowerSpectrumProcessor;

import java.io.IOException;

/**
 * Extracts fingerprint bits from the energy differences between
 * logarithmically spaced frequency bands of consecutive spectrum frames.
 */
public class BitExtractor {

    private final int[] bandEdges;
    private final int bytesPerFrame;
    private final PowerSpectrumProcessor spectrum;
    private double[] previous = null;
    private double[] current = null;

    public BitExtractor(
            PowerSpectrumProcessor spectrum,
            double minFrequency, double maxFrequency,
            int bytesPerFrame) {
        int frameSize = spectrum.getSize();
        double maxFrq = Math.min(maxFrequency, spectrum.getNyquistFrequency());
        // An empty or inverted range falls back to a lower bound of 11.
        if (minFrequency >= maxFrq) {
            minFrequency = 11;
        }

        // For 4 bytes this gives 35 edges, so 34 bands: the lowest 2 only seed the comparisons and
        // the other 32 give one bit each.
        bandEdges = new int[bytesPerFrame * 8 + 2 + 1];
        double maxLog = Math.log(maxFrq);
        double minLog = Math.log(minFrequency);
        // Dividing by length - 1 makes the last edge land on maxFrq.
        double step = (maxLog - minLog) / (bandEdges.length - 1);
        double current = 0;
        for (int ii = 0; ii < bandEdges.length; ii++) {
            double edge = Math.exp(minLog + current);
            // Converts a frequency to a bin index of the half-plus-one spectrum. With 1025 bins
            // and a Nyquist frequency of 2756.25, 200 Hz maps to round(74.38) = 74.
            bandEdges[ii] = (int) Math.round(edge / spectrum.getNyquistFrequency() * frameSize);
            current += step;
        }
        this.bytesPerFrame = bytesPerFrame;
        this.spectrum = spectrum;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    /**
     * The first call reads two spectra. Returns false once the source runs out, leaving result
     * untouched.
     */
    public boolean extractBits(byte[] result, int offset) throws IOException {
        if (previous == null) {
            previous = new double[spectrum.getSize()];
            if (!spectrum.readFrame(previous)) {
                return false;
            }
        }
        if (current == null) {
            current = new double[spectrum.getSize()];
        }
        if (spectrum.readFrame(current)) {
            // Bits are ORed in after a left shift, so the output bytes must start at zero.
            for (int ii = 0; ii < bytesPerFrame; ii++) {
                result[offset + ii] = 0;
            }
            int ignoredBands = 2;
            double prevPrevVal = 0, prevVal = 0;
            for (int ii = 0; ii < bandEdges.length - 1; ii++) {
                double diff = 0;
                for (int jj = bandEdges[ii]; jj < bandEdges[ii + 1]; jj++) {
                    diff += (current[jj] - previous[jj]);
                }
                // A bit is 1 when the band two lower changed more than this one. Bands 2 to 33
                // fill bytes 0 to 3 in turn, and the first band of each group of eight ends in the
                // most significant bit.
                if (ii > 1) {
                    int index = offset + (ii - ignoredBands) / 8;
                    result[index] = (byte) ((result[index] << 1) | (prevPrevVal > diff ? 1 : 0));
                }
                prevPrevVal = prevVal;
                prevVal = diff;
            }
            double[] tmp = previous;
            previous = current;
            current = tmp;
            return true;
        }
        return false;
    }
}
