package com.galrolor.badmintonscoreboard

object Constants {
    /**
     * Ad unit id given to the banner AdView that ListShow adds as the list footer.
     */
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
}
