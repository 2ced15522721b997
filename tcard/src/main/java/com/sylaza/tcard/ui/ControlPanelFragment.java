/*
 * Shows a dialog that drives a speech-recognition session, with a start/finish button, a cancel
 * button, a status text, a volume bar and a spinner of candidate results. Button clicks go to an
 * OnEventListener. The recognizer's progress comes back through statusChange, volumeChange and
 * showList. mStatus is written only by statusChange and read by the click handler, which uses it
 * to decide whether the start button starts or stops listening. The constructor that takes an
 * Activity inflates the layout, and every other method relies on the views it binds.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.sylaza.tcard.R;

/**
 * 语音识别控制界面。
 * 
 */
public class ControlPanelFragment extends Dialog {
	
    /**
     * The status codes are distinct powers of two (1, 2, 4, 8, 16), but statusChange matches them
     * with exact case labels, not as bit flags.
     */
    public static final int STATUS_FINISH = 16;
    private static final int STATUS_IDLE = 1;
    //识别引擎已经启动
    public static final int STATUS_RECORDING_START = 2;
    //识别引擎检测到语音开始
    public static final int STATUS_SPEECH_START = 4;
    //检测到本次识别结束
    public static final int STATUS_SPEECH_END = 8;

    /**
     * Rebuilt on each showList call; it holds the prompt entry followed by the recognition
     * results.
     */
    ArrayAdapter<String> adapter = null; 
    
    /**
     * 当前识别引擎工作的状态。
     */
    private int mStatus = STATUS_IDLE;

    private View mStatusPanel;
    private TextView mStatusView;
    private ProgressBar mVolumeBar;
    private Button mCancelButton = null;
    private Button mFinishButton = null;
    private Spinner mResultsList = null;

    /**
     * Callbacks for the two buttons. The boolean returned by onStartListening and onStopListening
     * decides whether the start button is disabled; the return value of onCancel is ignored.
     */
    public interface OnEventListener {
        boolean onStartListening();

        boolean onStopListening();

        boolean onCancel();
    }

    private OnEventListener mEventListener;

    /**
     * With no listener set, every click is ignored. The start button starts listening only while
     * idle and stops it while recording or speaking. In STATUS_SPEECH_END a click falls to the
     * default case and does nothing. After a successful start or stop the button stays disabled
     * until statusChange re-enables it for STATUS_RECORDING_START or STATUS_FINISH.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == mEventListener) {
                return;
            }

            switch (v.getId()) {
                case R.id.start:
                    switch (mStatus) {
                        case STATUS_IDLE:
                            if (mEventListener.onStartListening()) {
                            	  mFinishButton.setEnabled(false); 
                            }
                            break;
                        case STATUS_RECORDING_START:
                        case STATUS_SPEECH_START:
                            if (mEventListener.onStopListening()) {                               
                            	 mFinishButton.setEnabled(false); 
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Cancel is forwarded in any status and leaves mStatus unchanged.
                case R.id.cancelButton:
                	mEventListener.onCancel();
                    break;
            }
        }
    };

    /**
     * 结果列表选中项变化时的监听器，由外部设置。
     */
    public AdapterView.OnItemSelectedListener resultsOnSelected;

    public ControlPanelFragment() {
        super(null);
    }
    
    String dialogResult;

    /**
     * Builds the view at once by calling onCreate after removing the title bar;
     * requestWindowFeature has to run before setContentView, which onCreate calls.
     */
    public ControlPanelFragment(Activity context) {
        super(context);
        dialogResult = "";
        setOwnerActivity(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreate();
    }

    /**
     * Called from the constructor rather than by the Dialog lifecycle; it binds the view fields
     * and attaches the shared click listener to both buttons.
     */
    public void onCreate() {
        setContentView(R.layout.control_panel_fragment);
        mStatusPanel = findViewById(R.id.status_panel);
        mStatusView = (TextView) findViewById(R.id.statusTextView);
        mVolumeBar = (ProgressBar) findViewById(R.id.volumeProgressbar);
        mResultsList = (Spinner) findViewById(R.id.resultsSpinner);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setEnabled(true);
        mCancelButton.setOnClickListener(mClickListener);
        mFinishButton = (Button) findViewById(R.id.start);
        mFinishButton.setOnClickListener(mClickListener);
      
    }

    /**
     * 说话状态变化。
     * @param status
     */
    public void statusChange(int status) {
        // Codes not listed here, STATUS_IDLE among them, are ignored. STATUS_FINISH does not store
        // itself: it resets mStatus to STATUS_IDLE so the next start click begins a new session.
        // For example, reports of 2, 4, 8 and then 16 first enable the button as finish and show
        // the volume bar, then disable it and hide the bar, and finally enable it again as start.
        switch (status) {
            case ControlPanelFragment.STATUS_RECORDING_START:
                mFinishButton.setEnabled(true);
                mFinishButton.setText(R.string.tofinish);
                mStatusView.setText(R.string.please_speak);
                mVolumeBar.setVisibility(View.VISIBLE);
                mStatus = ControlPanelFragment.STATUS_RECORDING_START;
                break;
            case ControlPanelFragment.STATUS_SPEECH_START:
                mStatusView.setText(R.string.speaking);
                mStatus = ControlPanelFragment.STATUS_SPEECH_START;
                break;
            case ControlPanelFragment.STATUS_FINISH:
                mStatusView.setText(null);
                mFinishButton.setEnabled(true);
                mFinishButton.setText(R.string.start);
                mStatus = ControlPanelFragment.STATUS_IDLE;
                break;
            case ControlPanelFragment.STATUS_SPEECH_END:
                mStatusView.setText(R.string.in_recog);
                mFinishButton.setEnabled(false);
                mVolumeBar.setVisibility(View.INVISIBLE);
                mStatus = ControlPanelFragment.STATUS_SPEECH_END;
                break;
        }
    }

    /**
     * 展示识别结果。
     * @param result 识别结果。
     */
    public void showList(JSONArray result) {
        // Position 0 of the spinner is the prompt, so the JSON result at index i appears at
        // spinner position i + 1.
        List<String> resultsList = ArrayJsonToString(result);      
        adapter = new ArrayAdapter<String>(ControlPanelFragment.this.getContext(),
                android.R.layout.simple_spinner_item, resultsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
        mResultsList.setAdapter(adapter);
        mResultsList.setVisibility(View.VISIBLE);
        // performClick opens the dropdown so the user can pick a result right away.
        mResultsList.performClick();  
        // The listener is read from resultsOnSelected at this moment; assigning the field later
        // has no effect until the next showList.
        mResultsList.setOnItemSelectedListener(resultsOnSelected);
      
    }
    

    public void hideList() {
    	mResultsList.setVisibility(View.INVISIBLE);      
    }
    
    /**
     * Converts each element with getString. An element that throws is logged and skipped, so the
     * list can be shorter than the array length plus one. For example, ["a", "b"] gives [prompt,
     * "a", "b"].
     */
    private List<String> ArrayJsonToString(JSONArray result) {
        List<String> resultsList = new ArrayList<String>();
        resultsList.add(ControlPanelFragment.this.getContext().getString(R.string.please_select));
        for (int i = 0; i < result.length(); i++) {
            try {
                resultsList.add(result.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultsList;
    }

    public void setOnEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    /**
     * 音量修改。
     * @param power 音量大小。
     */
    public void volumeChange(int power) {
        // ProgressBar keeps progress within its own range, so out-of-range power values are
        // clamped.
        mVolumeBar.setProgress(power);
    }


}
