/*
 * Flattens a ForecastEvent into an Android Parcel so it can be passed between components. The date
 * and tide count go first as ints, then the tide types, values, hours and minutes as four parallel
 * arrays indexed by tide position. The private Parcel constructor reads them back in exactly the
 * order writeToParcel writes them.
 */
package venice.amphitrite.activities.forecasts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Vector;

import venice.amphitrite.Constants;

public class ForecastEventParcelable implements Parcelable, Constants {

	/**
	 * Slot i of each array holds the type, value, hour and minute of the i-th tide; slots past the
	 * copied tides stay null or 0.
	 */
	public String[] typesTide = new String[NUMBER_OF_FORECASTS];
	public int[] valuesTide = new int[NUMBER_OF_FORECASTS];
	public int[] hoursTide = new int[NUMBER_OF_FORECASTS];
	public int[] minutesTide = new int[NUMBER_OF_FORECASTS];
	public int sizeTide = 0;
	public int day = 0;
	public int month = 0;
	public int year = 0;
	

	/**
	 * Android uses this to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ForecastEventParcelable> CREATOR = new Parcelable.Creator<ForecastEventParcelable>() {
	    
		public ForecastEventParcelable createFromParcel(Parcel in) {
	        return new ForecastEventParcelable(in);
	    }
		
	    public ForecastEventParcelable[] newArray(int size) {
	        return new ForecastEventParcelable[size];
	    }
	};
	
	private ForecastEventParcelable(Parcel in) {
		
		day = in.readInt();
		month = in.readInt();
		year = in.readInt();		
		sizeTide = in.readInt();
		// These reads fill the preallocated arrays, so the written arrays must also have
		// NUMBER_OF_FORECASTS entries.
		in.readStringArray(typesTide);
		in.readIntArray(valuesTide);
		in.readIntArray(hoursTide);
		in.readIntArray(minutesTide);
		return;
	}

	public ForecastEventParcelable(ForecastEvent forecastEvent){
		
		Vector<Tide> tides = forecastEvent.getTides();
		sizeTide = tides.size();
		
		day = forecastEvent.getDay();
		month = forecastEvent.getMonth();
		year = forecastEvent.getYear();
		
		for(int i=0; i< sizeTide; i++){
			// Only the first NUMBER_OF_FORECASTS tides are copied: if it were 4 and there were 6
			// tides, indices 4 and 5 would be skipped.
			if(i<NUMBER_OF_FORECASTS){
			Tide t = tides.elementAt(i);
			typesTide[i] = t.getType();
			valuesTide[i] = t.getValue();
			
			hoursTide[i] = t.getHour();			
			minutesTide[i] = t.getMinute();
			}
		}
		return;
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		// The order must mirror the Parcel constructor field for field.
		dest.writeInt(day);
		dest.writeInt(month);
		dest.writeInt(year);
		dest.writeInt(sizeTide);
		dest.writeStringArray(typesTide);
		dest.writeIntArray(valuesTide);
		dest.writeIntArray(hoursTide);
		dest.writeIntArray(minutesTide);
		return;
	}

}
