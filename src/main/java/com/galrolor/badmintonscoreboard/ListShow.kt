/*
 * Lists saved score records with the highest id first and opens the tapped one in ScoreShow, and
 * its options menu offers sharing, a feedback email, an in-app review and help. onCreate attaches
 * a ListFragment whose adapter is bound to the still-empty mData. Each onStart then adds a
 * banner-ad footer once, installs the click handler, reloads mData from the scoreList table
 * through MyDbHelper and sets a fresh adapter. A click reads the row's second text line, looks up
 * the first scoreList row with that value and passes its columns to ScoreShow as extras. mData and
 * selectedScoreList are the state shared between loader, adapter and click handler.
 */
package com.galrolor.badmintonscoreboard

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.ListFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListShow : AppCompatActivity() {
    /**
     * Rows for the adapter: each map holds a "title" and a "text" key, filled from the first two
     * query columns in onStart.
     */
    private val mData = ArrayList<Map<String, String>>()
    /**
     * Holds the text2 value of the last tapped row, which is used as the scoreList value in the
     * lookup.
     */
    private var selectedScoreList: String = ""
    private lateinit var myDbHelper: MyDbHelper
    private lateinit var reviewManager: ReviewManager
    private lateinit var listFragment: ListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        selectedScoreList = ""

        // 初始化数据库助手
        myDbHelper = MyDbHelper(this)

        // 创建ListFragment并设置适配器
        listFragment = ListFragment().apply {
            // mData is empty at this point, so the list shows nothing until onStart fills it.
            listAdapter = getAdapter()
        }

        // 将ListFragment添加到容器中
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, listFragment)
            .commit()

        // 初始化ReviewManager用于评分
        reviewManager = ReviewManagerFactory.create(this)

        // 初始化广告
        CoroutineScope(Dispatchers.IO).launch { MobileAds.initialize(this@ListShow) { } }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow only finishes, and every id, including ones not matched here, returns
            // true as handled.
            android.R.id.home -> finish()
            R.id.icon_share -> share()
            R.id.icon_email -> sendEmail()
            R.id.icon_rate -> showRateApp()
            R.id.icon_help -> help()
        }
        return true
    }

    private fun help() {
        val intent = Intent(this, HelpActivity::class.java)
        startActivity(intent)
    }

    private fun share() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.galrolor.badmintonscoreboard"
        )
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Badminton scoreboard")
        shareIntent.type = "text/plain"
        // A null title leaves the chooser's heading to the system.
        startActivity(Intent.createChooser(shareIntent, null))
    }

    private fun sendEmail() {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_SENDTO
                data = Uri.parse("mailto:feedback@mail.example")  // 使用 data 设置邮件地址
                putExtra(Intent.EXTRA_SUBJECT, "About Badminton scoreboard...")
                putExtra(Intent.EXTRA_TEXT, "feedback:")
            }
            // ACTION_SENDTO with a mailto Uri only resolves to mail apps. When none is installed,
            // the address is shown in a plain dialog instead.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(intent, "To give feedback."))
            } else {
                AlertDialog.Builder(this)
                    .setMessage("feedback@mail.example")
                    .show()
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.designer, menu)
        return true
    }

    override fun onStart() {
        super.onStart()

        // onStart runs each time the activity becomes visible, for example after returning from
        // ScoreShow or Help. Checking the footer count keeps a second ad banner from being added.
        if (listFragment.listView.footerViewsCount == 0) {
            val adView = AdView(this).apply {
                setAdSize(AdSize.BANNER)  // 设置广告的大小
                adUnitId = Constants.AD_UNIT_ID
            }
            listFragment.setEmptyText(resources.getString(R.string.no_items))
            listFragment.listView.addFooterView(adView)

            // 加载广告
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

        // 设置列表点击事件
        listFragment.listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listFragment.listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, _, _ ->
                // 获取点击项的文本并存储到selectedScoreList中
                selectedScoreList = view.findViewById<TextView>(android.R.id.text2).text.toString()
                Log.d("TAG", "onItemClick: $selectedScoreList")
                // 查询数据库并获取相关数据
                val db = myDbHelper.readableDatabase
                val columns = arrayOf(
                    "id",
                    "title1",
                    "startTime",
                    "endTime",
                    "isTwo",
                    "player1",
                    "player2",
                    "player3",
                    "player4"
                )
                // When several rows share the same scoreList value, only the first row returned is
                // read, because the cursor is used once through moveToFirst.
                val cursor = db.query(
                    "scoreList",
                    columns,
                    "scoreList = ?",
                    arrayOf(selectedScoreList),
                    null,
                    null,
                    null,
                    null
                )

                // These defaults are sent when no row matches: an id of -1, zero times, isTwo 0
                // and empty strings.
                var scoreListId = -1
                var title1: String? = ""
                var startTime = 0L
                var endTime = 0L
                var isTwo = 0
                var player1: String? = ""
                var player2: String? = ""
                var player3: String? = ""
                var player4: String? = ""
                if (cursor.moveToFirst()) {
                    scoreListId = cursor.getInt(0)        // 获取id列数据
                    title1 = cursor.getString(1)           // 获取title1列数据
                    startTime = cursor.getLong(2)          // 获取startTime列数据
                    endTime = cursor.getLong(3)            // 获取endTime列数据
                    isTwo = cursor.getInt(4)               // 获取isTwo列数据
                    player1 = cursor.getString(5)          // 获取player1列数据
                    player2 = cursor.getString(6)          // 获取player2列数据
                    player3 = cursor.getString(7)          // 获取player3列数据
                    player4 = cursor.getString(8)          // 获取player4列数据

                    Log.d(
                        "TAG",
                        "showScoreDialog: $scoreListId, $title1, $startTime, $endTime"
                    )
                }
                // The cursor and database are closed before the new activity starts, so nothing
                // from this query stays open after the click.
                cursor.close()
                db.close()

                // 创建Intent来启动ScoreShow Activity
                val intent = Intent(this, ScoreShow::class.java).apply {
                    // Extras are keyed by column name, except the id column, which travels as
                    // scoreListId.
                    putExtra("scoreListId", scoreListId)
                    putExtra("title1", title1)
                    putExtra("startTime", startTime)
                    putExtra("endTime", endTime)
                    putExtra("isTwo", isTwo)
                    putExtra("player1", player1)
                    putExtra("player2", player2)
                    putExtra("player3", player3)
                    putExtra("player4", player4)
                }

                // 启动ScoreShow Activity
                startActivity(intent)
            }

        // 从数据库加载数据并更新列表适配器
        val db1 = myDbHelper.readableDatabase
        // Ordering by id DESC lists higher ids first. Column index 0 becomes the row title and
        // index 1 its text.
        val cursor1 = db1.query("scoreList", arrayOf("title1,scoreList,id"), null, null, null, null, "id DESC" ,null)
        // Clearing mData first keeps each onStart reload from appending duplicate rows.
        mData.clear()
        cursor1.moveToFirst()
        while (!cursor1.isAfterLast) {
            val map = HashMap<String, String>()
            map["title"] = cursor1.getString(0)
            map["text"] = cursor1.getString(1)
            mData.add(map)
            cursor1.moveToNext()
        }
        cursor1.close()
        db1.close()
        // Setting a new adapter makes the list rebuild its rows from the refreshed mData.
        listFragment.listAdapter = getAdapter()
    }

    /**
     * Maps each row's "title" to text1 and its "text" to text2 in list_item_layout.
     */
    private fun getAdapter(): SimpleAdapter {
        return SimpleAdapter(
            this, mData,
            R.layout.list_item_layout,
            arrayOf("title", "text"),
            intArrayOf(android.R.id.text1, android.R.id.text2)
        )
    }

    private fun showRateApp() {
        // The review flow launches only when the request succeeds. A failed request does nothing,
        // and the empty listener ignores how the launched flow ends.
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ -> }
            }
        }
    }
}
