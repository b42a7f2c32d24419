/*
 * Immutable data holder for a feedback entry, grouping its text, numeric ids, time values and
 * attached FeedbackImg list.
 */
package com.bratelix.hzy.model.bean

data class Feedback(

	val hpf_content: String,
	val hpf_date: Int,
	val hpf_id: Int,
	val hpf_time: Long,
	val hpf_type: Int,
	val hpf_wechat: String,
	val mg_id: Int,
	val mg_img: List<FeedbackImg>,
	val mg_msg: String,
	val tl_id: Int,
	val tu_id: Int,
	val u_id: Int

)
