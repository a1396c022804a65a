/*
 * Checks, on a fresh in-memory database, that ensureDefaults seeds five fuel profiles with a first
 * price record. It also checks that a second call after edits neither resets a changed price nor
 * changes which keys profiles returns.
 */
package com.meldenor.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.meldenor.data.database.AppDatabase
import com.meldenor.data.repository.FuelRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FuelRepositoryTest {
    @Test
    fun defaultsAreSeededIntoAnEmptyTableOnlyAndCombinedProfilesGoLater() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
        val repo = FuelRepository(db)

        repo.ensureDefaults()
        val seeded = repo.profiles.first()
        assertEquals(setOf("AI92", "AI95", "LPG", "METHANE", "HYDROGEN"), seeded.map { it.typeKey }.toSet())
        assertEquals(58.0, repo.latestPrice("AI95")!!.pricePerUnit, 0.0)

        val ai95 = seeded.first { it.typeKey == "AI95" }
        // Raising AI95 to 61 adds a price record. The two upserts after it store profiles under
        // new keys, yet the set read back below still holds only the five defaults.
        repo.upsertProfile(ai95.copy(pricePerUnit = 61.0))
        repo.upsertProfile(ai95.copy(typeKey = "AI95_BASE_PLUS_HYDROGEN", displayName = "АИ-95 + H2"))
        repo.upsertProfile(ai95.copy(typeKey = "MIX", fuelType = "BASE_PLUS_HYDROGEN"))
        repo.ensureDefaults()

        val kept = repo.profiles.first()
        assertEquals(setOf("AI92", "AI95", "LPG", "METHANE", "HYDROGEN"), kept.map { it.typeKey }.toSet())
        assertEquals(61.0, kept.first { it.typeKey == "AI95" }.pricePerUnit, 0.0)
        // Oldest first: the seeded 58, then the edited 61; the second ensureDefaults added no
        // entry.
        assertEquals(listOf(58.0, 61.0), repo.priceHistory("AI95").first().map { it.pricePerUnit })
        db.close()
    }
}
