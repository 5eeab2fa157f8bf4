package app.listeners;

/** Outcome of the password confirmation dialog. */
public interface SecurityDialogListener {
    void onWrongPassword();

    void onPasswordMissing();

    void onDialogCancelled();

    void onPasswordConfirmed();
}
