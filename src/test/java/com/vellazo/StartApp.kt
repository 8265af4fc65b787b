/*
 * The start, under Robolectric (this app's host here), not a test: its name keeps it out of the
 * test run. `mvn -q test -Dtest=StartApp -Dtransactions=FILE` copies FILE to the app's
 * transactions.json, launches MainActivity, prints the text that the screen shows and saves a
 * screenshot to target/transaction_history.png.
 */
package com.vellazo

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        val filesDir = ApplicationProvider.getApplicationContext<android.content.Context>().filesDir
        File(System.getProperty("transactions")).copyTo(File(filesDir, "transactions.json"), overwrite = true)
        ActivityScenario.launch(MainActivity::class.java).use {
            val loading = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
            composeRule.waitUntil(10_000) { composeRule.onAllNodes(loading).fetchSemanticsNodes().isEmpty() }
            val texts = SemanticsMatcher("shows text") { it.config.getOrNull(SemanticsProperties.Text) != null }
            composeRule.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
                println(node.config[SemanticsProperties.Text].joinToString(" ").replace("\n", " "))
            }
            File("target/transaction_history.png").outputStream().use {
                composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}
