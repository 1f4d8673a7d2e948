/*
 * Firebase database record of an alert setting. The no-argument constructor, which Firebase
 * mapping requires, defaults to disabled with a 999.0 threshold, and unknown stored properties are
 * ignored.
 */
package venice.amphitrite.activities.notifications;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Notification {

    public boolean enabled;

    public double threshold;

    public String sentAt;

    public Notification() {
        this.enabled = false;
        this.threshold = 999.0;
    }

    public Notification(boolean _enabled, double _threshold) {
        this.enabled = _enabled;
        this.threshold = _threshold;
    }

}
