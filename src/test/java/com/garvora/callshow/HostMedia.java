package com.garvora.callshow;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media framework reads a media file where Robolectric's knows none: it hands on to
 * Debian's ffprobe and ffmpeg, as the video-making stand-in does.
 */
public class HostMedia {

    /** A video file's size, rotation and length, read from the file. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {

        @Override
        @Implementation
        protected void setDataSource(String path) {
            read(DataSource.toDataSource(path), path);
            super.setDataSource(path);
        }

        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            read(DataSource.toDataSource(context, uri), uri.getPath());
            super.setDataSource(context, uri);
        }

        private static void read(DataSource source, String path) {
            Map<String, String> video = probe(path, "v");
            if (video.isEmpty()) {
                return;
            }
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, video.get("width"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, video.get("height"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, video.getOrDefault("TAG:rotate", "0"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(
                    (long) (Double.parseDouble(video.getOrDefault("duration", "0")) * 1000)));
        }
    }

    /**
     * A media file's sound track: its format, and the sound itself as ffmpeg cuts it out of the
     * file into an MPEG-4 audio file, handed on as one sample, which Robolectric's muxer writes
     * out as it comes.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {

        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            Map<String, String> audio = getTrackCount() == 0 ? probe(path, "a") : new HashMap<>();
            if (!audio.isEmpty()) {
                byte[] bytes;
                try {
                    File sound = File.createTempFile("sound", ".m4a");
                    run("ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-i", path, "-vn", "-c:a", "copy",
                            sound.getPath());
                    bytes = Files.readAllBytes(sound.toPath());
                    sound.delete();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                String codec = audio.get("codec_name");
                MediaFormat format = MediaFormat.createAudioFormat(codec.equals("aac") ? MediaFormat.MIMETYPE_AUDIO_AAC
                                : codec.equals("mp3") ? MediaFormat.MIMETYPE_AUDIO_MPEG : "audio/" + codec,
                        Integer.parseInt(audio.get("sample_rate")), Integer.parseInt(audio.get("channels")));
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bytes.length);
                addTrack(DataSource.toDataSource(path), format, bytes);
                super.setDataSource(path);
            }
        }
    }

    /** The first stream of that kind (v, a) in the file, by ffprobe's names; empty if none. */
    private static Map<String, String> probe(String path, String kind) {
        Map<String, String> stream = new HashMap<>();
        for (String line : run("ffprobe", "-v", "error", "-select_streams", kind + ":0", "-show_entries",
                "stream=codec_name,width,height,sample_rate,channels:stream_tags=rotate:format=duration",
                "-of", "default=nw=1", path).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                stream.put(line.substring(0, eq), line.substring(eq + 1).trim());
            }
        }
        if (!stream.containsKey("codec_name")) {
            stream.clear();
        }
        return stream;
    }

    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            process.waitFor();
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
