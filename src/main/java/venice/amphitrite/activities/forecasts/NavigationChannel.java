/*
 * Carries one navigation channel's state (an id, a current and a next message with their status
 * codes, and a door code and name) between Android components through a Parcel. writeToParcel and
 * the Parcel constructor handle the same seven fields in the same order, and CREATOR is what the
 * framework calls to rebuild an instance from a Parcel. getLocalizedMessage turns a status code
 * into a string resource id, and MoseSummary pairs a color with a message text.
 */
package venice.amphitrite.activities.forecasts;

import android.os.Parcel;
import android.os.Parcelable;

import venice.amphitrite.Constants;
import venice.amphitrite.R;

/**
 * Class of single Navigation Channel object
 */
public class NavigationChannel implements Parcelable, Constants {

    // *************** Constants ***************

    public static final Parcelable.Creator<NavigationChannel> CREATOR = new Parcelable.Creator<NavigationChannel>() {
        // Delegates to the protected Parcel constructor, which expects the fields in the order
        // writeToParcel wrote them.
        @Override
        public NavigationChannel createFromParcel(Parcel in) {
            return new NavigationChannel(in);
        }

        @Override
        public NavigationChannel[] newArray(int size) {
            // Returns an array of nulls, sized for the framework to fill.
            return new NavigationChannel[size];
        }
    };

    // *************** Variables ***************

    // Objects properties
    public int id;
    public String currentMessage;
    /**
     * Status code for the current message; getLocalizedMessage maps it to a string resource, and
     * any value outside its four uplift constants falls to the no-info text.
     */
    public int currentStatus;
    public String nextMessage;
    public int nextStatus;
    public String doorCode;
    public String doorName;

    // *************** Getters ***************

    public String getCurrentMessage() {
        return currentMessage;
    }

    public void setCurrentMessage(String currentMessage) {
        this.currentMessage = currentMessage;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getNextMessage() {
        return nextMessage;
    }

    public void setNextMessage(String nextMessage) {
        this.nextMessage = nextMessage;
    }

    public int getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(int nextStatus) {
        this.nextStatus = nextStatus;
    }

    public String getDoorCode() {
        return doorCode;
    }

    public void setDoorCode(String doorCode) {
        this.doorCode = doorCode;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    // Parcelling part
    protected NavigationChannel(Parcel in) {
        // Reads must follow writeToParcel's order exactly: int, string, int, string, int, string,
        // string. Reordering either side shifts every later field and mixes up int and string
        // reads.
        this.id = in.readInt();
        this.currentMessage = in.readString();
        this.currentStatus = in.readInt();
        this.nextMessage = in.readString();
        this.nextStatus = in.readInt();
        this.doorCode = in.readString();
        this.doorName = in.readString();
    }

    public NavigationChannel(int id, String currentMessage, int currentStatus, String nextMessage, int nextStatus, String doorCode, String doorName) {
        this.id = id;
        this.currentMessage = currentMessage;
        this.currentStatus = currentStatus;
        this.nextMessage = nextMessage;
        this.nextStatus = nextStatus;
        this.doorCode = doorCode;
        this.doorName = doorName;
    }

    @Override
    public String toString() {
        // Prints under the label Mose with snake_case field names; unset strings appear as null.
        return "Mose{" +
                "id=" + id +
                ", current_message='" + currentMessage + '\'' +
                ", current_status=" + currentStatus +
                ", next_message='" + nextMessage + '\'' +
                ", next_status=" + nextStatus +
                ", door_code='" + doorCode + '\'' +
                ", door_name='" + doorName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the contract with the Parcel constructor, so a new field must be added at
        // the same position in both.
        parcel.writeInt(id);
        parcel.writeString(currentMessage);
        parcel.writeInt(currentStatus);
        parcel.writeString(nextMessage);
        parcel.writeInt(nextStatus);
        parcel.writeString(doorCode);
        parcel.writeString(doorName);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Returns a resource id rather than text, so callers must resolve it through a Context. It
     * reads only its argument, so it serves both currentStatus and nextStatus; for example,
     * MOSE_UPLIFT_STARTED yields R.string.mose_started_uplift.
     */
    public int getLocalizedMessage(int status) {
        int message;
        switch (status) {
            case MOSE_UPLIFT_IDLE:
                message = R.string.mose_no_activity;
                break;
            case MOSE_UPLIFT_STARTED:
                message = R.string.mose_started_uplift;
                break;
            case MOSE_UPLIFT_SCHEDULED:
                message = R.string.mose_scheduled_uplift;
                break;
            case MOSE_UPLIFT_EXECUTED:
                message = R.string.mose_executed_uplift;
                break;
            // Any code outside the four cases above maps to the no-info string.
            default:
                message = R.string.mose_no_info;
                break;
        }
        return message;
    }

    /**
     * Inner, not static: each instance is bound to an enclosing NavigationChannel, and its
     * package-access constructor limits creation to this package.
     */
    public class MoseSummary {

        // *************** Variables ***************

        // Objects properties
        private int color;
        private String message;

        // *************** Getters ***************

        public int getColor() {
            return color;
        }

        public String getMessage() {
            return message;
        }

        // Constructor
        MoseSummary(int color, String message) {
            this.color = color;
            this.message = message;
        }

    }

}
