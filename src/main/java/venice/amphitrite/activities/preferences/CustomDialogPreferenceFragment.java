package venice.amphitrite.activities.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Shows the dialog of a CustomDialogPreference: its message is the text of the asset file.
 */
public class CustomDialogPreferenceFragment extends PreferenceDialogFragmentCompat {

  public static CustomDialogPreferenceFragment newInstance(String key) {
    final CustomDialogPreferenceFragment fragment = new CustomDialogPreferenceFragment();
    final Bundle b = new Bundle(1);
    b.putString(ARG_KEY, key);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public void onDialogClosed(boolean positiveResult) {
    // Nothing to store: the dialog only shows a text
  }
}
