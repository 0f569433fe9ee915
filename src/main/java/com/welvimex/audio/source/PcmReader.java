package com.welvimex.audio.source;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interprets a stream of bytes as raw PCM audio samples.
 * 
 */
public class PcmReader extends AudioSource {
	private final InputStream input;
	private final boolean unsigned;
	private final int bytesPerSample;
	private final boolean bigEndian;
	/**
	 * Once a read gets no bytes, every later call returns 0 without touching the stream.
	 */
	private boolean endReached = false;
	
	/**
	 * Construct a new audio source based on the provided PCM input stream.
	 * 
	 * @param unsigned Interpret 8 bit samples as unsigned.
	 * @param bitsPerSample Bits per sample, 8 or 16.
	 * @param sampleRate Audio samples per second.
	 * @param channels Audio samples per chunk.
	 * @param bigEndian Interpret 16 bit samples as big-endian.
	 */
	public PcmReader(InputStream input, boolean unsigned, float sampleRate, int bitsPerSample, int channels, boolean bigEndian) {
		super(sampleRate, channels);
			
		if (bitsPerSample != 8 && bitsPerSample != 16) {
			throw new IllegalArgumentException("Only support 8 or 16 bits per sample: " + bitsPerSample);
		} else if (bitsPerSample == 16 && unsigned) {
			throw new IllegalArgumentException("Unsigned 16 bit samples are not supported.");
		}
		
		this.input = input;
		this.unsigned = unsigned;
		this.bytesPerSample = bitsPerSample / 8;
		this.bigEndian = bigEndian;
	}
	
	@Override
	public int read(AudioChunk[] buffer, int off, int len) throws IOException {
		if (len == 0 || endReached) {
			return 0;
		}
		
		// One chunk needs bytesPerSample * channels bytes, e.g. 4 bytes for 16-bit stereo.
		byte[] bytes = new byte[len * bytesPerSample * channels];
		int total = 0;
		int last = input.read(bytes);
		// Keeps reading until the byte array is full or the stream ends, so short reads from the
		// stream do not shorten a chunk.
		while (last != -1 && total < bytes.length) {
			total += last;
			last = input.read(bytes, total, bytes.length - total);
		}
		
		if (total == 0) {
			endReached = true;
			return 0;
		}
		
		// A partial trailing frame is dropped by the integer division.
		int samples = total / (bytesPerSample * channels);
		for (int i = 0; i < samples; i++) {
			short[] shorts = new short[channels];
			for (int j = 0; j < channels; j++) {
				if (bytesPerSample != 1) {
					short sample = 0;
					for (int k = 0; k < bytesPerSample; k++) {
						int b = bytes[i * channels * bytesPerSample + j * bytesPerSample + k] & 0xff;
						if (!bigEndian) {
							// Little-endian: byte k goes to bits k*8 and up. The compound
							// assignment narrows the result back to short.
							sample |= b << (k * 8);
						} else {
							sample = (short) (sample << (k * 8) | b);
						}
					}
					shorts[j] = sample;
				} else {
					// Samples are interleaved: channel j of frame i is at index i * channels + j.
					int b = bytes[i * channels + j];
					if (unsigned) {
						// Unsigned 8-bit is centred on 128, e.g. 0x80 becomes 0 and 0xFF becomes
						// 127.
						b = (b & 0xff) - 128;
					}
					// Scales 8-bit values to the 16-bit range, e.g. 127 becomes 32512.
					shorts[j] = (short) (b * 256);
				}
			}
			buffer[off + i] = new AudioChunk(shorts);
		}
		
		return samples;
	}
	
}
