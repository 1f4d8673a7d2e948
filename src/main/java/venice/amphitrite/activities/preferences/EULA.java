/*
 * Preference dialog showing the text of the asset named EULA, read through its parent class.
 */
package venice.amphitrite.activities.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class EULA extends CustomDialogPreference {

    public EULA(Context context, AttributeSet attrs) {
        super(context, attrs, "EULA");
    }
}
