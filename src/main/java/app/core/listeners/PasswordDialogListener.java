package app.core.listeners;

/** Outcome of the password confirmation dialog. */
public interface PasswordDialogListener {
    void onPasswordRequired();

    void onWrongPassword();

    void onCancel();

    void onConfirmed();
}
