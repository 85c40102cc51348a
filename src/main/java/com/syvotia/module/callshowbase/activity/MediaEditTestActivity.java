/*
 * A manual test screen for two FFmpeg media operations on fixed files in the external storage
 * root. onCreate shows the configured paths. convertAudio turns the source audio into musicPath on
 * a new thread. addBackgroundMusic merges musicPath into the video at inputPath and writes
 * outputPath. Both report progress, success and failure only through log lines, so results are
 * read from the log. musicPath is the output of the first step and an input of the second, so
 * conversion is expected to run before the merge.
 */
package com.syvotia.module.callshowbase.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.ffmpeg.FFMpegMediaEdit;
import com.syvotia.module.callshowbase.m4a.SoundFile;

import java.io.File;

public class MediaEditTestActivity extends Activity {

    /**
     * All four paths are built once, at field initialisation, from the external storage root plus
     * a fixed file name.
     */
    private String source_media_path  = Environment.getExternalStorageDirectory() + File.separator + "source.aac";
    private String inputPath  = Environment.getExternalStorageDirectory() + File.separator + "video.mp4";
    /**
     * Written by convertAudio and read by addBackgroundMusic, so the two steps share this file.
     */
    private String musicPath  = Environment.getExternalStorageDirectory() + File.separator + "source.m4a";
    private String outputPath = Environment.getExternalStorageDirectory() + File.separator + "final.mp4";

    private TextView mVideoPath;
    private TextView mAudioPath;
    private TextView mSourceAudioPath;
    private SoundFile mSoundFile;
    private static final String TAG = "MediaEditTestActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callshowbase_mediaedit_test_layout);
        mAudioPath = (TextView)findViewById(R.id.audio_info);
        mVideoPath = (TextView)findViewById(R.id.video_info);
        mSourceAudioPath = (TextView)findViewById(R.id.source_audio_info);
        // Shows the paths in use so the tester knows which files must be on the device.
        mAudioPath.setText(musicPath);
        mVideoPath.setText(inputPath);
        mSourceAudioPath.setText(source_media_path);
    }

    /**
     * Takes a View so it can serve as a click handler. The file work and the FFmpeg call run on a
     * new thread, which ends when convertAudio returns.
     */
    public void convertAudio(View view) {
        new  Thread() {
            public void run() {
                try {
                    File musicfile = new File(musicPath);
                    // Removes output left by an earlier run before musicPath is written again.
                    if (musicfile.exists()) {
                        musicfile.delete();
                    }
                    FFMpegMediaEdit.convertAudio(source_media_path,
                            musicPath, new FFMpegMediaEdit.OnActionListener() {

                                @Override
                                public void progress(float progress) {
                                    SLog.d(TAG, "progress=" + progress);
                                }

                                @Override
                                public void success() {
                                    SLog.d(TAG, "convertAudio success()");
                                }

                                @Override
                                public void fail() {
                                    SLog.d(TAG, "convertAudio fail()");
                                }
                            });
                } catch (Exception e) {
                    Log.e(TAG,"SoundFile.create Exception e : " + e);
                }
            };
        }.start();

    }

    /**
     * Unlike convertAudio, this calls replaceBackgroundMusic on the calling thread. It combines
     * the video at inputPath with the audio at musicPath into outputPath.
     */
    public void addBackgroundMusic(View view) {
        Log.d(TAG,"addBackgroundMusic inputPath=" + inputPath + ";outputPath=" + outputPath + ";musicPath=" + musicPath);
        FFMpegMediaEdit.replaceBackgroundMusic(inputPath, musicPath,
                outputPath, new FFMpegMediaEdit.OnActionListener() {
                    @Override
                    public void progress(float progress) {
                        SLog.d(TAG, "replaceBackgroundMusic progress=" + progress);
                    }

                    @Override
                    public void success() {
                        SLog.d(TAG, "replaceBackgroundMusic success()");
                    }

                    @Override
                    public void fail() {
                        SLog.d(TAG, "replaceBackgroundMusic fail()");
                    }
                });
        // Runs as soon as replaceBackgroundMusic returns. Whether the listener has fired by then
        // depends on that method.
        Log.e("tester", "addBackgroundMusic");
    }


}
