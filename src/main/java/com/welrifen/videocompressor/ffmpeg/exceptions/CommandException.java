/*
 * Thrown by FFmpegRunner.execute when a command is still running.
 */
package com.welrifen.videocompressor.ffmpeg.exceptions;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
