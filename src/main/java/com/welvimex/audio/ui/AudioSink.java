/*
 * Accumulates one cycle of samples, returns them as a script payload, then clears.
 */
package com.welvimex.audio.ui;

interface AudioSink {
	void addSample(short sample);
	String getPayload();
	void reset();
}
