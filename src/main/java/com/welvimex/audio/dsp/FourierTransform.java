package com.welvimex.audio.dsp;

/**
 * A simple and efficient (with precalculated sin and cos values) Cooley-Tukey FFT.
 */
public class FourierTransform {

    private final int size;
    private final int levels;
    private final double[] cosTable;
    private final double[] sinTable;

    /**
     * Prepare a transform for a specific input size.
     *
     * @param size the input size (number of samples)
     */
    public FourierTransform(int size) {

        this.size = size;
        // Floating-point log2 of the size, e.g. 2048 gives 11. The check below rejects any size
        // that is not an exact power of two.
        this.levels = (int) (Math.log(size) / Math.log(2));

        if (size != (1 << this.levels)) {
            throw new IllegalArgumentException("FFT length must be power of 2");
        }

        // 1/2 of the complex coefficients are enough because of periodicity
        this.cosTable = new double[size / 2];
        this.sinTable = new double[size / 2];

        for (int ii = 0; ii < size / 2; ii++) {
            // Twiddle factor e^(-2πi·k/size) for k below size/2. A stage with span mmax reads
            // every size/(2·mmax)-th entry.
            cosTable[ii] = Math.cos(-2 * Math.PI * ii / size);
            sinTable[ii] = Math.sin(-2 * Math.PI * ii / size);
        }

    }

    /**
     * Compute the Fourier transform. This method must be called with
     * arrays of {@link #FourierTransform(int) size}.
     *
     * @param real     the 'real' part of the input samples
     * @param imaginary the 'imaginary' part
     */
    public void transform(double[] real, double[] imaginary) {
        // Bit-reverse
        int jj = 0;
        int n2 = size / 2;

        // Bit-reversal permutation, where jj carries the bit-reversed value of ii. Swapping only
        // when ii < jj exchanges each pair once, and 0 and size-1 map to themselves.
        for (int ii = 1; ii < size - 1; ii++) {
            int n1 = n2;
            while (jj >= n1) {
                jj = jj - n1;
                n1 = n1 / 2;
            }
            jj = jj + n1;

            if (ii < jj) {
                double tmpReal = real[ii];
                real[ii] = real[jj];
                real[jj] = tmpReal;

                double tmpImaginary = imaginary[ii];
                imaginary[ii] = imaginary[jj];
                imaginary[jj] = tmpImaginary;
            }
        }

        // FFT
        int mmax = 1;

        // In-place butterflies over levels stages with span mmax = 1, 2, 4, ... The output is left
        // unscaled.
        for (int ii = 0; ii < levels; ii++) {
            int isteps = mmax * 2;
            int pos = 0;

            for (int m = 0; m < mmax; m++) {
                double cosine = cosTable[pos];
                double sinn = sinTable[pos];
                // E.g. for size 8 the stride is 4, then 2, then 1, so pos never reaches size/2.
                pos += 1 << (levels - ii - 1);

                for (int i = m; i < size; i += isteps) {

                    double tmpReal = cosine * real[i + mmax] -
                            sinn * imaginary[i + mmax];
                    double tmpImaginary = sinn * real[i + mmax] +
                            cosine * imaginary[i + mmax];

                    // The upper element is written first because it needs the old values of
                    // real[i] and imaginary[i].
                    real[i + mmax] = real[i] - tmpReal;
                    imaginary[i + mmax] = imaginary[i] - tmpImaginary;
                    real[i] += tmpReal;
                    imaginary[i] += tmpImaginary;
                }
            }
            mmax = isteps;
        }
    }
}
