/*
 * Lets a signed-in user turn push notifications on or off and set a numeric threshold, kept under
 * users/<uid>/notification in the Firebase Realtime Database. When nobody is signed in, onCreate
 * sends a LOGIN request back to the caller and finishes. Otherwise it looks up the preferences and
 * wires change listeners that write each edit straight to the cloud. onStart attaches a listener
 * on the user's node that fills in the switch, the threshold, the last-sent time and a shortened
 * list of registration tokens, and onStop detaches it. The switch stays disabled until the first
 * cloud read succeeds.
 */
package venice.amphitrite.activities.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import venice.amphitrite.R;
import venice.amphitrite.activities.notifications.Notification;

public class Notifications extends PreferenceActivity {

    public static final String PUSH_NOTIFICATIONS_CHECKBOX_KEY_PREF = "push_notifications_checkbox_preference";
    private static final String PUSH_NOTIFICATIONS_LIST_KEY_PREF = "push_notifications_list_preference";

    private Preference mPnPreference;
    private Preference mPnSentAtPreference;
    private EditTextPreference mPnValuePreference;
    private Preference mPnTokensPreference;
    SharedPreferences sharedPref;
    private DatabaseReference mDatabase;
    private DatabaseReference mUserReference;
    /**
     * Held from onStart so onStop can remove the same listener; without removing it, updates would
     * keep reaching a stopped screen.
     */
    private ValueEventListener mUserListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.notifications);

        // Get a Realtime Database reference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // With no signed-in user there is no uid to read or write. The caller is asked to start a
        // login through the result extra request=LOGIN, and the screen closes.
        if (user == null) {
            // Send LOGIN request to parent activity
            Intent retVal = new Intent();
            retVal.putExtra("request", "LOGIN");
            setResult(RESULT_OK, retVal);
            finish();
            return;
        }

        // Retrieve user info
        mUserReference = FirebaseDatabase.getInstance().getReference()
                           .child("users")
                           .child(user.getUid());

        mPnPreference = findPreference("pn_enabling_preference");
        // Disabled until onStart's listener delivers the stored values, so the user cannot toggle
        // a switch that still shows a local default.
        mPnPreference.setEnabled(false);

        mPnPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean prefValue = Boolean.valueOf(newValue.toString());

                // Store user preferences on cloud
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    mDatabase.child("users")
                          .child(user.getUid())
                          .child("notification/enabled")
                          .setValue(prefValue);

                    // The threshold editor is usable only while notifications are switched on.
                    mPnValuePreference.setEnabled(prefValue);
                }

                // Returning true lets the checkbox save the new value locally even when no user is
                // signed in and nothing was written to the cloud.
                return true;
            }
        });

        mPnValuePreference = (EditTextPreference) findPreference("pn_level_preference");
        mPnValuePreference.setEnabled(mPnPreference.isEnabled());

        mPnValuePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the edit and keeps the old text, both for an empty entry
                // and for text Double.valueOf cannot parse, such as abc.
                if (newValue.toString().isEmpty()) return false;

                double prefValue;
                try {
                    prefValue = Double.valueOf(newValue.toString());
                } catch (NumberFormatException e) {
                    return false;
                }

                // Store user preferences on cloud
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Log.w("VALUE", String.valueOf(prefValue));
                if (user != null) {
                    mDatabase.child("users")
                          .child(user.getUid())
                          .child("notification/threshold")
                          .setValue(prefValue);
                }

                return true;
            }
        });

        mPnSentAtPreference = findPreference("pn_sent_at_preference");
        mPnTokensPreference = findPreference("pn_tokens_preference");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Download preference from the cloud
        ValueEventListener userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Get User object and use the values to update the UI
                boolean mPnEnabled = false;
                Notification mNotification = dataSnapshot.child("notification").getValue(Notification.class);

                if (mNotification != null) {
                    mPnEnabled = mNotification.enabled;

                    String threshold = String.valueOf(mNotification.threshold);
                    String sentAt = mNotification.sentAt == null ? "" : mNotification.sentAt;
                    String token_list = "";

                    // Parsing threshold in a reasonable client-side format
                    if (threshold.indexOf(".") >= 0) {
                        threshold = threshold.replaceAll("0*$", "");
                        threshold = threshold.replaceAll("\\.$", "");
                    }
                    mPnValuePreference.setText(threshold);

                    // Parsing sentAt in a reasonable client-side format
                    if (sentAt.isEmpty()) {
                        mPnSentAtPreference.setSummary(getString(R.string.summary_pn_none_sent_at_preference));
                    } else {
                        // Date need to be ISO8601 formatted in the cloud
                        try {
                            // Turns an ISO 8601 value with a T separator and an optional trailing
                            // Z into the yyyy-MM-dd HH:mm:ss form the input parser expects.
                            sentAt = sentAt.replace("T", " ");
                            sentAt = sentAt.replace("Z", "");
                            DateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A trailing Z marks UTC, so only then is the parser set to UTC;
                            // otherwise the time is read in the device's default zone.
                            if (mNotification.sentAt.endsWith("Z")) in.setTimeZone(TimeZone.getTimeZone("UTC"));
                            DateFormat out = new SimpleDateFormat("dd MMM yyyy HH:mm");
                            // The summary format string receives the reformatted time first and
                            // the threshold text second.
                            sentAt = String.format(getString(R.string.summary_pn_sent_at_preference),
                                                      out.format(in.parse(sentAt)), threshold);

                            mPnSentAtPreference.setSummary(sentAt);
                        } catch (ParseException e) {
                            // On a parse failure the summary keeps whatever it showed before.
                            e.printStackTrace();
                        }
                    }

                    // Download the token list
                    for (DataSnapshot tk : dataSnapshot.child("notificationTokens").getChildren()) {
                        String key = tk.getKey();
                        boolean value = (Boolean) tk.getValue();

                        Log.d("Notifications", "FCM registration token: " + key);
                        // Each token is shown as its first ten characters, three dots and its last
                        // ten characters, one per line with a leading space.
                        token_list += " " + key.substring(0, Math.min(key.length(), 10)) + "..." + key.substring(key.length() - 10) + "\n";
                    }

                    mPnTokensPreference.setSummary(token_list);
                }

                ((CheckBoxPreference) mPnPreference).setChecked(mPnEnabled);
                mPnPreference.setEnabled(true);
                mPnValuePreference.setEnabled(mPnEnabled);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Notify that the user preferences could not be downloaded
                Snackbar.make(findViewById(android.R.id.content),
                                 R.string.io_user_prefs_download,
                                 Snackbar.LENGTH_SHORT).setActionTextColor(Color.RED).show();

                // When the read is cancelled, both the switch and the threshold editor are
                // disabled, because their values could not be loaded.
                mPnPreference.setEnabled(false);
                mPnValuePreference.setEnabled(mPnPreference.isEnabled());
            }
        };
        // The listener fires once with the current data and again on each later change under the
        // user's node.
        mUserReference.addValueEventListener(userListener);

        // Keep copy of user listener so we can remove it when app stops
        mUserListener = userListener;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Remove user value event listener
        if (mUserListener != null) {
            mUserReference.removeEventListener(mUserListener);
        }
    }
}
