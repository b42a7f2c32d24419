/*
 * Formatting helpers for money and counts on BigDecimal and Int. Unit and coin conversions take
 * their rates from MMKVHelper.systemConfig and fall back when it is null; the rest is plain
 * arithmetic.
 */
package com.bratelix.hzy.ext

import com.bratelix.hzy.app.MMKVHelper
import java.math.BigDecimal
import java.math.RoundingMode

val FEN = BigDecimal(100)//分

/***
 * 分钱转换成元
 * 保留2位小数
 */

fun BigDecimal.conversion(unitBigDecimal: BigDecimal): BigDecimal {
    return when {
        // divide without a scale throws for a non-terminating quotient, but dividing by FEN always
        // terminates. Non-positive input gives ZERO.
        this > BigDecimal.ZERO -> this.divide(unitBigDecimal)
        else -> {
            BigDecimal.ZERO
        }
    }
}

fun BigDecimal.fenConversionYuan(isScale: Boolean = true): BigDecimal {
    return when {
        // setScale(2) with no rounding mode throws if digits would be lost: 1234 → 12.34 and 5 →
        // 0.05, but 12.5 → 0.125 throws ArithmeticException.
        isScale -> this.conversion(FEN).setScale(2)
        else -> {
            this.conversion(FEN)
        }
    }
}


/***
 * 转换汇率
 * 默认保留2位小数
 */

fun BigDecimal.conversionUnit(default: BigDecimal = BigDecimal("0.00"), scale: Int = 2): BigDecimal {
    return when {
        this > BigDecimal.ZERO -> {
            MMKVHelper.systemConfig?.let {
                // Rounds down. The default applies only when no system config is loaded.
                this.divide(it.unit_conversion, scale, RoundingMode.FLOOR)
            } ?: default

        }
        else -> {
            // Non-positive amounts return ZERO at scale 0, not default, even when no config is
            // loaded.
            BigDecimal.ZERO
        }
    }
}

fun BigDecimal.multiplyUnit(): BigDecimal {
    return MMKVHelper.systemConfig?.let {
        // For example, 12.345 × a rate of 100 = 1234.5, which floors to 1234; with no config the
        // input comes back unchanged.
        this.multiply(it.unit_conversion).setScale(0, RoundingMode.FLOOR)
    } ?: this
}


/***
 * 金币换成人民币
 * 保留2位小数
 */

fun BigDecimal.coinConversionYuan(default: BigDecimal = BigDecimal("0.00")): BigDecimal {
    return MMKVHelper.systemConfig?.let {
        this.divide(it.coin_to_one_yuan, 2, RoundingMode.FLOOR)
    } ?: default

}


fun BigDecimal.percent(): BigDecimal {
    return when {
        this > BigDecimal.ZERO -> this.divide(BigDecimal(100)).setScale(2)
        else -> {
            BigDecimal.ZERO
        }
    }
}


fun BigDecimal.stripZeros(): String {
    return this.stripTrailingZeros().toPlainString()
}

fun BigDecimal.disCount(): String {
    // == calls equals, which also compares scale, so 100.0 does not match and yields "10.0折".
    return if (this == BigDecimal(100)) {
        "无折扣"
    } else {
        this.divide(BigDecimal(10)).setScale(1).toString() + "折"
    }
}
//不少于六位数时转换为以万为单位
fun Int.toWan(): String {
    return this.toString().let {
        // Digits are cut, not rounded: 123456 → "12万", while 99999 stays unchanged; a minus sign
        // counts toward the length.
        if (it.length < 6) {
            it
        } else {
            it.substring(0, it.length - 4) + '万'
        }
    }
}

@JvmName("fenConversionYuanOf")
fun fenConversionYuan(value: BigDecimal, isScale: Boolean = true): BigDecimal = value.fenConversionYuan(isScale)

@JvmName("percentOf")
fun percent(value: BigDecimal): BigDecimal = value.percent()

@JvmName("stripZerosOf")
fun stripZeros(value: BigDecimal): String = value.stripZeros()

@JvmName("disCountOf")
fun disCount(value: BigDecimal): String = value.disCount()

@JvmName("toWanOf")
fun toWan(number: Int): String = number.toWan()
