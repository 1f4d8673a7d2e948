/*
 * Value holder for a calendar day as day, month and year, compared field by field through
 * equals(Forecast).
 */
package venice.amphitrite.activities.forecasts;

public class Forecast {
	private int day;
	private int month;
	private int year;

	/**
	 * Reads day, month and year in that order and needs at least three values.
	 */
	protected Forecast(int... scannedValues) {
		day = scannedValues[0];
		month = scannedValues[1];
		year = scannedValues[2];
	}

	public boolean equals(Forecast fe) {
		return day == fe.day && month == fe.month && year == fe.year;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
}
