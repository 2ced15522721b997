package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu voice recognition SDK's client (stubs/). Its "microphone" hears the text
 * in {@link #heardText} (set by a test, or from the system property baidu.voice.heard; candidates
 * are separated by "|"); it reports the SDK's status changes for it on the main thread, the result
 * in the SDK's form {"item":[candidates]}, and recognises nothing of its own.
 */
public class VoiceRecognitionClient {
	public static final int CLIENT_STATUS_START_RECORDING = 0;
	public static final int CLIENT_STATUS_SPEECH_START = 2;
	public static final int CLIENT_STATUS_UPDATE_RESULTS = 4;
	public static final int CLIENT_STATUS_FINISH = 5;
	public static final int CLIENT_STATUS_USER_CANCELED = 61440;
	public static final int ERROR_NO_SPEECH = 2;

	/** What the microphone hears; null or empty means silence. */
	public static String heardText = System.getProperty("baidu.voice.heard");

	public interface VoiceClientStatusChangeListener {
		void onClientStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);

		void onNetworkStatusChange(int status, Object obj);
	}

	private static VoiceRecognitionClient instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VoiceClientStatusChangeListener listener;
	private String apiKey;

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognitionClient();
		}
		return instance;
	}

	public void setTokenApis(String apiKey, String secretKey) {
		this.apiKey = apiKey;
	}

	/** Starts listening; 0 when started, 1 while another recognition runs. */
	public int startVoiceRecognition(VoiceClientStatusChangeListener l, VoiceRecognitionConfig config) {
		if (listener != null) {
			return 1;
		}
		listener = l;
		post(CLIENT_STATUS_START_RECORDING, null);
		if (heardText != null && heardText.length() > 0) {
			post(CLIENT_STATUS_SPEECH_START, null);
		}
		return 0;
	}

	/** The user has finished speaking: the heard text is reported as the result. */
	public void speakFinish() {
		final VoiceClientStatusChangeListener l = listener;
		listener = null;
		if (l == null) {
			return;
		}
		final String text = heardText;
		handler.post(new Runnable() {
			public void run() {
				if (text == null || text.length() == 0) {
					l.onError(ERROR_NO_SPEECH, ERROR_NO_SPEECH);
				} else {
					List<String> results = new ArrayList<String>();
					results.add(itemJson(text));
					l.onClientStatusChange(CLIENT_STATUS_FINISH, results);
				}
			}
		});
	}

	public void stopVoiceRecognition() {
		if (listener != null) {
			post(CLIENT_STATUS_USER_CANCELED, null);
		}
		listener = null;
	}

	/** The loudness of what is heard, 0 to 100: silence while nothing is heard. */
	public long getCurrentDBLevelMeter() {
		if (listener == null || heardText == null) {
			return 0;
		}
		return Math.min(100, heardText.length() * 10);
	}

	private static String itemJson(String text) {
		StringBuilder sb = new StringBuilder("{\"item\":[");
		String[] candidates = text.split("\\|");
		for (int i = 0; i < candidates.length; i++) {
			sb.append(i == 0 ? "\"" : ",\"");
			sb.append(candidates[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append("]}").toString();
	}

	private void post(final int status, final Object obj) {
		final VoiceClientStatusChangeListener l = listener;
		handler.post(new Runnable() {
			public void run() {
				l.onClientStatusChange(status, obj);
			}
		});
	}
}
