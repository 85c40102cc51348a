package com.syvotia.module.callshowbase.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Takes the sound of a call-show video out as a ringtone file.
 */
public class MediaExtractorUtil {
    private static final String TAG = "MediaExtractorUtil";
    private static final int DEFAULT_SAMPLE_SIZE = 1024 * 1024;

    /**
     * Where mp4ToMp3 puts the sound of this video: the public ringtone folder, named after the
     * video, e.g. ".../Ringtones/callvideo/42.m4a" for ".../42.mp4".
     */
    public static String mp4ToMp3Onlypath(String videoPath) {
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return RingSettingsUtil.getRingtoneDir() + File.separator + name + ".m4a";
    }

    /**
     * Copies the video's audio track, without re-encoding, into an audio file at
     * mp4ToMp3Onlypath. Returns that path, or null when the video has no audio track.
     */
    public static String mp4ToMp3(String videoPath) throws IOException {
        String audioPath = mp4ToMp3Onlypath(videoPath);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean done = false;
        try {
            extractor.setDataSource(videoPath);
            int audioTrack = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrack = i;
                    format = trackFormat;
                    break;
                }
            }
            if (audioTrack < 0) {
                Log.e(TAG, "no audio track in " + videoPath);
                return null;
            }
            extractor.selectTrack(audioTrack);
            muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerTrack = muxer.addTrack(format);
            muxer.start();

            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_SAMPLE_SIZE;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            done = true;
            return audioPath;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
            if (!done) {
                // a half-written file would be taken for a finished one next time
                new File(audioPath).delete();
            }
        }
    }
}
