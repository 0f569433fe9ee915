/*
 * Resamples another AudioSource to a target rate by linear interpolation between neighbouring
 * input chunks, and remixes each output chunk to the target channel count. Each read fetches
 * enough input for len outputs into a scratch array whose first two slots hold the two chunks kept
 * from the previous call, so interpolation can span call boundaries. pendingOffset and fraction
 * carry the read position from one call to the next, and sourceEnded and finished stop reading
 * once the input runs out. With equal rates the chunks pass straight through.
 */
package com.welvimex.audio.source;

import java.io.IOException;

/**
 * Convert audio to another sample rate using linear interpolation.
 * 
 */
public class RateConverter extends AudioSource {
	private final AudioSource source;
	/**
	 * Input chunks per output chunk; 44100 Hz in and 11025 Hz out give 4.
	 */
	private final float ratio;
	/**
	 * Scratch-array index where the next call's first output starts; 2 at first because slots 0
	 * and 1 hold the carried chunks.
	 */
	private int pendingOffset = 2;
	/**
	 * Part of an input chunk left over from the read position, in [0, 1), carried between calls.
	 */
	private float fraction = 0f;
	private AudioChunk prevChunk = null;
	private AudioChunk lastChunk = null;
	private boolean sourceEnded = false;
	private boolean finished = false;
	
	public RateConverter(AudioSource source, float sampleRate, int channels) {
		super(sampleRate, channels);
		this.source = source;
		this.ratio = source.getSampleRate() / sampleRate;
	}
	
	@Override
	public int read(AudioChunk[] buffer, int off, int len) throws IOException {
		if (len == 0 || finished) {
			return 0;
		}
		
		int read;
		if (ratio != 1f) {
			// With len 10, ratio 4 and fraction 0 this gives 36, so the scratch array has 2 + 36 +
			// 2 = 40 slots and up to 38 new chunks are read into slot 2 onward.
			int count = (int) ((len - 1) * ratio + fraction);
			AudioChunk[] source = new AudioChunk[pendingOffset + count + 2];
			
			source[0] = prevChunk;
			source[1] = lastChunk;
			// The count includes the two carried slots, so read is the first index past the valid
			// data.
			read = this.source.read(source, 2, source.length - 2) + 2;
			
			int i = 0, p = 0;
			float position = 0f;
			int nextP = p;
			AudioChunk curPrevChunk = null;
			AudioChunk curLastChunk = null;
			while (i < len) {
				position = i * ratio;
				float fractionedPosition = fraction + position;
				p = (int) (fractionedPosition) + pendingOffset;
				if (p >= read) {
					// no more data available
					break;
				}
				
				// A forward step whose right-hand neighbour lies past the data marks the input as
				// ending the first time and finishes the stream the next time.
				if (p > nextP && p + 1 >= read) {
					// no more data in the next read (supposedly after this)
					if (sourceEnded) {
						// so there must be no more data at all
						finished = true;
						break;
					} else {
						// this is the last chunk for this call
						sourceEnded = true;
					}
				}
				
				AudioChunk current = source[p];
				AudioChunk next;
				// At the end of the data the last chunk is repeated instead of interpolated.
				if (p + 1 >= read) {
					next = current;
				} else {
					next = source[p + 1];
				}
				float partial = fractionedPosition - (int) fractionedPosition;
				
				short[] samples = new short[this.source.getChannels()];
				for (int c = 0; c < samples.length; c++) {
					samples[c] = (short) Math.round((current.getSample(c) + partial * (next.getSample(c) - current.getSample(c))));
				}
				buffer[off + i] = new AudioChunk(samples, channels);
				
				curPrevChunk = current;
				curLastChunk = next;
				i++;
				nextP = p;
			}
			// The last index used becomes slot 0 on the next call, so the new offset is the old
			// offset plus the whole part of the end position minus that index, and the remainder
			// becomes the new fraction.
			position = i * ratio + fraction;
			pendingOffset += (int) position - nextP;
			fraction = position - (int) position;
			
			prevChunk = curPrevChunk;
			lastChunk = curLastChunk;
			return i;
		} else {
			read = source.read(buffer, off, len);
			
			// Equal rates: chunks are read into the caller's buffer and remixed in place only when
			// the channel counts differ.
			if (source.getChannels() != channels) {
				for (int i = 0; i < read; i++) {
					buffer[off + i] = new AudioChunk(buffer[off + i], channels);
				}
			}
		}
		
		return read;
	}
	
}
