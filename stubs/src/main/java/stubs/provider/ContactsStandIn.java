/*
 * Stands in for the phone's Contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It holds the contacts of a data file (stubs/contacts.json, or the file the system
 * property stubs.contacts.file names: [{id, name, phones: [number, ...], custom_ringtone}]) and
 * answers the app's reads of contacts, phone rows and number look-ups, and takes its updates of a
 * contact's columns (the custom ringtone, say). The rows live in memory for the life of the
 * provider; the data file is only read.
 */
package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

    /** System property naming the data file. */
    public static final String FILE_PROPERTY = "stubs.contacts.file";

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    private static final int CONTACT_LOOKUP = 3;
    private static final int CONTACT_LOOKUP_ID = 4;
    private static final int PHONES = 5;
    private static final int PHONE_ID = 6;
    private static final int PHONE_LOOKUP = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/lookup/*", CONTACT_LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", CONTACT_LOOKUP_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONE_ID);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
                + " has_phone_number INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id, contact_id AS raw_contact_id,"
                + " mimetype, data1, data2, lookup, display_name, custom_ringtone, send_to_voicemail, starred,"
                + " has_phone_number FROM data JOIN contacts ON contacts._id = contact_id");
        load();
        return true;
    }

    private void load() {
        File file = new File(System.getProperty(FILE_PROPERTY, "stubs/contacts.json"));
        JsonArray contacts;
        try {
            contacts = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("no contacts data file " + file.getAbsolutePath(), e);
        }
        for (JsonElement element : contacts) {
            JsonObject contact = element.getAsJsonObject();
            long id = contact.get("id").getAsLong();
            JsonArray phones = contact.has("phones") ? contact.getAsJsonArray("phones") : new JsonArray();
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("lookup", "stand-in-" + id);
            values.put("display_name", contact.get("name").getAsString());
            if (contact.has("custom_ringtone") && !contact.get("custom_ringtone").isJsonNull()) {
                values.put("custom_ringtone", contact.get("custom_ringtone").getAsString());
            }
            values.put("has_phone_number", phones.size() > 0 ? 1 : 0);
            db.insert("contacts", null, values);
            for (JsonElement phone : phones) {
                ContentValues row = new ContentValues();
                row.put("contact_id", id);
                row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                row.put("data1", phone.getAsString());
                row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                db.insert("data", null, row);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                cursor = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CONTACT_ID:
            case CONTACT_LOOKUP_ID:
                cursor = db.query("contacts", projection, and(selection, "_id = ?"),
                        with(selectionArgs, ContentUris.parseId(uri)), null, null, sortOrder);
                break;
            case CONTACT_LOOKUP:
                cursor = db.query("contacts", projection, and(selection, "lookup = ?"),
                        with(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
                break;
            case PHONES:
                cursor = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PHONE_ID:
                cursor = db.query("phones", projection, and(selection, "_id = ?"),
                        with(selectionArgs, ContentUris.parseId(uri)), null, null, sortOrder);
                break;
            case PHONE_LOOKUP:
                // One row per matching phone, keyed by its contact as PhoneLookup's rows are; the
                // ids' arguments come first, as their '?'s stand before the caller's selection.
                String[] ids = phonesMatching(uri.getLastPathSegment());
                cursor = db.query("(SELECT contact_id AS _id, lookup, display_name, data1 AS number, data2 AS type,"
                                + " custom_ringtone, send_to_voicemail, starred, has_phone_number FROM phones WHERE _id IN ("
                                + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + "))",
                        projection, selection, selectionArgs == null ? ids
                                : DatabaseUtils.appendSelectionArgs(ids, selectionArgs), null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("unknown contacts uri " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Ids of the phone rows whose number matches: the same digits, or one ending with the other
     * (a number with and without its country code), as the phone's loose number match does.
     */
    private String[] phonesMatching(String number) {
        List<String> ids = new ArrayList<>();
        String wanted = digits(number);
        if (wanted.isEmpty()) {
            return new String[0];
        }
        try (Cursor c = db.rawQuery("SELECT _id, data1 FROM phones", null)) {
            while (c.moveToNext()) {
                String have = digits(c.getString(1));
                if (have.equals(wanted) || (Math.min(have.length(), wanted.length()) >= 7
                        && (have.endsWith(wanted) || wanted.endsWith(have)))) {
                    ids.add(c.getString(0));
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static String and(String selection, String clause) {
        return TextUtils.isEmpty(selection) ? clause : "(" + selection + ") AND " + clause;
    }

    /** The caller's arguments, then the value for the '?' that and() added. */
    private static String[] with(String[] selectionArgs, Object value) {
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {String.valueOf(value)});
    }

    /** Updates a contact's own columns (custom_ringtone, send_to_voicemail, ...). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where;
        String[] args;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                where = selection;
                args = selectionArgs;
                break;
            case CONTACT_ID:
            case CONTACT_LOOKUP_ID:
                where = and(selection, "_id = ?");
                args = with(selectionArgs, ContentUris.parseId(uri));
                break;
            case CONTACT_LOOKUP:
                where = and(selection, "lookup = ?");
                args = with(selectionArgs, uri.getLastPathSegment());
                break;
            default:
                throw new UnsupportedOperationException("the stand-in updates contacts only: " + uri);
        }
        int count = db.update("contacts", values, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT_ID:
            case CONTACT_LOOKUP:
            case CONTACT_LOOKUP_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONE_LOOKUP:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
            case PHONE_ID:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    /** The app adds no contacts: the stand-in takes none. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in takes no new contacts: " + uri);
    }

    /** The app removes no contacts: the stand-in removes none. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in removes no contacts: " + uri);
    }
}
