/*
 * Records 16-bit mono microphone audio on a background thread and reports it to a web view as
 * calls on a JavaScript AudioRecord object. It tries the rates in AudioView.sampleRates in order
 * and keeps the first one that initializes. It then narrows that shared static array to the chosen
 * rate. Samples go into an AudioSink in cycles of the given duration in seconds. Each full cycle
 * publishes onaudioprocess with the sink's payload and the rate, and failures publish onerror. The
 * scripts run on the UI thread, and both completion and cancellation clear the view's
 * recognitionTask.
 */
package com.welvimex.audio.ui;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;

class AudioRecordTask extends AsyncTask<Float, String, Object> {

	final AudioView view;

	AudioRecordTask(AudioView view) {
		this.view = view;
	}

	@Override
	protected Object doInBackground(Float... params) {
		// Cycle length in seconds, taken from the first execute argument, which must be supplied.
		float duration = params[0];
		int sampleRate = 0;
		AudioRecord audioRecord = null;
		int bufferSize = 0;
		for (int rate : AudioView.sampleRates) {
			try {
				bufferSize = AudioRecord.getMinBufferSize(rate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);

				// A non-positive minimum buffer size means the rate is unsupported, so it is
				// skipped.
				if (bufferSize > 0) {
					// creating the buffer
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
							rate, AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize);

					int recordingState = audioRecord.getState();
					// If every rate fails to initialize, audioRecord still points at the last
					// released recorder. Control then reaches the PermissionDeniedError branch
					// below, not NotFoundError.
					if (recordingState != AudioRecord.STATE_INITIALIZED) {
						audioRecord.release();
					} else {
						sampleRate = rate;
						break;
					}
				}
			} catch (Throwable t) {
                audioRecord = null;
			}
		}
		// Null when every rate was skipped or the last attempt threw.
		if(audioRecord == null) {
			publishProgress("onerror(\"NotFoundError\");");
			return null;
		}

		// start recording
		int recordingState = audioRecord.getState();
		if (recordingState == AudioRecord.STATE_INITIALIZED) {
			if (AudioView.sampleRates.length > 1) {
				// Later tasks then probe only the rate that worked.
				AudioView.sampleRates = new int[] {sampleRate};
			}
			try {
				audioRecord.startRecording();
			} catch (Exception ex) {
				String message = ex.getMessage();
                publishProgress("onerror(\"" + escapeJs(message) + "\");");
				audioRecord.release();
				return null;
			}
		} else {
            publishProgress("onerror(\"PermissionDeniedError\");");
			audioRecord.release();
			return null;
		}

		// bufferSize is in bytes, and each 16-bit sample takes two, rounded up. For example, 3001
		// bytes give 1501 shorts.
		short[] audioData = new short[(bufferSize + 1) / 2];
		// number of samples collected per processing cycle
		int cycle = (int)Math.ceil(sampleRate * duration);
		AudioSink sink = new RecordingBuffer(cycle, sampleRate);
		int cycleCount = 0;
		while (true) {
			if (isCancelled()) {
				break;
			}
			// Reading a minimum of (cycle - cycleCount) & (audioData.length)
			int read = audioRecord.read(audioData, 0, (cycle - cycleCount) >= audioData.length ? audioData.length : cycle - cycleCount);
			// A negative count is an AudioRecord error code. It is reported as
			// PermissionDeniedError and ends the loop.
			if (read < 0) {
                publishProgress("onerror(\"PermissionDeniedError\");");
				break;
			}
            // Checking cancellation per sample stops feeding the sink partway through a buffer.
            for (int i = 0; (!isCancelled()) && (i < read); i++) {
				sink.addSample(audioData[i]);
				cycleCount++;
			}

			// when buffer full, do process and dispose the buffer
			if (isCancelled())
				break;
			// A read never exceeds the samples left in the cycle, so cycleCount reaches exactly
			// cycle before the payload is sent and the sink is reset.
			if (cycleCount >= cycle) {
                publishProgress("onaudioprocess(" + sink.getPayload() + "," + sampleRate + ");");
				sink.reset();
				cycleCount = 0;
			}
		}
		try {
			audioRecord.stop();
		} catch (Exception ex) {
            publishProgress("onerror(\"" + escapeJs(ex.getMessage()) + "\");");
		}
		audioRecord.release();
		return null;
	}

	// Escapes a message for use inside a double-quoted JavaScript string
	private static String escapeJs(String message) {
		// A null message becomes the text "null". Backslashes are escaped first so that the later
		// escapes are not doubled.
		return String.valueOf(message).replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	protected void onProgressUpdate(String... scripts) {
		evaluateScript(scripts);
	}

	@SuppressLint("NewApi")
	protected void evaluateScript(String... scripts) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the first script runs. Each publishProgress call passes exactly one.
            view.webView.evaluateJavascript("AudioRecord." + scripts[0], null);
		} else {
            view.webView.loadUrl("javascript:AudioRecord." + scripts[0]);
		}
	}

	@Override
	protected void onCancelled() {
        // Clears the view's reference so it no longer holds a running recording task.
        view.recognitionTask = null;
	}

    @Override
    protected void onPostExecute(Object result) {
        view.recognitionTask = null;
    }
}
