package com.welrifen.videocompressor.ffmpeg;

/**
 * What FFmpegRunner.execute reports, on the main thread: onStart, onProgress for each line ffmpeg
 * prints, then onSuccess or onFailure by its exit code with all it printed, then onFinish.
 */
public interface CommandCallback {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
