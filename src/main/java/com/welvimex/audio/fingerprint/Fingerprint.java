/*
 * Reduces audio to a byte array by pulling one fixed-size block of bits per spectrum frame from a
 * BitExtractor until it reports no more frames. The source constructor chains a RateConverter at
 * 5512.5, a Hamming-windowed power spectrum of 2048-sample frames with overlap factor 32, and an
 * extractor for 200–2700 Hz with 4 bytes per frame. toString deflates those bytes and encodes them
 * as URL-safe Base64.
 */
package com.welvimex.audio.fingerprint;

import com.welvimex.audio.encoding.Base64Encoder;
import com.welvimex.audio.source.AudioSource;
import com.welvimex.audio.source.RateConverter;
import com.welvimex.audio.frame.PowerSpectrumProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class Fingerprint {

    // Precalculate the number of 1 bits in each byte
    private static final int[] BIT_COUNTS = {
            0, 1, 1, 2, 1, 2, 2, 3, 1, 2, 2, 3, 2, 3, 3, 4,
            1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
            1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
            1, 2, 2, 3, 2, 3, 3, 4, 2, 3, 3, 4, 3, 4, 4, 5,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
            2, 3, 3, 4, 3, 4, 4, 5, 3, 4, 4, 5, 4, 5, 5, 6,
            3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
            3, 4, 4, 5, 4, 5, 5, 6, 4, 5, 5, 6, 5, 6, 6, 7,
            4, 5, 5, 6, 5, 6, 6, 7, 5, 6, 6, 7, 6, 7, 7, 8
    };

    private final byte[] bytes;

    public Fingerprint(PowerSpectrumProcessor spectrum) {
        // Four bytes means 32 bits per spectrum frame.
        this(new BitExtractor(spectrum, 200, 2700, 4));
    }

    public Fingerprint(AudioSource source) {
        // A 2048-sample frame yields spectra of 1025 bins.
        this(new PowerSpectrumProcessor(new RateConverter(source, 5512.5f, 1), 2048, 32));
    }

    public Fingerprint(BitExtractor extractor) {
        ByteArrayOutputStream ostream = null;
        try {
            ostream = new ByteArrayOutputStream();
            // One buffer is reused, because each write copies its current contents into the stream
            // before the next extraction overwrites it.
            byte[] buffer = new byte[extractor.getBytesPerFrame()];
            while (extractor.extractBits(buffer, 0)) {
                ostream.write(buffer);
            }
            // A source too short for two spectra gives an empty array.
            bytes = ostream.toByteArray();
        } catch (IOException e) {
            // Read failures surface as an unchecked exception, so the constructors declare none.
            throw new IllegalArgumentException(e);
        } finally {
            try {
                if (ostream != null) {
                    ostream.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    public static String compressToString(byte[] symbols) {
        String ret = null;
        ByteArrayOutputStream out = null;
        DeflaterOutputStream zipped = null;
        Deflater deflater = null;
        try {
            out = new ByteArrayOutputStream();
            // The second argument selects raw deflate data, with no zlib header or checksum around
            // it.
            deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
            zipped = new DeflaterOutputStream(out, deflater);
            zipped.write(symbols);
            // finish pushes out the last compressed block. Without it, toByteArray would return
            // truncated data.
            zipped.finish();
            zipped.flush();
            byte[] asBytes = out.toByteArray();
            ret = Base64Encoder.encodeBase64UrlSafe(asBytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (zipped != null) {
                    zipped.close();
                }
            } catch (Exception ignore) {
            }
            // Closing the stream does not end a deflater that was handed to it.
            if (deflater != null) {
                deflater.end();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignore) {
            }
        }
        return ret;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this fingerprint and
     * its toString.
     */
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        return compressToString(getBytes());
    }
}
