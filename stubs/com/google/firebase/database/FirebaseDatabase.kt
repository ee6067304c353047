// Stand-in for com.google.firebase:firebase-database, which no registry here serves. The realtime
// database is a JSON tree read from a file: the system property "database.file" names it, and the
// default is the sample database stubs/sample-database.json. Children come in the database's key
// order, and every answer is delivered later on the main thread, as the real client does.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(segments(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class Query internal constructor(protected val path: List<String>, private val limit: Int) {

    fun limitToFirst(limit: Int) = Query(path, limit)

    /** A local file is always in sync: there is nothing to keep. */
    fun keepSynced(keepSynced: Boolean) {}

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val answer = try {
            val file = File(System.getProperty("database.file", "stubs/sample-database.json"))
            val root: Any? = JSONObject(file.readText())
            Result.success(DataSnapshot(path.lastOrNull(), path.fold(root, ::childOf), limit))
        } catch (e: Exception) {
            Result.failure(e)
        }
        Handler(Looper.getMainLooper()).post {
            answer.fold({ listener.onDataChange(it) }, { listener.onCancelled(DatabaseError(it.toString())) })
        }
    }
}

class DatabaseReference internal constructor(path: List<String>) : Query(path, Int.MAX_VALUE) {

    fun child(path: String) = DatabaseReference(this.path + segments(path))
}

class DataSnapshot internal constructor(
    val key: String?,
    private val node: Any?,
    private val limit: Int = Int.MAX_VALUE
) {
    /** The JSON value of a leaf; null where nothing is stored. */
    val value: Any? get() = node.takeUnless { it == null || it == JSONObject.NULL }

    val children: Iterable<DataSnapshot>
        get() {
            val tree = node as? JSONObject ?: return emptyList()
            return tree.keys().asSequence().sortedWith(keyOrder).take(limit)
                .map { DataSnapshot(it, tree.get(it)) }.toList()
        }

    fun child(path: String) = segments(path).fold(this) { snapshot, key -> DataSnapshot(key, childOf(snapshot.node, key)) }
}

class DatabaseError(val message: String)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

private fun childOf(node: Any?, key: String) = (node as? JSONObject)?.opt(key)

/** The database's order: keys that are 32-bit integers first, by value, then the others as text. */
private val keyOrder = compareBy<String>({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it })
