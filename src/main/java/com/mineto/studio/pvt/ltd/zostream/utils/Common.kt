package com.mineto.studio.pvt.ltd.zostream.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

import com.mineto.studio.pvt.ltd.zostream.R

class Common {

    companion object {

        // Function to show dialog
        fun showDialog(context: Context, message: String?, isDismissible: Boolean) {
            // Using a custom style, change this as necessary
            val dialog = Dialog(context, R.style.Theme_Zostream)
            val window: Window? = dialog.window

            // Setting the window background color
            window?.setBackgroundDrawableResource(R.color.color_061220)

            // Requesting no title for the dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // Setting the content view for the dialog
            dialog.setContentView(R.layout.dialog_layout)

            // Setting the message text
            val messageTextView: TextView = dialog.findViewById(R.id.dgtext)
            messageTextView.text = message

            // Handling the 'OK' button click
            val okTextView: TextView = dialog.findViewById(R.id.dgok)
            okTextView.setOnClickListener {
                // When isDismissible is false, tapping OK dismisses the dialog and then ends the
                // task.
                dialog.dismiss()

                // Close the app when the dialog is not dismissible
                if (!isDismissible) {
                    closeApp(context)
                }
            }

            // Displaying the dialog
            dialog.show()
        }

        // Function to close the app
        private fun closeApp(context: Context) {
            // Ensuring that the context is an Activity
            if (context is android.app.Activity) {
                // Non-Activity contexts are left open, so OK only dismisses the dialog.
                context.finishAffinity()
            }
        }
    }
}
