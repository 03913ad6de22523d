/*
 * Each ad controller gets its own integer queue, while one shared volatile flag, set by
 * onSdkInitialized and never cleared, answers isAdReady for all.
 */
package com.garretro.download

import java.util.LinkedList
import java.util.Queue

open class AdControllerBase {
    private val adQueue: Queue<Int> = LinkedList()

    fun queue(): Queue<Int> = adQueue

    /** True once the ad SDK has initialised. */
    fun isAdReady(): Boolean = sdkReady

    companion object {
        @Volatile
        private var sdkReady = false

        @JvmStatic
        fun onSdkInitialized() {
            sdkReady = true
        }
    }
}
