/*
 * Holds a flat set of configuration values (strings, ints, longs and BigDecimals) and lets the
 * whole set travel between Android components as a Parcelable. Two computed properties combine a
 * few of the BigDecimal fields into reward totals on every read, without caching. The secondary
 * Parcel constructor and writeToParcel form a pair: writeToParcel writes every constructor
 * property in declaration order, and the constructor reads them back in that same order with the
 * matching read call, so the two lists must be changed together. CREATOR is the entry point
 * Android uses to rebuild an instance, and it simply delegates to that constructor.
 */
package com.bratelix.hzy.model.bean

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * As a data class, equals and hashCode compare every constructor property. BigDecimal equality
 * includes scale, so 1.0 and 1.00 make two otherwise equal configs unequal. Only turn_nav may be
 * null; every other property is non-null, and the parcel code relies on that.
 */
data class SystemConfig(
	val ad_time: String,
	val atm_cash: String,
	val atm_money: BigDecimal,
	val atm_quicken: String,
	val cash_min_money: String,
	val countdown_cycle: String,
	val countdown_money: Int,
	val from: String,
	val step_cash: BigDecimal,
	val step_deposit: BigDecimal,
	val step_friend: BigDecimal,
	val step_money: BigDecimal,
	val step_rate: BigDecimal,
	val step_velocity: BigDecimal,
	val step_volume: String,
	val step_num_max_value: BigDecimal,
	val unit_conversion: BigDecimal,
	val task_charge: BigDecimal,
	val task_top: BigDecimal,
	val recharge_min: BigDecimal,
	val recharge_bond_min: BigDecimal,
	val task_num: Int,
	val task_vip_charge: BigDecimal,
	val task_refresh: Int,
	val task_vip_refresh: Int,
	val cash_charge: BigDecimal,
	val cash_vip_charge: BigDecimal,
	val task_vip_top: BigDecimal,
	val task_recommend: BigDecimal,
	val task_vip_recommend: BigDecimal,
	val vip_month: BigDecimal,
	val vip_year: BigDecimal,
	val assist_firend_step: Int,
	val customer_wechat: String,
	val atm_rate: BigDecimal,
	val assist_firend_atm: Int,
	val step_xh: Long,
	val atm_xh: Long,
	val phone_login: Int,
	val step_quicken: BigDecimal,
	val task_index_restrict: Int,
	val share_bonus_doubles: Int,
	val renown_mission_failure: Int,
	val pf_channel_promotion_email: String,
	val pf_channel_promotion_qq: String,
	val pf_advertising_cooperation_email: String,
	val pf_advertising_cooperation_qq: String,
	val lb_one: BigDecimal,
	val lb_two: BigDecimal,
	val lb_three: BigDecimal,
	val lb_four: BigDecimal,
	val lb_times: String,
	val renown_v1: Int,
	val renown_v14: Int,
	val renown_v2: Int,
	val renown_v3: Int,
	val renown_v4: Int,
	val renown_v5: Int,
	val renown_v6: Int,
	val renown_v7: Int,
	val renown_v8: Int,
	val renown_v2_rate: Int,
	val renown_v3_rate: Int,
	val renown_v4_rate: Int,
	val renown_rate: Int,
	val renown_notsub_task: Int,
	val renown_sign: Int,
	val renown_finish_task: Int,
	val renown_friend: Int,
	val cash_level: String,
	val recharge_level: String,
	val bond_level: String,
	val coin_sign: String,
	val coin_to_one_yuan: BigDecimal,
	val assist_firend_times: Long,
	val coin_sign_timeout: Int,
	val turn_nav: Int?,
	val cash_fast_level: String,
	val cash_fast_demand: String,
	val show_next_adv: Int,
	val coin_sign_money: BigDecimal,
	val show_sign_dialog: Int,
	val show_have_earned: Int,
	val task_mst_reward: BigDecimal,
	val coin_sign_share: Int,
	val report_chat_reward: String,
	val step_act_time_level: String,
	val lb_coin_one: BigDecimal,
	val lb_coin_two: BigDecimal,
	val lb_coin_three: BigDecimal,
	val lb_coin_four: BigDecimal,
	val lb_game_reward: Int,
	val induce_dialog_count_down: Int,
	val show_get_money_video_dialog: Int,
	val customer_qq: String,
	val new_user_reward: BigDecimal,
	val new_user_term: Int,
	val root_restrict: Int,
	val channel_check_status: Int,
	val show_splash_adv: Int,
	val cash_one_reward: BigDecimal,
	val cash_two_reward: BigDecimal,
	val cash_three_reward: BigDecimal,
	val cash_four_reward: BigDecimal,
	val cash_five_reward: BigDecimal,
	val cash_six_reward: BigDecimal,
	val vip_money_level: String,
	val vip_issue_task: String,
	val vip_buy_refresh: String,
	val vip_buy_top: String,
	val vip_buy_recommend: String
) : Parcelable {
	// Recomputed on each access: task_mst_reward divided by 1000000, times coin_sign_share, plus
	// coin_sign_money, and then the whole sum divided by 100, so coin_sign_money is scaled by 100
	// too. For example, task_mst_reward 2000000, coin_sign_share 3 and coin_sign_money 50 give (2
	// × 3 + 50) / 100 = 0.56.
	val coinSignSevenDayAward: BigDecimal
		get() {
			// divide without a MathContext throws ArithmeticException when the quotient has no
			// exact decimal form. Both divisors here are powers of ten, so every quotient is exact
			// and this chain does not throw.
			return this.task_mst_reward
				.divide(BigDecimal(1000000))
				.multiply(BigDecimal(coin_sign_share))
				.add(coin_sign_money)
				.divide(BigDecimal(100))
		}

	// 邀请好友全部奖励金额
	val inviteFriendAllMoney: BigDecimal
	   get(){
		// Unlike coinSignSevenDayAward, only task_mst_reward is scaled here; the six cash rewards
		// are added as they are and nothing is divided at the end. With task_mst_reward 1500000
		// and each cash reward 1, the result is 1.5 + 6 = 7.5. The single division is by a power
		// of ten, so it is exact and cannot throw.
		return this.task_mst_reward
			.divide(BigDecimal(1000000))
			.add(cash_one_reward)
			.add(cash_two_reward)
			.add(cash_three_reward)
			.add(cash_four_reward)
			.add(cash_five_reward)
			.add(cash_six_reward)
	}

	// Reads values in exactly the order writeToParcel writes them. Swapping, adding or removing
	// one read without the matching write shifts every later value, which can throw on a cast or
	// silently yield wrong numbers. The !! on each readString holds because the matching
	// properties are non-null, so no null string is ever written. BigDecimals are rebuilt through
	// readSerializable and then cast back.
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readLong(),
		parcel.readLong(),
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readLong(),
		parcel.readInt(),
		if (parcel.readInt() != 0) parcel.readInt() else null,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readSerializable() as BigDecimal,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readSerializable() as BigDecimal,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!
	) {
	}

	// Writes every constructor property; the two computed properties are not written, because they
	// are derived again from the restored fields.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The order below is the wire format for this class and must mirror the Parcel constructor
		// argument for argument.
		parcel.writeString(ad_time)
		parcel.writeString(atm_cash)
		parcel.writeSerializable(atm_money)
		parcel.writeString(atm_quicken)
		parcel.writeString(cash_min_money)
		parcel.writeString(countdown_cycle)
		parcel.writeInt(countdown_money)
		parcel.writeString(from)
		parcel.writeSerializable(step_cash)
		parcel.writeSerializable(step_deposit)
		parcel.writeSerializable(step_friend)
		parcel.writeSerializable(step_money)
		parcel.writeSerializable(step_rate)
		parcel.writeSerializable(step_velocity)
		parcel.writeString(step_volume)
		parcel.writeSerializable(step_num_max_value)
		parcel.writeSerializable(unit_conversion)
		parcel.writeSerializable(task_charge)
		parcel.writeSerializable(task_top)
		parcel.writeSerializable(recharge_min)
		parcel.writeSerializable(recharge_bond_min)
		parcel.writeInt(task_num)
		parcel.writeSerializable(task_vip_charge)
		parcel.writeInt(task_refresh)
		parcel.writeInt(task_vip_refresh)
		parcel.writeSerializable(cash_charge)
		parcel.writeSerializable(cash_vip_charge)
		parcel.writeSerializable(task_vip_top)
		parcel.writeSerializable(task_recommend)
		parcel.writeSerializable(task_vip_recommend)
		parcel.writeSerializable(vip_month)
		parcel.writeSerializable(vip_year)
		parcel.writeInt(assist_firend_step)
		parcel.writeString(customer_wechat)
		parcel.writeSerializable(atm_rate)
		parcel.writeInt(assist_firend_atm)
		// step_xh and atm_xh are Longs, so they use writeLong; writing them as Int would
		// desynchronize from the readLong calls in the constructor.
		parcel.writeLong(step_xh)
		parcel.writeLong(atm_xh)
		parcel.writeInt(phone_login)
		parcel.writeSerializable(step_quicken)
		parcel.writeInt(task_index_restrict)
		parcel.writeInt(share_bonus_doubles)
		parcel.writeInt(renown_mission_failure)
		parcel.writeString(pf_channel_promotion_email)
		parcel.writeString(pf_channel_promotion_qq)
		parcel.writeString(pf_advertising_cooperation_email)
		parcel.writeString(pf_advertising_cooperation_qq)
		parcel.writeSerializable(lb_one)
		parcel.writeSerializable(lb_two)
		parcel.writeSerializable(lb_three)
		parcel.writeSerializable(lb_four)
		parcel.writeString(lb_times)
		parcel.writeInt(renown_v1)
		parcel.writeInt(renown_v14)
		parcel.writeInt(renown_v2)
		parcel.writeInt(renown_v3)
		parcel.writeInt(renown_v4)
		parcel.writeInt(renown_v5)
		parcel.writeInt(renown_v6)
		parcel.writeInt(renown_v7)
		parcel.writeInt(renown_v8)
		parcel.writeInt(renown_v2_rate)
		parcel.writeInt(renown_v3_rate)
		parcel.writeInt(renown_v4_rate)
		parcel.writeInt(renown_rate)
		parcel.writeInt(renown_notsub_task)
		parcel.writeInt(renown_sign)
		parcel.writeInt(renown_finish_task)
		parcel.writeInt(renown_friend)
		parcel.writeString(cash_level)
		parcel.writeString(recharge_level)
		parcel.writeString(bond_level)
		parcel.writeString(coin_sign)
		parcel.writeSerializable(coin_to_one_yuan)
		parcel.writeLong(assist_firend_times)
		parcel.writeInt(coin_sign_timeout)
		// turn_nav is the only nullable property, so it is written as a presence flag, 1 or 0,
		// followed by the value only when present. The constructor reads the flag first and reads
		// a second Int only when the flag is non-zero, so for null exactly one Int is written and
		// read.
		parcel.writeInt(if (turn_nav != null) {
			1
		} else {
			0
		})
		// Skipped for null, so no value slot exists and cash_fast_level follows the flag directly.
		turn_nav?.let { parcel.writeInt(it) }
		parcel.writeString(cash_fast_level)
		parcel.writeString(cash_fast_demand)
		parcel.writeInt(show_next_adv)
		parcel.writeSerializable(coin_sign_money)
		parcel.writeInt(show_sign_dialog)
		parcel.writeInt(show_have_earned)
		// Both computed properties depend on task_mst_reward; it is written here, after the other
		// reward fields, and read back at the same position in the constructor.
		parcel.writeSerializable(task_mst_reward)
		parcel.writeInt(coin_sign_share)
		parcel.writeString(report_chat_reward)
		parcel.writeString(step_act_time_level)
		parcel.writeSerializable(lb_coin_one)
		parcel.writeSerializable(lb_coin_two)
		parcel.writeSerializable(lb_coin_three)
		parcel.writeSerializable(lb_coin_four)
		parcel.writeInt(lb_game_reward)
		parcel.writeInt(induce_dialog_count_down)
		parcel.writeInt(show_get_money_video_dialog)
		parcel.writeString(customer_qq)
		parcel.writeSerializable(new_user_reward)
		parcel.writeInt(new_user_term)
		parcel.writeInt(root_restrict)
		parcel.writeInt(channel_check_status)
		parcel.writeInt(show_splash_adv)
		// These are the six cash rewards that inviteFriendAllMoney sums, written consecutively
		// from one to six.
		parcel.writeSerializable(cash_one_reward)
		parcel.writeSerializable(cash_two_reward)
		parcel.writeSerializable(cash_three_reward)
		parcel.writeSerializable(cash_four_reward)
		parcel.writeSerializable(cash_five_reward)
		parcel.writeSerializable(cash_six_reward)
		// The last five strings close the parcel. Any new property must be written after them and
		// read at the end of the constructor's list, in the same position.
		parcel.writeString(vip_money_level)
		parcel.writeString(vip_issue_task)
		parcel.writeString(vip_buy_refresh)
		parcel.writeString(vip_buy_top)
		parcel.writeString(vip_buy_recommend)
	}

	// Returns 0 because no property is a file descriptor, which is the only case Parcelable asks
	// to be flagged here.
	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<SystemConfig> {
			// Delegates to the Parcel constructor, so the read order there is the only decoding
			// logic.
			override fun createFromParcel(parcel: Parcel): SystemConfig {
				return SystemConfig(parcel)
			}

			// Parcel calls this when reading arrays of this type; the entries start null and are
			// filled by createFromParcel.
			override fun newArray(size: Int): Array<SystemConfig?> {
				return arrayOfNulls(size)
			}
		}
	}
}
