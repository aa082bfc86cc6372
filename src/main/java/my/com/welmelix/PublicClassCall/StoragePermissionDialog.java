/*
 * Builds and shows an alert asking the user to grant storage permission. Its positive button opens
 * this app's system settings page, and its negative button closes the alert and shows a reminder
 * toast. onPromptPermissionUI must run before onPromptReadNWriteStoragePermission, because the
 * builder field stays null until then.
 */
package my.com.welmelix.PublicClassCall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import my.com.welmelix.R;

public class StoragePermissionDialog {

    private Context context;
    private AlertDialog.Builder dialog;

    public StoragePermissionDialog(Context context) {
        this.context = context;
    }

    public void onPromptPermissionUI() {
        String message = context.getResources().getString(R.string.storage_permissions_reminder);
        // Each call replaces any builder made by an earlier call.
        dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), (dialogInterface, i) -> {
            // Opens the app-details settings screen for this package, where its permissions can be
            // changed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        dialog.setNegativeButton(context.getResources().getString(R.string.cancel_changing_setting_text), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            Toast.makeText(context, context.getResources().getString(R.string.storage_permissions_reminder), Toast.LENGTH_SHORT).show();
        });
        // The AlertDialog created here is discarded; calling show() on the builder later creates a
        // new one.
        dialog.create();
    }

    public void onPromptReadNWriteStoragePermission() {
        // Throws a NullPointerException if onPromptPermissionUI has not been called first.
        dialog.show();
    }
}
