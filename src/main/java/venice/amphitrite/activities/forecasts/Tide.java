/*
 * Holds one tide extreme: a type label, a value, and the hour and minute it occurs. Constructors
 * that take no value set it to UNDEFINED from Constants, and the shortest one also leaves type
 * null, so callers can fill both in later through the setters. equals compares all four fields and
 * compares type in a null-safe way.
 */
package venice.amphitrite.activities.forecasts;

import java.util.Objects;

import venice.amphitrite.Constants;

/**
 * Class of single Tide object
 */
public class Tide implements Constants {

    // *************** Variables ***************

    // Objects properties
    private String type;
    private int value;
    private int hour;
    private int minute;

    // Constructors

    protected Tide(String _type, int _value, int _hour, int _minute) {
        this.type = _type;
        this.value = _value;
        this.hour = _hour;
        this.minute = _minute;
    }

    protected Tide(int _hour, int _minute) {
        this.hour = _hour;
        this.minute = _minute;
        this.type = null;
        // UNDEFINED marks a value not yet known; equals treats it like any other number, so two
        // unfilled tides at the same time compare equal.
        this.value = UNDEFINED;
    }

    protected Tide(String _type, int _hour, int _minute) {
        this.hour = _hour;
        this.minute = _minute;
        this.type = _type;
        this.value = UNDEFINED;
    }

    // Methods

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof Tide) {
            Tide that = (Tide) other;
            result = (Objects.equals(this.type, that.type) && this.value == that.value && this.hour == that.hour && this.minute == that.minute);
        }
        return result;
    }

    // *************** Getters ***************

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

}
