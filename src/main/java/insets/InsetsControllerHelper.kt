package insets

import android.view.WindowInsetsController

object InsetsControllerHelper {

    /** Dark status-bar icons, for the light status bar of the light theme (API 30+). */
    @JvmStatic
    fun applyAppearance(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        )
    }
}
