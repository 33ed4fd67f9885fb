package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * Stand-in for libffmpeg's exception (see FFmpeg in this folder): a command is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
