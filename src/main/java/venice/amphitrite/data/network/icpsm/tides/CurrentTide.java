/*
 * Gives the last known tide level as an int, read from the app's own preferences. In a test mode
 * switched on in the user preferences, it substitutes a fake value taken from those preferences
 * instead. The constructor runs setFake, so the test-mode flag and the stored fake value are fixed
 * when the object is built.
 */
package venice.amphitrite.data.network.icpsm.tides;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.NoSuchElementException;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.Constants;
import venice.amphitrite.utils.Logger;

public class CurrentTide implements Constants
	{
		private SharedPreferences myPreferences;
		private SharedPreferences userPreferences;

		private boolean customTimeTide;

		public CurrentTide(Activity _activity)
			{
				// The activity must be the Amphitrite activity; otherwise this cast throws
				// ClassCastException.
				Amphitrite a = (Amphitrite)_activity;
				myPreferences = a.getMyPreferences();
				userPreferences = a.getUserPreferences();
				setFake();
			}

		public int getLast() throws NoSuchElementException
			{
				String t = null;
				if (!customTimeTide) t = myPreferences.getString("lastTide", null);
				else t = myPreferences.getString("lastTideFake", null);

				// A missing key throws NoSuchElementException, and non-numeric stored text throws
				// NumberFormatException.
				if (t != null) return Integer.parseInt(t);
				else
						throw new NoSuchElementException();
			}
		
		public void setFake()
			{
				if (customTimeTide = userPreferences.getBoolean("tide_mode_checkbox_preference", false))
					{
						int lastTide = Integer.parseInt(userPreferences.getString("tide_type_preference", "0"));
						// A preference equal to UNDEFINED picks a random level from 0 to 199,
						// because the cast truncates Math.random() * 200.
						if (lastTide == UNDEFINED) lastTide = (int)(Math.random() * 200);
						Logger.printLog(Log.INFO,"","Current FAKE Tide: " + lastTide + " [cm]");
						SharedPreferences.Editor editor = myPreferences.edit();
						editor.putString("lastTideFake", Integer.toString(lastTide));
						editor.commit();
					}
			}

	}
