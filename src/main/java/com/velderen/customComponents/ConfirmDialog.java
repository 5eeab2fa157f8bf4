package com.velderen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.listeners.PasswordDialogListener;
import app.database.DatabaseManager;

import com.velderen.LadyCash.NL.R;

/**
 * Asks for the login password before a payout or an e-mail change: the typed password is compared
 * with the stored login password and the outcome goes to whichever listener the caller gave.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private app.dialogs.SecurityDialogListener dialogListener;
    private app.listeners.SecurityDialogListener securityListener;
    private PasswordDialogListener passwordListener;
    private final String message;
    private EditText passwordField;

    public ConfirmDialog(app.dialogs.SecurityDialogListener listener, Context ctx, String a, String b, String message) {
        this(ctx, a, b, message);
        dialogListener = listener;
    }

    public ConfirmDialog(app.listeners.SecurityDialogListener listener, Context ctx, String a, String b, String message) {
        this(ctx, a, b, message);
        securityListener = listener;
    }

    public ConfirmDialog(PasswordDialogListener listener, Context ctx, String a, String b, String message) {
        this(ctx, a, b, message);
        passwordListener = listener;
    }

    private ConfirmDialog(Context ctx, String a, String b, String message) {
        super(ctx);
        this.message = message.contains("%") ? String.format(message, a, b) : message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_password);
        ((TextView) findViewById(R.id.txt_confirm_dialog_message)).setText(message);
        passwordField = (EditText) findViewById(R.id.et_confirm_dialog_password);
        Button ok = (Button) findViewById(R.id.btn_confirm_dialog_ok);
        ok.setOnClickListener(this);
        findViewById(R.id.btn_confirm_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_dialog_cancel) {
            if (dialogListener != null) dialogListener.onDialogCancel();
            if (securityListener != null) securityListener.onDialogCancelled();
            if (passwordListener != null) passwordListener.onCancel();
            return;
        }
        String typed = passwordField.getText().toString();
        if (typed.length() == 0) {
            if (dialogListener != null) dialogListener.onPasswordMissing();
            if (securityListener != null) securityListener.onPasswordMissing();
            if (passwordListener != null) passwordListener.onPasswordRequired();
        } else if (DatabaseManager.getInstance(getContext()).getLogin() == null
                || !typed.equals(DatabaseManager.getInstance(getContext()).getLogin().password)) {
            if (dialogListener != null) dialogListener.onWrongPassword();
            if (securityListener != null) securityListener.onWrongPassword();
            if (passwordListener != null) passwordListener.onWrongPassword();
        } else {
            if (dialogListener != null) dialogListener.onPasswordConfirmed();
            if (securityListener != null) securityListener.onPasswordConfirmed();
            if (passwordListener != null) passwordListener.onConfirmed();
        }
    }
}
