/*
 * Shows the activity_profile_view_test layout edge to edge and keeps its content clear of the
 * system bars, choosing the method by API level.
 */
package com.cysarex.dating.chat.profile.profile.view

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.appcompat.app.AppCompatActivity as BaseActivity
import com.cysarex.dating.chat.R
import app.binding.RootLayoutBinding

class ProfileViewTestActivity : BaseActivity() {

    private lateinit var binding: RootLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val currentApiVersion = android.os.Build.VERSION.SDK_INT
        // Below API 30 the window may extend past the screen decor; from API 30 on, the insets
        // listener below pads the content instead, so exactly one of the two branches runs.
        if (currentApiVersion < android.os.Build.VERSION_CODES.R) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        val rootView = layoutInflater.inflate(R.layout.activity_profile_view_test, null, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must be a ConstraintLayout or this cast throws.
        val root = rootView as ConstraintLayout
        // Both arguments are the same root view.
        binding = RootLayoutBinding(root, root)
        setContentView(root)
        if (currentApiVersion >= android.os.Build.VERSION_CODES.R) {
            // Pad the content so it stays clear of the system bars
            ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Runs on every inset dispatch, so the padding follows later inset changes. The
                // insets are returned unchanged rather than consumed.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }
    }
}
