/*
 * Drives the Messages tab, the chat screen and the video call started from it under Robolectric,
 * and checks each outcome both on screen and in what the server holds. Each test signs a user in
 * through TestApp and seeds data straight through the app's own ProfileApi. It then opens screens
 * with open or chat, which record their controllers in opened so that close can tear every one
 * down afterwards. User actions go through small helpers: findText searches the view tree for
 * visible text, clickUp climbs to a clickable parent, and send fills the input and taps send.
 * Server state is read back by data, bodies and coins, each of which blocks on a Retrofit
 * observable.
 */
package com.cysarex.dating.chat.message

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.HttpClientHolder
import app.network.ProfileApi
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.picker.view.PickerViewActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.video.call.view.VideoCallActivity
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import testing.TestApp
import java.io.File
import java.time.Duration

/** The Messages tab, the chat screen and the call from it. Ids: Alex 1 (100 coins), Bea 2 (a match), Carla 3 (0 coins). */
@RunWith(RobolectricTestRunner::class)
class MessageTest {

    /**
     * Holds the controller of every screen that open builds, so close can pause, stop and destroy
     * each one in that order after the test.
     */
    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /** Screens still open would go on polling the server into the next test. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Adds the controller to opened before setup runs, then runs Robolectric's setup (create,
     * start, resume, visible) and returns the activity instance.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /**
     * Builds a ProfileApi on the app's shared Retrofit instance; the !! throws
     * NullPointerException when HttpClientHolder holds no Retrofit yet.
     */
    private fun api() = HttpClientHolder.retrofit!!.create(ProfileApi::class.java)

    /**
     * Blocks for the first response and turns its data field back into a JsonObject through Gson,
     * so tests read fields by their JSON names. A null body fails on !!, and data that is not a
     * JSON object fails in asJsonObject.
     */
    private fun data(call: io.reactivex.rxjava3.core.Observable<retrofit2.Response<com.cysarex.dating.chat.common.model.ResponseData>>): JsonObject =
        Gson().toJsonTree(call.blockingFirst().body()!!.data).asJsonObject

    /** What the server now holds between the signed-in user and [other], newest first. */
    private fun bodies(me: String, other: String) =
        data(api().fetchMessageHistory(mapOf("message_from" to me, "message_to" to other))).getAsJsonArray("messages")
            .map { it.asJsonObject.get("message_body").asString }

    /** Bea writes to Alex from her own session (her own device). */
    private fun beaWrites(text: String) {
        // Bea's access token is read from the token object of her login response.
        val token = data(api().login(mapOf("user_email" to "bea@example.com", "user_password" to "secret2")))
            .getAsJsonObject("token").get("access_token").asString
        // The post goes through a plain HttpURLConnection rather than the app's client, so it
        // carries exactly the bearer header set below.
        val http = java.net.URL(stubserver.StubServer.shared().baseUrl() + "message/text").openConnection() as java.net.HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Authorization", "Bearer $token")
        // The text is placed into the JSON without escaping, so it must contain no quotes or
        // backslashes.
        http.outputStream.use { it.write("""{"message_from":"2","message_to":"1","message_body":"$text"}""".toByteArray()) }
        // Reading responseCode sends the request; any status but 200 fails the test here, before
        // the chat is checked.
        assertEquals(200, http.responseCode)
    }

    /**
     * Reads coin_qt from the coin object that getCoin returns for the signed-in user, called with
     * an empty parameter map.
     */
    private fun coins() = data(api().getCoin(mapOf<String, Any?>())).getAsJsonObject("coin").get("coin_qt").asInt

    /**
     * Depth-first search for the first TextView whose text equals text exactly and that isShown,
     * so hidden copies of the same text are skipped. Returns null when nothing matches.
     */
    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * When the text is not on screen, findText returns null and clickUp then fails on !!.
     */
    private fun click(root: View, text: String) = clickUp(findText(root, text))

    /** Clicks the view or the nearest parent that takes clicks (a list row). */
    private fun clickUp(view: View?) {
        var v = view
        // A row's TextView usually has no listener of its own, so the walk moves up to the row
        // container. If no ancestor has a listener, v ends as null and the !! below fails.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        TestApp.settle()
    }

    /**
     * Passes the three extras the chat reads: the shown name, the sender id and the receiver id.
     * TestApp.settle runs before the activity is returned.
     */
    private fun chat(from: String, to: String, name: String): MessageChatActivity =
        open(MessageChatActivity::class.java, Intent()
            .putExtra("key_message_chat_message_user_name", name).putExtra("key_message_chat_message_from", from)
            .putExtra("key_message_chat_message_to", to)).also { TestApp.settle() }

    /**
     * Sets the input text directly and clicks send, with no keyboard events involved. The tests
     * that follow rely on this settle for the sent message to reach the list.
     */
    private fun MessageChatActivity.send(text: String) {
        findViewById<TextView>(R.id.view_message_input_edit_input)!!.text = text
        findViewById<View>(R.id.view_message_input_fab_send)!!.performClick()
        TestApp.settle()
    }

    private fun MessageChatActivity.list(): View = findViewById(R.id.message_chat_list)!!

    /**
     * True only while the latest dialog is still showing; false when no dialog was ever created.
     */
    private fun dialogShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    @Test
    fun messagesTabShowsConversationAndOpensChat() {
        TestApp.signIn("alex@example.com", "secret1")
        // Seeds one message from Alex to Bea before Home opens, so the Messages tab gets a
        // conversation row whose last text is Hi Bea.
        api().sendText(mapOf("message_from" to "1", "message_to" to "2", "message_body" to "Hi Bea")).blockingFirst()
        val home = open(HomeActivity::class.java)
        // Setting selectedItemId switches tabs as if the user had tapped the bottom navigation
        // item.
        home.findViewById<BottomNavigationView>(R.id.home_bottom_nav)!!.selectedItemId = R.id.menu_bottom_message
        TestApp.settle()
        click(home.findViewById(R.id.message_rv)!!, "Hi Bea")
        // nextStartedActivity consumes the recorded intent, so each later check sees only the
        // intent started by the click just before it.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(MessageChatActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("key_message_chat_message_to"))
        // the match row opens the chat as well
        click(home.findViewById(R.id.item_message_header_rv_match)!!, "Bea")
        assertEquals("2", shadowOf(home).nextStartedActivity.getStringExtra("key_message_chat_message_to"))
        // the like header: below VIP level it leads to the VIP screen
        clickUp(home.findViewById(R.id.item_message_like_img_icon))
        assertEquals(VipActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun swipeLeftDeletesConversation() {
        TestApp.signIn("alex@example.com", "secret1")
        api().sendText(mapOf("message_from" to "1", "message_to" to "2", "message_body" to "Hi Bea")).blockingFirst()
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.home_bottom_nav)!!.selectedItemId = R.id.menu_bottom_message
        TestApp.settle()
        val rv = home.findViewById<RecyclerView>(R.id.message_rv)!!
        var row = findText(rv, "Hi Bea")!!
        // Climbs to the direct child of the RecyclerView, which is the whole row, so the swipe's y
        // can be taken from the row's vertical centre in list coordinates.
        while (row.parent !== rv) row = row.parent as View
        val y = row.top + row.height / 2f
        val w = rv.width.toFloat()
        val t = SystemClock.uptimeMillis()
        // The press starts 5 px inside the right edge, at the row's vertical centre.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, y, 0))
        // Eight moves 20 ms apart, each a sixth of the width further left. At i = 8, x is w - 5 -
        // 8w/6, which is past the left edge, so the drag crosses the whole list.
        for (i in 1..8) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w - 5 - i * w / 6, y, 0))
        // Releases at -w/3 after 200 ms, well beyond the left edge, which the test expects to
        // complete a left swipe.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, -w / 3, y, 0))
        // Advances the main looper by two seconds so the swipe-out animation and the removal can
        // run before the list and the server are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestApp.settle()
        assertNull(findText(rv, "Hi Bea"))
        // The server holds no messages between users 1 and 2, so the swipe deleted the
        // conversation on the server as well as on screen.
        assertEquals(emptyList<String>(), bodies("1", "2"))
    }

    @Test
    fun pullToRefreshLoadsNewConversations() {
        TestApp.signIn("alex@example.com", "secret1")
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.home_bottom_nav)!!.selectedItemId = R.id.menu_bottom_message
        TestApp.settle()
        // The message is sent only after the tab has loaded, so the row can appear only through a
        // refresh.
        api().sendText(mapOf("message_from" to "1", "message_to" to "2", "message_body" to "Hi Bea")).blockingFirst()
        // the pull itself: Robolectric does not run the spinner's view animation that ends in onRefresh
        val srl = home.findViewById<SwipeRefreshLayout>(R.id.message_progress_srl)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestApp.settle()
        assertNotNull(findText(home.findViewById(R.id.message_rv)!!, "Hi Bea"))
    }

    @Test
    fun emptyTabLeadsToMatchTab() {
        // The test expects Carla to have no conversations, so the tab shows its empty view.
        TestApp.signIn("carla@example.com", "secret3")
        val home = open(HomeActivity::class.java)
        val nav = home.findViewById<BottomNavigationView>(R.id.home_bottom_nav)!!
        nav.selectedItemId = R.id.menu_bottom_message
        TestApp.settle()
        assertTrue(home.findViewById<View>(R.id.message_empty)!!.isShown)
        home.findViewById<View>(R.id.message_empty_btn_find)!!.performClick()
        // The find button switches the bottom navigation to the match tab instead of starting an
        // activity.
        assertEquals(R.id.menu_bottom_match, nav.selectedItemId)
    }

    @Test
    fun chatSendsText() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        chat.send("Hello there")
        assertNotNull(findText(chat.list(), "Hello there"))
        // Exactly one message is on the server, so the send went out once.
        assertEquals(listOf("Hello there"), bodies("1", "2"))
    }

    @Test
    fun chatShowsNewMessagesByPolling() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        // Bea's message reaches the server behind the open chat, so only the chat's own polling
        // can bring it in.
        beaWrites("Are you there?")
        // Nothing in the test reloads the chat, so the message must show up during this settle by
        // the chat's own doing.
        TestApp.settle(240)
        assertNotNull(findText(chat.list(), "Are you there?"))
    }

    @Test
    fun olderMessagesLoadOnScroll() {
        TestApp.signIn("alex@example.com", "secret1")
        for (i in 1..12) api().sendText(mapOf("message_from" to "1", "message_to" to "2", "message_body" to "m$i")).blockingFirst()
        val list = chat("1", "2", "Bea").findViewById<RecyclerView>(R.id.message_chat_list)!!
        // Of the twelve messages, m1 is the oldest, and it is not in the chat's first load.
        assertNull(findText(list, "m1"))
        // Each pass scrolls to the last adapter position and settles. Doing it twice lets a
        // further load of older messages arrive if the first did not reach m1.
        repeat(2) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            TestApp.settle()
        }
        assertNotNull(findText(list, "m1"))
    }

    @Test
    fun readReceiptsComeWithVip() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        chat.send("Hello there")
        // The read-receipt prompt under Alex's sent message carries Bea's name as its string
        // argument. For Alex it leads to the VIP screen.
        click(chat.list(), chat.getString(R.string.do_you_want_to_know_if_Maria_read_it, "Bea"))
        assertEquals(VipActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // Switches the session to Bea within the same test; Alex's chat stays in opened until
        // close.
        TestApp.signIn("bea@example.com", "secret2")
        val bea = chat("2", "1", "Alex")
        bea.send("Hi Alex")
        // Bea's sent message shows the unread label, so she sees the receipt state that Alex was
        // sent to VIP for.
        assertNotNull(findText(bea.list(), bea.getString(R.string.unread)))
    }

    /**
     * Replaces the capabilities of the active network. With on they carry only the Wi-Fi
     * transport; with off they carry no transport at all, which the offline test relies on being
     * treated as no connection.
     */
    private fun wifi(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun offlineChatOffersRetry() {
        TestApp.signIn("alex@example.com", "secret1")
        api().sendText(mapOf("message_from" to "1", "message_to" to "2", "message_body" to "Hi Bea")).blockingFirst()
        wifi(false)
        DialogConnection.onDismissed() // one connection dialog at a time: none left from an earlier test's screens
        val chat = chat("1", "2", "Bea")
        // The cast fails if the latest dialog is not an androidx AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Nothing was loaded while offline, even though the server already holds the message.
        assertNull(findText(chat.list(), "Hi Bea"))
        wifi(true)
        // Connectivity comes back before retry is tapped, so the retried load can bring in the
        // seeded message.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.settle()
        assertNotNull(findText(chat.list(), "Hi Bea"))
    }

    @Test
    fun emptyMessageIsNotSent() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        // Only spaces are typed; the server still holds nothing afterwards, so blank input is not
        // sent.
        chat.send("   ")
        assertEquals(emptyList<String>(), bodies("1", "2"))
    }

    @Test
    fun failedSendIsShownAndRetried() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        // Alex blocks Bea after the chat has opened, so the input is still there while the server
        // turns down the next send.
        api().blockUser(mapOf("block_user_id" to "2")).blockingFirst()
        chat.send("Still there?")
        val failed = chat.getString(R.string.failed_to_send)
        assertNotNull(findText(chat.list(), failed))
        // Unblocking before the failed label is tapped lets the retry succeed.
        api().unblockUser(mapOf("block_user_id" to "2")).blockingFirst()
        click(chat.list(), failed)
        // The label is gone and the server holds the text exactly once, so the retry did not send
        // a duplicate.
        assertNull(findText(chat.list(), failed))
        assertEquals(listOf("Still there?"), bodies("1", "2"))
    }

    @Test
    fun blockedUserChatHidesInput() {
        TestApp.signIn("alex@example.com", "secret1")
        // Here the block comes before the chat opens, so the chat starts in its blocked state.
        api().blockUser(mapOf("block_user_id" to "2")).blockingFirst()
        val chat = chat("1", "2", "Bea")
        assertNotNull(findText(chat.window.decorView, chat.getString(R.string.you_blocked_this_user)))
        // The input area is hidden, not merely disabled.
        assertTrue(!chat.findViewById<View>(R.id.message_chat_input)!!.isShown)
    }

    @Test
    fun giftSpendsCoins() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        chat.findViewById<View>(R.id.view_message_input_img_present)!!.performClick()
        TestApp.settle()
        // Taps the gift labelled 5. With Alex's 100 coins, both the shown count and the server
        // count become 95.
        click(chat.findViewById(R.id.message_chat_rv_gift)!!, "5")
        assertEquals("95", chat.findViewById<TextView>(R.id.message_chat_txt_coin)!!.text.toString())
        assertEquals(95, coins())
        // The gift is stored as one message in the conversation.
        assertEquals(1, bodies("1", "2").size)
    }

    @Test
    fun failedGiftGivesCoinsBack() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        // Blocking after the chat has opened makes the gift's send fail.
        api().blockUser(mapOf("block_user_id" to "2")).blockingFirst()
        chat.findViewById<View>(R.id.view_message_input_img_present)!!.performClick()
        TestApp.settle()
        click(chat.findViewById(R.id.message_chat_rv_gift)!!, "5")
        // The label is back at 100 and the server also holds 100, so the coins taken for the gift
        // were returned.
        assertEquals("100", chat.findViewById<TextView>(R.id.message_chat_txt_coin)!!.text.toString())
        assertNotNull(findText(chat.list(), chat.getString(R.string.failed_to_send)))
        assertEquals(100, coins())
    }

    @Test
    fun giftWithoutCoinsOffersStore() {
        TestApp.signIn("carla@example.com", "secret3")
        // Carla has 0 coins; a dialog appears and the server holds no message from 3 to 1.
        val chat = chat("3", "1", "Alex")
        chat.findViewById<View>(R.id.view_message_input_img_present)!!.performClick()
        TestApp.settle()
        click(chat.findViewById(R.id.message_chat_rv_gift)!!, "5")
        assertTrue(dialogShown())
        assertEquals(emptyList<String>(), bodies("3", "1"))
    }

    @Test
    fun cameraPhotoIsSent() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        chat.findViewById<View>(R.id.view_message_input_img_attachment_camera)!!.performClick()
        // The camera button starts the image picker for a result; its intent is kept so the result
        // can be delivered against it.
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, picker.intent.component!!.className)
        val file = File(chat.cacheDir, "photo.jpg")
        // Writes a real 8 by 8 JPEG, so the chat has a file it can decode and upload.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestApp.settle(40)
        // single fails unless exactly one message exists, and its body must end in .jpg.
        assertTrue(bodies("1", "2").single().endsWith(".jpg"))
        // Tapping the image row in the chat starts the full-screen viewer, which is then opened to
        // check that it builds its pager.
        clickUp(chat.list().findViewById(R.id.image))
        val full = shadowOf(chat).nextStartedActivity
        assertEquals(PickerViewActivity::class.java.name, full.component!!.className)
        assertNotNull(open(PickerViewActivity::class.java, full).findViewById(R.id.picker_view_pager))
    }

    @Test
    fun audioRecordingIsSent() {
        TestApp.signIn("alex@example.com", "secret1")
        // The permission is granted before the chat opens and the record button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val chat = chat("1", "2", "Bea")
        val button = chat.findViewById<View>(R.id.view_message_input_audio_record)!!
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // the microphone's output: Robolectric's recorder writes no file at the path the chat gave it
        val path = MessageChatActivity::class.java.getDeclaredField("audioPath").apply { isAccessible = true }.get(chat)
        // Writes 64 bytes holding 0 to 63, so the recorded file is not empty.
        File(path as String).writeBytes(ByteArray(64) { it.toByte() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The release is stamped t + 2000 ms, matching the two seconds just idled.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        TestApp.settle()
        assertTrue(bodies("1", "2").single().endsWith(".mp4"))
    }

    /** The row that plays an audio, scrolled off and reused for another audio, no longer takes the player's state. */
    @Test
    fun playingAudioRowReusedForAnotherMessageShowsNoProgress() {
        TestApp.signIn("alex@example.com", "secret1")
        // The media type used for every plain form field below.
        val text = "multipart/form-data".toMediaTypeOrNull()
        // Ten audio messages of 64 bytes, each declaring 3000 ms, give enough rows for the list to
        // reuse views while scrolling.
        repeat(10) {
            api().sendMedia(MultipartBody.Part.createFormData("message_media", "a$it.mp4", ByteArray(64).toRequestBody()),
                mapOf("message_from" to "1".toRequestBody(text), "message_to" to "2".toRequestBody(text),
                    "message_media_audio_duration" to "3000".toRequestBody(text))).blockingFirst()
        }
        // Robolectric's MediaPlayer reports every source as 3000 ms long with no preparation
        // delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val chat = chat("1", "2", "Bea")
        val list = chat.findViewById<RecyclerView>(R.id.message_chat_list)!!
        // The first attached child that has a play button, which is an audio row.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.imgPlay) != null }
        // The position at the moment of play; it is compared below to tell when the same view is
        // bound to another message.
        val played = list.getChildAdapterPosition(row)
        row.findViewById<View>(R.id.imgPlay)!!.performClick()
        TestApp.settle()
        assertTrue(row.findViewById<SeekBar>(R.id.seekBar)!!.isEnabled)
        // scrolled a little at a time until the list binds that row's view to another audio
        val away = if (list.canScrollVertically(-1)) -1 else 1
        var steps = 0
        // Stops once the same view object sits at another attached position, or after 40 steps of
        // 20 px, which is 800 px. NO_POSITION counts as not yet rebound.
        while (list.getChildAdapterPosition(row) in listOf(played, RecyclerView.NO_POSITION) && steps++ < 40) {
            list.scrollBy(0, away * 20)
            TestApp.settle(1)
        }
        assertTrue(list.getChildAdapterPosition(row) !in listOf(played, RecyclerView.NO_POSITION))
        // The last controller opened is the chat's, and it is paused before the seek bar is read.
        opened.last().pause()
        assertFalse(row.findViewById<SeekBar>(R.id.seekBar)!!.isEnabled)
    }

    @Test
    fun cameraErrorIsToasted() {
        TestApp.signIn("alex@example.com", "secret1")
        val chat = chat("1", "2", "Bea")
        chat.findViewById<View>(R.id.view_message_input_img_attachment_camera)!!.performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        // Runs the real picker activity on the camera intent and passes its result code and intent
        // back to the chat. The test expects this to end in the no-camera toast.
        val stand = Robolectric.buildActivity(ImagePickerActivity::class.java, picker.intent).setup().get()
        shadowOf(chat).receiveResult(picker.intent, shadowOf(stand).resultCode, shadowOf(stand).resultIntent)
        assertEquals("No camera app found", ShadowToast.getTextOfLatestToast())
    }

    /** Alex calls Bea from the chat: the call screen the chat opens, opened. */
    private fun callFromChat(): VideoCallActivity {
        TestApp.signIn("alex@example.com", "secret1")
        // Both permissions are granted before the chat opens, and the call needs both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val chat = chat("1", "2", "Bea")
        // The action icon in the chat's header starts the video call.
        chat.findViewById<View>(R.id.message_chat_img_action)!!.performClick()
        TestApp.settle()
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, next.component!!.className)
        // Opens the call screen with the exact intent the chat started.
        return open(VideoCallActivity::class.java, next).also { TestApp.settle() }
    }

    @Test
    fun videoCallFromChatTakesCoins() {
        val call = callFromChat()
        // The call took 20 of Alex's 100 coins, leaving 80 on the server and in the call's coin
        // view.
        assertEquals(80, coins())
        assertEquals("80", call.coinValueView.text.toString())
        assertNotNull(findText(call.window.decorView, call.getString(R.string.video_call_calling, "Bea")))
        call.findViewById<View>(R.id.call_btn_end)!!.performClick()
        // The end button finishes the call screen.
        assertTrue(call.isFinishing)
    }

    @Test
    fun complaintFromCallIsSent() {
        val call = callFromChat()
        // Complaint menu, then the spam reason: the complaint is sent and the call screen
        // finishes.
        shadowOf(call).clickMenuItem(R.id.menu_video_call_complaint)
        TestApp.settle()
        call.findViewById<View>(R.id.sheet_dialog_complaint_title_spam)!!.performClick()
        TestApp.settle()
        assertEquals(call.getString(R.string.video_call_complaint_sent), ShadowToast.getTextOfLatestToast())
        assertTrue(call.isFinishing)
    }

    @Test
    fun videoCallWithoutCoinsOffersStore() {
        TestApp.signIn("carla@example.com", "secret3")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val chat = chat("3", "1", "Alex")
        chat.findViewById<View>(R.id.message_chat_img_action)!!.performClick()
        TestApp.settle()
        assertTrue(dialogShown())
        // No activity was started; the dialog stands in place of the call.
        assertNull(shadowOf(chat).nextStartedActivity)
    }
}
