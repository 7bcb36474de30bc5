/*
 * Keeps a capped list of messages in SQLite tables opened through DatabaseHelper, with the active
 * table name read from encrypted preferences. Every public operation goes through withDatabase,
 * which opens the database, runs ensureTable and then a DatabaseAction callback, and closes
 * everything afterwards. ensureTable migrates every message table to the schema field and trims
 * each one to maxMessageCount rows. Migration compares column names with schema[0]; on a mismatch
 * it dumps the rows as strings, drops and recreates the table, and reinserts only the columns that
 * still exist. Each insert is followed by a trim that deletes the oldest rows first.
 */
package image.canon.database;

import S2.EncryptedPreferences;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import image.canon.app.MyApplication;
import image.canon.bean.MessageBean;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDatabase {
    /**
     * Row 0 holds column names and row 1 their SQL types, paired by index; migrateTable compares
     * only row 0 in order, so reordering names forces a dump and rebuild, while changing a type
     * alone does not.
     */
    public final String[][] schema = new String[][]{{"messageTime", "messageType", "messageCode","messageArg","messageUrl","messageTitle"}, {"INTEGER", "INTEGER", "VARCHAR","VARCHAR","VARCHAR","VARCHAR"}};
    /**
     * Static and mutable; the value is read at each ensureTable and insertMessage call, so a
     * change takes effect on the next trim of every table.
     */
    public static int maxMessageCount = 100; // 最大消息条数

    public MessageDatabase() {
        // Opening the database with a callback that does nothing still runs ensureTable, so the
        // active table exists, matches the schema and is trimmed once construction finishes.
        withDatabase(MessageDatabase::noOp);
    }

    // 静态方法
    public static MessageDatabase newInstance() {
        return new MessageDatabase();
    }

    // 数据库操作回调
    public interface DatabaseAction<T> {
        /**
         * Runs while the database is open and receives the table name from getDatabaseName; the
         * database is closed as soon as it returns, so neither it nor any cursor may be kept.
         */
        T apply(@NonNull SQLiteDatabase database, @NonNull String tableName);
    }

    // 获取数据库名称
    @NonNull
    public final String getDatabaseName() {
        // A new preferences reader is built on every call, and withDatabase calls this for each
        // operation, so changing "databaseName" switches the table on the next call; tables used
        // earlier stay in the database and are still migrated and trimmed.
        EncryptedPreferences sharedPreferences = new EncryptedPreferences(MyApplication.getSharedContext(), "encrypted");
        String dbName = sharedPreferences.getString("databaseName", "default_name");
        if (dbName == null) {
            dbName = "default_name";
        }
        AppLogger.debug(getClass().getSimpleName(),"DB name: " + dbName);
        return dbName;
    }

    /// 添加新消息
    public void addMessage(long time, int type, String code, String arg, String url, String title) {
        // Writes only to the active table; insertMessage trims that table right after the insert.
        withDatabase((db, tableName) -> insertIntoTable(time, type, code, arg, url, title, db, tableName));
    }

    // 在所有表中添加消息（按需调用）
    public void addMessageToAllTables(long time, int type, String code, String arg, String url, String title) {
        // The callback ignores the active name and writes to every table listTables returns; the
        // active one is included because ensureTable has already created it.
        withDatabase((db, tableName) -> insertIntoAllTables(time, type, code, arg, url, title, db, tableName));
    }

    // 获取所有消息
    @NonNull
    public ArrayList<MessageBean> getAllMessages() {
        // withDatabase yields null when no writable database is returned, so callers always get a
        // list, empty in that case.
        ArrayList<MessageBean> result = withDatabase((db, tableName) -> queryAllMessages(db, tableName));
        return result != null ? result : new ArrayList<>();
    }

    // 根据类型获取消息
    @NonNull
    public ArrayList<MessageBean> getMessagesByType(String type) {
        // Unlike getAllMessages, rows whose messageCode or messageArg is null are returned here
        // too.
        ArrayList<MessageBean> result = withDatabase((db, tableName) -> queryMessagesByType(type, db, tableName));
        return result != null ? result : new ArrayList<>();
    }

    // 标记消息为已读
    public void markAsRead(long time) {
        // Changes every row in the active table whose messageTime equals the given value, not only
        // one.
        withDatabase((db, tableName) -> markMessageRead(time, db, tableName));
    }

    // 写入数据库的通用方法
    public final <T> T withDatabase(@NonNull DatabaseAction<T> action) {
        // Try-with-resources closes the database and then the helper on return or exception;
        // exceptions from ensureTable or the callback are not caught here and reach the caller.
        try (DatabaseHelper helper = new DatabaseHelper(MyApplication.getSharedContext())) {
            try (SQLiteDatabase db = helper.getWritableDatabase()) {
                if (db != null) {
                    String tableName = getDatabaseName();
                    ensureTable(db, tableName);
                    return action.apply(db, tableName);
                } else {
                    return null;
                }
            }
        }
    }

    // 确保表存在
    public final void ensureTable(@NonNull SQLiteDatabase db, @NonNull String tableName) {
        // listTables leaves out sqlite_sequence and android_metadata; the active name is added
        // when missing so migrateTable creates its table.
        List<String> tables = new ArrayList<>(Arrays.asList(listTables(db)));
        if (!tables.contains(tableName)) {
            tables.add(tableName);
        }

        // 确保所有表结构正确并修剪数据
        for (String table : tables) {
            // Migration must come first, because trimming reads the messageTime column, which may
            // be missing until the table is rebuilt.
            migrateTable(db, table, schema);
            trimOldMessages(db, table, maxMessageCount); // 自动修剪到最大条数
        }
    }

    // 返回所有消息的方法
    @NonNull
    public static ArrayList<MessageBean> queryAllMessages(SQLiteDatabase db, String tableName) {
        ArrayList<MessageBean> messageList = new ArrayList<>();
        try {
            String orderBy = "messageTime ASC"; // 确保结果按消息时间正序排列
            // A null projection selects all columns; getColumnIndexOrThrow throws if a column is
            // missing, and the catch below then returns the rows collected so far.
            try (Cursor cursor = db.query(tableName, null, null, null, null, null, orderBy)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        MessageBean message = new MessageBean();
                        long messageTime = cursor.getLong(cursor.getColumnIndexOrThrow("messageTime"));
                        int messageType = cursor.getInt(cursor.getColumnIndexOrThrow("messageType"));
                        String messageCode = cursor.getString(cursor.getColumnIndexOrThrow("messageCode"));
                        String messageArg = cursor.getString(cursor.getColumnIndexOrThrow("messageArg"));
                        String messageUrl = cursor.getString(cursor.getColumnIndexOrThrow("messageUrl"));
                        String messageTitle = cursor.getString(cursor.getColumnIndexOrThrow("messageTitle"));

                        // Rows with a null messageCode or messageArg are skipped, so the list can
                        // hold fewer entries than the table has rows.
                        if (messageCode != null && messageArg != null) {
                            message.setMessageTime(messageTime);
                            message.setMessageType(messageType);
                            message.setMessageCode(messageCode);
                            message.setMessageArg(messageArg);
                            message.setMessageUrl(messageUrl);
                            message.setMessageTitle(messageTitle);
                            messageList.add(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged; the caller still gets a list, possibly partial.
            AppLogger.error("MyDatabase", e.getMessage());
        }
        return messageList;
    }

    /**
     * Returns null only to match DatabaseAction so it can be passed to withDatabase as a lambda.
     */
    public static Object insertIntoTable(long msgTime, int msgType, String msgCode, String msgArg, String msgUrl, String msgTitle, SQLiteDatabase db, String tableName) {
        insertMessage(db, tableName, msgTime, msgType, msgCode, msgArg, msgUrl, msgTitle);
        return null;
    }

    /**
     * Lists the tables again inside the same open database, so the inserted rows and their trims
     * all happen before withDatabase closes it.
     */
    public static Object insertIntoAllTables(long msgTime, int msgType, String msgCode, String msgArg, String msgUrl, String msgTitle, SQLiteDatabase db, String tableName) {
        String[] tables = listTables(db);
        for (String table : tables) {
            insertMessage(db, table, msgTime, msgType, msgCode, msgArg, msgUrl, msgTitle);
        }
        return null;
    }

    public static Object markMessageRead(long time, SQLiteDatabase db, String tableName) {
        ContentValues values = new ContentValues();
        values.put("messageType", "1");
        // The update count is ignored, so a time that matches no row changes nothing and goes
        // unreported.
        db.update(tableName, values, "messageTime = \"" + time + "\"", null);
        return null;
    }

    // 根据类型查询消息的方法
    public static ArrayList<MessageBean> queryMessagesByType(String messageType, SQLiteDatabase db, String tableName) {
        ArrayList<MessageBean> messageList = new ArrayList<>();

        try {
            String selection = "messageType=?";
            String[] selectionArgs = { messageType };
            String orderBy = "messageTime ASC"; // 按消息时间升序排列
            // The type is bound as a selection argument rather than concatenated into the where
            // clause.
            try (Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        MessageBean message = new MessageBean();
                        long messageTime = cursor.getLong(cursor.getColumnIndexOrThrow("messageTime"));
                        int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("messageType"));
                        String messageCode = cursor.getString(cursor.getColumnIndexOrThrow("messageCode"));
                        String messageArg = cursor.getString(cursor.getColumnIndexOrThrow("messageArg"));
                        String messageUrl = cursor.getString(cursor.getColumnIndexOrThrow("messageUrl"));
                        String messageTitle = cursor.getString(cursor.getColumnIndexOrThrow("messageTitle"));

                        message.setMessageTime(messageTime);
                        message.setMessageType(msgType);
                        message.setMessageCode(messageCode);
                        message.setMessageArg(messageArg);
                        message.setMessageUrl(messageUrl);
                        message.setMessageTitle(messageTitle);
                        messageList.add(message);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error("MyDatabase", e.getMessage());
        }
        return messageList;
    }

    // 不做任何操作
    public static Object noOp(SQLiteDatabase db, String tableName) {
        // Its signature matches DatabaseAction, so the constructor can pass it as a method
        // reference.
        return null;
    }

    // 创建表
    public static void createTable(SQLiteDatabase db, String name, String[][] schema) {
        // For schema this builds "CREATE TABLE name(id integer primary key autoincrement,
        // messageTime INTEGER, …, messageTitle VARCHAR)"; autoincrement keeps ids rising, which
        // trimOldMessages relies on through MIN(id).
        String sql = "CREATE TABLE " + name + "(id integer primary key autoincrement";
        for (int i = 0; i < schema[0].length; i++) {
            sql += ", " + schema[0][i] + " " + schema[1][i];
        }
        sql += ")";
        db.execSQL(sql);
    }

    // 删除表
    public static void dropTable(SQLiteDatabase db, String name) {
        String sql = "DROP TABLE " + name;
        db.execSQL(sql);
    }

    // 查看表是否存在
    public static boolean tableExists(SQLiteDatabase db, String name) {
        // Yields a single row whose only column is the count of tables with that exact name.
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + name + "';";
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            // The count is read as text, so only a count of exactly "1" gives true.
            return cursor.getString(0).equals("1");
        }
    }

    // 获取数据库中所有表名
    public static String[] listTables(SQLiteDatabase db) {
        // Column 1 of sqlite_master is the table name; the excluded names are SQLite's
        // autoincrement bookkeeping table and Android's metadata table.
        String sql = "SELECT * FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence', 'android_metadata')";
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            List<String> tables = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                // On an empty result, moveToFirst leaves the cursor after the last row, the loop
                // is skipped, and an empty array is returned.
                tables.add(cursor.getString(1));
                cursor.moveToNext();
            }
            return tables.toArray(new String[0]);
        }
    }

    // 升级表
    public static void migrateTable(SQLiteDatabase db, String tableName, String[][] updatedSchema) {
        // Stays false when the table is missing or its columns differ, and in both cases the table
        // is created below.
        boolean conformed = false;
        List<Map<String, String>> dump = new ArrayList<>();
        if (tableExists(db, tableName)) {
            AppLogger.debug("MyDatabase","Table exists : " + tableName);
            String[] curSchema = getColumnNames(db, tableName);
            List<String> tempSchema = new ArrayList<>(Arrays.asList(curSchema));
            // The id column is added by createTable and is not listed in schema, so it is removed
            // before the comparison.
            tempSchema.remove("id");

            // Example: a table with columns id, messageTime, messageType, messageCode and
            // messageArg gives four names against six expected, so its rows are dumped and the
            // table is dropped.
            if (Arrays.equals(updatedSchema[0], tempSchema.toArray(new String[0]))) {
                conformed = true;
            } else {
                AppLogger.debug("MyDatabase","Table format is different with expected one : " + Arrays.toString(curSchema));
                // The rows are kept in memory before the drop, because dropping deletes the data.
                dump = dumpTable(db, tableName);
                AppLogger.debug("MyDatabase","Dump data : " + dump.toString());
                dropTable(db, tableName);
            }
        }

        // When the table is missing, the dump is still empty, so a fresh table is created with
        // nothing to restore.
        if (!conformed) {
            createTable(db, tableName, updatedSchema);
        }

        // 恢复数据以符合新格式
        for (Map<String, String> entry : dump) {
            Map<String, String> newEntry = new HashMap<>();
            for (Map.Entry<String, String> de : entry.entrySet()) {
                // The old id and any column not in the new schema are discarded; new columns such
                // as messageUrl stay null, and new ids are assigned on insert.
                if (!"id".equals(de.getKey()) && Arrays.asList(updatedSchema[0]).contains(de.getKey())) {
                    newEntry.put(de.getKey(), de.getValue());
                }
            }
            // Values go back as strings from dumpTable, so numeric columns depend on SQLite's
            // INTEGER type conversion to be stored as numbers again.
            db.insert(tableName, "", toContentValues(newEntry));
        }
    }

    // 获取列名
    public static String[] getColumnNames(SQLiteDatabase db, String table) {
        // The query is run only to read the cursor's column names, which include id, and no rows
        // are read.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            return cursor.getColumnNames();
        }
    }

    // 转存表数据
    public static List<Map<String, String>> dumpTable(SQLiteDatabase db, String table) {
        // Every row and column is loaded into memory, which migrateTable needs because the table
        // is dropped before the rows are written back.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            List<Map<String, String>> ret = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, String> rowData = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value is read as a string, so numbers become text and null stays null.
                    rowData.put(cursor.getColumnName(i), cursor.getString(i));
                }
                ret.add(rowData);
                cursor.moveToNext();
            }
            return ret;
        }
    }

    // 将 Map 转为 ContentValues
    public static ContentValues toContentValues(Map<String, String> map) {
        ContentValues result = new ContentValues();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    // 向数据库中插入消息的方法
    public static void insertMessage(SQLiteDatabase db, String tableName, long messageTime, int messageType, String messageCode, String messageArg, String messageUrl, String messageTitle) {
        ContentValues values = new ContentValues();

        values.put("messageTime", messageTime);
        values.put("messageType", messageType);
        values.put("messageCode", messageCode);
        values.put("messageArg", messageArg);
        values.put("messageUrl", messageUrl);
        values.put("messageTitle", messageTitle);

        db.insert(tableName, "", values);
        // Trimming after every insert keeps the table at no more than maxMessageCount rows, so
        // inserting into a full table removes one older row.
        trimOldMessages(db, tableName, maxMessageCount);
    }

    // 修剪旧消息函数
    public static void trimOldMessages(SQLiteDatabase db, String tableName, int maxMessageCount) {
        // This parameter shadows the static field of the same name, so the limit used is the one
        // the caller passes.
        long rowCount = DatabaseUtils.queryNumEntries(db, tableName); // 获取总行数

        if (rowCount > maxMessageCount) {
            List<Long> allMessageTimes= new ArrayList<>();

            ArrayList<MessageBean> messages = queryAllMessages(db, tableName);

            for (MessageBean message : messages) {
                allMessageTimes.add(message.getMessageTime());
            }

            // The times are read through queryAllMessages, so they cover only rows it returns.
            Collections.sort(allMessageTimes); // 升序排序

            // 删除多余的行
            long excessRows = rowCount - maxMessageCount;
            // Example: with a limit of 100 and 103 rows, excessRows is 3, so the rows with the
            // three smallest times in the sorted list are deleted, one row per pass.
            for (long messageTime : allMessageTimes) {
                // Deletes one row with this messageTime, the first added; rows sharing a timestamp
                // appear in the list once each, so each pass removes exactly one row.
                db.delete(tableName, "id = (SELECT MIN(id) FROM " + tableName + " WHERE messageTime = ?)",
                        new String[]{String.valueOf(messageTime)});
                excessRows--;
                if (excessRows <= 0) {
                    break;
                }
            }
        }
    }
}
