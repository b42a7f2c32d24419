/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (not served): screen adaptation is not rebuilt; it
 * keeps the two switches the application sets.
 */
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    var isCustomFragment = false
        private set
    var isExcludeFontScale = false

    fun setCustomFragment(customFragment: Boolean): AutoSizeConfig = apply { isCustomFragment = customFragment }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
