package com.galrolor.badmintonscoreboard

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The finished matches: a scoreList row for each match, and its rally-by-rally scores in scores.
 */
class MyDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "score.db"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // id is the rowid, so the id that insert returns is the one that scores.score_list_id keeps.
        db.execSQL(
            "CREATE TABLE scoreList (id INTEGER PRIMARY KEY AUTOINCREMENT, title1 TEXT, scoreList TEXT, " +
                "startTime INTEGER, endTime INTEGER, isTwo INTEGER, player1 TEXT, player2 TEXT, " +
                "player3 TEXT, player4 TEXT, remark TEXT, umpire TEXT)"
        )
        db.execSQL("CREATE TABLE scores (score1 INTEGER, score2 INTEGER, score_list_id INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS scoreList")
        db.execSQL("DROP TABLE IF EXISTS scores")
        onCreate(db)
    }
}
