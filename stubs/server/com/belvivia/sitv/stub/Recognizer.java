package com.belvivia.sitv.stub;

import com.welvimex.audio.fingerprint.Fingerprint;
import com.welvimex.audio.source.PcmReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Stands in for the recognition service of the app's server: each programme's audio is a signal
 * generated from its id (tones between 220 and 2600 Hz under slowly changing random envelopes),
 * fingerprinted with the app's own com.welvimex.audio code. A fingerprint the app sends matches
 * the programme with the lowest bit-error rate over the time offsets, if that rate is under
 * THRESHOLD.
 */
public class Recognizer {

	static final int			SECONDS = 12;
	static final int			REFERENCE_RATE = 8000;
	static final double			THRESHOLD = 0.25;

	private static final int	TONES = 40;
	private static final int	KNOTS_PER_SECOND = 25;
	private static final int	FRAME_BYTES = 4;

	private static final Map<Integer, byte[]>	references = new HashMap<Integer, byte[]>();

	/**
	 * The programme's audio: SECONDS of 16-bit little-endian mono PCM at the given rate.
	 */
	public static byte[] pcm(int programme, int sampleRate) {
		Random random = new Random(programme * 7919L);
		double[] freq = new double[TONES];
		double[][] envelope = new double[TONES][SECONDS * KNOTS_PER_SECOND + 2];
		for (int i = 0; i < TONES; i++) {
			freq[i] = 220 * Math.pow(2600 / 220.0, (i + random.nextDouble()) / TONES);
			for (int k = 0; k < envelope[i].length; k++) {
				envelope[i][k] = random.nextDouble();
			}
		}
		int samples = SECONDS * sampleRate;
		byte[] out = new byte[samples * 2];
		for (int s = 0; s < samples; s++) {
			double t = (double) s / sampleRate, knot = t * KNOTS_PER_SECOND, f = knot - (int) knot, value = 0;
			int k = (int) knot;
			for (int i = 0; i < TONES; i++) {
				value += (envelope[i][k] * (1 - f) + envelope[i][k + 1] * f) * Math.sin(2 * Math.PI * freq[i] * t);
			}
			long sample = Math.max(-32768, Math.min(32767, Math.round(value * 2000)));
			out[2 * s] = (byte) sample;
			out[2 * s + 1] = (byte) (sample >> 8);
		}
		return out;
	}

	/**
	 * The fingerprint bits of PCM, computed as RecordingBuffer does.
	 */
	static byte[] fingerprint(byte[] pcm, int sampleRate) {
		return new Fingerprint(new PcmReader(new ByteArrayInputStream(pcm), false, sampleRate, 16, 1, false)).getBytes();
	}

	static synchronized void prepare(Iterable<Integer> programmes) {
		for (Integer id : programmes) {
			if (!references.containsKey(id)) {
				references.put(id, fingerprint(pcm(id, REFERENCE_RATE), REFERENCE_RATE));
			}
		}
	}

	/**
	 * Undoes Fingerprint.toString(): base64url, then raw inflate.
	 */
	static byte[] decode(String text) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(text)), new Inflater(true));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * The id of the best matching programme among the given ones, or null.
	 */
	static synchronized Integer match(byte[] query, Iterable<Integer> programmes) {
		Integer best = null;
		double bestRate = THRESHOLD;
		for (Integer id : programmes) {
			double rate = errorRate(query, references.get(id));
			if (rate < bestRate) {
				bestRate = rate;
				best = id;
			}
		}
		return best;
	}

	/**
	 * The lowest bit-error rate of the query against the reference over the offsets where at
	 * least half of the shorter one overlaps; frames are FRAME_BYTES long.
	 */
	static double errorRate(byte[] query, byte[] reference) {
		int n = query.length / FRAME_BYTES, m = reference.length / FRAME_BYTES;
		double best = 1;
		for (int offset = 1 - n; n > 0 && offset < m; offset++) {
			int from = Math.max(0, -offset), to = Math.min(n, m - offset);
			if (to - from >= Math.max(1, Math.min(n, m) / 2)) {
				int errors = 0;
				for (int j = from * FRAME_BYTES; j < to * FRAME_BYTES; j++) {
					errors += Integer.bitCount((query[j] ^ reference[j + offset * FRAME_BYTES]) & 0xff);
				}
				best = Math.min(best, errors / (8.0 * FRAME_BYTES * (to - from)));
			}
		}
		return best;
	}

}
