package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvotia.module.callring.activity.CallringSearchActivity;
import com.syvotia.module.callring.specialContactsList.RingContactsListActivity;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.calluser.activity.CalluserCurrentUseActivity;
import com.syvotia.module.calluser.activity.CalluserSettingsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.provider.ContactsStandIn;
import stubs.server.StandInServer;

/** The ringtone tab (lists, preview, notification, search, setting a ring) and the "mine" tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class RingUserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /**
     * The phone: the permissions are given.
     */
    @Before
    public void phone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    private static AppDriver ringTab() {
        return new AppDriver().launch().tap("同意").idle(3000).tap("铃声").idle(2000);
    }

    /** The display draws a frame: pending scrolls (a pager moving to a tapped tab) finish. */
    private static AppDriver frame(AppDriver app) {
        View root = app.activity().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return app.idle(300);
    }

    /** The view with that id that is on screen (several pages hold views with the same ids). */
    private static <T extends View> T shown(AppDriver app, String id) {
        return (T) app.find(id);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return out;
    }

    /** The stand-in server's rings: title to category. */
    private static Map<String, String> serverRings() throws Exception {
        Map<String, String> rings = new HashMap<>();
        String json = new String(Files.readAllBytes(new File("stubs/server/data/rings.json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject ring = e.getAsJsonObject();
            rings.put(ring.get("title").getAsString(), ring.get("category").getAsString());
        }
        return rings;
    }

    /** The player notification as the status bar shows it, or null. */
    private View notification() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(60013);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Expands a ring, opens its settings popup and confirms the default choice. */
    private void setAsDefault(AppDriver app, String title) {
        app.tap(title).idle(2000).tap("设为铃声").idle(500);
        app.tap("id/confirm_settings_btn").idle(2000);
    }

    /** Expands a ring, opens its settings popup, picks the contact with that phone and confirms. */
    private void setForContact(AppDriver app, String title, String phone) {
        app.tap(title).idle(2000).tap("设为铃声").idle(500);
        app.tap("id/contact_ring_settings").idle(1000);
        RecyclerView contacts = (RecyclerView) app.find("id/callshowbase_contact_list");
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            if (phone.equals(text(row, R.id.item_contact_phoneNumber))) {
                row.findViewById(R.id.item_contact_select).performClick();
            }
        }
        app.tap("确定").idle(500);
        app.tap("id/confirm_settings_btn").idle(2000);
    }

    /** Each contact's custom ringtone, by name. */
    private Map<String, String> contactRingtones() {
        Map<String, String> rings = new HashMap<>();
        try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            while (c.moveToNext()) {
                rings.put(c.getString(0), c.getString(1));
            }
        }
        return rings;
    }

    /** The phone's setting "modify system settings" for the app. */
    private void writeSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The media store row's file behind a content uri. */
    private String mediaPath(String uri) {
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void ringTabListsCategoriesAndLoadsMorePages() throws Exception {
        AppDriver app = ringTab();
        Map<String, String> server = serverRings();
        assertTrue(app.texts().containsAll(List.of("热门铃声", "流行", "热歌", "搞笑")));
        RecyclerView list = shown(app, "id/recycler_view_content");
        assertEquals(12, list.getAdapter().getItemCount());
        for (String title : titles(list)) {
            assertEquals(title, "11", server.get(title));
        }
        list.scrollBy(0, 100000);
        app.idle(2000);
        assertTrue(list.getAdapter().getItemCount() > 12);

        frame(app.tap("热歌").idle(1000));
        RecyclerView hot = shown(app, "id/recycler_view_content");
        assertEquals(12, hot.getAdapter().getItemCount());
        for (String title : titles(hot)) {
            assertEquals(title, "12", server.get(title));
        }
    }

    @Test
    public void previewPlaysTheRingAndItsNotificationControlsIt() throws Exception {
        AppDriver app = ringTab();
        List<String> titles = titles(shown(app, "id/recycler_view_content"));
        app.tap(titles.get(0)).idle(2000);
        assertTrue(RingPlayer.get().isPlaying());
        assertEquals(titles.get(0), RingPlayer.get().getRingBean().getTitle());
        assertEquals(titles.get(0), text(notification(), R.id.tv_custom_song_name));

        app.notification("id/btn_custom_play");
        assertFalse(RingPlayer.get().isPlaying());
        app.notification("id/btn_custom_next").idle(1500);
        assertTrue(RingPlayer.get().isPlaying());
        assertEquals(titles.get(1), RingPlayer.get().getRingBean().getTitle());
        assertEquals(titles.get(1), text(notification(), R.id.tv_custom_song_name));
        app.notification("id/btn_custom_prev").idle(1500);
        assertEquals(titles.get(0), RingPlayer.get().getRingBean().getTitle());

        // a ringing call pauses the preview
        shadowOf((TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertFalse(RingPlayer.get().isPlaying());

        // tapping the notification brings the ring tab back
        app.tap("我的").idle(500);
        app.notification("id/tv_custom_song_name").idle(1500);
        assertTrue(app.texts().contains("热门铃声"));

        app.notification("id/btn_close");
        assertNull(notification());
    }

    @Test
    public void searchShowsHotWordsThenOnlyMatchingRings() throws Exception {
        AppDriver app = ringTab();
        shown(app, "id/top_search").performClick();
        app.idle(2000);
        assertTrue(app.activity() instanceof CallringSearchActivity);
        assertTrue(app.texts().containsAll(List.of("热门搜索", "Robot Voice", "Night Chimes")));

        app.tap("Robot Voice").idle(1000);
        assertEquals(List.of("Robot Voice"), titles(shown(app, "id/recycler_view_content")));

        app.type("id/top_search_et", "rain");
        ((EditText) app.find("id/top_search_et")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle(1000);
        RecyclerView found = shown(app, "id/recycler_view_content");
        long matching = serverRings().keySet().stream().filter(t -> t.toLowerCase(Locale.ROOT).contains("rain")).count();
        assertEquals(matching, found.getAdapter().getItemCount());
        for (String title : titles(found)) {
            assertTrue(title, title.toLowerCase(Locale.ROOT).contains("rain"));
        }

        app.type("id/top_search_et", "zzz").tap("搜索").idle(1000);
        assertEquals("没有找到与“zzz”相关的铃声", app.toast());

        // an empty word sends nothing and shows the hot words again
        app.type("id/top_search_et", "").tap("搜索").idle(1000);
        assertTrue(app.texts().contains("热门搜索"));
        assertNull(shown(app, "id/recycler_view_content"));
        assertNull(app.toast());
    }

    @Test
    public void setAsDefaultRingtoneCopiesTheRingAndSetsTheSystemRingtone() {
        AppDriver app = ringTab();
        String title = titles(shown(app, "id/recycler_view_content")).get(0);
        // without the right to modify system settings the app asks for it and sets nothing
        writeSettings(AppOpsManager.MODE_ERRORED);
        setAsDefault(app, title);
        assertTrue(app.texts().contains("修改系统设置"));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(this.app, RingtoneManager.TYPE_RINGTONE));
        app.tap("去开启").permissions(true);
        app.tap("id/confirm_settings_btn").idle(2000);
        assertTrue(app.activity() instanceof SettingsCompletedActivity);
        assertTrue(app.texts().contains("铃声设置成功"));

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(this.app, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        File file = new File(mediaPath(ringtone.toString()));
        assertEquals("garvora", file.getParentFile().getName());
        assertTrue(file.getName(), file.getName().startsWith(title) && file.length() > 0);
    }

    @Test
    public void setForChosenContactsWritesTheirCustomRingtone() {
        AppDriver app = ringTab();
        String title = titles(shown(app, "id/recycler_view_content")).get(1);
        app.tap(title).idle(2000).tap("设为铃声").idle(500);
        app.tap("id/contact_ring_settings").idle(1000);
        assertTrue(app.activity() instanceof RingContactsListActivity);
        assertTrue(app.texts().containsAll(List.of("Alice Chen", "Bob Li", "13800138002", "Frank Zhou")));
        app.back().tap("关闭");

        setForContact(app, title, "13800138002");
        assertTrue(app.texts().contains("铃声设置成功"));
        Map<String, String> rings = contactRingtones();
        assertTrue(new File(mediaPath(rings.get("Bob Li"))).getName().startsWith(title));
        assertNull(rings.get("Alice Chen"));
    }

    @Test
    public void mineTabShowsTheRingtonesInUseAndItsSettings() {
        AppDriver app = ringTab();
        String title = titles(shown(app, "id/recycler_view_content")).get(0);
        setForContact(app, title, "13800138002");
        app.back().tap("我的").idle(500);
        assertTrue(app.texts().containsAll(List.of("正在使用", "隐私政策", "用户协议", "设置")));

        app.tap("正在使用").idle(1000);
        assertTrue(app.activity() instanceof CalluserCurrentUseActivity);
        assertTrue(app.texts().containsAll(List.of("视频", "铃声", "壁纸", "还没有正在使用的内容")));
        frame(app.tap("铃声").idle(1000));
        assertTrue(app.texts().toString(), app.texts().contains("Bob Li"));
        app.tap("id/rpv_control").idle(500);
        assertTrue(RingPlayer.get().isPlaying());
        app.tap("选择").tap("id/iv_selected_or_unselected").tap("取消设置").tap("确定").idle(1000);
        assertNull(contactRingtones().get("Bob Li"));
        assertFalse(RingPlayer.get().isPlaying());

        frame(app.tap("壁纸").idle(1000));
        assertTrue(app.texts().toString(), app.texts().contains("还没有正在使用的内容"));
        app.back().tap("设置").idle(500);
        assertTrue(app.activity() instanceof CalluserSettingsActivity);
        CompoundButton adSwitch = (CompoundButton) app.find("id/ad_switch");
        assertTrue(adSwitch.isChecked());
        adSwitch.performClick();
        app.back().tap("设置").idle(500);
        assertFalse(((CompoundButton) app.find("id/ad_switch")).isChecked());
    }
}
