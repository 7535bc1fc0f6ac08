/*
 * Tests the premium offer and the ads gate for a free user, a subscriber and a user who opens the
 * subscription dialog. Each test starts the backend stub and seeds "ADMOB" into sharedPrefFile
 * before the activity launches, and the shared MainActivity model carries the state under test:
 * hasSubscription, subscriptionDialog and the stored ad network. Ad activity is counted through
 * the no-fill failures the app logs, so a test can wait until loads have happened, or prove that
 * none did. One test builds a ProductDetails from JSON by reflection and hands it, with a
 * recording BillingClient, to a SubscriptionDialog to check what the dialog shows and launches.
 */
package com.tormerio.songkangfakevideocall.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backendstub.BackendServer
import com.android.billingclient.api.*
import com.tormerio.songkangfakevideocall.R
import com.tormerio.songkangfakevideocall.TestSupport.app
import com.tormerio.songkangfakevideocall.TestSupport.currentFragment
import com.tormerio.songkangfakevideocall.TestSupport.launchMain
import com.tormerio.songkangfakevideocall.TestSupport.model
import com.tormerio.songkangfakevideocall.TestSupport.waitFor
import com.tormerio.songkangfakevideocall.ui.artist.ArtistFragment
import com.tormerio.songkangfakevideocall.util.SubscriptionDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumJobTest {
    /**
     * A new stub per test instance, started before each test and stopped after it, so no
     * configuration change leaks between tests.
     */
    private val server = BackendServer()

    // The ad network is the one stored from an earlier configuration, so ads load from launch.
    @Before fun start() {
        server.start()
        // commit() writes synchronously, so the value is stored before launchMain() creates the
        // activity that reads it.
        app.getSharedPreferences("sharedPrefFile", 0).edit().putString("adsnetwork", "ADMOB").commit()
    }
    @After fun stop() = server.stop()

    // The ad stand-ins answer every load with no fill, which the app logs.
    private fun adLoads() = ShadowLog.getLogs().filter { "FailedToLoad" in it.msg }

    private fun openArtistScreen(activity: MainActivity) {
        activity.findViewById<View>(R.id.btnStart).performClick()
        waitFor("artist screen") { currentFragment(activity) is ArtistFragment }
    }

    @Test
    fun freeUserSeesPremiumAndAdsAndPremiumBeforeAnyProductToasts() {
        val activity = launchMain().get()
        val model = model(activity)
        // Play is absent: the billing setup fails and no product (hence no dialog) arrives.
        waitFor("billing setup") { ShadowLog.getLogsForTag("MainActivity").any { it.msg.startsWith("onBillingSetupFinished") } }
        // At least two no-fill logs show that the home screen's ad loads have run before the
        // free-user state is checked.
        waitFor("home ad loads") { adLoads().size >= 2 }
        assertFalse(model.hasSubscription)
        assertNull(model.subscriptionDialog)
        val premium = activity.findViewById<View>(R.id.buy_premium)
        assertEquals(View.VISIBLE, premium.visibility)
        premium.performClick()
        // With subscriptionDialog still null, the premium button can only show the retry toast.
        assertEquals(app.getString(R.string.try_again_shortly), ShadowToast.getTextOfLatestToast())

        // Cleared so the next toast assertion reads the artist screen's toast and not the one left
        // by home.
        ShadowToast.reset()
        openArtistScreen(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.premium).visibility)
        activity.findViewById<View>(R.id.premium).performClick()
        assertEquals(app.getString(R.string.try_again_shortly), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dialogShowsPaidMonthlyPhaseAndSubscribeLaunchesThatOffer() {
        val activity = launchMain().get()
        val client = RecordingBillingClient()
        // The dialog is set directly on the model, which skips the billing setup that fails here.
        model(activity).subscriptionDialog = SubscriptionDialog(activity, listOf(product()), client, true)

        activity.findViewById<View>(R.id.buy_premium).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No ads, ever", dialog.findViewById<TextView>(R.id.tv_subs_desc).text.toString())
        // The price line shows the second phase (4990000 micros, "€4.99") followed by the monthly
        // label, not the first phase's "Free".
        assertEquals("€4.99 ${app.getString(R.string.monthly)}", dialog.findViewById<TextView>(R.id.tv_price).text.toString())
        dialog.findViewById<View>(R.id.btn_subs).performClick()
        // The subscribe button dismisses the dialog as well as launching the flow.
        assertFalse(dialog.isShowing)
        // zzh(): the flow's product details params; zzb(): a param's offer token (billing 7.1.1).
        val offer = client.launched.single().zzh().single() as BillingFlowParams.ProductDetailsParams
        assertEquals("premium_monthly", offer.zza().productId)
        assertEquals("monthly-offer-token", offer.zzb())
        // The recording client answers USER_CANCELED, so the flow leaves the user without a
        // subscription.
        assertFalse(model(activity).hasSubscription)
    }

    @Test
    fun subscriberSeesNoPremiumAndNoAdLoads() {
        // ironSource, whose banners the screens also set up on resume.
        app.getSharedPreferences("sharedPrefFile", 0).edit().putString("adsnetwork", "INMOBI").commit()
        // The arriving configuration is switched as well, or its network would overwrite the
        // stored INMOBI.
        server.configuration = server.configuration.replace("\"ADMOB\"", "\"INMOBI\"")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        // The controller stops after create(), so the model exists but start, resume and visible
        // have not yet run.
        model(controller.get()).hasSubscription = true // before any screen reads it
        val activity = controller.start().postCreate(null).resume().visible().get()
        // The configuration counts as loaded once the model holds the stub's three chat artists.
        waitFor("configuration") { model(activity).listArtistApiForChats.size == 3 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.buy_premium).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.admob_native_template).visibility)
        // No child in the banner container means no ironSource banner was attached on home, even
        // though banners are set up again on resume.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.iron_source_banner_container).childCount)

        openArtistScreen(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.premium).visibility)
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.iron_source_banner_container).childCount)
        // The message list is the failure text, so a failing run prints every ad load that should
        // not have happened.
        assertTrue(adLoads().map { it.msg }.toString(), adLoads().isEmpty())
    }

    // A subscription whose only offer has a free week, then a paid month.
    private fun product(): ProductDetails {
        // Builds one pricing-phase JSON object from a billing period, a price in micros and a
        // formatted price, all in EUR.
        val phase = { period: String, micros: Long, price: String ->
            """{"billingPeriod":"$period","priceAmountMicros":$micros,"formattedPrice":"$price","priceCurrencyCode":"EUR","recurrenceMode":1}""" }
        // One subscription product whose single offer carries the token the launch test expects
        // and two phases, the free week first.
        val json = """{"productId":"premium_monthly","type":"subs","title":"Premium","name":"Premium",
            "description":"No ads, ever","skuDetailsToken":"details-token","subscriptionOfferDetails":[{"basePlanId":"monthly",
            "offerId":"trial","offerIdToken":"monthly-offer-token","offerTags":[],
            "pricingPhases":[${phase("P1W", 0, "Free")},${phase("P1M", 4990000, "€4.99")}]}]}"""
        // The String constructor of ProductDetails is not public, so it is made accessible and
        // invoked with the JSON; there it parses the fields read above.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json)
    }

    // The test's own BillingClient: records launchBillingFlow and answers it unpaid (canceled).
    private class RecordingBillingClient : BillingClient() {
        /**
         * Every params object passed to launchBillingFlow, in call order.
         */
        val launched = mutableListOf<BillingFlowParams>()
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            launched += params
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build()
        }
        /**
         * Reporting a connected, ready client lets the dialog launch the flow without a setup
         * step.
         */
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isReady() = true
        override fun isFeatureSupported(f: String): BillingResult = TODO()
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener): BillingResult = TODO()
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener): BillingResult = TODO()
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = TODO()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = TODO()
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = TODO()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = TODO()
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = TODO()
        /**
         * A no-op, so closing the connection does not throw like the stubbed members.
         */
        override fun endConnection() {}
        override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = TODO()
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = TODO()
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = TODO()
        override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = TODO()
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = TODO()
        override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = TODO()
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = TODO()
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = TODO()
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = TODO()
        override fun startConnection(l: BillingClientStateListener) = TODO()
    }
}
