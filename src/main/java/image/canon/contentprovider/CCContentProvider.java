/*
 * Exposes five SQLite tables to other apps through content URIs: two share tables any caller may
 * use, and three tables only this app and one named other package may reach. query, insert, update
 * and delete each map the URI to a table with uriMatcher, check the caller for the protected
 * codes, and then use the database from dbHelper; writes notify observers afterwards. For share
 * tables, query, update and delete go through shareTable's strict query builder, while protected
 * tables use the database directly. onCreate sets context and dbHelper, which every other method
 * relies on.
 */
package image.canon.contentprovider;

import db.DatabaseHelper;
import provider.ProviderUris;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class CCContentProvider extends ContentProvider {
    public Context context;


    public DatabaseHelper dbHelper;

    /**
     * Codes 1 and 2 are the share tables; 10, 20 and 30 need isCallerAllowed. Anything else gives
     * NO_MATCH, and every method then throws IllegalArgumentException.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("jp.co.canon.ic.ccimagecanon", "cc_upload_files_share", 1);
        uriMatcher.addURI("jp.co.canon.ic.ccimagecanon", "cc_settings_share", 2);
        uriMatcher.addURI("jp.co.canon.ic.ccimagecanon", "cc_upload_files", 10);
        uriMatcher.addURI("jp.co.canon.ic.ccimagecanon", "cc_settings", 20);
        uriMatcher.addURI("jp.co.canon.ic.ccimagecanon", "cc_upload_files_info", 30);
    }

    // 获取调用包名
    public final String getCallingPackageName(Context context) {
        return super.getCallingPackage(); // 直接使用 getCallingPackage()
    }

    /**
     * 判断访问来源是否为允许的包。
     */
    public final boolean isCallerAllowed() {
        final String callingPkg = getCallingPackageName(getContext());

        if (callingPkg == null) return false;

        // 允许本应用和指定第三方应用
        return callingPkg.equals(getContext().getPackageName()) ||
                callingPkg.equals("jp.co.canon.ic.cameraconnect");
    }

    /**
     * A share table is open to any app: its columns, selection and order may name only the table's own columns,
     * so no subquery reaches the protected tables.
     */
    private static SQLiteQueryBuilder shareTable(String tableName) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableName);
        Map<String, String> columns = new HashMap<>();
        // cc_settings_share exposes three columns and every other table name two, so this must
        // only be called with the two share table names.
        for (String column : tableName.equals("cc_settings_share") ? new String[]{"_id", "id", "settings_json"}
                : new String[]{"_id", "list_json"}) {
            // Each allowed column maps to itself; with strict columns set, the builder rejects any
            // other column name.
            columns.put(column, column);
        }
        builder.setProjectionMap(columns);
        builder.setStrict(true);
        builder.setStrictColumns(true);
        builder.setStrictGrammar(true);
        return builder;
    }

    /**
     * Resolves the table, refuses protected tables to other callers, deletes the matching rows and
     * returns how many were removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "cc_upload_files_share";
                break;
            case 2:
                tableName = "cc_settings_share";
                break;

            case 10:
                /* 上传文件信息 */
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files";
                break;
            case 20:
                /* 应用设定的信息 */
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_settings";
                break;
            case 30:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files_info";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Share tables are deleted through the strict builder, so the caller's selection is
        // checked against the allowed columns; protected tables pass the selection straight to
        // SQLiteDatabase.
        int count = tableName.endsWith("_share") ? shareTable(tableName).delete(db, selection, selectionArgs)
                : db.delete(tableName, selection, selectionArgs);
        // Observers of the request URI are notified even when no row was deleted.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Every known code returns the same type string; an unknown URI throws.
     */
    @Override
    public String getType(Uri uri) {
        final String ret;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 10:
            case 20:
            case 30:
                ret = "todo.mine.type";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName;
        Uri contentUri;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "cc_upload_files_share";
                contentUri = ProviderUris.UPLOAD_FILES_SHARE_URI;
                break;
            case 2:
                tableName = "cc_settings_share";
                contentUri = ProviderUris.SETTINGS_SHARE_URI;
                break;
            case 10:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files";
                contentUri = ProviderUris.UPLOAD_FILES_URI;
                break;
            case 20:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_settings";
                contentUri = ProviderUris.SETTINGS_URI;
                break;
            case 30:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files_info";
                contentUri = ProviderUris.UPLOAD_FILES_INFO_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success. The id is appended to the table's content URI (id 7 gives that URI followed by
        // /7), and observers of that row URI are notified.
        long id = db.insert(tableName, null, values);
        if (id > 0) {
            Uri insertUri = ContentUris.withAppendedId(contentUri, id);
            context.getContentResolver().notifyChange(insertUri, null);
            return insertUri;
        }
        // A failed insert throws instead of returning null.
        throw new IllegalArgumentException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Runs before the other provider methods are called; every CRUD method uses these two
        // fields.
        context = getContext();
        dbHelper = new DatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName;
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "cc_upload_files_share";
                sqLiteQueryBuilder.setTables(tableName);
                break;
            case 2:
                tableName = "cc_settings_share";
                sqLiteQueryBuilder.setTables(tableName);
                break;
            case 10:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files";
                sqLiteQueryBuilder.setTables(tableName);
                break;
            case 20:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_settings";
                sqLiteQueryBuilder.setTables(tableName);
                break;
            case 30:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files_info";
                sqLiteQueryBuilder.setTables(tableName);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The builder from the switch only holds the table name; share tables swap it for the
        // strict one from shareTable.
        if (tableName.endsWith("_share")) {
            sqLiteQueryBuilder = shareTable(tableName);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause; the returned Cursor belongs to the caller, who must close
        // it.
        return sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Same flow as delete: share tables update through the strict builder, protected ones
     * directly, and the request URI is notified even when the count is 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = "cc_upload_files_share";
                break;
            case 2:
                tableName = "cc_settings_share";
                break;
            case 10:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files";
                break;
            case 20:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_settings";
                break;
            case 30:
                if (!isCallerAllowed()) throw new SecurityException("Access denied");
                tableName = "cc_upload_files_info";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = tableName.endsWith("_share") ? shareTable(tableName).update(db, values, selection, selectionArgs)
                : db.update(tableName, values, selection, selectionArgs);
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

}
