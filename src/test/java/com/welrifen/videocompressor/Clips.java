package com.welrifen.videocompressor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test clips made with the real ffmpeg, measured with ffprobe, and waiting for ffmpeg's thread. */
public final class Clips {
    private Clips() {
    }

    /** A clip with a video and an audio stream, as a camera makes. */
    public static File make(File file, int seconds, String size) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=15",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /** ffmpeg behind a script that first prints a progress line with no time yet, as ffmpeg can. */
    public static String ffmpegPrintingNoTimeFirst() throws Exception {
        File script = File.createTempFile("ffmpeg", ".sh");
        Files.writeString(script.toPath(), "#!/bin/sh\necho 'frame=0 fps=0.0 size=N/A time=N/A bitrate=N/A'\nexec ffmpeg \"$@\"\n");
        script.setExecutable(true);
        return script.getPath();
    }

    public static double duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }

    /** Runs the main looper until done, as ffmpeg reports from its own thread. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
