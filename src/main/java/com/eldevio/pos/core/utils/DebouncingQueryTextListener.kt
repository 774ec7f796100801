/*
 * Debounces SearchView text changes on the main dispatcher. Each change cancels the pending job
 * and starts a new one that waits debouncePeriod milliseconds before passing the text to the
 * callback, so with the default 200 only text left unchanged for 200 ms is delivered. Registering
 * as a lifecycle observer lets ON_DESTROY cancel a pending delivery.
 */
package com.eldevio.pos.core.utils

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebouncingQueryTextListener(lifecycle: Lifecycle,private val onDebouncingQueryTextChange: (String) -> Unit): SearchView.OnQueryTextListener,
    LifecycleObserver {
    var debouncePeriod: Long = 200

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private var searchJob: Job? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        searchJob?.cancel()
        searchJob = coroutineScope.launch {
            // A null text starts a job that does nothing, but it still cancelled the previous
            // pending delivery above.
            newText?.let {
                delay(debouncePeriod)
                onDebouncingQueryTextChange.invoke(newText)
            }
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        searchJob?.cancel()
    }
}
