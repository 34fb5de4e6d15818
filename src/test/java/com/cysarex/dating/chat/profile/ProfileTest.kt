/*
 * Covers the own-profile tab, other users' profiles, help, verification, profile editing and
 * stories. Each screen runs under Robolectric, and results are confirmed by reading the server
 * back through ProfileApi. Every test starts signed in as Alex through alex, and a few switch to
 * another user. Taps go through tap, which reaches inside LoadingButton wrappers. Sheets and alert
 * dialogs are found through ShadowDialog's latest dialog, so each sheet or confirm call acts on
 * whatever dialog opened last.
 */
package com.cysarex.dating.chat.profile

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.*
import com.cysarex.dating.chat.common.view.button.*
import com.cysarex.dating.chat.help.view.HelpActivity
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.openProfileView
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.picker.view.*
import com.cysarex.dating.chat.profile.profile.view.*
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationActivity
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.storie.view.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.FileImageDecoderShadow
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import testing.TestApp

/** The profile screens against the stand-in server, signed in as Alex (user 1); Carla is user 3. */
@Config(shadows = [FileImageDecoderShadow::class])
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Runs before every test, so each one starts as Alex; a test that needs another user signs in
     * again itself.
     */
    @Before
    fun alex() {
        TestApp.signIn("alex@example.com", "secret1")
    }

    /** What the server now holds, read by the app's own API as Alex. */
    private fun server(call: ProfileApi.() -> Observable<Response<ResponseData>>) =
        HttpClientHolder.retrofit!!.create(ProfileApi::class.java).call().blockingFirst().body()!!.data!!

    /**
     * Builds, sets up and settles one activity; the controller is dropped, and the test never
     * destroys the screen.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        TestApp.settle()
        return activity
    }

    /**
     * Reads a TextView's text by id as a String.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Finds the view by id and taps it through tap, so loading buttons work and a settle follows.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).tap()

    /** A LoadingButton hands its listener to the button inside it, which is what the user taps. */
    private fun View.tap() {
        (if (this is LoadingButton || this is LoadingButtonTwo) (this as ViewGroup).getChildAt(0) else this).performClick()
        // Every tap is followed by a settle, so the assertions after it see the results of the
        // tap.
        TestApp.settle()
    }

    /**
     * Casts the latest dialog to a BottomSheetDialog, which fails if anything else opened last, so
     * call it only while a sheet is on top.
     */
    private fun sheet(id: Int) = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(id)!!

    /**
     * Taps the positive button of the latest dialog as a platform android.app.AlertDialog; the
     * cast fails for the androidx type.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).tap()

    /**
     * Consumes and returns the activity's next recorded started intent, or null when there is
     * none.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity

    private fun assertOpened(screen: Class<*>, from: Activity) = assertEquals(screen.name, from.next().component!!.className)

    /**
     * Grants the permissions to the whole application, before the screen that needs them is
     * opened.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    private fun RecyclerView.first(): View {
        // Measures with zero specs (unspecified) and lays out at 1000 by 1000, so the list creates
        // its children without a real layout pass. Returns the first child, and fails when the
        // adapter is empty.
        measure(0, 0); layout(0, 0, 1000, 1000)
        return getChildAt(0)
    }

    /** The intent the app builds to open a profile from a list. */
    private fun profileOf(id: String, name: String): Intent {
        // A blank Activity calls the app's openProfileView extension; the intent it starts is
        // returned instead of being launched.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.openProfileView(id, name, null, 31, "pt", false, true)
        return from.next()
    }

    private fun carla() = profileOf("3", "Carla")

    /**
     * Uploads an 8-byte file named s.mp4 as the signed-in user's story, with no other fields.
     */
    private fun uploadStory() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java).uploadStory(
        MultipartBody.Part.createFormData("media", "s.mp4", ByteArray(8).toRequestBody()), mapOf()).blockingFirst()

    @Test
    fun ownProfileTabShowsUserAndStatusAndOpensScreens() {
        // Submits a verification first, so the profile's rows show the in-progress status.
        server { submitVerification(mapOf("media" to "AAAA")) }
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.home_bottom_nav).selectedItemId = R.id.menu_bottom_profile
        TestApp.settle()
        assertTrue(home.text(R.id.profile_txt_name).startsWith("Alex"))
        val rows = home.findViewById<RecyclerView>(R.id.profile_rv_list).apply { first() }
        // single fails unless exactly one row shows the in-progress text.
        val status = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.item_profile_txt).text.toString() == home.getString(R.string.check_profile_in_progress) }
        status.performClick()
        assertOpened(ProfileVerificationActivity::class.java, home)
        home.click(R.id.profile_img_icon)
        // The avatar opens the profile view of user 1, Alex himself.
        assertEquals("1", home.next().getStringExtra("key_profile_view_user_id"))
        home.click(R.id.profile_view_titles)
        assertOpened(ProfileEditActivity::class.java, home)
        // The toolbar's home item opens Settings.
        shadowOf(home).clickMenuItem(android.R.id.home)
        assertOpened(SettingsActivity::class.java, home)
    }

    @Test
    fun otherProfileShownLikedMessagedAndPhotoViewed() {
        val screen = open(ProfileViewActivity::class.java, carla())
        assertEquals("Books and trains", screen.text(R.id.profile_view_txt_about_me))
        screen.click(R.id.profile_view_btn_like)
        // The like reaches the server as a sent like for user 3.
        assertTrue(server { fetchLikesSent(mapOf()) }.likes!!.any { it.likeUserId == "3" })
        screen.click(R.id.profile_view_btn_message)
        assertOpened(MessageChatActivity::class.java, screen)
        // Tapping the first photo opens the picker viewer with a non-empty pager.
        screen.findViewById<RecyclerView>(R.id.profile_view_rv_photos).first().performClick()
        val photos = open(PickerViewActivity::class.java, screen.next())
        assertTrue(photos.findViewById<ViewPager2>(R.id.picker_view_pager).adapter!!.itemCount > 0)
    }

    @Test
    fun blockThenUnblockFromNotice() {
        val screen = open(ProfileViewActivity::class.java, carla())
        screen.click(R.id.profile_view_btn_options)
        // Blocking from the options sheet finishes the profile screen and leaves one blocked user
        // on the server.
        sheet(R.id.sheet_profile_view_options_block).performClick()
        TestApp.settle()
        assertTrue(screen.isFinishing)
        assertEquals(1, server { getBlockedUsers(mapOf()) }.users!!.size)
        // Reopening Carla's profile shows a dialog; confirming it unblocks her and keeps the
        // screen open.
        val again = open(ProfileViewActivity::class.java, carla())
        confirm()
        assertFalse(again.isFinishing)
        assertEquals(0, server { getBlockedUsers(mapOf()) }.users!!.size)
    }

    @Test
    fun reportSent() {
        val screen = open(ProfileViewActivity::class.java, carla())
        screen.click(R.id.profile_view_btn_options)
        sheet(R.id.sheet_profile_view_options_report).performClick()
        // Choosing spam, then typing a text, then enter sends the report.
        sheet(R.id.sheet_dialog_complaint_title_spam).performClick()
        (sheet(R.id.sheet_dialog_input_complaint_text_edit) as TextView).text = "Sends adverts"
        sheet(R.id.sheet_dialog_input_complaint_btn_enter).tap()
        assertEquals(screen.getString(R.string.report_sent_successfully), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpMessageNeedsThreeCharactersAndIsSent() {
        val help = open(HelpActivity::class.java)
        val input = help.findViewById<TextView>(R.id.help_input)
        // Two characters leave the send button disabled; nine enable it.
        input.text = "hi"
        assertFalse(help.findViewById<View>(R.id.help_btn).isEnabled)
        input.text = "hey there"
        assertTrue(help.findViewById<View>(R.id.help_btn).isEnabled)
        help.click(R.id.help_btn)
        assertEquals(help.getString(R.string.message_sent_successfully), ShadowToast.getTextOfLatestToast())
        assertTrue(help.isFinishing)
    }

    @Test
    fun verificationPictureSentAndInReview() {
        grant(Manifest.permission.CAMERA)
        val screen = open(ProfileVerificationActivity::class.java)
        screen.click(R.id.profile_verification_start_btn_button)
        screen.click(R.id.profile_verification_start_btn_continue)
        val camera = screen.next()
        // Continue starts the system image capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // Returns the picture as a bitmap in the data extra, the way a thumbnail capture does.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", picture))
        TestApp.settle()
        screen.click(R.id.profile_verification_save_btn_send)
        // The test expects verification status 2 on the server after sending.
        assertEquals(2, server { getVerification(mapOf()) }.userVerification!!.status)
    }

    @Test
    fun editNameSaved() {
        val edit = open(ProfileEditActivity::class.java)
        assertTrue(edit.text(R.id.profile_edit_txt_name).startsWith("Alex"))
        edit.click(R.id.profile_edit_view_name)
        val input = sheet(R.id.sheet_profile_edit_input_text_edit) as TextView
        // A one-letter name keeps the save button disabled.
        input.text = "A"
        assertFalse(sheet(R.id.sheet_profile_edit_input_btn).isEnabled)
        input.text = "Alexandre"
        sheet(R.id.sheet_profile_edit_input_btn).tap()
        assertTrue(edit.text(R.id.profile_edit_txt_name).startsWith("Alexandre"))
        // The new name shows in the editor and is stored on the server.
        assertEquals("Alexandre", server { getUser(mapOf()) }.user!!.userName)
    }

    @Test
    fun placeAndBirthdayChosen() {
        val edit = open(ProfileEditActivity::class.java)
        edit.click(R.id.profile_edit_view_location)
        (sheet(R.id.sheet_profile_edit_input_text_edit) as TextView).text = "Mad"
        sheet(R.id.sheet_profile_edit_input_btn).tap()
        (sheet(R.id.sheet_profile_edit_input_rv) as RecyclerView).first().tap()
        assertTrue(edit.text(R.id.profile_edit_txt_location).startsWith("Madrid"))
        assertEquals("Madrid", server { getUser(mapOf()) }.user!!.userCity)
        edit.click(R.id.profile_edit_view_birthday)
        (sheet(R.id.sheet_profile_edit_birthday_picker) as DatePicker).updateDate(1980, 0, 1)
        sheet(R.id.sheet_profile_edit_birthday_btn).tap()
        val age = server { getUser(mapOf()) }.user!!.userAge
        // The server's age, over 40, also shows in the name line.
        assertTrue(age > 40 && edit.text(R.id.profile_edit_txt_name).contains("$age"))
    }

    @Test
    fun leavingEditWithoutMainPhotoAsksForOne() {
        // Deletes the first photo before the editor opens; the test expects that to leave no main
        // photo.
        server { deletePhoto(mapOf("photo_id" to server { getProfile(mapOf()) }.photos!![0].photoId)) }
        val edit = open(ProfileEditActivity::class.java)
        // Back does not finish the editor. It asks first, and confirming opens the gallery picker
        // with type main.
        edit.onBackPressedDispatcher.onBackPressed()
        assertFalse(edit.isFinishing)
        confirm()
        assertEquals("main", edit.next().getStringExtra("key_picker_gallery_type"))
    }

    @Test
    fun storyAddedFromEmptyListRecordedAndUploaded() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val stories = open(StoryActivity::class.java)
        assertEquals(View.VISIBLE, stories.findViewById<View>(R.id.story_txt_empty).visibility)
        stories.click(R.id.story_btn_add)
        val camera = open(StorieCameraActivity::class.java, stories.next())
        camera.findViewById<View>(R.id.storie_camera_btn_recording).performClick()
        // 140 steps of 100 ms give 14 seconds of main-looper time for the recording to run and
        // start the upload screen.
        repeat(140) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val upload = open(StoryUploadActivity::class.java, camera.next())
        upload.click(R.id.story_upload_bottom_btn_save)
        // Saving leaves exactly one story on the server.
        assertEquals(1, server { getStories(mapOf()) }.stories!!.size)
    }

    @Test
    fun ownStoryViewedAndDeleted() {
        uploadStory()
        val list = open(StoryActivity::class.java)
        list.findViewById<RecyclerView>(R.id.story_rv).first().performClick()
        val view = open(StoryViewActivity::class.java, list.next())
        shadowOf(view).clickMenuItem(R.id.menu_story_view_delete)
        confirm()
        // Deleting sets RESULT_OK on the viewer and leaves no stories on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(view).resultCode)
        assertEquals(0, server { getStories(mapOf()) }.stories!!.size)
    }

    @Test
    fun othersStoryOpensFromTheirProfile() {
        uploadStory()
        // Opens Alex's own profile through the list intent, so the stories row holds the story
        // just uploaded.
        val screen = open(ProfileViewActivity::class.java, profileOf("1", "Alex"))
        screen.findViewById<RecyclerView>(R.id.profile_view_rv_stories).first().performClick()
        val story = open(ProfileViewStoryActivity::class.java, screen.next())
        assertTrue(story.text(R.id.profile_view_story_toolbar_title).startsWith("Alex"))
    }

    @Test
    fun storyViewerReportsAndCallNeedsCoins() {
        // Switches to Carla, who has 0 coins, so the call button shows the coin dialog instead of
        // calling.
        TestApp.signIn("carla@example.com", "secret3")
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The intent is built by hand with User and Story extras instead of coming from a list.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileViewStoryActivity::class.java)
            .putExtra("key_profile_view_story_user", User(userId = "1", userName = "Alex"))
            .putExtra("key_profile_view_story_story", Story(storyId = "9", storyUserId = "1", storyVideo = "file:///s.mp4"))
        val story = open(ProfileViewStoryActivity::class.java, intent)
        story.click(R.id.profile_view_story_btn_call)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_coin_txt_title).isShown)
        shadowOf(story).clickMenuItem(R.id.menu_profile_view_story_complaint)
        sheet(R.id.sheet_dialog_complaint_title_spam).performClick()
        (sheet(R.id.sheet_dialog_input_complaint_text_edit) as TextView).text = "Sends adverts"
        sheet(R.id.sheet_dialog_input_complaint_btn_enter).tap()
        assertEquals(story.getString(R.string.report_sent_successfully), ShadowToast.getTextOfLatestToast())
    }

    /** Interest (row 0), then height (row 4): each save sends only its own field, and both stay. */
    @Test
    fun fieldsEditedThroughTheirEditorsOneAfterTheOther() {
        val edit = open(ProfileEditActivity::class.java)
        val rows = edit.findViewById<RecyclerView>(R.id.profile_edit_rv_info)
        // Pairs of row index and list position; the test expects position 2 to be stored as
        // interest 3 and position 72 as height 172.
        for ((row, choice) in listOf(0 to 2, 4 to 72)) {
            // Lays the rows out before each click so the child at that index exists.
            rows.first(); rows.getChildAt(row).performClick()
            val modify = open(ProfileEditModifyActivity::class.java, edit.next())
            // performItemClick with a null view selects that position as a tap would.
            modify.findViewById<ListView>(R.id.profile_edit_modify_list).performItemClick(null, choice, choice.toLong())
            modify.click(R.id.profile_edit_modify_btn_save)
            assertEquals(Activity.RESULT_OK, shadowOf(modify).resultCode)
        }
        val profile = server { getProfile(mapOf()) }.profile!!
        assertEquals(3, profile.profileInterest)
        assertEquals(172, profile.profileHeight)
    }

    @Test
    fun photoSheetPicksFromGalleryUploadsAndDeletes() {
        grant(Manifest.permission.READ_MEDIA_IMAGES)
        // Adds a photo before the editor opens; with the upload below, the server count reaches 3.
        server { uploadPhoto(mapOf("image" to "AAAA", "main" to 0)) }
        val edit = open(ProfileEditActivity::class.java)
        val photos = edit.findViewById<RecyclerView>(R.id.profile_edit_rv_photos)
        photos.first().performClick()
        sheet(R.id.sheet_profile_edit_photo_gallery).performClick()
        // Keeps the intent so the picker's result can be delivered against it.
        val toPicker = edit.next()
        val picker = open(PickerGalleryActivity::class.java, toPicker)
        picker.findViewById<RecyclerView>(R.id.picker_gallery_rv).first().performClick()
        val file = java.io.File(edit.cacheDir, "p.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val image = Uri.fromFile(file)
        // Answers the picker's own started activity with the file's uri; the picker then returns
        // it as a string extra.
        shadowOf(picker).receiveResult(picker.next(), Activity.RESULT_OK, Intent().setData(image))
        assertEquals(image.toString(), shadowOf(picker).resultIntent.getStringExtra("key_picker_gallery_return"))
        // That result is handed to the editor, which uploads the image.
        shadowOf(edit).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        TestApp.settle()
        assertEquals(3, server { getProfile(mapOf()) }.photos!!.size)
        // Child 2 is the third photo; deleting it through the sheet brings the server back to 2.
        photos.getChildAt(2).performClick()
        sheet(R.id.sheet_profile_edit_photo_delete).tap()
        assertEquals(2, server { getProfile(mapOf()) }.photos!!.size)
    }
}
