// Stand-in for mobile-ffmpeg's FFmpeg: runs Debian's /usr/bin/ffmpeg -y with the same arguments
// on a background thread and calls back on the main thread with its exit code.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(3000);

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextId.getAndIncrement();
        new Thread(() -> {
            int returnCode;
            try {
                List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y"));
                command.addAll(Arrays.asList(arguments));
                returnCode = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(new File("/dev/null")).start().waitFor();
            } catch (Exception e) {
                returnCode = 1;
            }
            final int code = returnCode;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, code));
        }).start();
        return executionId;
    }
}
