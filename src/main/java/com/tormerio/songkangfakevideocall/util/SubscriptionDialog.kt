/*
 * Shows the first listed subscription product in a custom dialog with its description, price and
 * billing period, and starts a Play Billing purchase from the subscribe button. showDialog scans
 * the product's offers, keeping the last offer in a field and the last positively priced pricing
 * phase for display. launchBillingFlow later reads that stored offer to supply the offer token.
 * The button launches billing only when isSubscriptionUpdateSupported is true, and dismisses the
 * dialog in either case.
 */
package com.tormerio.songkangfakevideocall.util

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.google.common.collect.ImmutableList
import com.tormerio.songkangfakevideocall.R

class SubscriptionDialog(
    private val activity: Activity,
    private val subscriptionListing: List<ProductDetails>,
    private val billingClient: BillingClient,
    private val isSubscriptionUpdateSupported: Boolean
) {

    /**
     * Holds the last offer visited in showDialog, so launchBillingFlow depends on showDialog
     * having run over a product with at least one offer.
     */
    private var subscriptionOfferDetail: ProductDetails.SubscriptionOfferDetails? = null

    fun showDialog() {

        val subscriptionOffers =
            subscriptionListing.first().subscriptionOfferDetails


        var finalPricingPhases: ProductDetails.PricingPhase? = null

        // Later entries overwrite earlier ones. For a single offer whose phases are a free trial
        // at 0 micros and then 4990000 micros, the displayed phase is the 4990000 one.
        subscriptionOffers?.forEach { subscriptionOffer ->
            subscriptionOfferDetail = subscriptionOffer

            val pricingPhases = subscriptionOffer.pricingPhases.pricingPhaseList

            pricingPhases.forEach {
                if (it.priceAmountMicros > 0){
                    finalPricingPhases = it
                }
            }
        }

        val billingPeriod = finalPricingPhases?.billingPeriod
        val formattedPrice = finalPricingPhases?.formattedPrice
        val subsDescription = subscriptionListing.first().description

        val d = Dialog(activity)
        d.window?.setBackgroundDrawableResource(android.R.color.transparent)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.template_subscription)
        d.setCancelable(true)
        val window = WindowManager.LayoutParams()
        window.copyFrom(d.window!!.attributes)
        window.width = WindowManager.LayoutParams.MATCH_PARENT
        window.height = WindowManager.LayoutParams.WRAP_CONTENT

        // Set description of the subscription
        d.findViewById<TextView>(R.id.tv_subs_desc).text = subsDescription


        var freq =  billingPeriod

        // P1M is the ISO 8601 period for one month and is replaced by a string resource. Any other
        // period, such as P1Y, is shown as the raw code.
        if (finalPricingPhases?.billingPeriod == "P1M") {
            freq = activity.getString(R.string.monthly)
        }

        // Set subscription price and frequency
        d.findViewById<TextView>(R.id.tv_price).text = "$formattedPrice $freq"

        d.findViewById<AppCompatImageView>(R.id.btn_close).setOnClickListener {
            d.dismiss()
        }

        d.findViewById<Button>(R.id.btn_subs).setOnClickListener {
            if (isSubscriptionUpdateSupported) {
                launchBillingFlow()
            }
            d.dismiss()
        }
        d.show()
        // Applied after show so the window takes full width and wraps its content height.
        d.window!!.attributes = window
    }

    private fun launchBillingFlow() {


        val productDetailsParams =
            ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(subscriptionListing.first())
                    .setOfferToken(subscriptionOfferDetail!!.offerToken).build()
            )
        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }
}
