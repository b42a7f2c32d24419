/*
 * Supplies the layout_timeout view that LoadSir shows when loading times out.
 */
package com.bratelix.hzy.base.loadsir

import com.bratelix.hzy.R
import com.kingja.loadsir.callback.Callback

//加载超时回调
class TimeoutCallback : Callback() {
	override fun onCreateView(): Int {
		return R.layout.layout_timeout
	}
}
