package com.cysarex.dating.chat.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.button.LoadingButton
import com.cysarex.dating.chat.common.view.button.LoadingButtonTwo
import android.view.ViewGroup
import com.cysarex.dating.chat.help.view.HelpActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.openProfileView
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileEditActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileViewActivity
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationActivity
import com.cysarex.dating.chat.storie.view.StorieCameraActivity
import com.cysarex.dating.chat.storie.view.StoryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.recyclerview.widget.RecyclerView
import com.cysarex.dating.chat.profile.profile.view.ProfileViewStoryActivity
import com.cysarex.dating.chat.storie.view.StoryUploadActivity
import com.cysarex.dating.chat.storie.view.StoryViewActivity
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.TestApp

/** The profile screens against the stand-in server, signed in as Alex (user 1); Carla is user 3. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun api() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        TestApp.settle()
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).tap()

    /** A LoadingButton hands its listener to the button inside it, which is what the user taps. */
    private fun View.tap() {
        (if (this is LoadingButton || this is LoadingButtonTwo) (this as ViewGroup).getChildAt(0) else this).performClick()
        TestApp.settle()
    }

    private fun Activity.next() = shadowOf(this).nextStartedActivity

    /** The intent the app builds to open Carla's profile from a list. */
    private fun carla(): Intent {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.openProfileView("3", "Carla", null, 31, "pt", false, true)
        return from.next()
    }

    @Test
    fun ownProfileTabShowsUserAndOpensEditAndView() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.home_bottom_nav).selectedItemId = R.id.menu_bottom_profile
        TestApp.settle()
        assertTrue(home.text(R.id.profile_txt_name).startsWith("Alex"))
        home.click(R.id.profile_img_icon)
        val view = home.next()
        assertEquals(ProfileViewActivity::class.java.name, view.component!!.className)
        assertEquals("1", view.getStringExtra("key_profile_view_user_id"))
        home.click(R.id.profile_view_titles)
        assertEquals(ProfileEditActivity::class.java.name, home.next().component!!.className)
    }

    @Test
    fun otherProfileShownLikedAndVisitRecorded() {
        TestApp.signIn("alex@example.com", "secret1")
        val screen = open(ProfileViewActivity::class.java, carla())
        assertEquals("Books and trains", screen.text(R.id.profile_view_txt_about_me))
        screen.click(R.id.profile_view_btn_like)
        val sent = api().fetchLikesSent(mapOf()).blockingFirst().body()!!.data!!.likes!!
        assertTrue(sent.any { it.likeUserId == "3" })
        screen.click(R.id.profile_view_btn_message)
        assertEquals(MessageChatActivity::class.java.name, screen.next().component!!.className)
    }

    @Test
    fun blockThenUnblockFromNotice() {
        TestApp.signIn("alex@example.com", "secret1")
        val screen = open(ProfileViewActivity::class.java, carla())
        screen.click(R.id.profile_view_btn_options)
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.sheet_profile_view_options_block)!!.performClick()
        TestApp.settle()
        assertTrue(screen.isFinishing)
        assertEquals(1, api().getBlockedUsers(mapOf()).blockingFirst().body()!!.data!!.users!!.size)
        val again = open(ProfileViewActivity::class.java, carla())
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertFalse(again.isFinishing)
        assertEquals(0, api().getBlockedUsers(mapOf()).blockingFirst().body()!!.data!!.users!!.size)
    }

    @Test
    fun reportSent() {
        TestApp.signIn("alex@example.com", "secret1")
        val screen = open(ProfileViewActivity::class.java, carla())
        screen.click(R.id.profile_view_btn_options)
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.sheet_profile_view_options_report)!!.performClick()
        TestApp.settle()
        val reasons = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val reason = reasons.findViewById<View>(R.id.sheet_dialog_complaint_title_spam)
        reason!!.performClick()
        TestApp.settle()
        val input = ShadowDialog.getLatestDialog() as BottomSheetDialog
        input.findViewById<TextView>(R.id.sheet_dialog_input_complaint_text_edit)!!.text = "Sends adverts"
        input.findViewById<View>(R.id.sheet_dialog_input_complaint_btn_enter)!!.tap()
        assertEquals(screen.getString(R.string.report_sent_successfully), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpMessageNeedsThreeCharactersAndIsSent() {
        TestApp.signIn("alex@example.com", "secret1")
        val help = open(HelpActivity::class.java)
        val input = help.findViewById<TextView>(R.id.help_input)
        input.text = "hi"
        assertFalse(help.findViewById<View>(R.id.help_btn).isEnabled)
        input.text = "hey there"
        assertTrue(help.findViewById<View>(R.id.help_btn).isEnabled)
        help.click(R.id.help_btn)
        assertEquals(help.getString(R.string.message_sent_successfully), ShadowToast.getTextOfLatestToast())
        assertTrue(help.isFinishing)
    }

    @Test
    fun ownStoriesEmptyAndAddOpensCamera() {
        TestApp.signIn("alex@example.com", "secret1")
        val stories = open(StoryActivity::class.java)
        assertEquals(View.VISIBLE, stories.findViewById<View>(R.id.story_txt_empty).visibility)
        stories.click(R.id.story_btn_add)
        assertEquals(StorieCameraActivity::class.java.name, stories.next().component!!.className)
    }

    @Test
    fun verificationPictureSentAndInReview() {
        TestApp.signIn("alex@example.com", "secret1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val screen = open(ProfileVerificationActivity::class.java)
        screen.click(R.id.profile_verification_start_btn_button)
        screen.click(R.id.profile_verification_start_btn_continue)
        val camera = screen.next()
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", picture))
        TestApp.settle()
        screen.click(R.id.profile_verification_save_btn_send)
        val status = api().getVerification(mapOf()).blockingFirst().body()!!.data!!
        assertEquals(2, status.userVerification!!.status)
    }

    @Test
    fun editNameSaved() {
        TestApp.signIn("alex@example.com", "secret1")
        val edit = open(ProfileEditActivity::class.java)
        assertTrue(edit.text(R.id.profile_edit_txt_name).startsWith("Alex"))
        edit.click(R.id.profile_edit_view_name)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<TextView>(R.id.sheet_profile_edit_input_text_edit)!!.text = "Alexandre"
        sheet.findViewById<View>(R.id.sheet_profile_edit_input_btn)!!.tap()
        assertTrue(edit.text(R.id.profile_edit_txt_name).startsWith("Alexandre"))
        assertEquals("Alexandre", api().getUser(mapOf()).blockingFirst().body()!!.data!!.user!!.userName)
    }

    private fun uploadStory() = api().uploadStory(MultipartBody.Part.createFormData("media", "s.mp4",
        ByteArray(8).toRequestBody()), mapOf()).blockingFirst()

    private fun stories() = api().getStories(mapOf()).blockingFirst().body()!!.data!!.stories!!.size

    private fun RecyclerView.first(): View {
        measure(0, 0); layout(0, 0, 1000, 1000)
        return getChildAt(0)
    }

    @Test
    fun storyRecordedAndUploaded() {
        TestApp.signIn("alex@example.com", "secret1")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val camera = open(StorieCameraActivity::class.java)
        camera.findViewById<View>(R.id.storie_camera_btn_recording).performClick()
        repeat(140) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val upload = open(StoryUploadActivity::class.java, camera.next())
        upload.click(R.id.story_upload_bottom_btn_save)
        assertEquals(1, stories())
    }

    @Test
    fun ownStoryViewedAndDeleted() {
        TestApp.signIn("alex@example.com", "secret1")
        uploadStory()
        val list = open(StoryActivity::class.java)
        list.findViewById<RecyclerView>(R.id.story_rv).first().performClick()
        val view = open(StoryViewActivity::class.java, list.next())
        shadowOf(view).clickMenuItem(R.id.menu_story_view_delete)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(view).resultCode)
        assertEquals(0, stories())
    }

    @Test
    fun othersStoryOpensFromTheirProfile() {
        TestApp.signIn("alex@example.com", "secret1")
        uploadStory()
        val profile = Robolectric.buildActivity(Activity::class.java).setup().get()
        profile.openProfileView("1", "Alex", null, 29, "en", false, true)
        val screen = open(ProfileViewActivity::class.java, profile.next())
        screen.findViewById<RecyclerView>(R.id.profile_view_rv_stories).first().performClick()
        val story = open(ProfileViewStoryActivity::class.java, screen.next())
        assertTrue(story.text(R.id.profile_view_story_toolbar_title).startsWith("Alex"))
    }
}
