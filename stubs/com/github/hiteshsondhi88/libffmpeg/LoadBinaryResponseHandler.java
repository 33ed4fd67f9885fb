package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for libffmpeg's handler (see FFmpeg in this folder); override what you need.
 */
public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
