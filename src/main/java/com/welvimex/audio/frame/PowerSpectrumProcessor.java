/*
 * Produces one power spectrum per frame. FrameProcessor supplies unnormalized samples already
 * multiplied by a Hamming window into the real buffer. A zeroed imaginary buffer then goes with it
 * through an in-place FFT, and the squared magnitudes of bins 0 to frameSize/2 are written out.
 * The real and imaginary buffers are reused on every call.
 */
package com.welvimex.audio.frame;

import com.welvimex.audio.dsp.FourierTransform;
import com.welvimex.audio.dsp.WindowFunction;
import com.welvimex.audio.source.AudioSource;

import java.io.IOException;
import java.util.Arrays;

/**
 * Compute the power spectrum (squared magnitude) from an {@link com.welvimex.audio.source.AudioSource}
 */
public class PowerSpectrumProcessor extends FrameProcessor {

    private final FourierTransform fft;
    private final double[] real;
    private final double[] imaginary;

    public PowerSpectrumProcessor(AudioSource source, int frameSize, int overlapFactor) {
        // The size check runs before the superclass builds its window, so a non-power-of-two size
        // fails at once.
        super(WindowFunction.HAMMING, source, checkFrameSize(frameSize), overlapFactor, false);
        this.fft = new FourierTransform(frameSize);
        this.real = new double[frameSize];
        this.imaginary = new double[frameSize];
    }

    private static int checkFrameSize(int frameSize) {
        if (Integer.bitCount(frameSize) != 1) {
            throw new IllegalArgumentException("frameSize should be a number to power of 2.");
        }
        return frameSize;
    }

    @Override
    public int getSize() {
        // Bins run from DC to Nyquist inclusive, so a 2048 frame gives 1025.
        return frameSize / 2 + 1;
    }

    @Override
    public boolean readFrame(double[] powers) throws IOException {
        boolean res = super.readFrame(real);
        if (res) {
            // The input is real-valued, and the previous transform left data in this buffer.
            Arrays.fill(imaginary, 0);
            fft.transform(real, imaginary);
            int limit = frameSize / 2;
            for (int ii = 0; ii <= limit; ii++) {
                // Both parts are scaled by frameSize/2, for example 1024, before squaring.
                double r = real[ii] / limit, i = imaginary[ii] / limit;
                powers[ii] = r * r + i * i;
            }
        }

        return res;
    }

    /**
     * Half the source rate, so 5512.5 samples per second gives 2756.25.
     */
    public double getNyquistFrequency() {
        return source.getSampleRate() / 2.0f;
    }

}
