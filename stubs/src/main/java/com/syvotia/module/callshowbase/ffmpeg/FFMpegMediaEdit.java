// Stand-in for the app's native ffmpeg media-edit library (a JNI library that cannot load on the
// JVM): each edit runs Debian's `ffmpeg` command and reports when it has finished.
package com.syvotia.module.callshowbase.ffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFMpegMediaEdit {

    public interface OnActionListener {
        void success();

        void fail();

        void progress(float progress);
    }

    /**
     * Transcodes an audio file (mp3, aac, ...) into AAC in an .m4a file.
     */
    public static int convertAudio(String inputPath, String outputPath, OnActionListener listener) {
        return run(listener, "-i", inputPath, "-vn", "-c:a", "aac", outputPath);
    }

    /**
     * Mixes the music into the video's own sound, at the given volumes, for the video's length.
     *
     * @return 0 when ffmpeg ran and succeeded, negative otherwise
     */
    public static int addBackgroundMusic(String videoPath, String outputPath, String musicPath,
                                         float videoVolume, float musicVolume, OnActionListener listener) {
        return run(listener, "-i", videoPath, "-i", musicPath, "-filter_complex",
                "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume
                        + "[a1];[a0][a1]amix=inputs=2:duration=first[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", outputPath);
    }

    /**
     * Replaces the video's sound with the music, cut or padded with silence to the video's length.
     */
    public static int replaceBackgroundMusic(String videoPath, String musicPath, String outputPath,
                                             OnActionListener listener) {
        return run(listener, "-i", videoPath, "-i", musicPath, "-map", "0:v", "-map", "1:a",
                "-c:v", "copy", "-c:a", "aac", "-af", "apad", "-shortest", outputPath);
    }

    private static int run(OnActionListener listener, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        int exitCode;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            drain(process.getInputStream());
            exitCode = process.waitFor();
        } catch (IOException e) {
            exitCode = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        if (exitCode == 0) {
            if (listener != null) {
                listener.progress(1f);
                listener.success();
            }
            return 0;
        }
        if (listener != null) {
            listener.fail();
        }
        return exitCode > 0 ? -exitCode : exitCode;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // ffmpeg's messages are not needed, but the pipe must not fill up
        }
    }
}
