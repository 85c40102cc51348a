package com.garvora.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callring.activity.CallringSearchActivity;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.configcenter.ConfigCenterServerManager;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.util.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The data layer behind the lists (Repository over the content API) and the config centre
 * (ConfigCenterServerManager and its periodic sync), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static final String RING_LIST = "/callapi/v1/ring-list";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.shared();
    }

    /** Ring categories, then two pages of the first one, as CallringMainFragment and RingRecyclerFragment ask. */
    @Test
    public void ringListComesPageByPage() throws IOException {
        List<Object> categories = Repository.getInstance()
                .getRingList("/callapi/v1/ring-category", body(new PublicReqParam(app)), false).blockingFirst().getData();
        assertEquals(ids(dataFile("ring-categories.json"), null), idsOf(categories));

        String category = idsOf(categories).get(0);
        List<String> rings = ids(dataFile("rings.json"), category);
        assertEquals(rings.subList(0, 12), idsOf(ringPage(category, 0, false)));
        assertEquals(rings.subList(12, 24), idsOf(ringPage(category, 1, false)));
    }

    /** A search word typed in the search screen lists the rings whose titles hold it, and no others. */
    @Test
    public void searchListsOnlyTheMatchingRings() throws IOException {
        AppDriver driver = openSearch();
        driver.type("id/top_search_et", "rain").tap("id/top_search_tv");
        RecyclerView results = driver.activity().findViewById(R.id.recycler_view_content);
        until(driver, () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);

        List<String> matching = new ArrayList<>();
        for (JsonElement ring : dataFile("rings.json")) {
            String title = ring.getAsJsonObject().get("title").getAsString();
            if (title.toLowerCase(Locale.ROOT).contains("rain")) {
                matching.add(title);
            }
        }
        assertEquals(matching.size(), results.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            shown.add(((TextView) results.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        assertTrue(shown.toString(), shown.size() > 0);
        assertEquals(matching.subList(0, shown.size()), shown);
    }

    /** Clearing the word after a search goes back to the hot words without asking the server. */
    @Test
    public void emptySearchWordShowsTheHotWordsAgain() {
        AppDriver driver = openSearch();
        View hot = driver.activity().findViewById(R.id.hot_search_layout);
        View results = driver.activity().findViewById(R.id.ring_recycler_layout);
        driver.type("id/top_search_et", "rain").tap("id/top_search_tv");
        until(driver, () -> results.getVisibility() == View.VISIBLE);
        driver.toast(); // sets aside any toast so far

        driver.tap("id/top_clear_iv");
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertNull(driver.toast());
    }

    /**
     * An answer is kept for its lifetime and read again without the server; a forced update and
     * an answer past its lifetime go to the server.
     */
    @Test
    public void cachedAnswerIsReusedUntilForcedOrExpired() {
        List<String> first = idsOf(ringPage("12", 2, false));
        String server = System.getProperty(Repository.BASE_URL_PROPERTY);
        System.setProperty(Repository.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            assertEquals(first, idsOf(ringPage("12", 2, false)));
            assertThrows(RuntimeException.class, () -> ringPage("12", 2, true));
            age(Util.getDataFile(app), TimeUnit.HOURS.toMillis(13));
            assertThrows(RuntimeException.class, () -> ringPage("12", 2, false));
        } finally {
            System.setProperty(Repository.BASE_URL_PROPERTY, server);
        }
    }

    /**
     * At the app's start the config centre's flags land where VideocreationMainFragment
     * (enable_video_parse) and the call services (enable_power_consumption) read them. Its own
     * sandbox is a fresh process: the start runs once per process.
     */
    @Test
    @Config(instrumentedPackages = "com.garvora.callshow.process.configsync")
    public void configCentreFlagsReachTheirReaders() {
        AppDriver driver = new AppDriver().launch().tap("同意");
        SharedPreferences prefs = ConfigCenterServerManager.getInstance(app).getPrefs();
        until(driver, () -> prefs.contains("enable_video_parse") && prefs.contains("enable_power_consumption"));
        assertEquals("true", prefs.getString("enable_video_parse", null));
        assertEquals("true", PreferenceUtil.getSharedPreference(app, "cloud_control")
                .getString("enable_power_consumption", null));
    }

    /** The sync's alarm, due four hours on, fetches the flags afresh and is set again. */
    @Test
    @Config(instrumentedPackages = "com.garvora.callshow.process.configalarm")
    public void configAlarmFetchesAgain() {
        AppDriver driver = new AppDriver().launch().tap("同意");
        SharedPreferences prefs = ConfigCenterServerManager.getInstance(app).getPrefs();
        BooleanSupplier synced = () -> prefs.contains("enable_video_parse") && prefs.contains("enable_power_consumption");
        until(driver, synced);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, due.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            assertEquals(SystemClock.elapsedRealtime() + TimeUnit.HOURS.toMillis(4), alarm.triggerAtTime, 60_000);
        }

        prefs.edit().clear().commit();
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            alarms.fireAlarm(alarm);
        }
        until(driver, synced);
        until(driver, () -> alarms.getScheduledAlarms().size() == 2);
    }

    // ---- helpers ----

    private AppDriver openSearch() {
        AppDriver driver = new AppDriver().open(new Intent(app, CallringSearchActivity.class));
        RecyclerView hot = driver.activity().findViewById(R.id.hot_search_rv);
        until(driver, () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        return driver;
    }

    /** One page of a ring category, as RingRecyclerFragment asks for it (12 a page, key "id_page"). */
    private List<Object> ringPage(String category, int page, boolean update) {
        Repository repository = Repository.getInstance();
        repository.initRepository(Util.getDataFile(app));
        return repository.getRingItemList(RING_LIST, body(new PublicReqParam(app, category, page, 12)),
                category + "_" + page, update).blockingFirst().getData();
    }

    private static okhttp3.RequestBody body(PublicReqParam param) {
        return Repository.getInstance().getBody(GsonUtils.toJson(param));
    }

    private static List<String> idsOf(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add((String) ((Map<?, ?>) item).get("id"));
        }
        return ids;
    }

    /** Ids of a data file's items, in file order, of one category or (null) all. */
    private static List<String> ids(JsonArray items, String category) {
        List<String> ids = new ArrayList<>();
        for (JsonElement item : items) {
            if (category == null || category.equals(item.getAsJsonObject().get("category").getAsString())) {
                ids.add(item.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static JsonArray dataFile(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty(StandInServer.ROOT_PROPERTY, "stubs/server"), "data", name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** Sets every file under dir back by ms. */
    private static void age(File dir, long ms) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                age(f, ms);
            } else {
                f.setLastModified(f.lastModified() - ms);
            }
        }
    }

    /** Lets app time pass until the condition holds (at most ~20 s of real time). */
    private static void until(AppDriver driver, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            driver.idle(200);
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
