/*
 * Application startup: initializes TripSessionManager with this context, then runs the fuel
 * repository's ensureDefaults on an IO coroutine so onCreate does not wait for it.
 */
package com.meldenor

import android.app.Application
import com.meldenor.data.repository.FuelRepository
import com.meldenor.service.TripSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MeldeNorApp : Application() {
    /**
     * SupervisorJob keeps a failed child from cancelling the scope and any later launches.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        TripSessionManager.init(this)
        val repo = FuelRepository.get(this)
        appScope.launch {
            repo.ensureDefaults()
        }
    }
}
