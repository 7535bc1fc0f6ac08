/*
 * Defines the Room database that stores Message rows and hands out one shared instance for the
 * whole process; callers get it through getDatabase and then reach the table through messageDao.
 */
package com.tormerio.songkangfakevideocall.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tormerio.songkangfakevideocall.model.Message

@Database(entities = [Message::class], version = 1)

abstract class AppDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The cached instance is returned when it is set; otherwise one is built under the
            // companion lock from the application context, and destructive fallback recreates
            // tables on a version change.
            return instance ?: synchronized(this) {
                val inst =
                    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "message")
                        .fallbackToDestructiveMigration().build()
                instance = inst
                inst
            }
        }
    }

    abstract fun messageDao(): MessageDao
}
