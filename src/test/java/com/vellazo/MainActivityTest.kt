/*
 * One test for each job of the transaction history screen, started as the app starts it: through
 * MainActivity, its SDK dependencies, the stand-in repository reading the transactions.json that
 * the test writes, the NavHost and transactionHistoryGraph.
 */
package com.vellazo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Three rows given out of date order, one with a null method. 12/31/2023 is in the earlier year,
 * so newest first puts it last: 3/15/2024, 3/14/2024, 12/31/2023.
 */
private const val ROWS = """[
  {"formattedUpdatedAtDate": "3/14/2024", "formattedUpdatedAtTime": "9:05 AM", "type": "DEPOSIT", "method": "CARD", "formattedAmount": "$25.00", "status": "COMPLETED"},
  {"formattedUpdatedAtDate": "3/15/2024", "formattedUpdatedAtTime": "12:30 PM", "type": "WITHDRAWAL", "method": "C2C_WITHDRAWAL", "formattedAmount": "$10.50", "status": "PENDING"},
  {"formattedUpdatedAtDate": "12/31/2023", "formattedUpdatedAtTime": "11:59 PM", "type": "BONUS", "method": null, "formattedAmount": "$5.00", "status": "FAILED"}
]"""

/**
 * Robolectric runs MainActivity and its Compose content on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This rule launches no activity itself. start() launches MainActivity, and the rule then
     * queries whatever Compose content is on screen.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The file is written before launch because the repository reads transactions.json when the
     * flow is collected. The wait looks for a node whose text is exactly shows. The default is the
     * column header "date", which unreadableDataShowsTheError proves is absent in the error state,
     * so returning means the rows have loaded.
     */
    private fun start(
        json: String = ROWS,
        intent: Intent = Intent(context, MainActivity::class.java),
        shows: String = "date"
    ): ActivityScenario<MainActivity> {
        File(context.filesDir, "transactions.json").writeText(json)
        val scenario = ActivityScenario.launch<MainActivity>(intent)
        waitFor { composeRule.onAllNodes(withText { it == shows }).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    /**
     * Polls the condition for up to 5000 ms and fails the test if it never holds.
     */
    private fun waitFor(condition: () -> Boolean) = composeRule.waitUntil(5_000, condition)

    /**
     * A node matches when any of its text values passes the predicate. A node with no text never
     * matches.
     */
    private fun withText(matches: (String) -> Boolean) = SemanticsMatcher("text") { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { matches(it.text) } == true
    }

    // The dates of the rows shown, top to bottom.
    private fun dates() = composeRule.onAllNodes(withText { it.matches(Regex("""\d+/\d+/\d+""")) }, true)
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }

    @Test
    fun opensWithTitleBackSearchHeaderAndRowsNewestFirst() {
        start()
        listOf("Transaction History", "Back", "Search Transactions", "date", "type", "amount", "status")
            .forEach { composeRule.onNodeWithText(it).assertIsDisplayed() }
        // Newest first on open, although ROWS lists these dates in a different order.
        assertEquals(listOf("3/15/2024", "3/14/2024", "12/31/2023"), dates())
    }

    @Test
    fun rowShowsDateOverTimeLowercasedTypeAndMethodAmountAndStatus() {
        start()
        // The time's top is at or below the date's bottom, so the time sits under the date, not
        // beside it.
        val date = composeRule.onNodeWithText("3/15/2024").getUnclippedBoundsInRoot()
        val time = composeRule.onNodeWithText("12:30 PM").getUnclippedBoundsInRoot()
        assertTrue(time.top >= date.bottom)
        // Type and method are lowercased into one text split by a newline. Method C2C_WITHDRAWAL
        // is expected as credit_withdrawal, and the null method leaves only "bonus".
        listOf("withdrawal\ncredit_withdrawal", "deposit\ncard", "bonus", "$10.50", "pending")
            .forEach { composeRule.onNodeWithText(it).assertIsDisplayed() }
    }

    @Test
    fun unreadableDataShowsTheError() {
        // "not json" makes JSONArray throw, so the repository emits Fail and the screen shows this
        // message instead of the table.
        start(json = "not json", shows = "Oops, something went wrong.")
        assertEquals(0, composeRule.onAllNodes(withText { it == "date" }).fetchSemanticsNodes().size)
    }

    @Test
    fun tappingTheDateHeaderFlipsTheOrder() {
        start()
        // The first click flips to oldest first and the second click flips back. waitFor allows
        // the list time to re-order.
        composeRule.onNodeWithText("date").performClick()
        waitFor { dates() == listOf("12/31/2023", "3/14/2024", "3/15/2024") }
        composeRule.onNodeWithText("date").performClick()
        waitFor { dates() == listOf("3/15/2024", "3/14/2024", "12/31/2023") }
    }

    @Test
    fun searchFiltersAllRowsAfterAPauseAndClearingRestoresTheChosenOrder() {
        start()
        composeRule.onNodeWithText("date").performClick()
        // Spaces and capitals must be ignored: "  PEND " finds only the PENDING row. The search
        // waits for a pause, so the result is polled for.
        composeRule.onNodeWithText("Search Transactions").performTextInput("  PEND ")
        waitFor { dates() == listOf("3/15/2024") }
        // "card" matches only the deposit's method. It matches neither "credit_withdrawal" nor the
        // null-method row.
        composeRule.onNodeWithText("Search Transactions").performTextReplacement("card")
        waitFor { dates() == listOf("3/14/2024") }
        composeRule.onNodeWithText("Search Transactions").performTextClearance()
        // Clearing shows all three rows oldest first, the order chosen by the click on the header,
        // not the newest-first default.
        waitFor { dates() == listOf("12/31/2023", "3/14/2024", "3/15/2024") }
    }

    @Test
    fun backButtonFinishesTheActivity() {
        // onActivity runs its block on the main thread, so the activity is kept here for the later
        // check.
        lateinit var activity: MainActivity
        start().onActivity { activity = it }
        composeRule.onNodeWithText("Back").performClick()
        // MainActivity passes ::finish as onBackClick, so the click sets isFinishing.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deepLinkOpensTheScreen() {
        // resolveActivity checks that the manifest routes this URL to MainActivity in this
        // package. start then launches it and expects the title and all three rows.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-app.example/Rewards"))
        val resolved = context.packageManager.resolveActivity(link.setPackage(context.packageName), 0)
        assertEquals(MainActivity::class.java.name, resolved?.activityInfo?.name)
        // setClass makes the intent explicit while keeping its URI for the NavHost deep link.
        start(intent = link.setClass(context, MainActivity::class.java))
        composeRule.onNodeWithText("Transaction History").assertIsDisplayed()
        assertEquals(3, dates().size)
    }
}
