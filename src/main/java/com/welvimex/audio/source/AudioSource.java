package com.welvimex.audio.source;

import java.io.IOException;

/**
 * A source of audio chunks from which fingerprints can be calculated.
 * 
 */
public abstract class AudioSource {
	/**
	 * Both values are fixed at construction and describe the chunks returned by read.
	 */
	protected final float sampleRate;
	protected final int channels;
	
	protected AudioSource(float sampleRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}
	
	/**
	 * Get the number of samples per second.
	 */
	public float getSampleRate() {
		return this.sampleRate;
	}
	
	/**
	 * Read samples into the given array.
	 * 
	 * @param buffer Array to read chunks into.
	 * @param off Offset in the array of the first chunk.
	 * @param len Maximum number of chunks to read.
	 * @return The number of chunks read.
	 */
	public abstract int read(AudioChunk[] buffer, int off, int len) throws IOException;

	/**
	 * Read as many samples as are necessary to fill the array.
	 * 
	 * @param buffer Array to read chunks into.
	 * @return The number of chunks read.
	 */
	public int readAll(AudioChunk[] buffer) throws IOException {
		// This is one read call, so it can return fewer chunks than buffer.length, for example at
		// the end of the stream.
		return read(buffer, 0, buffer.length);
	}
	
	/**
	 * Get the number of channels.
	 */
	public int getChannels() {
		return this.channels;
	}
	
}
