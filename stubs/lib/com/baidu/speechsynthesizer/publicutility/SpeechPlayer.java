// Stand-in for the cloud speech SDK (com.baidu.speechsynthesizer): no speech service can be had here; written for this project from its callers.
package com.baidu.speechsynthesizer.publicutility;

import android.content.Context;

/**
 * Stand-in audio player: nothing is played. playAudioData prints
 * "SpeechPlayer plays &lt;n&gt; bytes" on System.out and records the call, so a run (or a test) can see
 * that the app played something:
 * <ul>
 * <li>{@link #lastPlayedLength}: byte count of the last playAudioData call (-1 before any);</li>
 * <li>{@link #playCount}: how many times playAudioData was called.</li>
 * </ul>
 */
public class SpeechPlayer {

    public static volatile int lastPlayedLength = -1;
    public static volatile int playCount = 0;

    private final Context context;

    /**
     * @param context the app's context (kept, not used)
     * @param playerListener accepted and ignored; the app passes null
     */
    public SpeechPlayer(Context context, Object playerListener) {
        this.context = context;
    }

    public void playAudioData(byte[] audioData) {
        int length = audioData == null ? 0 : audioData.length;
        synchronized (SpeechPlayer.class) {
            lastPlayedLength = length;
            playCount++;
        }
        System.out.println("SpeechPlayer plays " + length + " bytes");
    }
}
