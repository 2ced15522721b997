/*
 * Settings are only stored here, and the stub client's startVoiceRecognition ignores the config it
 * is given.
 */
package com.baidu.voicerecognition.android;

/**
 * Stand-in for the Baidu voice recognition SDK's settings (stubs/): it keeps what the caller sets.
 */
public class VoiceRecognitionConfig {
	private int prop;
	private String language;
	private boolean voicePower;
	private int beginSound;
	private int endSound;
	private int sampleRate;
	private boolean nlu;

	public void setProp(int prop) {
		this.prop = prop;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void enableVoicePower(boolean enable) {
		this.voicePower = enable;
	}

	public void enableBeginSoundEffect(int resId) {
		this.beginSound = resId;
	}

	public void enableEndSoundEffect(int resId) {
		this.endSound = resId;
	}

	public void setSampleRate(int rate) {
		this.sampleRate = rate;
	}

	public void enableNLU() {
		this.nlu = true;
	}
}
