// Stand-in for the cloud speech SDK (com.baidu.speechsynthesizer): no speech service can be had here; written for this project from its callers.
package com.baidu.speechsynthesizer;

import android.content.Context;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in speech synthesizer with no service behind it: nothing is sent over the network, the API
 * key and secret are stored but never checked (the app passes placeholders), and the parameters
 * and audio stream type are only kept.
 *
 * <ul>
 * <li>synthesize(text) prints "SpeechSynthesizer synthesizes: &lt;text&gt;" and calls, on a daemon
 * thread of its own, onStartWorking, then
 * onNewDataArrive with the audio in two chunks, as a synthesis sends it (the first half with
 * false, the rest with true: the last chunk), then onSynthesizeFinish. The audio is made from the
 * text alone (see {@link #audioFor(String)}), so the same text always gives the same bytes. An
 * empty or null text gives onError instead (code {@link #ERROR_EMPTY_TEXT}).</li>
 * <li>speak(text) works on the calling thread: onSpeechStart, then it prints
 * "SpeechSynthesizer speaks: &lt;text&gt;" on System.out, then onSpeechFinish.</li>
 * </ul>
 * What a run said can be seen from the printed lines, or from {@link #lastSpokenText} and
 * {@link #speakCount} (and {@link #lastSynthesizedText}); they are set before the text is printed.
 * Anything a listener throws is caught and printed.
 */
public class SpeechSynthesizer {

    public static final int ERROR_EMPTY_TEXT = 1;

    /** Header that starts every stand-in audio block; the UTF-8 text follows it. */
    public static final String AUDIO_HEADER = "STANDIN-TTS\n";

    public static volatile String lastSpokenText;
    public static volatile int speakCount = 0;
    public static volatile String lastSynthesizedText;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Context context;
    private final String name;
    private final SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<String, String>();
    private String apiKey;
    private String secretKey;
    private int audioStreamType;

    /**
     * @param context the app's context (kept, not used)
     * @param name any text (the app passes "holder"); kept, not used
     * @param listener receives the callbacks; may be null
     */
    public SpeechSynthesizer(Context context, String name, SpeechSynthesizerListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    /**
     * Kept only; the stand-in has no service to check them against.
     */
    public synchronized void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public synchronized void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * "Speaks" the text: reports onSpeechStart, prints it, reports onSpeechFinish.
     */
    public void speak(String text) {
        String said = text == null ? "" : text;
        call(new Callback() {
            @Override
            public void run(SpeechSynthesizerListener l) {
                l.onSpeechStart(SpeechSynthesizer.this);
            }
        });
        synchronized (SpeechSynthesizer.class) {
            lastSpokenText = said;
            speakCount++;
        }
        System.out.println("SpeechSynthesizer speaks: " + said);
        call(new Callback() {
            @Override
            public void run(SpeechSynthesizerListener l) {
                l.onSpeechFinish(SpeechSynthesizer.this);
            }
        });
    }

    /**
     * Makes audio for the text and hands it back through the listener, off the calling thread.
     */
    public void synthesize(final String text) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.isEmpty()) {
                    final SpeechError error = new SpeechError(ERROR_EMPTY_TEXT, "no text to synthesize");
                    call(new Callback() {
                        @Override
                        public void run(SpeechSynthesizerListener l) {
                            l.onError(SpeechSynthesizer.this, error);
                        }
                    });
                    return;
                }
                lastSynthesizedText = text;
                System.out.println("SpeechSynthesizer synthesizes: " + text);
                final byte[] audio = audioFor(text);
                call(new Callback() {
                    @Override
                    public void run(SpeechSynthesizerListener l) {
                        l.onStartWorking(SpeechSynthesizer.this);
                    }
                });
                final int half = audio.length / 2;
                call(new Callback() {
                    @Override
                    public void run(SpeechSynthesizerListener l) {
                        l.onNewDataArrive(SpeechSynthesizer.this, Arrays.copyOfRange(audio, 0, half), false);
                        l.onNewDataArrive(SpeechSynthesizer.this, Arrays.copyOfRange(audio, half, audio.length), true);
                    }
                });
                call(new Callback() {
                    @Override
                    public void run(SpeechSynthesizerListener l) {
                        l.onSynthesizeFinish(SpeechSynthesizer.this);
                    }
                });
            }
        }, "SpeechSynthesizer-synthesize");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The stand-in audio for a text: {@link #AUDIO_HEADER} followed by the text, both UTF-8.
     */
    public static byte[] audioFor(String text) {
        return (AUDIO_HEADER + (text == null ? "" : text)).getBytes(UTF_8);
    }

    private interface Callback {
        void run(SpeechSynthesizerListener l);
    }

    private void call(Callback callback) {
        if (listener == null) {
            return;
        }
        try {
            callback.run(listener);
        } catch (Throwable t) {
            System.err.println("SpeechSynthesizer: a listener callback failed");
            t.printStackTrace();
        }
    }
}
