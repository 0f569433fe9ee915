/*
 * Checks the audio library's building blocks against hand-computed values: the Fourier transform
 * and window functions, URL-safe Base64, channel mixing in AudioChunk, decoding in PcmReader,
 * resampling in RateConverter, and the length and bit content of a Fingerprint. All input is built
 * in memory. pcm wraps shorts as 16-bit little-endian PCM so each source gets exact samples, and
 * assertSamples reads a reader to its end.
 */
package com.welvimex.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvimex.audio.dsp.FourierTransform;
import com.welvimex.audio.dsp.WindowFunction;
import com.welvimex.audio.encoding.Base64Encoder;
import com.welvimex.audio.fingerprint.Fingerprint;
import com.welvimex.audio.source.AudioChunk;
import com.welvimex.audio.source.PcmReader;
import com.welvimex.audio.source.RateConverter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.Random;

public class AudioLibraryTest {

	@Test
	public void fourierTransformOfKnownSignal() {
		int n = 64;
		double[] real = new double[n], imaginary = new double[n];
		for (int i = 0; i < n; i++) {
			// Sixty-four points: a sine at bin 5 with amplitude 1 and a cosine at bin 12 with
			// amplitude 0.5, both completing whole cycles.
			real[i] = Math.sin(2 * Math.PI * 5 * i / n) + 0.5 * Math.cos(2 * Math.PI * 12 * i / n);
		}
		new FourierTransform(n).transform(real, imaginary);
		for (int k = 0; k < n; k++) {
			// The unscaled forward transform gives n/2 = 32 per unit amplitude. The sine puts −32
			// imaginary at bin 5 and +32 at its mirror 64 − 5 = 59; the cosine puts 0.5 × 32 = 16
			// real at 12 and 52. Every other bin must be zero within 1e-9.
			double re = k == 12 || k == 52 ? 16 : 0, im = k == 5 ? -32 : k == 59 ? 32 : 0;
			assertEquals("re " + k, re, real[k], 1e-9);
			assertEquals("im " + k, im, imaginary[k], 1e-9);
		}
		try {
			// Sizes must be powers of two, so 48 is refused at construction.
			new FourierTransform(48);
			throw new AssertionError("48 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void windowFunctions() {
		assertArrayEquals(new double[] {1, 1, 1, 1, 1}, WindowFunction.RECTANGULAR.createWindow(5), 1e-9);
		// Five points span the symmetric window from 0 to n − 1, so the middle sample is the peak
		// 1; Hamming's ends are 0.54 − 0.46 = 0.08.
		assertArrayEquals(new double[] {0, 0.5, 1, 0.5, 0}, WindowFunction.BARTLETT.createWindow(5), 1e-9);
		assertArrayEquals(new double[] {0, 0.5, 1, 0.5, 0}, WindowFunction.HANNING.createWindow(5), 1e-9);
		assertArrayEquals(new double[] {0.08, 0.54, 1, 0.54, 0.08}, WindowFunction.HAMMING.createWindow(5), 1e-9);
		assertArrayEquals(new double[] {0.006879, 0.349741, 0.999999, 0.349741, 0.006879},
				WindowFunction.BLACKMAN.createWindow(5), 1e-9);
	}

	@Test
	public void base64UrlSafeMatchesJdk() {
		Random random = new Random(1);
		// Lengths 0 to 63 cover the empty array and every remainder modulo 3, which decides the
		// length of the unpadded tail.
		for (int length = 0; length < 64; length++) {
			byte[] data = new byte[length];
			random.nextBytes(data);
			assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(data), Base64Encoder.encodeBase64UrlSafe(data));
		}
		// The result uses both URL-safe characters and carries no padding.
		assertEquals("-_8", Base64Encoder.encodeBase64UrlSafe(new byte[] {(byte) 0xfb, (byte) 0xff}));
	}

	@Test
	public void audioChunkMixesChannels() {
		// Mixing to one channel averages and rounds: (100 + 301) / 2 = 200.5 becomes 201, (1000 +
		// 2000 − 600) / 3 = 800, and 32767 with 32766 gives 32767 without leaving the short range.
		// A single sample expanded to two channels is copied to both.
		assertEquals(201, new AudioChunk(new short[] {100, 301}, 1).getSample(0));
		assertEquals(32767, new AudioChunk(new AudioChunk(new short[] {32767, 32766}), 1).getSample(0));
		assertEquals(800, new AudioChunk(new short[] {1000, 2000, -600}, 1).getSample(0));
		AudioChunk stereo = new AudioChunk(new short[] {-700}, 2);
		assertEquals(-700, stereo.getSample(0));
		assertEquals(-700, stereo.getSample(1));
	}

	@Test
	public void pcmReaderDecodesSamples() throws Exception {
		// little-endian 16-bit from a stream that gives one byte a read; the odd last byte is dropped
		InputStream trickle = new ByteArrayInputStream(new byte[] {0x34, 0x12, -1, -1, 0x00, (byte) 0x80, 0x01}) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// Low byte first: 0x34, 0x12 gives 0x1234, two 0xff bytes give −1, and 0x00, 0x80 gives
		// −32768.
		assertSamples(new PcmReader(trickle, false, 8000, 16, 1, false), 0x1234, -1, -32768);
		// Big-endian stereo: 0x12, 0x34 is 0x1234, and four samples fill two chunks.
		assertSamples(reader(new byte[] {0x12, 0x34, (byte) 0x80, 0x00, -1, -2, 0x00, 0x01}, false, 16, 2, true),
				0x1234, -32768, -2, 1);
		// Signed 8-bit samples are scaled by 256: 0x7f gives 32512, 0x80 gives −32768 and −1 gives
		// −256. Unsigned 8-bit values are offset by 128 first, so 0x80 is silence and 0x00 is
		// −32768.
		assertSamples(reader(new byte[] {0x7f, (byte) 0x80, 0x01, -1}, false, 8, 2, false), 32512, -32768, 256, -256);
		assertSamples(reader(new byte[] {(byte) 0x80, -1, 0x00}, true, 8, 1, false), 0, 32512, -32768);
	}

	@Test
	public void rateConverterInterpolates() throws Exception {
		// a ramp at 8000 Hz read 100 at a time: each output is the ramp at its own time
		short[] ramp = new short[6000];
		for (int i = 0; i < ramp.length; i++) {
			ramp[i] = (short) i;
		}
		RateConverter converter = new RateConverter(pcm(8000, 1, ramp), 5512.5f, 1);
		AudioChunk[] buffer = new AudioChunk[100];
		int total = 0;
		// Reads until 0 is returned. Output i must equal the ramp at input time i × 8000 / 5512.5
		// within 1, clamped at the last sample, 5999.
		for (int read; (read = converter.read(buffer, 0, buffer.length)) > 0; total += read) {
			for (int i = 0; i < read; i++) {
				assertEquals("chunk " + (total + i), Math.min(5999, (total + i) * 8000 / 5512.5), buffer[i].getSample(0), 1);
			}
		}
		// 6000 × 5512.5 / 8000 = 4134.375, so outputs 0 to 4134 exist, 4135 in all.
		assertEquals(4135, total);

		// equal rates pass through, mixing stereo to mono
		converter = new RateConverter(pcm(5512.5f, 2, (short) 10, (short) 20, (short) -5, (short) -7), 5512.5f, 1);
		// Three are asked for but only two stereo frames exist; each is averaged, (10 + 20) / 2 =
		// 15 and (−5 − 7) / 2 = −6.
		assertEquals(2, converter.read(buffer, 0, 3));
		assertEquals(15, buffer[0].getSample(0));
		assertEquals(-6, buffer[1].getSample(0));
	}

	@Test
	public void fingerprintOfSilenceAgainstTone() {
		// One second at 11025 Hz: first all zeros, then a 1000 Hz sine of amplitude 10000 written
		// into the same array.
		short[] samples = new short[11025];
		byte[] silence = new Fingerprint(pcm(11025, 1, samples)).getBytes();
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) Math.round(10000 * Math.sin(2 * Math.PI * 1000 * i / 11025));
		}
		byte[] tone = new Fingerprint(pcm(11025, 1, samples)).getBytes();
		assertEquals(216, silence.length);
		assertEquals(216, tone.length);
		int silenceBits = 0, toneBits = 0;
		for (int i = 0; i < 216; i++) {
			silenceBits += Integer.bitCount(silence[i] & 0xff);
			toneBits += Integer.bitCount(tone[i] & 0xff);
		}
		// Silence sets no bit. The tone must set more bits than there are bytes, more than one per
		// byte on average.
		assertEquals(0, silenceBits);
		assertTrue(String.valueOf(toneBits), toneBits > 216);
		// one frame of 2048 gives no bits, a second one (64 more) gives 4 bytes
		assertEquals(0, new Fingerprint(pcm(5512.5f, 1, new short[2111])).getBytes().length);
		assertEquals(4, new Fingerprint(pcm(5512.5f, 1, new short[2112])).getBytes().length);
	}

	/**
	 * A single read must fill exactly expected.length / channels chunks, with sample i in chunk i
	 * / channels at channel i % channels. The next read must return 0 at the end of input.
	 */
	private static void assertSamples(PcmReader reader, int... expected) throws Exception {
		int channels = reader.getChannels();
		AudioChunk[] chunks = new AudioChunk[8];
		assertEquals(expected.length / channels, reader.read(chunks, 0, chunks.length));
		for (int i = 0; i < expected.length; i++) {
			assertEquals("sample " + i, expected[i], chunks[i / channels].getSample(i % channels));
		}
		assertEquals(0, reader.read(chunks, 0, chunks.length));
	}

	private static PcmReader reader(byte[] bytes, boolean unsigned, int bits, int channels, boolean bigEndian) {
		return new PcmReader(new ByteArrayInputStream(bytes), unsigned, 8000, bits, channels, bigEndian);
	}

	/** 16-bit little-endian PCM of the given samples, as RecordingBuffer writes it. */
	private static PcmReader pcm(float rate, int channels, short... samples) {
		// The low byte comes first; each cast keeps the low 8 bits of its part.
		byte[] bytes = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			bytes[2 * i] = (byte) samples[i];
			bytes[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		return new PcmReader(new ByteArrayInputStream(bytes), false, rate, 16, channels, false);
	}
}
