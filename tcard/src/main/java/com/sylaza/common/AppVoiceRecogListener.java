/*
 * Connects a ControlPanelFragment dialog to Baidu's VoiceRecognitionClient so that speech fills
 * one EditText. The panel's start, stop and cancel events call into the client, and the client's
 * status callbacks drive what the panel shows. While recording, a handler polls the client's level
 * meter every 100 ms to show the volume. When recognition finishes, showResults parses the heard
 * texts. One text goes straight into the field; with several, the texts go to the panel's
 * showList, and the item the user selects fills the field.
 */
package com.sylaza.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.sylaza.tcard.ui.ControlPanelFragment;
import com.sylaza.tcard.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Voice input for one text field: the control panel drives the Baidu recogniser, and the heard
 * text, or the one the user picks when several are heard, fills the field.
 */
public class AppVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
	/**
	 * Delay in milliseconds between two volume polls by mUpdateVolume.
	 */
	private static final int POWER_UPDATE_INTERVAL = 100;

	/**
	 * The panel is built in the constructor and is both driven by this listener and the source of
	 * its start, stop and cancel events.
	 */
	public ControlPanelFragment mControlPanel;
	private final Activity mActivity;
	private final EditText mResult;
	private final VoiceRecognitionClient mASREngine;
	private final Handler mHandler = new Handler();
	/**
	 * True from the recording-start status until finish, user cancel or error; mUpdateVolume stops
	 * rescheduling itself once this turns false.
	 */
	private boolean isRecognition = false;

	public AppVoiceRecogListener(Activity activity, EditText result) {
		mActivity = activity;
		mResult = result;
		mASREngine = VoiceRecognitionClient.getInstance(activity);
		mASREngine.setTokenApis("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
		mControlPanel = new ControlPanelFragment(activity);
		mControlPanel.setOnEventListener(new ControlPanelFragment.OnEventListener() {
			public boolean onStopListening() {
				// Stopping only ends the speech input and leaves the panel open, so the FINISH
				// status can still arrive and showResults can fill the field and dismiss the
				// panel.
				mASREngine.speakFinish();
				return true;
			}

			public boolean onStartListening() {
				VoiceRecognitionConfig config = new VoiceRecognitionConfig();
				config.setProp(Config.CURRENT_PROP);
				config.setLanguage(Config.getCurrentLanguage());
				config.enableVoicePower(Config.SHOW_VOL);
				if (Config.PLAY_START_SOUND) {
					config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
				}
				if (Config.PLAY_END_SOUND) {
					config.enableEndSoundEffect(R.raw.bdspeech_speech_end);
				}
				config.setSampleRate(8000);
				config.enableNLU();
				// The panel is told that listening started only when startVoiceRecognition returns
				// 0; this listener then receives the client's status callbacks.
				return mASREngine.startVoiceRecognition(AppVoiceRecogListener.this, config) == 0;
			}

			public boolean onCancel() {
				// Cancelling stops the recognition and closes the panel at once, so no result is
				// shown.
				mASREngine.stopVoiceRecognition();
				mControlPanel.dismiss();
				return true;
			}
		});
		// Back closes the panel as 取消 does: the recognition stops too.
		mControlPanel.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mASREngine.stopVoiceRecognition();
			}
		});
	}

	public void onClientStatusChange(int status, Object obj) {
		switch (status) {
		case VoiceRecognitionClient.CLIENT_STATUS_START_RECORDING:
			isRecognition = true;
			// Removing any pending poll before posting keeps a repeated recording-start from
			// running two polling chains side by side.
			mHandler.removeCallbacks(mUpdateVolume);
			mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
			mControlPanel.statusChange(ControlPanelFragment.STATUS_RECORDING_START);
			break;
		case VoiceRecognitionClient.CLIENT_STATUS_SPEECH_START:
			mControlPanel.statusChange(ControlPanelFragment.STATUS_SPEECH_START);
			break;
		case VoiceRecognitionClient.CLIENT_STATUS_UPDATE_RESULTS:
			// New partial results are shown on the panel as the end of speech.
			mControlPanel.statusChange(ControlPanelFragment.STATUS_SPEECH_END);
			break;
		case VoiceRecognitionClient.CLIENT_STATUS_FINISH:
			isRecognition = false;
			mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
			// Only FINISH hands the client's object on to showResults; a user cancel or an error
			// just resets the panel.
			showResults(obj);
			break;
		case VoiceRecognitionClient.CLIENT_STATUS_USER_CANCELED:
			isRecognition = false;
			mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
			break;
		default:
			break;
		}
	}

	/**
	 * Every error ends the recording state the same way; the error type and code are not used.
	 */
	public void onError(int errorType, int errorCode) {
		isRecognition = false;
		mControlPanel.statusChange(ControlPanelFragment.STATUS_FINISH);
	}

	public void onNetworkStatusChange(int status, Object obj) {
	}

	/** The recogniser's result is a list whose first entry is {"item":[texts heard]}. */
	private void showResults(Object obj) {
		// Anything other than a non-empty list is ignored, and the panel is left as it is.
		if (!(obj instanceof List) || ((List<?>) obj).isEmpty()) {
			return;
		}
		String result = String.valueOf(((List<?>) obj).get(0));
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			// For example, {"item":["你好","泥嚎"]} gives two items and so the pick list, while
			// {"item":["你好"]} fills the field directly.
			JSONArray items = new JSONObject(result).optJSONArray("item");
			if (items == null || items.length() == 0) {
				return;
			}
			if (items.length() == 1) {
				mResult.setText(items.getString(0));
				mControlPanel.dismiss();
				return;
			}
			// The selection listener is set before showList is called, so a pick made in the list
			// reaches it.
			mControlPanel.resultsOnSelected = new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					String picked = adapterView.getItemAtPosition(position).toString();
					// Selecting the entry whose text equals the please_select string does nothing
					// and leaves the list open.
					if (!mActivity.getString(R.string.please_select).equals(picked)) {
						mResult.setText(picked);
						mControlPanel.hideList();
						mControlPanel.dismiss();
					}
				}

				// When nothing is selected, the list and panel close and the field keeps its text.
				public void onNothingSelected(AdapterView<?> adapterView) {
					mControlPanel.hideList();
					mControlPanel.dismiss();
				}
			};
			mControlPanel.showList(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private final Runnable mUpdateVolume = new Runnable() {
		public void run() {
			if (isRecognition) {
				// The decibel level is cast to int, so any fraction is dropped before it reaches
				// the panel.
				mControlPanel.volumeChange((int) mASREngine.getCurrentDBLevelMeter());
				mHandler.removeCallbacks(mUpdateVolume);
				mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
			}
		}
	};
}
