package com.welrifen.videocompressor.ffmpeg;

/** Told by FFmpegRunner.loadBinary when ffmpeg can't be started on this device. */
public interface ConversionListener {
    void onFailure();
}
