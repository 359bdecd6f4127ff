/*
 * Builds the dialog and its numeric field once, in the constructor, so repeated show calls reuse
 * the same field and whatever text it holds.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the parental PIN: OK hands the text to onApplyPin, cancel calls onCancelPin.
 */
public class PinDialog {
    private final AlertDialog dialog;

    public PinDialog(Context context, final PinListener listener) {
        final EditText pinField = new EditText(context);
        // Digits only, shown masked.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        dialog = new AlertDialog.Builder(context)
                .setTitle("Parental PIN")
                .setView(pinField)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // The text is passed exactly as typed and may be empty. Checking it is
                        // left to the listener.
                        listener.onApplyPin(pinField.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // Only the Cancel button calls this. Dismissing the dialog any other way,
                        // such as with the back key, calls neither method.
                        listener.onCancelPin();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
