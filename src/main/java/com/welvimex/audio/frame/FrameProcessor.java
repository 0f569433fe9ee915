package com.welvimex.audio.frame;

import com.welvimex.audio.dsp.WindowFunction;
import com.welvimex.audio.source.AudioChunk;
import com.welvimex.audio.source.AudioSource;

import java.io.IOException;

/**
 * Exposes the audio data per framed window, with overlapping sliding
 * windows determined by the overlapFactor.
 */
public class FrameProcessor {

    protected final AudioSource source;
    protected final int frameSize;
    protected final int overlap;
    private final double[] window;
    private AudioChunk[] buffers = null;
    private boolean exhausted = false;
    private final boolean normalize;

    public FrameProcessor(
            WindowFunction windowFunction,
            AudioSource source,
            int frameSize, int overlapFactor,
            boolean normalize) {
        if (overlapFactor < 1) {
            throw new IllegalArgumentException("overlapFactor must be greater than or equal to 1.");
        }
        this.source = source;
        this.frameSize = frameSize;
        // Samples kept from the previous frame. A frameSize of 2048 with
        // overlapFactor 32 keeps 1984 and reads 64 new ones, and overlapFactor 1 keeps none.
        this.overlap = Math.round(((float) frameSize) * (overlapFactor - 1) / overlapFactor);
        this.window = windowFunction.createWindow(frameSize);
        this.normalize = normalize;

    }

    public int getSize() {
        return frameSize;
    }

    /**
     * Fills outputFrame with frameSize windowed samples. Once a frame comes up short, this and
     * every later call return false and leave outputFrame untouched.
     */
    public boolean readFrame(double[] outputFrame) throws IOException {
        boolean ok = false;
        if (!exhausted) {
            int start;
            if (buffers == null) {
                buffers = new AudioChunk[frameSize];
                start = source.readAll(buffers);
            } else {
                // Rounding can make overlap equal frameSize (4 with factor 10 gives 3.6, rounded to
                // 4). In that case a whole new frame is read.
                if (frameSize > overlap) {
                    int shift = frameSize - overlap;
                    for (int ii = 0; ii < overlap; ii++) {
                        // An ascending copy works because the source index shift + ii is never
                        // below ii.
                        buffers[ii] = buffers[shift + ii];
                    }
                    start = overlap + source.read(buffers, overlap, shift);
                } else {
                    start = source.readAll(buffers);
                }
            }

            // A short frame is dropped and ends the stream for good.
            if (start >= frameSize) {
                for (int ii = 0; ii < frameSize; ii++) {
                    AudioChunk buffer = buffers[ii];
                    if (source.getChannels() != 1) {
                        buffer = new AudioChunk(buffer, 1);
                    }
                    double value = buffer.getSample(0) * window[ii];
                    if (normalize) {
                        // Divides by 2^15, mapping the signed 16-bit range into [-1, 1).
                        value /= 32768.0;
                    }
                    outputFrame[ii] = value;
                }
                ok = true;
            } else {
                exhausted = true;
            }
        }
        return ok;
    }

}
