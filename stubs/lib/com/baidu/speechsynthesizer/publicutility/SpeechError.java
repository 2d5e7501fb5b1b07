// Stand-in for the cloud speech SDK (com.baidu.speechsynthesizer): no speech service can be had here; written for this project from its callers.
package com.baidu.speechsynthesizer.publicutility;

/**
 * An error reported through SpeechSynthesizerListener.onError: a code and a description. The
 * getters let fastjson write it as {"code":N,"description":"..."}.
 */
public class SpeechError {

    private int code;
    private String description;

    public SpeechError() {
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
