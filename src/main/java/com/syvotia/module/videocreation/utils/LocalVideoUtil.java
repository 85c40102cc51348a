/*
 * Reads the device's MediaStore to list local videos and music that fit the length and format
 * limits for video creation, turns times into labels and bucket widths, and muxes a chosen audio
 * clip onto a video. getAllLocalVideos and getMusicList each query a content resolver, filter rows
 * one by one into beans and close the cursor in finally. combineAudioVideos copies compressed
 * samples from two MediaExtractor instances into one MediaMuxer without re-encoding. No state is
 * kept between calls; the constants are shared limits and millisecond interval sizes.
 */
package com.syvotia.module.videocreation.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.videocreation.bean.LocalMusicBean;
import com.syvotia.module.videocreation.bean.LocalVideoFileBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * 本地视频工具类
 */
public class LocalVideoUtil {

    /**
     * Video length bounds in whole seconds, compared after truncating the millisecond duration, so
     * clips from 3,000 ms up to 30,999 ms are accepted.
     */
    public static final int MIN_SUPPORT_LOCAL_VIDEO_DURATION_SECONDS = 3;
    public static final int MAX_SUPPORT_LOCAL_VIDEO_DURATION_SECONDS = 30;

    public static final int MIN_SUPPORT_LOCAL_MUSIC_DURATION_MILLISECONDS = 3 * 1000;

    /**
     * Interval sizes in milliseconds; the month and half-year products use long arithmetic because
     * 30 days of milliseconds (2,592,000,000) exceeds the int range, while the day and week
     * products still fit in an int.
     */
    public static final long INTERVAL_OF_MINUTE = 60 * 1000;
    public static final long INTERVAL_OF_DAY = 24 * 60 * 60 * 1000;
    public static final long INTERVAL_OF_WEEK = 7 * 24 * 60 * 60 * 1000;
    public static final long INTERVAL_OF_MONTH = 30 * 24 * 60 * 60 * 1000L;
    public static final long INTERVAL_OF_HALF_YEAR = 180 * 24 * 60 * 60 * 1000L;

    private static final String TAG = "LocalVideoUtil";

    /**
     * Queries MediaStore and checks every file, so it runs off the main thread. Rows arrive newest
     * first by DATE_ADDED; a row is kept only if its file is readable and non-empty, its duration
     * is within the video bounds and its display name ends with ".mp4" (case-sensitive). Any
     * exception ends the scan and the rows kept so far are returned, so the list may be partial
     * but is never null.
     */
    @WorkerThread
    public static ArrayList<LocalVideoFileBean> getAllLocalVideos(Context context) {
        ArrayList<LocalVideoFileBean> result = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = {
                //资源类型编号，_id
                MediaStore.Video.Media._ID,
                //资源文件的绝对路径，_data
                MediaStore.Video.Media.DATA,
                //视频文件的显示名字，名字后缀与文件的格式一致，_display_name
                MediaStore.Video.Media.DISPLAY_NAME,
                //视频资源时长，long型，以毫秒为单位，duration
                MediaStore.Video.Media.DURATION,
                //媒体文件被添加到媒体的时间，long型，以秒为单位，date_added
                MediaStore.Video.Media.DATE_ADDED,
                //资源文件的绝对路径，_data
                MediaStore.Video.Media.DATA,

        };

        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideoFileBean bean = new LocalVideoFileBean();
                    bean.setFilePath(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    File file = new File(bean.getFilePath());
                    boolean readable = file.canRead();
                    long fileSize = file.length();
                    // Unreadable or zero-length files are skipped before any other column is read;
                    // a file that does not exist also reports length 0 and is skipped.
                    if (!readable || fileSize == 0) {
                        continue;
                    }
                    String name = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    bean.setFileName(name);
                    long duration = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Integer division truncates: 2,999 ms gives 2 and is rejected, 30,999 ms
                    // gives 30 and is kept, 31,000 ms gives 31 and is rejected.
                    if ((int) (duration / 1000) > MAX_SUPPORT_LOCAL_VIDEO_DURATION_SECONDS
                            || (int) (duration / 1000) < MIN_SUPPORT_LOCAL_VIDEO_DURATION_SECONDS) {
                        SLog.w(TAG, "The length of this video is not supported : " + name
                                + ", duration : " + duration);
                        continue;
                    }
                    bean.setDuration(duration);
                    // Stored in the unit MediaStore supplies for this column, seconds, without
                    // conversion to milliseconds.
                    bean.setDateAdded(cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                    // The thumbnail path is the video file path itself; no separate thumbnail is
                    // produced here.
                    bean.setThumbnailsPath(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    if (!TextUtils.isEmpty(bean.getFileName()) && bean.getFileName().endsWith(".mp4")) {
                        result.add(bean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SLog.d(TAG, "getAllLocalVideos : " + result);
        return result;
    }

    /**
     * Compares the given value directly with the millisecond thresholds, each lower bound
     * inclusive: for example 604,800,000 (exactly one week) gets the second label, and anything at
     * or above 15,552,000,000 gets the last.
     */
    public static String getTimeLine(long addTime) {
        String timeLine = "";
        if (addTime < INTERVAL_OF_WEEK) {
            timeLine = "七天内";
        } else if (addTime < INTERVAL_OF_MONTH) {
            timeLine = "七天前";
        } else if (addTime < INTERVAL_OF_HALF_YEAR) {
            timeLine = "一个月前";
        } else {
            timeLine = "半年前";
        }
        return timeLine;
    }

    /**
     * Takes addTime as epoch milliseconds, measures its age and returns the bucket width for that
     * age. Example: an item added 10 days ago has an age of 864,000,000 ms, at least a week but
     * under 30 days, so the result is INTERVAL_OF_WEEK. A future addTime gives a negative age and
     * lands in the first bucket, INTERVAL_OF_DAY.
     */
    public static long getTimeLineRange(long addTime) {
        long range;
        long timeInterval = System.currentTimeMillis() - addTime;
        if (timeInterval < INTERVAL_OF_WEEK) {
            range = INTERVAL_OF_DAY;
        } else if (timeInterval < INTERVAL_OF_MONTH) {
            range = INTERVAL_OF_WEEK;
        } else if (timeInterval < INTERVAL_OF_HALF_YEAR) {
            range = INTERVAL_OF_MONTH;
        } else {
            range = INTERVAL_OF_HALF_YEAR;
        }
        return range;
    }

    /**
     * 将时长转换成"00:00:00"格式的字符串
     */
    public static String formatTime(long videoLength) {
        // The duration in milliseconds is formatted as a time of day at epoch zero in GMT, so
        // 65,000 becomes "00:01:05"; only the hour of day is printed, so 25 hours shows as
        // "01:00:00". A new formatter per call means none is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return formatter.format(videoLength);
    }

    /**
     * 获取本地所有的音乐
     */
    public static List<LocalMusicBean> getMusicList(Context act) {
        List<LocalMusicBean> list = new ArrayList<>();
        // Queries all columns sorted by TITLE_KEY, but the list is re-sorted below with
        // LocalMusicBean.compareTo, so the final order comes from that comparison.
        Cursor cursor = act.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.TITLE_KEY);

        // A null cursor yields an empty list rather than an exception.
        if (null == cursor) {
            SLog.d(TAG, "getMusicList : " + list);
            return list;
        }

        try {
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The extension test checks the path suffix without a dot and is case-sensitive:
                // "song.mp3" and "clip.aac" pass, "SONG.MP3" does not.
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath) || !(filePath.endsWith("mp3") || filePath.endsWith("aac"))) {
                    continue;
                }

                LocalMusicBean bean = new LocalMusicBean(fileName);
                bean.setDuration(duration);
                bean.setId(id);
                bean.setPath(filePath);
                // Only clips from 3,000 ms to 60,000 ms inclusive are listed; the bean is built
                // before this check and simply dropped when it fails.
                if (duration > 60 * 1000 || duration < 3 * 1000) {
                    continue;
                }
                // The shown name drops everything up to and including the first hyphen:
                // "Artist-Song.mp3" becomes "Song.mp3", and "A-B-C.mp3" becomes "B-C.mp3".
                if (fileName.contains("-")) {
                    bean.setName(fileName.substring(fileName.indexOf('-') + 1));
                } else {
                    bean.setName(fileName);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // An error part-way through keeps the entries collected so far, which are still sorted
            // and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 排序
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<LocalMusicBean>() {
                @Override
                public int compare(LocalMusicBean localMusicBean, LocalMusicBean t1) {
                    return localMusicBean.compareTo(t1);
                }
            });
        }
        SLog.d(TAG, "getMusicList : " + list);
        return list;
    }

    /**
     * 将带音乐的视频保存
     *
     * @return 0为正常保存，-1为失败，-2为释放资源时出错
     */
    public static int combineAudioVideos(Context context, String audioPath, long audioSartTime, String videoPath, File saveFile) {
        // Writes an MPEG-4 file from the audio of audioPath, starting at audioSartTime and trimmed
        // to the video's KEY_DURATION, followed by every video sample unchanged. audioSartTime is
        // compared with extractor sample times, so it is in microseconds.
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaMuxer mediaMuxer = null;
        try {
            //获取视频的角度
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String rotation;
            String w;
            String h;
            try {
                // videoPath is parsed as a Uri here but handed to the video extractor as a plain
                // path below, so it has to resolve in both forms.
                retriever.setDataSource(context, Uri.parse(videoPath));
                rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } finally {
                retriever.release();
            }
            // Integer.parseInt throws if any of the three metadata values is null or non-numeric,
            // which ends the call with -1 before the muxer creates the output file.
            SLog.d(TAG, "combineAudioVideos, rotation : " + Integer.parseInt(rotation) + ", w = " + Integer.parseInt(w) + ", h = " + Integer.parseInt(h));

            mediaMuxer = new MediaMuxer(saveFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The orientation hint is only accepted before start(); it carries the source rotation
            // over so players rotate the copied frames.
            mediaMuxer.setOrientationHint(Integer.parseInt(rotation));
            audioExtractor.setDataSource(audioPath);
            int audioTrackIndex = -1;
            int audioMediaTrackIndex = -1;
            long audioMaxInputSize = 0;
            int videoTrackCount = audioExtractor.getTrackCount();
            // Every audio track is added to the muxer, and when there are several the indices of
            // the last one are used for copying. KEY_MAX_INPUT_SIZE sizes the read buffer, and
            // getInteger throws if the format lacks it.
            for (int i = 0; i < videoTrackCount; i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    audioMaxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    audioMediaTrackIndex = mediaMuxer.addTrack(format);
                }
            }

            videoExtractor.setDataSource(videoPath);
            int videoMediaTrackIndex = -1;
            long videoMaxInputSize = 0;
            int videoTrackIndex = -1;
            int sampleRate = 0;
            long videoDuration = 0;
            videoTrackCount = videoExtractor.getTrackCount();

            // Video tracks are handled the same way; the video format must also carry frame rate
            // and duration, or getInteger and getLong throw and the call returns -1.
            for (int i = 0; i < videoTrackCount; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    videoMaxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    sampleRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    videoDuration = format.getLong(MediaFormat.KEY_DURATION);
                    videoMediaTrackIndex = mediaMuxer.addTrack(format);
                }
            }
            // Every track has to be added before start(), and samples can only be written after
            // it.
            mediaMuxer.start();

            audioExtractor.selectTrack(audioTrackIndex);
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) audioMaxInputSize);
            while (true) {
                // A negative sample size means the track has no more samples.
                int readSampleSize = audioExtractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    audioExtractor.unselectTrack(audioTrackIndex);
                    break;
                }
                long sampleTime = audioExtractor.getSampleTime();
                // Example: with audioSartTime 5,000,000 µs and a 10,000,000 µs video, samples from
                // 5 s to 15 s are kept and written at 0 s to 10 s.
                if (sampleTime < audioSartTime) {
                    audioExtractor.advance();
                    continue;
                }
                // Stops once the audio passes the end of the video window, so the audio track is
                // no longer than the video.
                if (sampleTime > audioSartTime + videoDuration) {
                    break;
                }
                videoBufferInfo.size = readSampleSize;
                videoBufferInfo.offset = 0;
                videoBufferInfo.flags = audioExtractor.getSampleFlags();
                videoBufferInfo.presentationTimeUs = sampleTime - audioSartTime;
                mediaMuxer.writeSampleData(audioMediaTrackIndex, byteBuffer, videoBufferInfo);
                audioExtractor.advance();
            }

            // The video track is copied only after the audio loop finishes; each track is written
            // in its own pass.
            videoExtractor.selectTrack(videoTrackIndex);
            videoBufferInfo = new MediaCodec.BufferInfo();
            byteBuffer = ByteBuffer.allocate((int) videoMaxInputSize);
            while (true) {
                int readSampleSize = videoExtractor.readSampleData(byteBuffer, 0);
                if (readSampleSize < 0) {
                    videoExtractor.unselectTrack(videoTrackIndex);
                    break;
                }
                videoBufferInfo.size = readSampleSize;
                videoBufferInfo.offset = 0;
                videoBufferInfo.flags = videoExtractor.getSampleFlags();
                // Video timestamps are taken from the source samples, so frame order and timing
                // are kept.
                videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                mediaMuxer.writeSampleData(videoMediaTrackIndex, byteBuffer, videoBufferInfo);
                videoExtractor.advance();
            }
        } catch (Exception e) {
            SLog.e(TAG, "combineAudioVideos: ", e);
            return -1;
        } finally {
            // Release runs on every path; an IllegalStateException here returns -2, which also
            // replaces a -1 already being returned from the catch block.
            try {
                audioExtractor.release();
                videoExtractor.release();
                if (mediaMuxer != null) {
                    mediaMuxer.release();
                }
            } catch (IllegalStateException e) {
                SLog.e(TAG, "combineAudioVideos: ", e);
                return -2;
            }
        }
        return 0;
    }

}
