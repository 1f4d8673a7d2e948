/*
 * Preference dialog showing the text of the asset named Disclaimer, read through its parent class.
 */
package venice.amphitrite.activities.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class Disclaimer extends CustomDialogPreference {

    public Disclaimer(Context context, AttributeSet attrs) {
        super(context, attrs, "Disclaimer");
    }

}
