package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvotia.main.ui.MainActivity;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.MediaExtractorUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.entity.MultipleItem;
import com.syvotia.module.callvideo.exoplayer.TikTokActivity;
import com.syvotia.module.callvideo.livewallpaper.OnlineVideoWallpaperPreviewSetting;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoPhoneActivity;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.callvideo.videoFullSlideShow.service.CallVideoPhoneListenService;
import com.syvotia.module.callvideo.videoFullSlideShow.service.NotificationPhoneListenService;
import com.syvotia.module.callvideo.videoFullSlideShow.service.screen.ScreenActivity;
import com.syvotia.module.callvideo.videoFullSlideShow.specialContactsList.CallVideoContactsListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The call-show video jobs, driven from the app's start: the video tab, the pager, setting a
 * video for all or chosen contacts, the incoming-call overlay, the in-call screen and the live
 * wallpaper. Category 1 of the stand-in server holds the 80 videos 1001 to 1080.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp", shadows = CallVideoTest.RecordingTelecomManager.class)
public class CallVideoTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private AppDriver app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /**
     * The phone the user has set up: the permissions given, overlay and notification access on;
     * its players' media last 3 s (AppDriver).
     */
    @Before
    public void phone() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationPhoneListenService.class).flattenToString());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RecordingTelecomManager.calls.clear();
    }

    /** The phone's TelecomManager, recording what the app asks of the ringing call. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            calls.add("accept");
        }

        @Implementation
        public boolean endCall() {
            calls.add("end");
            return true;
        }
    }

    @Test
    public void videoTabListsCategoriesAndLoadsTheNextPageOnScroll() {
        mainScreen();
        assertTrue(app.texts().containsAll(Arrays.asList("热门", "风景", "萌宠", "动漫")));
        RecyclerView grid = shownGrid();
        List<Integer> ids = ids(grid);
        int first = ids.get(0);
        assertEquals(consecutive(first, 15), ids);

        grid.scrollBy(0, 100000);
        app.idle(1000);
        assertEquals(consecutive(first, Math.min(30, 1081 - first)), ids(grid));

        app.tap("风景").idle(1000);
        List<Integer> landscape = ids(shownGrid());
        assertEquals(15, landscape.size());
        assertTrue(landscape.toString(), landscape.get(0) > 1080 && landscape.get(14) <= 1160);
    }

    /** The screen is rebuilt offline after the cached lists have expired: each tab offers a retry. */
    @Test
    public void rebuiltScreenWithoutNetworkOffersARetryOnTheVideoAndRingTabs() throws Exception {
        mainScreen();
        for (File cached : new File(context.getCacheDir(), "repository").listFiles()) {
            cached.delete();
        }
        System.setProperty(Repository.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        try {
            app.top().recreate();
            assertTrue(app.idle(2000).texts().contains("加载失败，点击重试"));
            assertTrue(app.tap("铃声").idle(1000).texts().contains("加载失败，点击重试"));
        } finally {
            StandInServer.shared().pointAppHere();
        }
        assertTrue(app.tap("加载失败，点击重试").idle(1000).texts().contains("热门铃声"));
    }

    @Test
    public void coverOpensThePagerWhichLoadsMoreWhenPulledUpAtItsEnd() {
        mainScreen();
        int firstCover = ids(shownGrid()).get(0);
        app.tap("id/single_imageview").idle(1000);
        assertTrue(app.activity() instanceof TikTokActivity);
        assertEquals(String.valueOf(firstCover), app.activity().getIntent().getStringExtra("id"));
        assertTrue(app.texts().containsAll(Arrays.asList("设为壁纸", "设为来电秀")));
        assertTrue(playing(null));

        // the first time, a guide over the pager waits for a tap
        app.tap("上滑查看更多视频");
        RecyclerView pager = (RecyclerView) app.find("id/recycle_video");
        pager.scrollToPosition(14);
        app.idle(500);
        app.swipe("up", "id/recycle_video");
        // the next page has 16 videos, none past the category's 80th
        int randomPage = app.activity().getIntent().getIntExtra("random_page", -1);
        assertEquals(15 + (randomPage < 4 ? 16 : 0), pager.getAdapter().getItemCount());
    }

    @Test
    public void callShowForAllContactsIsStoredAndOpensInTheDetailScreen() {
        pagerWithPopup();
        app.tap("id/video_contact_confirm").idle(1000);
        assertTrue(app.activity() instanceof SettingsCompletedActivity);
        waitUntil(() -> text(app.activity().getWindow().getDecorView(), "来电秀设置成功") != null);
        String video = VideoDBHelper.getInstance().getSelectVideoDefault(context);
        assertTrue(video, new File(video).exists());

        backToMainScreen();
        app.tap("我的").idle(500).tap("正在使用").idle(500);
        assertTrue(app.texts().contains("所有联系人"));
        app.tap("id/item_img").idle(1000);
        assertTrue(app.activity() instanceof DetailActivity);
        assertTrue(playing(video));
    }

    @Test
    public void callShowForChosenContactsIsStoredForThemAlone() {
        String video = callShowForBob();
        assertTrue(video, new File(video).exists());
        assertEquals("", VideoDBHelper.getInstance().getSelectVideoWithDefault(context, "13800138001"));
        // the video's sound, taken out of it, is Bob's ringtone
        waitUntil(() -> ringtone("Bob Li") != null);
        File sound = new File(MediaExtractorUtil.mp4ToMp3Onlypath(video));
        assertEquals(sound.getPath(), ringtone("Bob Li"));
        assertTrue(sound.length() > 0);
        assertNull(ringtone("Alice Chen"));
    }

    @Test
    public void chosenContactsCallShowLeavesTheScreenWhenTheCallEnds() {
        callShowForBob();
        backToMainScreen();
        startCallListener();
        app.call(TelephonyManager.CALL_STATE_RINGING, "13800138002");
        assertNotNull(overlay());
        assertTrue(app.activity() instanceof ScreenActivity);
        app.call(TelephonyManager.CALL_STATE_IDLE, "13800138002");
        assertNull(overlay());
        assertTrue(app.activity() instanceof MainActivity);
        // a number without a video shows nothing
        app.call(TelephonyManager.CALL_STATE_RINGING, "13800138001");
        assertNull(overlay());
    }

    /** Sets the first cover's video for Bob alone through the contact picker; returns his video. */
    private String callShowForBob() {
        pagerWithPopup();
        app.tap("指定联系人").idle(500);
        Activity picker = app.activity();
        assertTrue(picker instanceof CallVideoContactsListActivity);
        View bob = text(picker.getWindow().getDecorView(), "Bob Li");
        assertNotNull(text(picker.getWindow().getDecorView(), "Alice Chen"));
        assertNull("a contact without a phone", text(picker.getWindow().getDecorView(), "Emma Sun"));
        ((View) bob.getParent().getParent()).findViewById(id("item_contact_select")).performClick();
        picker.findViewById(id("callshowbase_contact_confirm")).performClick();
        app.idle(300).tap("id/video_contact_confirm");
        waitUntil(() -> !VideoDBHelper.getInstance().getSelectVideoSpecial(context, "13800138002").isEmpty());
        return VideoDBHelper.getInstance().getSelectVideoSpecial(context, "13800138002");
    }

    /** The file of the contact's own ringtone, or null. */
    private String ringtone(String name) {
        try (Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, ContactsContract.Contacts.DISPLAY_NAME + "=?",
                new String[]{name}, null)) {
            String uri = c.moveToFirst() ? c.getString(0) : null;
            if (uri == null) {
                return null;
            }
            try (Cursor media = context.getContentResolver().query(Uri.parse(uri),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return media.moveToFirst() ? media.getString(0) : null;
            }
        }
    }

    @Test
    public void ringingCallShowsTheChosenVideoOverTheDialerAndAnswersOrEndsThroughTelecom() {
        String video = callShowForAll();
        startCallListener();
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138001");
        app.idle(500);
        View overlay = overlay();
        assertNotNull(overlay);
        assertEquals("Alice Chen", ((TextView) overlay.findViewById(id("name_tv"))).getText().toString());
        assertTrue(playing(video));
        app.swipe("up", "id/get_call");
        assertEquals(Arrays.asList("accept"), RecordingTelecomManager.calls);
        assertNull(overlay());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        app.idle(500);
        app.swipe("up", "id/end_call");
        assertEquals(Arrays.asList("accept", "end"), RecordingTelecomManager.calls);

        // as the default dialer the app's own call screen shows the video instead
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(context.getSystemService(TelecomManager.class)).setDefaultDialerPackage(context.getPackageName());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138001");
        app.idle(500);
        assertNull(overlay());
    }

    @Test
    public void inCallScreenPlaysTheChosenVideoAndAnswersAndHangsUpThroughTelecom() {
        pagerWithPopup();
        app.tap("id/video_contact_confirm");
        waitUntil(() -> text(app.activity().getWindow().getDecorView(), "来电秀设置成功") != null);
        String video = VideoDBHelper.getInstance().getSelectVideoDefault(context);
        // the completion screen asks for the dialer role once; the user gives it
        app.permissions(true);
        assertTrue(ContactHelper.getInstance().isDefaultCall(context));
        backToMainScreen();
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        app.call(TelephonyManager.CALL_STATE_RINGING, "13800138002");
        assertTrue(app.activity() instanceof CallVideoPhoneActivity);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Bob Li", "138-0013-8002")));
        assertTrue(playing(video));
        app.tap("id/iv_call_hold");
        assertEquals(Arrays.asList("answerCall"), app.telecom());
        assertTrue(app.find("id/call_duration_time_tv").isShown());
        assertNull(app.find("id/get_call"));
        app.tap("id/iv_call_off");
        assertEquals(Arrays.asList("answerCall", "disconnectCall"), app.telecom());
        assertFalse(app.activity() instanceof CallVideoPhoneActivity);
    }

    @Test
    public void callCardOverOtherAppsShowsALandlinesCityThenTheNextCallersSavedName() {
        callShowForBob();
        backToMainScreen();
        // without the contacts permission the card names only a caller with a chosen video
        shadowOf(context).denyPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(context.getSystemService(TelecomManager.class)).setDefaultDialerPackage(context.getPackageName());

        app.call(TelephonyManager.CALL_STATE_RINGING, "+86 10 6552 9988");
        assertEquals(Arrays.asList("+86 10 6552 9988", "北京"), app.texts());
        app.call(TelephonyManager.CALL_STATE_IDLE, null);
        app.call(TelephonyManager.CALL_STATE_RINGING, "13800138002");
        assertTrue(app.texts().toString(), app.texts().contains("Bob Li"));
    }

    @Test
    public void liveWallpaperPlaysTheChosenVideoMutedAndStopsOnlyWhileThePhoneRings() throws Exception {
        mainScreen();
        app.tap("id/single_imageview").idle(500);
        waitUntil(() -> app.tap("id/set_video_wallpaper").activity() instanceof OnlineVideoWallpaperPreviewSetting);
        String video = context.getSharedPreferences("video_wallpaper", 0).getString("video_wallpaper_uri_path", null);
        assertTrue(video, new File(video).exists());
        // the system's live wallpaper preview: the user applies it, and the system shows it
        app.permissions(true).idle(2500);
        assertTrue(app.texts().contains("动态壁纸设置成功"));
        WallpaperService.Engine engine = app.wallpaper();
        DataSource file = DataSource.toDataSource(context, Uri.parse(video));
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(file, shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        app.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // the call ends: the home screen shows the wallpaper playing again
        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        engine.onDestroy();
    }

    // ---- steps ----

    private void mainScreen() {
        app = new AppDriver().launch().tap("同意").idle(2000);
    }

    /** Opens the first cover and taps "set as call show" until the video is downloaded. */
    private void pagerWithPopup() {
        mainScreen();
        app.tap("id/single_imageview").idle(500);
        waitUntil(() -> app.tap("id/set_call_phone").find("id/video_contact_confirm") != null);
    }

    /** The call listener service that the app asked for at its start runs. */
    private void startCallListener() {
        assertNotNull("the app started no call listener", app.service(CallVideoPhoneListenService.class));
    }

    /** Sets the first cover's video for all contacts; returns the stored video. */
    private String callShowForAll() {
        pagerWithPopup();
        app.tap("id/video_contact_confirm");
        waitUntil(() -> !VideoDBHelper.getInstance().getSelectVideoDefault(context).isEmpty());
        backToMainScreen();
        return VideoDBHelper.getInstance().getSelectVideoDefault(context);
    }

    /** Goes back (closing the completion screen, the dialog and the pager) to the tabs. */
    private void backToMainScreen() {
        for (int i = 0; i < 5 && !(app.activity() instanceof MainActivity); i++) {
            app.back();
        }
        assertTrue(app.activity() instanceof MainActivity);
    }

    private void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 60; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            app.idle(250);
        }
        fail("waited 15 s");
    }

    /** The video tab's grid on the page the tabs show. */
    private RecyclerView shownGrid() {
        ViewPager tabs = (ViewPager) app.find("id/tab_view_pager");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View page = tabs.getChildAt(i);
            if (page.getLeft() == tabs.getCurrentItem() * tabs.getWidth()) {
                return page.findViewById(id("base_recyclerview"));
            }
        }
        throw new AssertionError("no page " + tabs.getCurrentItem());
    }

    private static List<Integer> ids(RecyclerView grid) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            Object data = ((MultipleItem) item).getData();
            if (data instanceof CallVideoBean.DataBean) {
                ids.add(Integer.valueOf(((CallVideoBean.DataBean) data).getId()));
            }
        }
        return ids;
    }

    private static List<Integer> consecutive(int from, int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(from + i);
        }
        return ids;
    }

    /** Whether a player plays that file (any file when null). */
    private boolean playing(String video) {
        for (MediaPlayer player : players) {
            DataSource source = shadowOf(player).getDataSource();
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED && (video == null
                    || DataSource.toDataSource(context, Uri.parse(video)).equals(source)
                    || DataSource.toDataSource(video).equals(source))) {
                return true;
            }
        }
        return false;
    }

    /** The incoming-call overlay window, or null. */
    private View overlay() {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(id("get_call")) != null) {
                return window;
            }
        }
        return null;
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static View text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
