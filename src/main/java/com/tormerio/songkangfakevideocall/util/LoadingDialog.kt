/*
 * Shows a non-cancelable dialog over the given activity, inflated from a loading layout, and hides
 * it again. startLoadingDialog must run before dismissDialog, which reuses the dialog it stores.
 */
package com.tormerio.songkangfakevideocall.util

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tormerio.songkangfakevideocall.R

class LoadingDialog(private val activity: Activity) {

    /**
     * Set only by startLoadingDialog; calling dismissDialog first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: AlertDialog

    fun startLoadingDialog(){

        val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(activity)
        val inflater: LayoutInflater = activity.layoutInflater
        builder.setView(inflater.inflate(R.layout.loading_dialog, null))
        builder.setCancelable(false)

        builder.setOnCancelListener {
            activity.finish()
        }

        dialog = builder.create()

        dialog.show()
    }

    fun dismissDialog(){
        dialog.dismiss()
    }
}
