/*
 * Runs this module's startup when onInit is called. It applies the given JSON config, registers
 * the config-center listeners, starts the phone state listening service and a remote service,
 * registers the context with the QHStatAgent statistics SDK, and installs the global video player
 * settings. The steps run in that order. A refused service start is logged, and the rest of the
 * setup still runs.
 */
package com.syvotia.module.callshow.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syvotia.common.IModuleInit;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.config.ConfigManager;
import com.syvotia.module.callshowbase.configcenter.ConfigCenterServerManager;
import com.syvotia.module.callshowbase.exoplayer.player.VideoViewConfig;
import com.syvotia.module.callshowbase.exoplayer.player.VideoViewManager;
import com.syvotia.module.callshowbase.recyclevideo.ExoMediaPlayerFactory;
import com.syvotia.module.callvideo.videoFullSlideShow.service.CallVideoPhoneListenService;
import com.syvotia.module.callvideo.videoFullSlideShow.service.RemoteService;
import com.google.gson.JsonElement;
import com.qihoo.sdk.report.QHStatAgent;

public class CallshowModuleInit implements IModuleInit {
    public static final int MODULE_ID = 12;
    private static final String TAG = "CallshowModuleInit";

    @Override
    public int getModuleId() {
        return MODULE_ID;
    }

    @Override
    public void onInit(Context context, JsonElement config) {
        ConfigManager.initConfig(config);
        ConfigCenterServerManager.getInstance(context).registerListeners();

        try {
            Intent phoneStateListenService = new Intent(context, CallVideoPhoneListenService.class);
            context.startService(phoneStateListenService);

            Intent remote = new Intent(context, RemoteService.class);
            context.startService(remote);
        } catch (IllegalStateException e) {
            SLog.d(TAG, "CallshowModuleInit startService not allowed: " + e.getMessage());
        }

        // The cast requires the passed context to be an Application; any other Context throws
        // ClassCastException here.
        QHStatAgent.registerActivity((Application)context);

        // 自定义配置，更多配置请参考VideoViewConfig类
        VideoViewConfig config2 = VideoViewConfig.newBuilder()
                .setLogEnabled(false) //调式的时候请打开日志，方便排错
                .setPlayerFactory(ExoMediaPlayerFactory.create()) //ExoPlayer实现
                .setPlayOnMobileNetwork(true)//移动网络是否允许播放
                .build();
        // Installs the shared player config: an ExoPlayer-based factory, logging off, and playback
        // allowed on mobile networks.
        VideoViewManager.setConfig(config2);
        
        SLog.d(TAG, "CallshowModuleInit onInit");
    }

    @Override
    public void onInitSub(Context context, String tag) {

    }

}
