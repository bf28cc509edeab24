package com.galrolor.badmintonscoreboard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: the scoreboard fills the screen, and an unfinished game is kept when the user leaves.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var board: Board

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        board = Board(this)
        setContentView(board)
    }

    override fun onPause() {
        super.onPause()
        board.saveShared()
    }
}
