/*
 * Hosts SettingsFragment as the whole content of the screen.
 */
package venice.amphitrite.activities.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // SettingsFragment sets the result (request) itself
    if (savedInstanceState == null) {
      // Added only on first creation. After recreation the fragment manager restores the existing
      // fragment, so none is added twice.
      getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, new SettingsFragment())
            .commit();
    }
  }
}
