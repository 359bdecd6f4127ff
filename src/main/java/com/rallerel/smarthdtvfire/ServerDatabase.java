/*
 * Stores portal servers in one SQLite table and reads them back as Server objects, ordered by id.
 * A single instance is kept in a static field. createInstance must run before getInstance, which
 * returns null until then.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored portal servers (SQLite), one instance for the app.
 */
public class ServerDatabase extends SQLiteOpenHelper {
    private static ServerDatabase instance;

    private ServerDatabase(Context context) {
        super(context, "servers.db", null, 1);
    }

    public static void createInstance(Context context) {
        // Later calls are ignored, so the first call's context is the one used.
        if (instance == null) {
            // The application context lives as long as the process, so the static field holds no
            // activity.
            instance = new ServerDatabase(context.getApplicationContext());
        }
    }

    public static ServerDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE servers (id INTEGER PRIMARY KEY, host TEXT, mac TEXT, username TEXT, password TEXT, active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Server> getServers() {
        List<Server> servers = new ArrayList<Server>();
        Cursor c = getReadableDatabase().rawQuery("SELECT id, host, mac, username, password, active FROM servers ORDER BY id", null);
        while (c.moveToNext()) {
            // Columns are read by position, in the order of the SELECT. Username and password come
            // back null when the row stores none.
            Server server = new Server(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            // active is stored as an integer; any non-zero value means active.
            server.setActive(c.getInt(5) != 0);
            servers.add(server);
        }
        c.close();
        return servers;
    }
}
