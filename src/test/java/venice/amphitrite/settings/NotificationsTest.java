/*
 * Tests the push-notification settings and the messaging service. The Notifications preference
 * screen first asks Amphitrite to log in. Once a user exists, it reads and writes that user's
 * users/<uid> node in the Firebase database. PushMessagingService turns data messages into an
 * alert activity and stores new tokens only for a signed-in user. The helpers drive the
 * android.preference ListView UI and read a database value by attaching a listener and idling the
 * main looper.
 */
package venice.amphitrite.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.TestSupport;
import venice.amphitrite.activities.notifications.NotificationActivity;
import venice.amphitrite.activities.notifications.PushMessagingService;
import venice.amphitrite.activities.preferences.Notifications;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void asksForLoginThenReadsAndWritesTheUsersNotification() {
        Amphitrite amphitrite = Robolectric.buildActivity(Amphitrite.class).setup().get();
        NavigationView nav = amphitrite.findViewById(R.id.nav_view);
        amphitrite.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_notifications));
        Intent started = shadowOf(amphitrite).getNextStartedActivity();
        // Only create() is run: with nobody signed in, the screen finishes at once, and its result
        // asks Amphitrite for LOGIN.
        Notifications n = Robolectric.buildActivity(Notifications.class, started).create().get();
        assertTrue(n.isFinishing());
        assertEquals("LOGIN", shadowOf(n).getResultIntent().getStringExtra("request"));
        // Handing the result back makes Amphitrite perform the login, so getCurrentUser below is
        // not null.
        shadowOf(amphitrite).receiveResult(started, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());

        DatabaseReference user = FirebaseDatabase.getInstance().getReference()
                .child("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Seeded before the second screen is built, so its first read sees this data. The double
        // 110.0 must show as "110" in the field and in the sent-at summary.
        user.setValue(Map.of(
                "notification", Map.of("enabled", true, "threshold", 110.0, "sentAt", "2024-11-03T10:15:00Z"),
                "notificationTokens", Map.of("abcdefghijklmnopqrstuvwxyz", true)));
        // Built without an Intent this time; the user is signed in, so the screen stays open.
        n = Robolectric.buildActivity(Notifications.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBoxPreference enabled = (CheckBoxPreference) n.findPreference("pn_enabling_preference");
        EditTextPreference level = (EditTextPreference) n.findPreference("pn_level_preference");
        assertTrue(enabled.isChecked() && enabled.isEnabled() && level.isEnabled());
        assertEquals("110", level.getText());
        assertEquals("Sent on 03 Nov 2024 10:15 (threshold 110 cm)",
                n.findPreference("pn_sent_at_preference").getSummary());
        // Long tokens are cut to their first ten and last ten characters around "...", with a
        // leading space and a trailing newline. The 26-letter token gives abcdefghij...qrstuvwxyz.
        assertEquals(" abcdefghij...qrstuvwxyz\n", n.findPreference("pn_tokens_preference").getSummary());

        enterThreshold(n, level, "130");
        assertEquals(130.0, read(user.child("notification/threshold")));
        // Empty text and a lone minus sign are not numbers. Both are rejected: the field keeps
        // "130", and the stored threshold is still 130.0.
        for (String notANumber : new String[] {"", "-"}) {
            enterThreshold(n, level, notANumber);
            assertEquals("130", level.getText());
        }
        assertEquals(130.0, read(user.child("notification/threshold")));

        // Unchecking writes false to the database and disables the threshold field.
        click(n, "pn_enabling_preference");
        assertEquals(false, read(user.child("notification/enabled")));
        assertFalse(level.isEnabled());

        // Every read under users fails with PERMISSION_DENIED. The checkbox is then disabled, and
        // a snackbar shows the download error.
        FirebaseDatabase.getInstance().cancelReads("users", DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(enabled.isEnabled());
        assertEquals(n.getString(R.string.io_user_prefs_download),
                ((TextView) n.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void pushMessageOpensTheAlertWithItsTitleAndBody() {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        // Only data fields are set; the service starts NotificationActivity itself, and the test
        // follows that Intent.
        service.onMessageReceived(new RemoteMessage.Builder("to")
                .addData("title", "Acqua alta").addData("body", "110 cm").build());
        Intent alert = shadowOf(service).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), alert.getComponent().getClassName());
        NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, alert).setup().get();
        assertEquals("Acqua alta", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("110 cm", ((TextView) shown.findViewById(R.id.notification_body)).getText().toString());
    }

    @Test
    public void newTokenIsStoredForTheSignedInUserOnly() {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        service.onNewToken("early");
        // The whole database reads back null, so the token that arrived before sign-in was written
        // nowhere.
        assertNull(read(root));
        FirebaseAuth.getInstance().signInAnonymously();
        service.onNewToken("tok123");
        assertEquals(true, read(root.child("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                + "/notificationTokens/tok123")));
    }

    /**
     * Matches the Preference by identity against each adapter item and clicks that list position.
     * The idle lets any dialog or database write the click starts complete.
     */
    private static void click(Notifications n, String key) {
        ListView list = n.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (n.findPreference(key) == list.getAdapter().getItem(i)) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the EditTextPreference's dialog, types the text and presses OK, as a user would.
     */
    private static void enterThreshold(Notifications n, EditTextPreference level, String text) {
        click(n, "pn_level_preference");
        level.getEditText().setText(text);
        ((AlertDialog) level.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener hand the value out, because captured
        // locals must be effectively final. The result stays null if no data callback arrives
        // during the idle.
        Object[] value = new Object[1];
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
