/*
 * Wraps one ffmpeg process at a time behind a shared instance. execute marks the runner busy,
 * posts onStart, then reads the process output on a new thread, turning each non-empty line into
 * an onProgress post and finally posting onSuccess or onFailure followed by onFinish. Because
 * every callback goes through the same main-thread Handler, they arrive in that order. loadBinary
 * instead runs synchronously, blocking its caller until ffmpeg -version exits.
 */
package com.welrifen.videocompressor.ffmpeg;

import android.content.Context;
import android.os.Handler;

import com.welrifen.videocompressor.ffmpeg.exceptions.CommandException;
import com.welrifen.videocompressor.ffmpeg.exceptions.FfmpegLoadException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg executable (the system property "ffmpeg.binary", else "ffmpeg" on the PATH) off
 * the main thread, one command at a time, and reports to the callback on the main thread.
 */
public class FFmpegRunner {
    private static FFmpegRunner instance;
    private final Handler mainHandler;
    /**
     * Written by the worker thread and read under the lock in execute, hence volatile.
     */
    private volatile boolean running;

    private FFmpegRunner(Context context) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // execute.
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized FFmpegRunner getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared runner from holding on to an activity.
            instance = new FFmpegRunner(context.getApplicationContext());
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.binary", "ffmpeg");
    }

    /** Checks that ffmpeg starts and answers -version; the listener is told when it does not. */
    public void loadBinary(ConversionListener listener) throws FfmpegLoadException {
        int exitCode;
        try {
            Process process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start();
            // Closing stdin means ffmpeg sees end of input instead of waiting for it.
            process.getOutputStream().close();
            exitCode = process.waitFor();
        } catch (IOException e) {
            // A binary that can't be started counts as a failed exit, so the listener is told
            // instead of the caller getting an exception.
            exitCode = -1;
        } catch (InterruptedException e) {
            throw new FfmpegLoadException(e);
        }
        if (exitCode != 0) {
            listener.onFailure();
        }
    }

    public void execute(final String[] command, final CommandCallback callback) throws CommandException {
        synchronized (this) {
            if (running) {
                throw new CommandException("ffmpeg is already running a command");
            }
            // The check and the set share one lock, so of two concurrent calls only one starts and
            // the other throws.
            running = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    List<String> args = new ArrayList<>();
                    args.add(binary());
                    args.addAll(Arrays.asList(command));
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    // ffmpeg ends its progress lines with a carriage return, the others with a new line
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = reader.read()) != -1) {
                        // Either \r or \n ends a line, and empty lines are skipped, so \r\n yields
                        // one message, not two.
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                        } else if (line.length() > 0) {
                            final String message = line.toString();
                            output.append(message).append('\n');
                            line.setLength(0);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(message);
                                }
                            });
                        }
                    }
                    // A last line with no terminator is kept without a trailing newline; for
                    // example "a\r\nb" gives "a\nb".
                    output.append(line);
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    // A read or wait failure is reported as onFailure, with the exception's text
                    // appended to what was printed.
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                // Cleared before the final post, so a callback may start the next command from
                // onSuccess or onFinish.
                running = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
