package venice.amphitrite.activities.forecasts;

import android.util.Log;

import java.util.Calendar;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.Constants;
import venice.amphitrite.utils.Logger;

/*
 * This class defines the parsing task for e eEvent Tides of the time
 * window managed by MoSE ( standard content of the ICPSM xml file).
 * For each forecast account an object ForecastEvent is parsed and put in a treeMap.
 * The treeMap allows to hold trace of different days in sorted way by using 
 * the date (yyyymmdd) as key.
 */


public class ForecastEventHandlerXML extends DefaultHandler implements Constants{
	
	private boolean estremali;					/* true if <estremali> tag is being parsed*/									
	private boolean datum;						/* true if <datum> tag is being parsed*/
	private boolean valore;						/* true if <valore> tag is being parsed*/

	private TreeMap<Integer, ForecastEvent> forecastEventMap; 			/* Map of Events Forecast elements. The items are stored with the date (yyyymmdd) as a key.*/
	
	
	Calendar currentCalendar = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
	boolean inDayLightTime = false;
	
	int currentDay, currentHour, currentMinute;
	private Integer pointerToManagedInstant = null; 		 /* stores the date [yyyymmdd] of the instant managed when matched tag is the tag "istante"*/
		
	/*
	 * Return to the Parser the current TreeMap
	 */
	public TreeMap<Integer, ForecastEvent> getForecastEventMap(){ 
		return forecastEventMap;
	}

	/*
	 * When SAX Parser starts its job this function initialises data structures and object items
	 * needed to temporary store parsed data. A pointer of type ForecastEvent is in charge to follow
	 * the current forecast parsed.
	 */
	@Override
	public void startDocument() throws SAXException {
		estremali = false;
		datum = false;
		valore = false;
		forecastEventMap = new TreeMap<Integer, ForecastEvent>();

	    inDayLightTime = Amphitrite.ICPSM_TIMEZONE.inDaylightTime(currentCalendar.getTime());
	    
	    currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
	    currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
	    currentMinute = currentCalendar.get(Calendar.MINUTE);
		return;
	}

	/*
	 * When SAX Parser hits an opening tag
	 */
	@Override
	public void startElement(String espace, String nom, String nom_complet, Attributes att) throws SAXException {
		
		/* Estremali CDATA received.
		 * If tides are inside the time window managed 
		 * by Mose, then save them in the forecast.*/
		if (nom.equals("estremali"))
		{	
			estremali = true;	
		}
		else if (nom.equals("datum"))
		{
			datum = true;
		}
		else if (nom.equals("istante")){
			
			if(estremali && datum ){
			int day, hour, minute;
			ForecastEvent managedTideElement;
			currentCalendar.set(Integer.parseInt((att.getValue("anno"))), Integer.parseInt((att.getValue("mese")))-1, Integer.parseInt((att.getValue("giorno"))), Integer.parseInt((att.getValue("ora"))), Integer.parseInt((att.getValue("minuto"))));
			inDayLightTime = Amphitrite.ICPSM_TIMEZONE.inDaylightTime(currentCalendar.getTime()); /* the summer hour is added when the instant itself is in summer time */
			
			if(inDayLightTime){
				int dstOffsetHours, dstOffsetMillis;
				dstOffsetMillis = Amphitrite.ICPSM_TIMEZONE.getDSTSavings();
				dstOffsetHours = dstOffsetMillis/(3600*1000);

				currentCalendar.set(	Integer.parseInt((att.getValue("anno"))), 
										Integer.parseInt((att.getValue("mese")))-1, /*the new setting allow a discorde between the reference number of month and GregorianCalendar automatic managed numbers 
																				    so the application need to restore the correspond one translating the GregorianCalendar format into the ICPSM standard after a correction in writing*/
										Integer.parseInt((att.getValue("giorno"))),
										Integer.parseInt((att.getValue("ora")))+dstOffsetHours,
										Integer.parseInt((att.getValue("minuto"))));
				
				day = currentCalendar.get(Calendar.DAY_OF_MONTH);
				hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
				minute = currentCalendar.get(Calendar.MINUTE);
				Logger.printLog(Log.INFO, "DST VALUES", "il giorno " + day + " alle " +hour +":"+minute);
				
				managedTideElement = getForecastEventByAttributes(new int[]{	currentCalendar.get(Calendar.DAY_OF_MONTH), 
																				currentCalendar.get(Calendar.MONTH) + 1, 
																				currentCalendar.get(Calendar.YEAR)});

			}else{
				day = Integer.parseInt((att.getValue("giorno")));
				hour = Integer.parseInt((att.getValue("ora")));
				minute = Integer.parseInt((att.getValue("minuto")));
				managedTideElement = getForecastEventByAttributes(att);
			}
					
			/*
			 *  Tides of other days are always kept; tides of the current day
			 *  are kept only if they are not already elapsed.
 			 */
					if(day != currentDay) {

						managedTideElement.addTide(new Tide(hour, minute));
						forecastEventMap.put(pointerToManagedInstant, managedTideElement);
						Logger.printLog(Log.INFO, "OTHER DAYS", "ora: "+hour +" ch: "+currentHour + "  min: "+minute+" cm: "+currentMinute);
					}else{
						
						Logger.printLog(Log.INFO, "TODAY", "ora: "+hour +" ch: "+currentHour + "  min: "+minute+" cm: "+currentMinute);
						if(hour > currentHour){
							managedTideElement.addTide(new Tide(hour, minute));
							forecastEventMap.put(pointerToManagedInstant, managedTideElement);
						}else if((hour == currentHour) && (minute >= currentMinute)){
							managedTideElement.addTide(new Tide(hour, minute));
							forecastEventMap.put(pointerToManagedInstant, managedTideElement);
						}
					}
				}
			}
			

		else if(nom.equals("valore")){
			if(estremali && datum){
				String tidePeakType = att.getValue("marea");
				if(forecastEventMap.containsKey(pointerToManagedInstant)){
					ForecastEvent fe = forecastEventMap.get(pointerToManagedInstant);
					Tide managedTide = fe.getTides().remove(fe.getTides().size()-1);
					if(managedTide.getType()== null){
						managedTide.setType(tidePeakType);
					}
					fe.getTides().add(managedTide);
				}else Logger.printLog(Log.ERROR, "ForecastEventHandlerXML.startElement", "ForecastEvent of ["+pointerToManagedInstant.toString()+"] is missing.");	
			}
			valore = true;
		}
		return;
	}



	public ForecastEvent getForecastEventByAttributes(Attributes att){
		
		int day, month, year;
		
		day = Integer.parseInt((att.getValue("giorno")));
		month = Integer.parseInt((att.getValue("mese")));
		year = Integer.parseInt((att.getValue("anno")));
		
		pointerToManagedInstant = Integer.parseInt((att.getValue("anno")).concat(String.format("%1$02d",month)).concat(String.format("%1$02d",day)));
		if(forecastEventMap.containsKey(pointerToManagedInstant)){
			Logger.printLog(Log.INFO, "ForecastEventHandlerXML.startElement", "ForecastEventMap contains "+ pointerToManagedInstant);
			return forecastEventMap.get(pointerToManagedInstant);
		}
		
		Logger.printLog(Log.INFO, "ForecastEventHandlerXML.startElement", "ForecastEventMap DOES NOT contain "+ pointerToManagedInstant);
		return new ForecastEvent(day, month, year);
	}
	
	public ForecastEvent getForecastEventByAttributes(int [] att){
		
		int day, month, year;
		
		day = att[0];
		month = att[1];
		year = att[2];
		
		pointerToManagedInstant = Integer.parseInt(Integer.toString(year).concat(String.format("%1$02d",month)).concat(String.format("%1$02d",day)));
		if(forecastEventMap.containsKey(pointerToManagedInstant)){
			
			Logger.printLog(Log.INFO, "ForecastEventHandlerXML.startElement", "ForecastEventMap contains "+ pointerToManagedInstant);
			return forecastEventMap.get(pointerToManagedInstant);
		}
		
		Logger.printLog(Log.INFO, "ForecastEventHandlerXML.startElement", "ForecastEventMap DOES NOT contain "+ pointerToManagedInstant);
		return new ForecastEvent(day, month, year);
	}
	
	/*
	 * When SAX Parser hits a closing tag
	 */
	@Override
	public void endElement(String espace, String nom, String nom_complet) throws SAXException {
			if (nom.equals("estremali")){
				estremali = false;	
			}
			else if (nom.equals("datum")){
				datum = false;	
			}
			else if (nom.equals("valore")){
				valore = false;	
			}
		return;
	}

	/*
	 * When SAX Parser receives data into a tag
	 */
	@Override
	public void characters(char[] ch, int start, int length){
		if(estremali && datum){
			
			Logger.printLog(Log.INFO, "ForecastEventHandlerXML.characters", "Tide " + new String(ch, start, length));
			if(valore){
				if(forecastEventMap.containsKey(pointerToManagedInstant)){
					ForecastEvent fe = forecastEventMap.get(pointerToManagedInstant);
					Tide managedTide = fe.getTides().remove(fe.getTides().size()-1);
					if(managedTide.getValue()==UNDEFINED){ /*check "dummy" value */
						managedTide.setValue(Integer.parseInt(new String(ch, start, length)));
					}
					fe.addTide(managedTide);

				}else Logger.printLog(Log.ERROR, "ForecastEventHandlerXML.startElement", "ForecastEvent of ["+pointerToManagedInstant+"] is missing.");
			}
		}
	}
}
