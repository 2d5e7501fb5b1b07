// Stand-in for the cloud speech SDK (com.baidu.speechsynthesizer): no speech service can be had here; written for this project from its callers.
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * Callbacks of a SpeechSynthesizer. See SpeechSynthesizer for which of them the stand-in calls.
 */
public interface SpeechSynthesizerListener {

    void onStartWorking(SpeechSynthesizer speechSynthesizer);

    void onSpeechStart(SpeechSynthesizer speechSynthesizer);

    void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] audioData, boolean isLastChunk);

    void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int progress);

    void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int progress);

    void onSpeechPause(SpeechSynthesizer speechSynthesizer);

    void onSpeechResume(SpeechSynthesizer speechSynthesizer);

    void onCancel(SpeechSynthesizer speechSynthesizer);

    void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer);

    void onSpeechFinish(SpeechSynthesizer speechSynthesizer);

    void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError);
}
