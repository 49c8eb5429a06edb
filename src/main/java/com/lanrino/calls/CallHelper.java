/*
 * Plays and stops a ringtone tone on the voice-call stream. The generator is created on demand and
 * held until stop releases it.
 */
package com.lanrino.calls;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** The ringing tone of a call screen: on while the call rings, off, and let go when the screen ends. */
public class CallHelper {
	private ToneGenerator tone;

	public CallHelper(Context context) {
	}

	public void startProgress() {
		if (tone == null) {
			// Created on the first start, on the voice-call stream at volume 80 of ToneGenerator's
			// 0–100 range.
			tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
		}
		tone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
	}

	public void stopProgress() {
		if (tone != null) {
			tone.stopTone();
		}
	}

	public void stop() {
		stopProgress();
		if (tone != null) {
			// Releases the generator, and the null lets a later startProgress build a new one.
			tone.release();
			tone = null;
		}
	}
}
