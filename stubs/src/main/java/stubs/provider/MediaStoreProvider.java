// Stands in for the phone's media store (the provider behind android.provider.MediaStore, authority
// "media"), which Robolectric lacks: it answers queries of the video and audio tables from the rows
// of a data file, by default stubs/media/media.json, whose file paths are relative to that file,
// and takes the files the media scanner hands it (MediaStore's "scan_file" call).
package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file: {"video": [row, ...], "audio": [row, ...]}, each row an object of MediaStore
 * columns (_id, _data, _display_name, title, mime_type, duration, date_added, ...). A query of
 * content://media/external/video/media (or audio) gets that table's rows, with the asked columns
 * (all when none are asked) in the asked order ("column" or "column DESC"; unknown columns keep
 * the file's order). A row's own uri (.../media/ID) and a "column=?" selection narrow the rows.
 * The "scan_file" call with a file's path adds a row for it (audio, or video for a video file)
 * unless one has that path, and answers the row's uri in Intent.EXTRA_STREAM. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}.
 */
public class MediaStoreProvider extends ContentProvider {

    /** System property naming the data file. */
    public static final String FILE_PROPERTY = "stubs.media.file";

    private final Map<String, List<Map<String, Object>>> mTables = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        File file = new File(System.getProperty(FILE_PROPERTY, "stubs/media/media.json")).getAbsoluteFile();
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject tables = JsonParser.parseString(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonElement element : table.getValue().getAsJsonArray()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> column : element.getAsJsonObject().entrySet()) {
                        row.put(column.getKey(), value(column.getValue().getAsJsonPrimitive()));
                    }
                    row.computeIfPresent("_data", (key, path) -> new File(file.getParentFile(), (String) path).getPath());
                    rows.add(row);
                }
                mTables.put(table.getKey(), rows);
            }
            return true;
        } catch (IOException e) {
            throw new IllegalStateException("can't read the media store's rows from " + file, e);
        }
    }

    private static Object value(JsonPrimitive primitive) {
        return primitive.isNumber() ? (Object) primitive.getAsLong() : primitive.getAsString();
    }

    /** content://media/external/video/media gives "video". */
    private List<Map<String, Object>> table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        List<Map<String, Object>> rows = segments.size() > 1 ? mTables.get(segments.get(1)) : null;
        return rows == null ? new ArrayList<>() : rows;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>(table(uri));
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            rows.removeIf(row -> !id.equals(String.valueOf(row.get(MediaStore.MediaColumns._ID))));
        }
        Matcher equals = selection == null ? null : Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*").matcher(selection);
        if (equals != null && equals.matches() && selectionArgs != null && selectionArgs.length == 1) {
            rows.removeIf(row -> !selectionArgs[0].equals(String.valueOf(row.get(equals.group(1)))));
        }
        if (projection == null) {
            Set<String> all = new LinkedHashSet<>();
            for (Map<String, Object> row : rows) {
                all.addAll(row.keySet());
            }
            projection = all.toArray(new String[0]);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> comparator = Comparator.comparing(
                    row -> (Comparable<Object>) row.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            boolean known = false;
            for (Map<String, Object> row : rows) {
                known |= row.containsKey(order[0]);
            }
            if (known) {
                rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The media scanner's hand-over (MediaStore.scanFile): the path's row, added if new. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        File file = new File(arg);
        String name = file.getName();
        String table = name.matches("(?i).*\\.(mp4|3gp|webm|mkv)") ? "video" : "audio";
        List<Map<String, Object>> rows = mTables.computeIfAbsent(table, key -> new ArrayList<>());
        Map<String, Object> found = null;
        long last = 0;
        for (List<Map<String, Object>> each : mTables.values()) {
            for (Map<String, Object> row : each) {
                last = Math.max(last, ((Number) row.get(MediaStore.MediaColumns._ID)).longValue());
            }
        }
        for (Map<String, Object> row : rows) {
            if (file.getPath().equals(row.get(MediaStore.MediaColumns.DATA))) {
                found = row;
            }
        }
        if (found == null) {
            found = new LinkedHashMap<>();
            found.put(MediaStore.MediaColumns._ID, last + 1);
            found.put(MediaStore.MediaColumns.DATA, file.getPath());
            found.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            found.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            found.put(MediaStore.MediaColumns.SIZE, file.length());
            found.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            rows.add(found);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + table
                + "/media/" + found.get(MediaStore.MediaColumns._ID)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in takes no rows");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in takes no changes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in takes no changes");
    }
}
