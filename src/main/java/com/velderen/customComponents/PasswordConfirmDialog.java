package com.velderen.customComponents;

import android.content.Context;

import app.core.listeners.PasswordDialogListener;

/** ConfirmDialog under the cart screens' name. */
public class PasswordConfirmDialog extends ConfirmDialog {
    public PasswordConfirmDialog(PasswordDialogListener listener, Context ctx, String a, String b, String message) {
        super(listener, ctx, a, b, message);
    }
}
