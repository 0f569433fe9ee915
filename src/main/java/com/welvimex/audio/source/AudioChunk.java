package com.welvimex.audio.source;

/**
 * A group of channel samples within a single time unit.
 * 
 */

public class AudioChunk {
	private final short[] samples;
	
	/**
	 * Remaps an existing chunk to a different channel count using the averaging rules below.
	 */
	public AudioChunk(AudioChunk source, int channels) {
		this(source.samples, channels);
	}
	
	public AudioChunk(short[] samples) {
		this.samples = samples;
	}
	
	/**
	 * With equal counts the given array is used directly. Otherwise each output channel is the
	 * average of a proportional slice of the inputs: 2 samples into 1 channel averages both, and 1
	 * sample into 2 channels copies it to each.
	 */
	public AudioChunk(short[] samples, int channels) {
		if (channels == samples.length) {
			this.samples = samples;
		} else {
			float samplesPerChannel = (float) samples.length / channels;
			this.samples = new short[channels];
			
			for (int i = 0; i < channels; i++) {
				int from = (int) (i * samplesPerChannel);
				// The last input that the slice reaches: 4 samples into 2 channels give 0-1 and 2-3.
				int to = (int) Math.ceil((i + 1) * samplesPerChannel) - 1;
				// Keeps the inclusive upper bound inside the input array.
				if (to > samples.length - 1) {
					to = samples.length - 1;
				}
				
				int sum = 0;
				for (int j = from; j <= to; j++) {
					sum += samples[j];
				}
				
				this.samples[i] = (short) Math.round((float) sum / (to - from + 1));
			}
		}
	}
	
	public short getSample(int channel) {
		return samples[channel];
	}
	
}
