/*
 * Runs one-shot speech recognition for search. start picks a host activity, checks that the device
 * can recognise speech and asks for the microphone; listen, called only from the grant callback,
 * then creates a fresh SpeechRecognizer. Results and errors both end in stop, which destroys the
 * recognizer, and each listen calls stop first, so the field never holds more than one. One shared
 * instance serves all callers, and the attached activity is the fallback host when start gets
 * none.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Voice input for the search pages: start() listens once, in Chinese, through the device's speech
 * recognizer and hands the words heard to the listener, or a message when nothing was heard. The
 * search screen attaches itself while it lives, and detach() stops listening.
 */
public class SearchManager {
    private static final String TAG = "SearchManager";

    /** Gets the words heard, or a message saying why there are none. */
    public interface PickListener {
        void onPick(String text);

        void onError(String message);
    }

    /**
     * The holder class defers building the instance until getInstance first runs, and class
     * initialisation makes that build happen once.
     */
    private static class InstanceHolder {
        static final SearchManager INSTANCE = new SearchManager();
    }

    public static SearchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Activity attached;
    private SpeechRecognizer recognizer;

    private SearchManager() {
    }

    public void attach(Activity activity) {
        attached = activity;
    }

    /**
     * Clearing the host and destroying the recognizer together means a closed screen leaves
     * nothing listening.
     */
    public void detach() {
        attached = null;
        stop();
    }

    /** Asks for the microphone if needed, then listens on behalf of activity. */
    public void start(final PickListener listener, final Activity activity) {
        // An explicit activity wins over the attached one. With neither, or with no listener, the
        // call returns and the listener hears nothing.
        final Activity host = activity != null ? activity : attached;
        if (host == null || listener == null) {
            return;
        }
        // This is checked before the permission request, so a device without a recognizer reports
        // an error instead of asking for the microphone.
        if (!SpeechRecognizer.isRecognitionAvailable(host)) {
            listener.onError("当前设备不支持语音输入");
            return;
        }
        PermissionHelper.requestPermission(host, Manifest.permission.RECORD_AUDIO,
                new PermissionHelper.PermissionGrantListener() {
                    @Override
                    public void onGetPermisson() {
                        listen(listener, host);
                    }
                });
    }

    private void listen(final PickListener listener, Activity host) {
        // Any earlier session is destroyed first, so a new start replaces a running one.
        stop();
        recognizer = SpeechRecognizer.createSpeechRecognizer(host);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> words = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first candidate is used; a missing or empty list, or a blank first
                // entry, gets the ask-again message.
                if (words == null || words.isEmpty() || StringUtils.isBlank(words.get(0))) {
                    listener.onError("没有听清，请再说一次");
                } else {
                    listener.onPick(words.get(0));
                }
                stop();
            }

            @Override
            public void onError(int error) {
                Logger.debug(TAG, "onError()", error);
                // No match and speech timeout mean nothing usable was heard, so they get the
                // ask-again message; every other code gets the general failure message.
                listener.onError(error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                        ? "没有听清，请再说一次" : "语音识别失败，请稍后再试");
                stop();
            }

            // The remaining callbacks are required by RecognitionListener and need no action here.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    private void stop() {
        // The null check lets stop run any number of times, and clearing the field makes the next
        // listen start from nothing.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }
}
