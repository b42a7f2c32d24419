/*
 * Supplies the layout_empty view that LoadSir shows for the empty-data state.
 */
package com.bratelix.hzy.base.loadsir

import com.bratelix.hzy.R
import com.kingja.loadsir.callback.Callback

//空数据回调
class EmptyCallback : Callback() {
	override fun onCreateView(): Int {
		return R.layout.layout_empty
	}
}
