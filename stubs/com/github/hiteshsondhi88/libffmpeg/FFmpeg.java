/*
 * Runs the machine's ffmpeg in place of the library's bundled binary. Here loadBinary never throws
 * FFmpegNotSupportedException, which the library raises on an unsupported CPU, and it answers at
 * once on the caller's thread rather than in the background.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for com.writingminds:FFmpegAndroid, whose ffmpeg binary is built for Android devices
 * and runs on no machine here. The same calls are handed to the machine's own ffmpeg command,
 * found on the PATH.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Reports onSuccess when an ffmpeg command is on the PATH, else onFailure.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (findBinary() != null) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    private static File findBinary() {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Runs ffmpeg with cmd in the background; the handler is called on the main thread.
     */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> command = new ArrayList<>();
                    command.add("ffmpeg");
                    command.addAll(Arrays.asList(cmd));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e.getMessage());
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
