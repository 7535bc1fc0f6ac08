/*
 * Passes message inserts straight through to the MessageDao it was given.
 */
package com.tormerio.songkangfakevideocall.dao

import com.tormerio.songkangfakevideocall.model.Message

class MessageRepository(private val messageDao: MessageDao) {

    suspend fun insert(message: Message) {
        messageDao.insert(message)
    }

}
