/*
 * Wires the shared database's DAO into a repository when the ViewModel is created, so UI code can
 * save messages without handling threads.
 */
package com.tormerio.songkangfakevideocall.dao

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tormerio.songkangfakevideocall.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageViewModel(application: Application) : AndroidViewModel(application) {
    private val messageRepository: MessageRepository

    init {
        val messageDao = AppDatabase.getDatabase(
            application
        ).messageDao()
        messageRepository = MessageRepository(messageDao)
    }

    fun insert(message: Message) {
        // Uses the IO dispatcher because the DAO insert is a blocking call, and the job is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            messageRepository.insert(message)
        }
    }
}
