/*
 * A ContentProvider that exposes four tables of the local "mdm.db" SQLite database through content
 * URIs under one authority. Each table can be reached as a collection path or as that path
 * followed by a numeric row id. onCreate builds the open helper that every query, insert, update
 * and delete then uses to open the writable database. A static UriMatcher turns each incoming URI
 * into a code from 1 to 8, and each method switches on that code to pick the table and where
 * clause. Insert, update and delete notify the content resolver, and query registers its cursor
 * for those notifications so observers can reload.
 */
package com.nq.mdm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.mdm.db.DatabaseHelper;

/**
 * Provider for managing MDM config data.
 */
public class MDMProvider extends ContentProvider {

    /**
     * Codes come in pairs per table: odd for the bare collection path, even for the same path plus
     * "/#". "#" matches only a numeric final segment, so "policyinfos/12" gives 4 while
     * "policyinfos/abc" gives NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider",
                "policyhistories", 1);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyhistories"
                + "/#", 2);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos", 3);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos"
                + "/#", 4);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist", 5);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist"
                + "/#", 6);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories", 7);
        uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories"
                + "/#", 8);
    }

    /**
     * SQLiteOpenHelper.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Create the database helper.
     */
    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened lazily by getWritableDatabase
        // inside each operation. Returning true reports that the provider loaded.
        dbHelper = new DatabaseHelper(getContext(),
                "mdm.db");
        return true;
    }

    /**
     * Delete records.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Stays 0 only if a matched case deletes nothing, because unmatched URIs throw before it
        // is used.
        int count = 0;

        switch (uriMatcher.match(uri)) {

        case 2:
            // Path segment 0 is the table path and segment 1 is the id. The caller's selection is
            // wrapped in parentheses so its own OR cannot widen the id check: "policyhistories/5"
            // with selection "a=? OR b=?" becomes "_id=5 AND (a=? OR b=?)".
            String policyHistoryId = uri.getPathSegments().get(1);

            count = db.delete("POLICY_HISTORY",
                    "_id"
                            + "="
                            + policyHistoryId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);

            break;
        case 1:

            // On collection URIs the caller's selection is passed through unchanged, so a null
            // selection deletes every row of the table.
            count = db.delete("POLICY_HISTORY",
                    selection, selectionArgs);

            break;
        case 4:
            String policyInfoId = uri.getPathSegments().get(1);

            count = db.delete("POLICY_INFO",
                    "_id"
                            + "="
                            + policyInfoId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);

            break;
        case 3:
            count = db.delete("POLICY_INFO", selection,
                    selectionArgs);

            break;

        case 6:
            String vpnListId = uri.getPathSegments().get(1);

            count = db.delete("VPN_LIST",
                    "_id"
                            + "="
                            + vpnListId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);

            break;
        case 5:
            count = db.delete("VPN_LIST", selection,
                    selectionArgs);

            break;

        case 7:
            count = db.delete("CERT_HISTORY", selection,
                    selectionArgs);

            break;
        case 8:
            String certHistoryId = uri.getPathSegments().get(1);

            count = db.delete("CERT_HISTORY",
                    "_id"
                            + "="
                            + certHistoryId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);

            break;
        default:
            // Throwing here skips the change notification below, so observers hear only about URIs
            // that matched.
            throw new IllegalArgumentException("Unknown URI " + uri);

        }
        // The URI passed in is notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Get the MIME type of uri.
     */
    @Override
    public String getType(Uri uri) {

        // No MIME type is reported for any of the eight codes.
        return null;
    }

    /**
     * Add a new record to the provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long row;

        // Only the odd collection codes are accepted. Item URIs such as "vpnlist/3" fall to
        // default and throw.
        switch (uriMatcher.match(uri)) {
        case 1:
            row = db.insert("POLICY_HISTORY", null,
                    values);

            break;
        case 3:
            row = db.insert("POLICY_INFO", null, values);

            break;
        case 5:
            row = db.insert("VPN_LIST", null, values);

            break;
        case 7:
            row = db.insert("CERT_HISTORY", null, values);

            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);

        }

        // SQLiteDatabase.insert returns -1 on failure. A positive id is appended to the request
        // URI: a new row 7 in ".../cerhistories" yields ".../cerhistories/7". That new URI is both
        // the one notified and the one returned.
        if (row > 0) {

            Uri _uri = ContentUris.withAppendedId(uri, row);

            getContext().getContentResolver().notifyChange(_uri, null);

            return _uri;

        }

        // A failed insert surfaces as an SQLException rather than as a null return.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Query in the provider.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // The builder collects the table and, for item codes, a fixed "_id=<n>" clause.
        // SQLiteQueryBuilder later ANDs the caller's selection with that clause.
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {

        case 2:
            sqlBuilder.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
            sqlBuilder.setTables("POLICY_HISTORY");
            break;
        case 1:

            sqlBuilder.setTables("POLICY_HISTORY");
            break;
        case 4:
            sqlBuilder.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
            sqlBuilder.setTables("POLICY_INFO");
            break;
        case 3:

            sqlBuilder.setTables("POLICY_INFO");
            break;

        case 6:
            sqlBuilder.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
            sqlBuilder.setTables("VPN_LIST");
            break;
        case 5:
            sqlBuilder.setTables("VPN_LIST");
            break;

        case 7:
            sqlBuilder.setTables("CERT_HISTORY");
            break;
        case 8:
            sqlBuilder.appendWhere("_id" + "="
                    + uri.getPathSegments().get(1));
            sqlBuilder.setTables("CERT_HISTORY");
            break;

        default:

            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Without a requested order, rows come back sorted by _id ascending.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id ASC";
        }
        // No GROUP BY or HAVING is applied. The writable database is used for reads too.
        Cursor c = sqlBuilder.query(dbHelper.getWritableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);

        // The cursor observes this URI and its descendants, so a cursor on "policyinfos" is told
        // about an insert that notifies "policyinfos/7".
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Update the provider.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = 0;
        switch (uriMatcher.match(uri)) {
        case 2:
            String policyHistoryId = uri.getPathSegments().get(1);
            // Same id-plus-selection clause as in delete, e.g. "_id=5 AND (status=?)" for
            // "policyhistories/5" with selection "status=?".
            count = db.update("POLICY_HISTORY", values,
                    "_id"
                            + "="
                            + policyHistoryId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);
            break;
        case 1:
            // A null selection on a collection URI updates every row of the table with the given
            // values.
            count = db.update("POLICY_HISTORY", values,
                    selection, selectionArgs);
            break;
        case 4:
            String policyInfoId = uri.getPathSegments().get(1);
            count = db.update("POLICY_INFO", values,
                    "_id" + "=" + policyInfoId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);
            break;
        case 3:
            count = db.update("POLICY_INFO", values,
                    selection, selectionArgs);
            break;

        case 6:
            String vpnListId = uri.getPathSegments().get(1);
            count = db.update("VPN_LIST", values,
                    "_id" + "=" + vpnListId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);
            break;
        case 5:
            count = db.update("VPN_LIST", values,
                    selection, selectionArgs);
            break;

        case 7:
            count = db.update("CERT_HISTORY", values,
                    selection, selectionArgs);
            break;
        case 8:
            String certHistoryId = uri.getPathSegments().get(1);
            count = db.update("CERT_HISTORY", values,
                    "_id"
                            + "="
                            + certHistoryId
                            + (!TextUtils.isEmpty(selection) ? " AND ("
                                    + selection + ')' : ""), selectionArgs);
            break;

        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
