/*
 * Tests chat through the UI against the stub backend, whose reply to a message is expected to be
 * "You said: " followed by that message. Sending records exchanges and counts them in chatCount.
 * Leaving and reopening the chat reloads the history from Room, and a long-press deletes one
 * bubble. Afterwards the chats tab and the home preview list the artist. A second test checks that
 * empty input sends nothing and that a failing reply toasts while keeping the sent bubble. The
 * helpers walk from home to the artist screen and into a contact's ChatFragment, then read bubble
 * texts in list order.
 */
package com.tormerio.songkangfakevideocall.ui.chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.offMain
import com.tormerio.songkangfakevideocall.TestSupport.texts
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.dao.AppDatabase
import com.tormerio.songkangfakevideocall.ui.MainActivity
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragment
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.contactRows
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.nested
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.row
import com.tormerio.songkangfakevideocall.ui.artist.ArtistSteps.rows
import com.tormerio.songkangfakevideocall.ui.artist.chat.ChatsFragment
import com.tormerio.songkangfakevideocall.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    private val server = BackendServer()

    @Before fun start() {
        server.start()
        // Robolectric keeps the Room singleton between tests; each test starts with no history.
        offMain { AppDatabase.getDatabase(app).clearAllTables() }
    }
    @After fun stop() = server.stop()

    @Test
    fun exchangesAreStoredShownAgainListedAndDeletable() {
        val activity = launchMain().get()
        openArtistScreen(activity)
        var chat = openChatFromContacts(activity, "Aria Lumen")
        // The count is read before sending, so the check below covers only the exchanges this test
        // adds.
        val count = model(activity).sharedPreferences.getInt("chatCount", 0)
        send(chat, "hello")
        // One exchange means two bubbles, the sent text and its reply.
        waitFor("first reply") { bubbles(chat).size == 2 }
        send(chat, "how are you")
        waitFor("second reply") { bubbles(chat).size == 4 }
        val exchange = listOf("hello", "You said: hello", "how are you", "You said: how are you")
        assertEquals(exchange, bubbles(chat))
        // chatCount rises by one per exchange: two sends, so the baseline plus 2.
        assertEquals(count + 2, model(activity).sharedPreferences.getInt("chatCount", 0))

        // Leave the chat and open it again: the history comes back from Room.
        chat.requireView().findViewById<View>(R.id.btn_back).performClick()
        waitFor("artist screen") { currentFragment(activity) is ArtistFragment }
        // Reopening builds a new ChatFragment, so the four bubbles can only come from stored
        // history.
        chat = openChatFromContacts(activity, "Aria Lumen")
        waitFor("stored history") { bubbles(chat).size == 4 }
        assertEquals(exchange, bubbles(chat))

        // Long-press a received bubble, then tap the delete popup.
        val rv = chat.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        // Row 1 is the first reply, "You said: hello", and long-pressing it opens the delete
        // popup.
        row(rows(rv), 1).findViewById<View>(R.id.tv_bot_message).performLongClick()
        // The popup's content view is the delete control; afterwards only that reply is gone and
        // the other three keep their order.
        shadowOf(app).latestPopupWindow.contentView.performClick()
        assertEquals(listOf("hello", "how are you", "You said: how are you"), bubbles(chat))

        // The chats tab and the home preview now list this artist.
        chat.requireView().findViewById<View>(R.id.btn_back).performClick()
        waitFor("artist screen") { currentFragment(activity) is ArtistFragment }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.chatsFragment
        // nested throws until the tab's fragment is attached, so runCatching turns that into null
        // while polling.
        waitFor("chats tab") { runCatching { nested(activity) }.getOrNull() is ChatsFragment }
        val chats = nested(activity).requireView().findViewById<RecyclerView>(R.id.rv_names)
        // With Room cleared in start(), only this artist has history, hence exactly one row.
        waitFor("chat rows") { chats.adapter?.itemCount == 1 }
        rows(chats)
        assertTrue(texts(chats).contains("Aria Lumen"))
        activity.findViewById<View>(R.id.btn_back).performClick()
        waitFor("home") { currentFragment(activity) is HomeFragment }
        // Back on home, the preview is visible and shows the artist just chatted with.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chat_preview).visibility)
        assertEquals("Aria Lumen", activity.findViewById<TextView>(R.id.chatName).text.toString())
    }

    @Test
    fun emptyInputSendsNothingAndAFailedReplyToasts() {
        val activity = launchMain().get()
        openArtistScreen(activity)
        val chat = openChatFromContacts(activity, "Kael Moravi")
        val count = model(activity).sharedPreferences.getInt("chatCount", 0)
        send(chat, "")
        // Empty text adds no bubble, and the next line shows it is not counted.
        assertEquals(0, chat.requireView().findViewById<RecyclerView>(R.id.rv_messages).adapter!!.itemCount)
        assertEquals(count, model(activity).sharedPreferences.getInt("chatCount", 0))

        // The stub now answers the reply request with HTTP 500.
        server.replyStatus = 500
        send(chat, "anyone there")
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.failed_to_retrieve_data), ShadowToast.getTextOfLatestToast())
        // The sent text stays in the list, but no reply bubble is added.
        assertEquals(listOf("anyone there"), bubbles(chat))
    }

    private fun openArtistScreen(activity: MainActivity) {
        waitFor("configuration") { model(activity).sharedPreferences.getString("fan_n", null) != null }
        activity.findViewById<View>(R.id.btnStart).performClick()
        waitFor("artist screen") { currentFragment(activity) is ArtistFragment }
    }

    private fun openChatFromContacts(activity: MainActivity, name: String): ChatFragment {
        val rv = contactRows(activity)
        // Only the first three rows are searched; first throws NoSuchElementException if the name
        // is not among them.
        val contact = (0 until 3).map { row(rv, it) }
            .first { it.findViewById<TextView>(R.id.name).text.toString() == name }
        contact.findViewById<View>(R.id.button_message).performClick()
        waitFor("chat") { currentFragment(activity) is ChatFragment }
        return currentFragment(activity) as ChatFragment
    }

    private fun send(chat: ChatFragment, text: String) {
        chat.requireView().findViewById<EditText>(R.id.et_message).setText(text)
        chat.requireView().findViewById<View>(R.id.btn_send).performClick()
    }

    // The bubble texts in the order the list shows them.
    private fun bubbles(chat: ChatFragment): List<String> {
        val rv = chat.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        rows(rv)
        // Every text in every row is collected in adapter order. A list with no adapter counts as
        // zero rows and gives an empty list.
        return (0 until (rv.adapter?.itemCount ?: 0)).flatMap { texts(row(rv, it)) }
    }
}
