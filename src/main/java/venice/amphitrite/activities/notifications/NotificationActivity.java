/*
 * Shows a notification's title and body, taken from the launching Intent's "title" and "body"
 * string extras, in a full-screen window with no title bar and a transparent background.
 */
package venice.amphitrite.activities.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import venice.amphitrite.R;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Set the content view
        setContentView(R.layout.activity_notification);

        // Get text from the intent and display it.
        Intent intent = getIntent();
        // A missing extra yields null, which TextView.setText shows as empty text.
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        ((TextView) findViewById(R.id.notification_title)).setText(title);
        ((TextView) findViewById(R.id.notification_body)).setText(body);

    }

}
