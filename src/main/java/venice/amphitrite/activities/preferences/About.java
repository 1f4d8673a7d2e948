/*
 * Shows an about dialog titled with the app name and its installed version name, with the launcher
 * icon. The contact mail view depends on whether any installed activity accepts a send intent of
 * type message/rfc822. If one does, the linked view is shown; if none does, the plain view is
 * shown.
 */
package venice.amphitrite.activities.preferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import venice.amphitrite.R;

public class About {

    Activity activity;

    public About(Activity _activity) {
        activity = _activity;
    }

    public void showAbout() {

        // Inflate the about view
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View aboutView = layoutInflater.inflate(R.layout.about, null, false);

        // Check if there is a mail app
        PackageManager packageManager = activity.getPackageManager();
        // Only the MIME type is set, so the query asks which activities accept a send of that
        // type, with no recipient or content.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        boolean isMailAppInstalled = packageManager.queryIntentActivities(
                intent, 0).size() > 0;

        TextView contactMailLinked, contactMailUnlinked;
        contactMailLinked = aboutView.findViewById(R.id.contact_mail_linked);
        contactMailUnlinked = aboutView.findViewById(R.id.contact_mail_unlinked);

        // Exactly one of the two contact views stays visible; the other is gone, so it takes no
        // space in the layout.
        contactMailUnlinked.setVisibility(isMailAppInstalled ? View.GONE : View.VISIBLE);
        contactMailLinked.setVisibility(isMailAppInstalled ? View.VISIBLE : View.GONE);

        // Show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                  .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface
                                .OnClickListener() {
                      // Left empty because the dialog closes itself when its button is pressed,
                      // and nothing else needs to happen.
                      public void onClick(DialogInterface dialog, int whichButton) {
                      }
                  });

        builder.setIcon(R.mipmap.ic_launcher);

        /* Fetch app name and version */
        final String name = this.activity.getResources().getString(R.string.app_name);
        try {
            builder.setTitle(name + " " +
                  this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName);
        } catch (
              PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the title falls back to the name
            // without a version.
            builder.setTitle(name);
        }

        builder.setView(aboutView);
        builder.create();
        builder.show();
    }
}
