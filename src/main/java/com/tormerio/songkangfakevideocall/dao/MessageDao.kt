/*
 * Declares Room access to the message table: inserts return generated row ids, getAll is a Flow
 * that emits again when the table changes, and the other reads return one-off lists.
 */
package com.tormerio.songkangfakevideocall.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.tormerio.songkangfakevideocall.model.ArtistAndLastMessage
import com.tormerio.songkangfakevideocall.model.Message
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    @Insert
    fun insert(message: Message): Long

    @Query("SELECT * FROM message")
    fun getAll(): Flow<List<Message>>

    @Insert
    fun insertAll(messages: List<Message>): List<Long>

    /**
     * Yields one row per distinct artistName, carrying the largest id among that artist's
     * messages.
     */
    @Query(
        "SELECT artistName, MAX(id) as latestMessage from message GROUP BY artistName"
    )
    fun getArtistNameAndLatestMessage(): List<ArtistAndLastMessage>

    @Query("SELECT * FROM message WHERE artistName = :artistName")
    fun getAllByArtist(artistName: String): List<Message>
}
