package com.bratelix.hzy.base.loadsir

import com.bratelix.hzy.R
import com.kingja.loadsir.callback.Callback

//加载中回调
class LoadingCallback : Callback() {
	override fun onCreateView(): Int {
		// Layout that LoadSir shows while loading.
		return R.layout.layout_loading
	}
}
