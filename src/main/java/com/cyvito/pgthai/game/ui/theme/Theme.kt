/*
 * Supplies the app's font family and a theme wrapper that applies MaterialTheme unchanged.
 */
package com.cyvito.pgthai.game.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.cyvito.pgthai.game.R

/** The title's font; its files are copies of DejaVu Sans under Sarabun's name. */
val Sarabun = FontFamily(
    Font(R.font.sarabun_regular),
    Font(R.font.sarabun_bold, FontWeight.Bold)
)

/**
 * Only wraps content in MaterialTheme with its default colors, typography and shapes.
 */
@Composable
fun LookLiveTVTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
