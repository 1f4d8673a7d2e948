/*
 * Parses a semicolon-separated text feed of tide readings and returns the most recent usable one.
 * Lines are collected in order and then scanned from the end: the last line whose third field is
 * present and non-empty is split into date, time and value. Those fields are wrapped in the inner
 * CurrentTide, which may shift the time for daylight saving and scales the value. The outer
 * scanner and index fields are shared with that inner class. A feed without a usable line ends in
 * CurrentTideNotAvailableException.
 */
package venice.amphitrite.data.network.icpsm.tides;

import android.util.Log;

import java.util.Calendar;
import java.util.Scanner;
import java.util.Vector;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.utils.Logger;

public class CurrentTideHandlerTXT
	{
		Scanner scanner;
		int index;

		public CurrentTideHandlerTXT()
			{

			}

		public CurrentTide parseReceivedString(String _workingString) throws CurrentTideNotAvailableException
			{
				scanner = new Scanner(_workingString);
				// hasNext ignores trailing whitespace, so blank lines after the last text are
				// never added; blank lines earlier in the feed are kept and skipped below.
				Vector<String> sv = new Vector<String>();
				while (scanner.hasNext()) sv.add(scanner.nextLine());
				if (sv.isEmpty()) throw new CurrentTideNotAvailableException();
				String string = sv.lastElement();
				while (string.equalsIgnoreCase("")) string = moveOnNextElement(sv);
				
				// Holds date, time and value in that order; for example, a line of the form
				// day/month/year;9:0;0.85 fills all three slots.
				String[] s = new String[3];
				
				boolean broken = false;
				while (broken == false)
					{
						scanner = new Scanner(string);

						index = 0;
						scanner.useDelimiter(";");
						while (scanner.hasNext())
							{
								s[index++] = scanner.next();
								Logger.printLog(Log.INFO,"","Scanned Value [" + index + "] = " + s[index-1]);
							}
						// A line with fewer than three fields, or with an empty third field, is
						// skipped by moving to the line before it.
						if (s[2] == null) string = moveOnNextElement(sv);
						else if (s[2].isEmpty()) string = moveOnNextElement(sv);
						else broken = true;
					}

				if (s[2] == null) throw new CurrentTideNotAvailableException();
				
				CurrentTide ct = new CurrentTide(s);
				return ct;
			}

		public class CurrentTideNotAvailableException extends Exception
			{
				private static final long serialVersionUID = 412583957475964631L;
			}

		public String moveOnNextElement(Vector<String> _sv) throws CurrentTideNotAvailableException
			{
				// Removes the first element equal to the current last line, then returns the new
				// last line; if the list becomes empty, it throws.
				_sv.remove(_sv.indexOf(_sv.lastElement()));
				if (_sv.isEmpty()) throw new CurrentTideNotAvailableException();
				return _sv.lastElement();
			}

		public class CurrentTide
			{
				private String date;
				private String time;
				private String tide;

				public CurrentTide(String... s)
					{
						String mDate = s[0];
						String mTime = s[1];
						String[] date = new String[3];
						String[] time = new String[2];

						scanner = new Scanner(mDate);
						index = 0;
						scanner.useDelimiter("/");
						while (scanner.hasNext()) date[index++] = scanner.next();

						scanner = new Scanner(mTime);
						index = 0;
						scanner.useDelimiter(":");
						while (scanner.hasNext()) time[index++] = scanner.next();
						// A minute field of 0 is padded, so 9:0 becomes 9:00.
						if (time[1].equals("0"))
							{
								time[1] = "00";
								mTime = time[0] + ":" + time[1];
							}
	
						Calendar calendar = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
						// Daylight time is tested at the current instant. When it applies, the DST
						// offset in whole hours is added and Calendar rolls the date over, so
						// 23:30 plus one hour becomes 00:30 on the following day.
						if (Amphitrite.ICPSM_TIMEZONE.inDaylightTime(calendar.getTime()))
							{
								int hours = Amphitrite.ICPSM_TIMEZONE.getDSTSavings() / (60 * 60 * 1000);
								calendar.set(calendar.get(Calendar.YEAR), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]), Integer.parseInt(time[0]) + hours, Integer.parseInt(time[1]));
																
								// The year comes from the current calendar and is printed as its
								// last two digits; day and month are not zero-padded.
								this.date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + Integer.toString(calendar.get(Calendar.YEAR)).substring(2, 4);
								this.time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
							}
						else
							{
								this.date = mDate;
								this.time = mTime;
							}
						// The value is scaled by 100 and rounded; for example, 0.85 gives 85 and
						// -0.2 gives -20.
						int c = Math.round(Float.parseFloat(s[2]) * 100);
						tide = Integer.toString(c);
					}

				public String getHour()
					{
						return time;
					}
				public String getTide()
					{
						return tide;
					}
				public String getDay()
					{
						return date;
					}
			}
	}
