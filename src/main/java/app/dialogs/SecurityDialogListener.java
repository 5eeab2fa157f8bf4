/*
 * Callbacks through which the password confirmation dialog reports one of its four outcomes.
 */
package app.dialogs;

/** Outcome of the password confirmation dialog. */
public interface SecurityDialogListener {
    void onDialogCancel();

    void onPasswordConfirmed();

    void onWrongPassword();

    void onPasswordMissing();
}
