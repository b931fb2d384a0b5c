/*
 * Defines the tables of zyjCache.db at schema version 6 through BaseDbHelper hooks. onCreateTable
 * and onUpgrade run the same five CREATE TABLE IF NOT EXISTS statements. An upgrade from any
 * earlier version therefore only adds tables that are missing: existing tables keep their columns
 * and rows, and oldVersion and newVersion are never read. onOpenDatabase does nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ZyjCacheDbHelper extends BaseDbHelper {
    /**
     * Raising this number alone does not change the columns of existing tables, because onUpgrade
     * only creates the tables that are missing.
     */
    public static final int DATABASE_VERSION = 6;

    private static String DATABASE_NAME = "zyjCache.db";

    public ZyjCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Intentionally empty: no setup is done when the database opens.
     */
    @Override
    protected void onOpenDatabase(SQLiteDatabase db) {
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        Logger.d("BaseDBHelper", "onCreateTable()");
        //Create tplt_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS tplt_ch (_id INTEGER PRIMARY KEY,tpudbs TEXT,tplttp INTEGER,tpctp INTEGER,tpid TEXT,tpdt BLOB)");

        //Create tpdft_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS tpdft_ch (_id INTEGER PRIMARY KEY,tpruid TEXT,tprit INTEGER,tprtm INTEGER,tprdt BLOB,tptp INTEGER)");

        //Create rpdft_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS rpdft_ch (_id INTEGER PRIMARY KEY,tpruid TEXT,tprdt BLOB)");

        //Create celllt_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS celllt_ch (_id INTEGER PRIMARY KEY,celludbs TEXT,cellid TEXT,celltmsp INTEGER,cellctmsp INTEGER,celldt BLOB,cellin INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS resourcelist_items (_id INTEGER PRIMARY KEY,udbs TEXT,albumCategory TEXT,isall INTEGER,resourceListdt BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("BaseDBHelper", "onUpgrade()");

        //Create tplt_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS tplt_ch (_id INTEGER PRIMARY KEY,tpudbs TEXT,tplttp INTEGER,tpctp INTEGER,tpid TEXT,tpdt BLOB)");

        //Create tpdft_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS tpdft_ch (_id INTEGER PRIMARY KEY,tpruid TEXT,tprit INTEGER,tprtm INTEGER,tprdt BLOB,tptp INTEGER)");

        //Create rpdft_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS rpdft_ch (_id INTEGER PRIMARY KEY,tpruid TEXT,tprdt BLOB)");

        //Create celllt_ch table
        db.execSQL("CREATE TABLE IF NOT EXISTS celllt_ch (_id INTEGER PRIMARY KEY,celludbs TEXT,cellid TEXT,celltmsp INTEGER,cellctmsp INTEGER,celldt BLOB,cellin INTEGER)");

        // This list must stay the same as the one in onCreateTable. A table added only there would
        // not be created for databases that arrive through onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS resourcelist_items (_id INTEGER PRIMARY KEY,udbs TEXT,albumCategory TEXT,isall INTEGER,resourceListdt BLOB)");

    }
}
