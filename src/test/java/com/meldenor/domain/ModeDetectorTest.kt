/*
 * Checks the priority between ModeDetector's modes, and that acceleration needs a previous sample,
 * which reset clears.
 */
package com.meldenor.domain

import com.meldenor.domain.calculator.ModeDetector
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.ObdSnapshot
import org.junit.Assert.assertEquals
import org.junit.Test

class ModeDetectorTest {
    private fun snap(ms: Long, speed: Double, load: Double? = null) =
        ObdSnapshot(ms, 2000.0, speed, 10.0, null, null, 90.0, null, null, load)

    /** Detects the mode of the second of two samples one second apart. */
    private fun second(fromSpeed: Double, speed: Double, load: Double? = null) =
        ModeDetector().apply { detect(snap(0, fromSpeed)) }.detect(snap(1_000, speed, load))

    @Test
    fun branchesAreTakenInOrder() {
        // Standstill beats harsh acceleration.
        assertEquals(DrivingMode.IDLE, second(0.0, 4.0))
        // Harsh acceleration beats highway speed.
        assertEquals(DrivingMode.ACCELERATION, second(80.0, 84.0))
        // Moderate acceleration counts only under high load.
        assertEquals(DrivingMode.ACCELERATION, second(40.0, 42.0, load = 90.0))
        assertEquals(DrivingMode.CITY, second(40.0, 42.0, load = 80.0))
        // Slowing from 90 to 80 stays HIGHWAY, while 79 drops to CITY, so 80 km/h is the lowest
        // highway speed here.
        assertEquals(DrivingMode.HIGHWAY, second(90.0, 80.0))
        assertEquals(DrivingMode.CITY, second(90.0, 79.0))
    }

    @Test
    fun theFirstSampleAndOneAfterResetHaveNoAcceleration() {
        val detector = ModeDetector()
        // With no earlier sample, 100 km/h reads as HIGHWAY. After reset, the 0 → 100 jump from
        // the previous sample is likewise not taken as acceleration.
        assertEquals(DrivingMode.HIGHWAY, detector.detect(snap(0, 100.0)))
        detector.detect(snap(1_000, 0.0))
        detector.reset()
        assertEquals(DrivingMode.HIGHWAY, detector.detect(snap(2_000, 100.0)))
    }
}
