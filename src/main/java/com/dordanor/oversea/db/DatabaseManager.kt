/*
 * Stores Java-serialized values in one SQLite table keyed by string. replaceEntry serializes an
 * entry's value into a BLOB and overwrites any row with the same key. findEntry and queryEntries
 * read rows back and deserialize each value into a CacheEntry. A single shared instance is kept
 * for the current WolfSdk.app.
 */
package com.dordanor.oversea.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dordanor.oversea.WolfSdk
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The SDK's SQLite database: serialized values by key.
 */
class DatabaseManager(private val context: Context) : SQLiteOpenHelper(context, "wolf_sdk.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Because key is the primary key, replace overwrites the row for a key rather than adding
        // a second one.
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value BLOB)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun findEntry(key: String): CacheEntry<*>? {
        // Keys are unique, so at most one row can match.
        return queryEntries("key=?", arrayOf(key)).firstOrNull()
    }

    /**
     * The rows that match [selection], with [args] bound to its placeholders.
     */
    fun queryEntries(selection: String, args: Array<String>): List<CacheEntry<*>> {
        // use closes the cursor even when deserializing a row throws.
        readableDatabase.query("cache", arrayOf("key", "value"), selection, args, null, null, null).use {
            val entries = ArrayList<CacheEntry<*>>()
            while (it.moveToNext()) {
                entries.add(CacheEntry<Any>().apply {
                    key = it.getString(0)
                    value = ObjectInputStream(ByteArrayInputStream(it.getBlob(1))).readObject()
                })
            }
            return entries
        }
    }

    /**
     * Keeps [entry] under [key], in place of what was there; answers the row id.
     */
    fun replaceEntry(key: String?, entry: CacheEntry<*>): Long {
        val bytes = ByteArrayOutputStream()
        // writeObject needs the value to be Serializable, or it throws NotSerializableException.
        ObjectOutputStream(bytes).use { it.writeObject(entry.value) }
        val values = ContentValues()
        values.put("key", key)
        values.put("value", bytes.toByteArray())
        // replace removes any row with the same key before inserting, and returns -1 on failure.
        return writableDatabase.replace("cache", null, values)
    }

    companion object {
        private var instance: DatabaseManager? = null

        /**
         * The database of the SDK's application.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): DatabaseManager {
            // A new helper is made when none exists or when WolfSdk.app is a different context.
            // @Synchronized stops two threads from creating two helpers at once.
            return instance?.takeIf { it.context == WolfSdk.app } ?: DatabaseManager(WolfSdk.app).also { instance = it }
        }
    }
}
