package com.velderen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.dialogs.SecurityDialogListener;

import com.velderen.LadyCash.NL.R;

/**
 * Asks for the login password before a payout or an e-mail change: the typed password is compared
 * with the stored login password and the outcome goes to the caller's listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private SecurityDialogListener dialogListener;
    private final String message;
    private EditText passwordField;

    public ConfirmDialog(SecurityDialogListener listener, Context ctx, String firstValue, String secondValue, String message) {
        super(ctx);
        this.message = message.contains("%") ? String.format(message, firstValue, secondValue) : message;
        dialogListener = listener;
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
            return;
        }
        String typed = passwordField.getText().toString();
        if (typed.length() == 0) {
            if (dialogListener != null) dialogListener.onPasswordMissing();
        } else if (DatabaseManager.getInstance(getContext()).getLogin() == null
                || !typed.equals(DatabaseManager.getInstance(getContext()).getLogin().password)) {
            if (dialogListener != null) dialogListener.onWrongPassword();
        } else {
            if (dialogListener != null) dialogListener.onPasswordConfirmed();
        }
    }
}
