/*
 * Feeds a RecordingBuffer, through the AudioSink interface, one second of a sine sweep and checks
 * the payload it returns. The payload must repeat for the same samples after reset, depend on the
 * order of the sound, ignore whatever was buffered before a reset, and unpack to a fixed number of
 * fingerprint bits.
 */
package com.welvimex.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * One recording cycle of 16-bit samples to the fingerprint text handed to the page.
 */
public class RecordingBufferTest {

	@Test
	public void fingerprintsOneCycle() throws Exception {
		int rate = 11025;
		AudioSink sink = new RecordingBuffer(rate, rate);
		String sweep = record(sink, rate, 300, 2500);
		sink.reset();
		// reset has to bring the buffer back to the same state, or the same sweep would give a
		// different payload.
		assertEquals(sweep, record(sink, rate, 300, 2500));
		sink.reset();
		// The same frequencies in reverse order must give a different payload, so the fingerprint
		// follows the order of the sound.
		assertNotEquals(sweep, record(sink, rate, 2500, 300));
		// only the samples since the reset count, not the rest of a larger buffer
		AudioSink larger = new RecordingBuffer(2 * rate, rate);
		record(larger, rate, 2500, 300);
		record(larger, rate, 2500, 300);
		larger.reset();
		// Two seconds of the other sweep fill the larger buffer first, yet after reset the payload
		// matches the one-second buffer's.
		assertEquals(sweep, record(larger, rate, 300, 2500));

		// The payload is in quotes and uses the URL-safe Base64 letters with no '=' padding, which
		// the character class would reject.
		assertTrue(sweep, sweep.matches("\"[A-Za-z0-9_-]+\""));
		byte[] bits = inflate(Base64.getUrlDecoder().decode(sweep.substring(1, sweep.length() - 1)));
		// 11025 samples make 5513 at 5512.5 Hz: 55 frames of 2048 every 64, 54 pairs of 32 bits
		assertEquals(54 * 32, bits.length * 8);
	}

	/** Feeds one second of a sine sweep from f0 to f1 Hz, as AudioRecordTask does, and returns the payload. */
	private static String record(AudioSink sink, int rate, double f0, double f1) {
		for (int i = 0; i < rate; i++) {
			double t = (double) i / rate;
			// The phase is 2π(f0·t + (f1 − f0)·t²/2), so the frequency rises linearly from f0 at t
			// = 0 to f1 at t = 1 s. An amplitude of 12000 stays within the short range.
			sink.addSample((short) Math.round(12000 * Math.sin(2 * Math.PI * (f0 + (f1 - f0) * t / 2) * t)));
		}
		return sink.getPayload();
	}

	private static byte[] inflate(byte[] data) throws Exception {
		// Inflater(true) reads raw deflate data with no zlib header or checksum, so the payload
		// must carry none.
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(true));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
