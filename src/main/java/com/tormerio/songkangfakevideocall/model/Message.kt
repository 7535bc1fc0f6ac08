package com.tormerio.songkangfakevideocall.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One chat bubble. id is the sender tag ("SEND_ID" or "RECEIVE_ID"), not a key: the row's key is
 * uid, which Room generates when it is left at 0.
 */
@Entity(tableName = "message")
data class Message(
    val id: String,
    val message: String,
    val artistName: String,
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0
)
