package com.bratelix.hzy.ui.chat

	data class SingleChatDeleteResult(
	    val mc_id: Int,
	    val mc_key: String,
	    val msg: String,
	    val outcome: Int
	) {
	    val isDeleteSuccess: Boolean get() = outcome == 1
	}
