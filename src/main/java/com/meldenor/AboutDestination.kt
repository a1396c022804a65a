package com.meldenor

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.meldenor.ui.screens.about.AboutScreen

// Content of the About navigation destination.
internal val aboutDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AboutScreen()
}
