/*
 * Shows a help screen with a banner ad and two ways back: the on-screen back button and the action
 * bar's up arrow both call finish(), which returns to the activity that started this one.
 */
package com.galrolor.badmintonscoreboard

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        // 初始化广告
        CoroutineScope(Dispatchers.IO).launch { MobileAds.initialize(this@HelpActivity) { } }

        // 设置 ActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // 设置返回按钮
        findViewById<Button>(R.id.back_button).setOnClickListener {
            finish() // 返回上一个 Activity
        }

        // 加载广告
        val adView = findViewById<AdView>(R.id.adView)
        // The ad is requested right away and does not wait for the background MobileAds
        // initialization launched above.
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    // 处理 ActionBar 返回按钮的点击事件
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish() // 返回上一个 Activity
        }
        // Returns true for every item, so any menu selection counts as handled, not only the up
        // arrow.
        return true
    }
}
