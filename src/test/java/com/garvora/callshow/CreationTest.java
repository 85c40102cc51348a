package com.garvora.callshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.videocreation.activity.HistoryVideosActivity;
import com.syvotia.module.videocreation.activity.LocalVideosActivity;
import com.syvotia.module.videocreation.activity.VideoCreateActivity;
import com.syvotia.module.videocreation.activity.VideoEditActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.provider.MediaStoreProvider;
import stubs.server.StandInServer;

/** Video making (share link, history, local videos, background music) and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /** Waits in app time and real time (downloads, ffmpeg) until done, at most maxMs. */
    private static void until(AppDriver app, BooleanSupplier done, long maxMs) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (long t = 0; t < maxMs && !reached; t += 200) {
            app.idle(100);
            Thread.sleep(100);
            reached = done.getAsBoolean();
        }
        assertTrue("timed out on " + app.activity() + " " + app.texts(), reached);
    }

    private static int items(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A pasted share link: the share page comes from the server, its <video> is downloaded. */
    @Test
    public void shareLinkBecomesADownloadedVideo() throws Exception {
        String link = StandInServer.shared().baseUrl() + "/share/douyin.com/video-01";
        AppDriver app = new AppDriver().open(new Intent(context, VideoCreateActivity.class));
        app.type("id/videocreation_text_input", "海边的日落 " + link + " 复制此链接，打开抖音搜索，直接观看视频！");
        app.tap("解析视频");
        File dir = new File(PathUtil.getVideoCreationExternalFilesDir(context));
        until(app, () -> app.activity() instanceof DetailActivity
                && dir.list((d, name) -> name.endsWith(".mp4")).length == 1, 20000);
        File saved = dir.listFiles((d, name) -> name.endsWith(".mp4"))[0];
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/videos/video-01.mp4").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    /**
     * A link to a page the server doesn't have ends, at the parse's time limit (18 s of real time),
     * in the screen's failure message, and back works again.
     */
    @Test
    public void anUnknownShareLinkEndsInTheParseFailure() throws Exception {
        String link = StandInServer.shared().baseUrl() + "/share/douyin.com/video-99";
        AppDriver app = new AppDriver().open(new Intent(context, VideoCreateActivity.class));
        app.type("id/videocreation_text_input", "找不到的视频 " + link).tap("解析视频");
        until(app, () -> app.texts().contains("解析失败，请稍后重试"), 60000);
        app.back().back();
        assertFalse(app.activity() instanceof VideoCreateActivity);
    }

    /** A text without a link, or with a link of no supported platform, is turned away at once. */
    @Test
    public void textsWithoutASupportedLinkAreTurnedAway() {
        AppDriver app = new AppDriver().open(new Intent(context, VideoCreateActivity.class));
        app.type("id/videocreation_text_input", "好看的视频").tap("解析视频");
        assertEquals("没有找到链接，请粘贴视频的分享链接", app.toast());
        app.type("id/videocreation_text_input", "https://www.example.com/video/1").tap("解析视频");
        assertEquals("暂不支持该平台的链接", app.toast());
    }

    /** The history lists the saved .mp4 files and deletes the chosen ones. */
    @Test
    public void historyListsAndDeletesSavedVideos() throws Exception {
        File dir = new File(PathUtil.getVideoCreationExternalFilesDir(context));
        File saved = new File(dir, "来电秀1700000000000.mp4");
        Files.copy(new File("stubs/server/files/videos/video-02.mp4").toPath(), saved.toPath());
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{1});
        AppDriver app = new AppDriver().open(new Intent(context, VideoCreateActivity.class)).tap("解析记录");
        until(app, () -> app.activity() instanceof HistoryVideosActivity
                && items(app.activity(), R.id.history_video_recyclerview) == 1, 3000);

        app.tap("选择").tap("id/select_icon").tap("删除").tap("确定");
        assertFalse(saved.exists());
        assertTrue(app.texts().contains("还没有解析过的视频"));
    }

    /**
     * Local videos come from the media store: only readable .mp4 files of 3 to 30 s, under their
     * age; one opens in the detail screen, whose music button leads to the editor.
     */
    @Test
    public void localVideosListsShortMp4sAndOpensTheEditor() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(context, LocalVideosActivity.class)).idle(1000);
        List<String> texts = app.texts();
        assertEquals(Arrays.asList("半年前", "00:00:06", "00:00:12"), texts.subList(texts.indexOf("半年前"), texts.size()));

        app.tap("00:00:06");
        assertTrue(app.activity() instanceof DetailActivity);
        app.tap("id/select_bg_music");
        assertTrue(app.activity() instanceof VideoEditActivity);
    }

    /** Music picked for a local video is put under it by ffmpeg; the new video opens. */
    @Test
    public void pickedMusicIsAddedToTheVideo() throws Exception {
        CallVideoBean.DataBean video = new CallVideoBean.DataBean();
        video.setUrl(new File("stubs/media/Movies/sea-breeze.mp4").getAbsolutePath());
        AppDriver app = new AppDriver().open(new Intent("com.dalrira.android.action.VIDEO_EDIT")
                .putExtra("wallpaper_entry", video));
        app.tap("选择音乐").idle(500);
        assertTrue(app.texts().toString(), app.texts().contains("清晨的鸟鸣.mp3"));
        app.tap("选择"); // the first song by pinyin: 清晨的鸟鸣, id 201
        app.idle(1000).tap("完成");

        File made = new File(PathUtil.getVideoWallpaperExternalFilesDir(context), "201.mp4");
        until(app, () -> app.activity() instanceof DetailActivity && made.length() > 0, 30000);
    }

    /** Without WeChat both sign-in screens say so when their button is tapped. */
    @Test
    public void signInScreensAskForWeChat() throws Exception {
        AppDriver app = new AppDriver();
        ARouter.getInstance().build("/user/Login").navigation(context);
        app.idle(500).tap("id/login");
        assertEquals("您还没有安装微信，请先安装微信", app.toast());

        ARouter.getInstance().build("/account/Login").navigation(context);
        app.idle(500).tap("id/login");
        assertEquals("请先安装微信", app.toast());
    }

    /** WeChat's auth answer reaches WxLoginActivity: a code goes on to the token, a refusal fails. */
    @Test
    public void weChatAnswerGoesOnToWxLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.open(fromWeChat(BaseResp.ErrCode.ERR_OK, "auth-code-1"));
        // the code goes on to WeChat's token server, which is out of reach here
        until(app, () -> "登录失败，请重试".equals(app.toast()), 5000);

        app.open(fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("微信授权失败", app.toast());
    }

    /** The intent WeChat sends to the app's WXEntryActivity with an auth answer, signed as it signs. */
    private Intent fromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int sdkVersion = 638058496;
        return new Intent().setClassName(context, "com.garvora.callshow.wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"));
    }
}
