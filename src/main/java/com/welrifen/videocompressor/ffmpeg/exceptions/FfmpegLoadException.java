/*
 * Wraps the interruption that stops FFmpegRunner.loadBinary waiting for ffmpeg.
 */
package com.welrifen.videocompressor.ffmpeg.exceptions;

public class FfmpegLoadException extends Exception {
    public FfmpegLoadException(Throwable cause) {
        super(cause);
    }
}
