/*
 * Handles incoming push messages and new registration tokens. A message's title and body come from
 * its notification part, or from its data map when there is none, and are passed to
 * NotificationActivity as extras. A new token is recorded in the realtime database under the
 * signed-in user.
 */
package venice.amphitrite.activities.notifications;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import venice.amphitrite.utils.Logger;

public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Either may end up null, for example a notification without a title or a data map without
        // the key, and is passed on as a null extra.
        String title;
        String body;

        // Take the text from the notification payload, or from the data payload if none
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        } else {
            Map<String, String> data = remoteMessage.getData();
            title = data.get("title");
            body = data.get("body");
        }
        Logger.printLog(Log.INFO, TAG, "Message received: " + title);

        // Show the alert
        Intent intent = new Intent(this, NotificationActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        startActivity(intent);
    }

    @Override
    public void onNewToken(String token) {
        Logger.printLog(Log.INFO, TAG, "New registration token");

        // Register the token for the signed-in user
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user the token is not stored here. Otherwise it is set to true at
        // users/<uid>/notificationTokens/<token>, so one user can hold several tokens.
        if (user != null) {
            FirebaseDatabase.getInstance().getReference()
                  .child("users")
                  .child(user.getUid())
                  .child("notificationTokens")
                  .child(token)
                  .setValue(true);
        }
    }
}
