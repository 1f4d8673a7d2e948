/*
 * A dialog preference whose message is the full text of an asset file, read once when the
 * preference is constructed.
 */
package venice.amphitrite.activities.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class CustomDialogPreference extends DialogPreference {
  protected String assetFile;

  /**
   * Uses the content of the given asset file as dialog message.
   */
  public CustomDialogPreference(Context context, AttributeSet attrs, String assetFile) {
    super(context, attrs);
    // Must be assigned before readAsset runs, because that method opens the file named by this
    // field.
    this.assetFile = assetFile;
    setDialogMessage(readAsset(context));
  }

  private CharSequence readAsset(Context context) {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFile)));
      String line;
      StringBuilder buffer = new StringBuilder();
      while ((line = in.readLine()) != null) {
        // readLine drops line endings, so each line gets a newline back, including the last one;
        // an empty file gives an empty message.
        buffer.append(line).append('\n');
      }
      return buffer;
    } catch (IOException e) {
      // Any read failure yields an empty message rather than failing construction of the
      // preference.
      return "";
    } finally {
      closeStream(in);
    }
  }

  private void closeStream(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        // Ignore
      }
    }
  }
}
