package com.cyvito.pgthai.game

/** One channel of the grid: its title (what the search matches), a description and its logo's URL. */
data class ChannelItem(val title: String, val description: String, val image: String)
