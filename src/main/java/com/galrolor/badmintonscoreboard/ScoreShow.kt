/*
 * Shows one saved match: onCreate reads the match row from the scoreList table using the id passed
 * in the intent, formats its date, start time, end time and length, and fills the action bar title
 * and two text views. It then reads that match's rows from scores and turns them into a list of
 * cells for a 15-column grid. scoreListId is set in onCreate and read again by the menu handler,
 * whose clear item opens a dialog that deletes the match row and closes the screen.
 */
package com.galrolor.badmintonscoreboard

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.util.Calendar
import java.util.Locale

class ScoreShow : AppCompatActivity() {
    /**
     * Stays -1 when the intent carries no id, so the queries below match no row unless a row has
     * id -1.
     */
    public var scoreListId = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_score_show)

        // Get data passed via the intent
        scoreListId = intent.getIntExtra("scoreListId", -1)

        // These defaults stay in use when no match row is found; a startTime of 0 is then shown as
        // the epoch in the local time zone.
        var scoreListTitle: String? = ""
        var startTime: Long = 0L
        var endTime: Long = 0L
        var player1: String? = ""
        var player2: String? = ""
        var player3: String? = ""
        var player4: String? = ""
        var remark: String? = ""
        var umpire: String? = ""
        val dbHelper = MyDbHelper(this)
        var db = dbHelper.getReadableDatabase()

        // 查询对应ID的数据
        val cursor = db.query(
            "scoreList",
            arrayOf("id", "title1", "startTime", "endTime", "isTwo", "player1", "player2", "player3", "player4", "remark", "umpire"),
            "id = ?", arrayOf(scoreListId.toString()), null, null, null, null
        )

        var isTwo = 0

        // 解析查询结果
        if (cursor.moveToFirst()) {
            // Column indexes follow the projection array above; index 0 (id) is not read.
            scoreListTitle = cursor.getString(1)
            startTime = cursor.getLong(2)
            endTime = cursor.getLong(3)
            isTwo = cursor.getInt(4)
            player1 = cursor.getString(5)
            player2 = cursor.getString(6)
            player3 = cursor.getString(7)
            player4 = cursor.getString(8)
            remark = cursor.getString(9)
            umpire = cursor.getString(10)
            Log.d("TAG", "showScoreDialog: " + scoreListId + ", " + scoreListTitle + ", " + startTime + ", " + endTime)
        }


        // 关闭游标和数据库连接
        cursor.close()
        db.close()

        val year: Int
        val month: Int
        val day: Int
        var hour: Int
        var minute: Int

        // 使用Calendar来转换时间戳
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so one is added for display.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)

        val startTimeString = String.format(Locale.getDefault(), "%02d:%02d",hour,minute)
        val dateTimeString = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day)

        calendar.timeInMillis = endTime
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
        val endTimeString = String.format(Locale.getDefault(), "%02d:%02d",hour,minute)

        //计算场次时长（分钟），向上取整
        val minutes = Math.ceil(((endTime - startTime) / (1000.0 * 60))).toInt()

        //标题栏
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            //设置顶部标题
            actionBar.setTitle(scoreListTitle)
        }

        //static元素
        var matchDetail = findViewById<TextView>(R.id.detail)
        matchDetail.text = getString(R.string.match_info_format, dateTimeString, startTimeString, endTimeString, minutes)
        matchDetail = findViewById<TextView>(R.id.player_detail)
        // Only isTwo == 1 uses the four-player format; any other value shows two players.
        if(isTwo == 1){
            matchDetail.text = getString(R.string.team_players_with_umpire_format, player1, player2, player3, player4, umpire, remark)
        }else{
            matchDetail.text = getString(R.string.game_info_format, player1, player2, umpire, remark)
        }

        // 创建 data 列表
        val data = ArrayList<HashMap<String, String>>()

        var dbScore = dbHelper.getReadableDatabase()

        // 查询对应ID的数据
        val cursorScore = dbScore.query(
            "scores",
            arrayOf("score1", "score2"),
            "score_list_id = ?", arrayOf(scoreListId.toString()), null, null, null, null
        )

        var tempA = 0
        var tempB = 0
        // 定位到第一行
        cursorScore.moveToFirst()

        // 解析查询结果
        val map1 = HashMap<String, String>()
        while (!cursorScore.isAfterLast) {
            val score1 = cursorScore.getInt(0)
            val score2 = cursorScore.getInt(1)
            Log.d("TAG", "showScoreDialog: " + score1 + " " + score2)
            val map = HashMap<String, String>()
            // The first row only yields the "A:"/"B:" header cell, but its scores still become
            // tempA/tempB for comparison with the next row.
            if (cursorScore.isFirst) {
                map["playerA"] = "A:"
                map["playerB"] = "B:"
                data.add(map)
            } else if (score1 == 0 && score2 == 0) {
                //该局结束，领先方加上最后一分
                map["playerA"] = (if (tempA > tempB) tempA + 1 else tempA).toString()
                map["playerB"] = (if (tempB > tempA) tempB + 1 else tempB).toString()
                data.add(map)
            } else {
                // 将每一行的两个字段添加到 data 列表中，未变化的一方留空
                if (score1 == tempA) {
                    map["playerA"] = " "
                } else {
                    map["playerA"] = score1.toString()
                }
                if (score2 == tempB) {
                    map["playerB"] = " "
                } else {
                    map["playerB"] = score2.toString()
                }
                data.add(map)
            }
            // 移动到下一行
            cursorScore.moveToNext()
            // These are set after the move, so they hold the row just handled for the next
            // comparison and for the final total.
            tempA = score1
            tempB = score2
        }
        //添加总分，若比分不平则领先方加一
        map1["playerA"] = (if (tempA > tempB) tempA + 1 else tempA).toString()
        map1["playerB"] = (if (tempB > tempA) tempB + 1 else tempB).toString()
        data.add(map1)

        // 关闭游标和数据库连接
        cursorScore.close()
        dbScore.close()

        //动态表格布局
        val gridView: GridView = findViewById<GridView>(R.id.my_grid_view)
        // Each entry in data takes one grid cell, and cells wrap to a new grid row after every 15.
        gridView.numColumns = 15
        val adapter: ListAdapter = MyAdapter(this, R.layout.score_show_item, data)
        gridView.setAdapter(adapter)

        gridView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                // 点击不做处理
            }
    }

    /**
     * With an empty id the title asks for a selection and confirming deletes nothing, but it still
     * closes the screen. The banner ad is the dialog's content view and is loaded only after the
     * dialog is shown.
     */
    private fun clearData(scoreListId: String) {
        // create ad view dynamically
        val ad_view = AdView(this)
        ad_view.setAdSize(AdSize.BANNER)
        ad_view.adUnitId = Constants.AD_UNIT_ID

        val builder = AlertDialog.Builder(this)
        builder.setTitle(if (scoreListId.length == 0) R.string.please_select else R.string.csd)
            .setView(ad_view)

        val positiveButtonListener = DialogInterface.OnClickListener { dialog, value ->
            val dbHelper = MyDbHelper(builder.context)
            val db = dbHelper.getWritableDatabase()
            //删除scoreList表中该条数据
            if (scoreListId.length != 0) {
                db.delete("scoreList", "id=?", arrayOf<String>(scoreListId))
            }
            db.close()
            finish()
        }
        builder.setPositiveButton(resources.getString(R.string.confirm), positiveButtonListener)

        builder.setNegativeButton(resources.getString(R.string.cancel), null)
        builder.show()

        // load ad request to ad view
        val adRequest = AdRequest.Builder().build()
        ad_view.loadAd(adRequest)
    }

    //导航栏菜单初始化
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.designer1, menu)
        return true
    }

    //导航栏点击事件
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home is the up arrow enabled in onCreate; every item, handled or not, reports true.
        if (id == android.R.id.home) {
            finish()
        } else if (id == R.id.icon_clear) {
            // The id is passed as text, so -1 becomes "-1", which is not empty and leads to a
            // delete attempt for id -1.
            clearData(scoreListId.toString())
        }
        return true
    }
}
