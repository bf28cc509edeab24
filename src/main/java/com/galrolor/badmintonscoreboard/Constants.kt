package com.galrolor.badmintonscoreboard

object Constants {
    /**
     * Ad unit id given to every banner AdView that the app builds in code.
     */
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
}
