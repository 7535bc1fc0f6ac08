/*
 * Connects Play Billing when the activity is created and feeds the results into the
 * activity-scoped MainViewModel that the fragments share. Once setup succeeds, two independent
 * paths run. Owned subscriptions are queried and passed to handlePurchases, which sets
 * hasSubscription and acknowledges them. The subscription id is fetched from the configuration
 * service, and its product details become a SubscriptionDialog. Purchases made later through this
 * client's flows reach the same handlePurchases through the listener, and the connection is ended
 * in onDestroy.
 */
package com.tormerio.songkangfakevideocall.ui

import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.tormerio.songkangfakevideocall.databinding.ActivityMainBinding
import com.tormerio.songkangfakevideocall.util.RetrofitBuilder
import com.tormerio.songkangfakevideocall.util.SubscriptionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hosts every screen through nav_host_fragment and sets up Play Billing for the shared
 * MainViewModel: hasSubscription from the subscriptions the user owns, and the subscription
 * dialog once the product details arrive.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Created through viewModels(), so it outlives a configuration change while onCreate runs
     * again; each new onCreate builds a new client and stores it here, replacing the earlier one.
     */
    private val mainViewModel: MainViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding
    private lateinit var billingClient: BillingClient

    /**
     * Purchases completed with this client arrive here; a non-OK result, such as a cancelled flow,
     * or a null list changes nothing.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The network HomeFragment stored from the last configuration, read before the fragments
        // load their ads.
        mainViewModel.adsNetwork = mainViewModel.sharedPreferences.getString("adsnetwork", "") ?: ""
        // Inflated only after adsNetwork is set, so fragments created from the layout already see
        // the stored network.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every onCreate, so billingClient is always initialised before onDestroy reads
        // it.
        initBilling()
    }

    override fun onDestroy() {
        // Ends the connection before super so no billing callback is started for a destroyed
        // activity; the client left in the view model is ended with it.
        billingClient.endConnection()
        super.onDestroy()
    }

    private fun initBilling() {
        // The listener given here is what routes purchases from any flow launched with this client
        // to handlePurchases.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        // Shared before the connection is set up, so a caller using it through the view model may
        // find it not yet ready.
        mainViewModel.billingClient = billingClient
        // The connection is asynchronous: the queries below can only run from this callback.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The two queries do not depend on each other, so their order here does not
                    // matter.
                    queryPurchases()
                    querySubscriptionDetails()
                } else {
                    // Nothing is queried on failure, so hasSubscription and subscriptionDialog
                    // keep whatever values the view model already held.
                    Log.d("MainActivity", "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Only logged; no new connection is started here.
                Log.d("MainActivity", "onBillingServiceDisconnected: ")
            }
        })
    }

    private fun queryPurchases() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        // Only subscriptions are asked for, so owned one-time products never set hasSubscription.
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases)
            }
        }
    }

    // Only a purchased subscription makes the user a subscriber; a pending one does not. An
    // unacknowledged purchase is acknowledged, or Play refunds it.
    private fun handlePurchases(purchases: List<Purchase>) {
        // Example: one PURCHASED unacknowledged subscription and one PENDING give hasSubscription
        // true and a single acknowledge call. Nothing here sets it back to false.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { purchase ->
            mainViewModel.hasSubscription = true
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The acknowledge result is only logged and does not affect hasSubscription.
                billingClient.acknowledgePurchase(params) { billingResult ->
                    Log.d("MainActivity", "onAcknowledgePurchaseResponse: ${billingResult.responseCode}")
                }
            }
        }
    }

    // The subscription's id is the configuration's play_console_subs_id, so it is fetched once the
    // connection is set up, then its product details are asked for.
    private fun querySubscriptionDetails() {
        // Runs off the main thread for the network call, and is cancelled with the activity's
        // lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitBuilder("http://config.example:8102/api/").buildRetrofit().getConfiguration()
                // An empty body, an empty list or a missing id ends the coroutine quietly, leaving
                // subscriptionDialog unset; only the first configuration entry is used.
                val subscriptionId = response.body()?.firstOrNull()?.play_console_subs_id ?: return@launch
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(subscriptionId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(listOf(product))
                    .build()
                billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                        // Checked once the details arrive and handed to the dialog, which decides
                        // what to offer with it.
                        val isSubscriptionUpdateSupported =
                            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).responseCode == BillingClient.BillingResponseCode.OK
                        // Only set when details came back; a non-OK code or an empty list leaves
                        // the previous value.
                        mainViewModel.subscriptionDialog = SubscriptionDialog(
                            this@MainActivity,
                            productDetailsList,
                            billingClient,
                            isSubscriptionUpdateSupported
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure, from the network or from parsing, is only printed, and no dialog is
                // created.
                e.printStackTrace()
            }
        }
    }
}
