package com.meldenor.domain.calculator

import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.ObdSnapshot

/** Classifies the current driving mode from speed and acceleration. Stateful (needs previous tick). */
class ModeDetector {
    private var lastSpeed: Double? = null
    private var lastTimestamp: Long? = null

    fun detect(snapshot: ObdSnapshot): DrivingMode {
        val speed = snapshot.speedKmh
        val now = snapshot.timestampMs
        val prevSpeed = lastSpeed
        val prevTs = lastTimestamp

        // Acceleration is in km/h per second. It is 0 on the first sample, after reset, or when
        // the timestamp does not advance. For example, 50→56 km/h over 2 s gives 3.0, which is not
        // harsh.
        val acceleration = if (prevSpeed != null && prevTs != null && now > prevTs) {
            val dtSeconds = (now - prevTs) / 1000.0
            if (dtSeconds > 0.0) (speed - prevSpeed) / dtSeconds else 0.0
        } else 0.0

        // State is stored before classifying, so idle samples also become the next baseline.
        lastSpeed = speed
        lastTimestamp = now

        // Branch order matters: standstill beats acceleration, and acceleration beats highway.
        return when {
            speed < FuelCalculator.STANDSTILL_SPEED_KMH -> DrivingMode.IDLE
            acceleration > 3.0 -> DrivingMode.ACCELERATION   // accelerating harshly (km/h per second)
            (snapshot.engineLoadPercent ?: 0.0) > 85.0 && acceleration > 1.5 -> DrivingMode.ACCELERATION
            speed >= 80.0 -> DrivingMode.HIGHWAY             // steady cruise above 80 km/h
            else -> DrivingMode.CITY
        }
    }

    /** Clears the previous sample so the next one starts with zero acceleration. */
    fun reset() {
        lastSpeed = null
        lastTimestamp = null
    }
}
