/*
 * Keeps a one-column SQLite table of unique player names in player.db. insertPlayersIfNotExists
 * adds a batch of names in one transaction and checks each against the table first.
 * getAllPlayerNames reads every stored name back. Both methods open the database themselves and
 * close it when they are done.
 */
package com.galrolor.badmintonscoreboard

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class PlayerDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "player.db"
        const val TABLE_PLAYERS = "players"
        const val COLUMN_NAME = "name"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // name is the primary key, so each name can be stored only once.
        val CREATE_PLAYERS_TABLE = "CREATE TABLE $TABLE_PLAYERS ($COLUMN_NAME TEXT PRIMARY KEY)"
        db.execSQL(CREATE_PLAYERS_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade drops the table and recreates it, so all stored names are lost.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PLAYERS")
        onCreate(db)
    }

    fun insertPlayersIfNotExists(names: List<String>) {
        val db = writableDatabase
        try {
            // The whole batch runs in one transaction. If any step throws, endTransaction runs
            // without setTransactionSuccessful and rolls back every insert.
            db.beginTransaction()
            for (name in names) {
                // The check uses the same db handle inside the open transaction, so a name
                // repeated in the list is skipped after its first insert.
                if (!isPlayerExists(name, db)) {
                    val values = ContentValues().apply {
                        put(COLUMN_NAME, name)
                    }
                    db.insert(TABLE_PLAYERS, null, values)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    private fun isPlayerExists(name: String, db: SQLiteDatabase): Boolean {
        val cursor = db.query(TABLE_PLAYERS, arrayOf(COLUMN_NAME), "$COLUMN_NAME = ?", arrayOf(name), null, null, null)
        val exists = cursor.count > 0
        cursor.close()
        return exists
    }

    fun getAllPlayerNames(): List<String> {
        val db = readableDatabase
        val cursor = db.query(TABLE_PLAYERS, arrayOf(COLUMN_NAME), null, null, null, null, null)
        val playerNames = mutableListOf<String>()

        while (cursor.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME))
            playerNames.add(name)
        }
        cursor.close()
        db.close()
        return playerNames
    }
}
