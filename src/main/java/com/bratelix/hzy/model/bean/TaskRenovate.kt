/*
 * Wraps a single integer flag in an immutable data class.
 */
package com.bratelix.hzy.model.bean

data class TaskRenovate(
    val renovate: Int//续期还是终止（1-续期，2终止）
)
