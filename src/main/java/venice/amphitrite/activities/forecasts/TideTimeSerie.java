/*
 * Holds one sample of a tide time series at a given hour and minute: a total value plus
 * astronomical and weather values. The two-argument constructor sets all three values to UNDEFINED
 * from Constants so they can be filled in later through the setters. Hour and minute have no
 * setters and stay fixed once built, and equals matches on all five ints.
 */
package venice.amphitrite.activities.forecasts;

import venice.amphitrite.Constants;

/**
 * Class of single Tide Time Serie object
 */
public class TideTimeSerie implements Constants {

    // *************** Variables ***************

    // Objects properties
    private int totalValue;
    private int astronomicalValue;
    private int weatherValue;
    private int hour;
    private int minute;

    // Constructors

    protected TideTimeSerie(int _totalValue, int _astronomicalValue, int _weatherValue, int _hour, int _minute) {
        this.totalValue = _totalValue;
        this.astronomicalValue = _astronomicalValue;
        this.weatherValue = _weatherValue;
        this.hour = _hour;
        this.minute = _minute;
    }

    protected TideTimeSerie(int _hour, int _minute) {
        this.hour = _hour;
        this.minute = _minute;
        // UNDEFINED here means not yet received, leaving the sample's time slot in place before
        // its values arrive.
        this.totalValue = UNDEFINED;
        this.astronomicalValue = UNDEFINED;
        this.weatherValue = UNDEFINED;
    }

    // Methods

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof TideTimeSerie) {
            TideTimeSerie that = (TideTimeSerie) other;
            // Every field must match, so a sample with any value still UNDEFINED differs from a
            // filled sample at the same time.
            result = (this.hour == that.hour && this.minute == that.minute && this.totalValue == that.totalValue && this.astronomicalValue == that.astronomicalValue && this.weatherValue == that.weatherValue);
        }
        return result;
    }

    // *************** Getters ***************

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public int getAstronomicalValue() {
        return astronomicalValue;
    }

    public void setAstronomicalValue(int astronomicalValue) {
        this.astronomicalValue = astronomicalValue;
    }

    public int getWeatherValue() {
        return weatherValue;
    }

    public void setWeatherValue(int weatherValue) {
        this.weatherValue = weatherValue;
    }

}
