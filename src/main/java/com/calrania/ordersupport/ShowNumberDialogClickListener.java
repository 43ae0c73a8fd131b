/*
 * Replaces any open invoice dialog with a new one holding a number field of the given input type.
 * It sets the dialog's width from the screen width, centers it and raises the soft keyboard. The
 * new dialog is stored in invoice.dialog, which SendNumberClickListener dismisses later.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class ShowNumberDialogClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;
    final int inputType;

    ShowNumberDialogClickListener(OnlineInvoice invoice, int inputType)
    {
        this.invoice = invoice;
        this.inputType = inputType;
    }

    @Override
    public void onClick(View v)
    {
        if (invoice.dialog.isShowing())
            invoice.dialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(invoice);
        builder.setView(invoice.createInputField("Number", inputType));
        // builder.show() creates the dialog and puts it on screen, so its window exists for the
        // layout changes below.
        invoice.dialog = builder.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        invoice.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // screenWidth is stored on the invoice rather than kept local to this method.
        invoice.screenWidth = displaymetrics.widthPixels;

        Window window = invoice.dialog.getWindow();
        // On a screen 1080 pixels wide, the dialog becomes 1080 / 1.2 = 900 pixels wide, and its
        // height follows its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        //the dialog takes a fixed share of the screen width
        lp.width = (int) (invoice.screenWidth / 1.2f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        invoice.dialog.show();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) invoice.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window asks for a visible keyboard, and toggleSoftInput with SHOW_FORCED switches
        // the keyboard's current state as well.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
}
