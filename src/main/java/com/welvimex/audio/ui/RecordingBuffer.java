/*
 * Collects 16-bit mono samples as little-endian bytes and turns them into a fingerprint string for
 * the page. reset rewinds the write position; getPayload reads back the bytes written so far
 * through a PcmReader set for signed 16-bit, one-channel, little-endian data and returns the
 * Fingerprint text in double quotes.
 */
package com.welvimex.audio.ui;

import com.welvimex.audio.fingerprint.Fingerprint;
import com.welvimex.audio.source.PcmReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class RecordingBuffer implements AudioSink {
	private byte[] buffer;
	private int writePos;
	private float sampleRate;
	
	public RecordingBuffer(int capacity, float sampleRate) {
		// Two bytes per sample, so capacity counts samples.
		buffer = new byte[capacity * 2];
		this.sampleRate = sampleRate;
	}
	
	@Override
	public void reset() {
		writePos = 0;
	}
	
	@Override
	public void addSample(short sample) {
		// Low byte first, matching the little-endian setting in getPayload.
		buffer[writePos++] = (byte) (sample & 0xff);
		buffer[writePos++] = (byte) ((sample >> 8) & 0xff);
	}
	
	@Override
	public String getPayload() {
		InputStream in = null;
		try {
			in = new ByteArrayInputStream(buffer, 0, writePos);
			return "\"" + new Fingerprint(new PcmReader(in, false, sampleRate, 16, 1, false)).toString() + "\"";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) { }
			}
		}
	}
}
