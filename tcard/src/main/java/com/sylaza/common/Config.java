/*
 * Static settings that AppVoiceRecogListener reads each time a recognition starts; because they
 * are not final, a change takes effect on the next start.
 */
package com.sylaza.common;

/**
 * Voice recognition settings.
 */
public class Config {
	/** 识别场景：输入 */
	public static int CURRENT_PROP = 20000;
	/** 音量反馈 */
	public static boolean SHOW_VOL = true;
	public static boolean PLAY_START_SOUND = true;
	public static boolean PLAY_END_SOUND = true;

	public static String getCurrentLanguage() {
		return "cmn-Hans-CN";
	}
}
