/*
 * Receives the user's choice from an update dialog, either confirm or cancel.
 */
package app.update.callback;

public interface UpdateDialogCallback {
    void onConfirm();

    void onCancel();
}
