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
 * This class defines the parsing task for Time Serie of the time
 * window managed by MoSE ( standard content of the ICPSM xml file).
 * For each forecast account an object ForecastTimeSerie is parsed and put in a treeMap.
 * The treeMap allows to hold trace of different days parsed in the network in a sorted way by using 
 * the date (yyyymmdd) as key.
 */

public class ForecastTimeSerieHandlerXML extends DefaultHandler implements Constants{
	
	private boolean serie_temporale;	
	private boolean datum;
	private boolean valore;
	
	/*Map of Forecast elements. The items are stored with the date (yyyymmdd) as a key.*/
	private TreeMap<Integer, ForecastTimeSerie> forecastTimeSerieMap; 

	Calendar currentCalendar = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
	boolean inDayLightTime = false;

	/* stores the date [yyyymmdd] of the instant managed when matched tag is the tag "istante"*/
	private Integer pointerToManagedInstant = null; 	
	
	/* stores the tide dataType (ex.: "totale") valid for the next characters string containing the value*/
	private String pointerToManagedValue = null; 		

	/*
	 * Return to the Parser the current TreeMap
	 */
	public TreeMap<Integer, ForecastTimeSerie> getForecastTimeSeriesMap(){ 
		return forecastTimeSerieMap;
	}

	/*
	 * When SAX Parser starts its job this function initialises data structures and object items
	 * needed to temporary store parsed data. A pointer of type ForecastTimeSerie is in charge to follow
	 * the current forecast parsed.
	 */
	@Override
	public void startDocument() throws SAXException {

		datum = false;
		serie_temporale = false;
		valore = false;

		forecastTimeSerieMap = new TreeMap<>();

	    inDayLightTime = Amphitrite.ICPSM_TIMEZONE.inDaylightTime(currentCalendar.getTime());
		return;
	}

	
	
	/*
	 * When SAX Parser hits an opening tag
	 */
	@Override
	public void startElement(String espace, String nom, String nom_complet, Attributes att) throws SAXException {

		if (nom.equals("serieTemporale"))
		{	
			serie_temporale = true;	
		}
		else if (nom.equals("datum"))
		{
			datum = true;
		}
		else if (nom.equals("istante")){
			
			if(serie_temporale && datum ){
				
			int hour, minute;
			ForecastTimeSerie managedTimeSerie;
			currentCalendar.set(Integer.parseInt((att.getValue("anno"))), Integer.parseInt((att.getValue("mese")))-1, Integer.parseInt((att.getValue("giorno"))), Integer.parseInt((att.getValue("ora"))), Integer.parseInt((att.getValue("minuto"))));
			inDayLightTime = Amphitrite.ICPSM_TIMEZONE.inDaylightTime(currentCalendar.getTime()); /* the summer hour is added when the instant itself is in summer time */
			
			if(inDayLightTime){
				int dstOffsetHours, dstOffsetMillis;
				dstOffsetMillis = Amphitrite.ICPSM_TIMEZONE.getDSTSavings();
				dstOffsetHours = dstOffsetMillis/(3600*1000);

				currentCalendar.set(	Integer.parseInt((att.getValue("anno"))), 
										Integer.parseInt((att.getValue("mese")))-1, /*the new setting allow a discorde between the reference number of month and GregorianCalendar automatic managed numbers 
																				   so the application need to restore the correspond one translating the GregorianCalendar format into the ICPSM standard after __a correction__ in writing*/
										Integer.parseInt((att.getValue("giorno"))),
										Integer.parseInt((att.getValue("ora")))+dstOffsetHours,
										Integer.parseInt((att.getValue("minuto"))));
				
				hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
				minute = currentCalendar.get(Calendar.MINUTE);
				
				managedTimeSerie = getForecastTimeSerieByAttributes(new int[]{	currentCalendar.get(Calendar.DAY_OF_MONTH), 
																				currentCalendar.get(Calendar.MONTH) + 1, 
																				currentCalendar.get(Calendar.YEAR)});

			}else{
				hour = Integer.parseInt((att.getValue("ora")));
				minute = Integer.parseInt((att.getValue("minuto")));
				managedTimeSerie = getForecastTimeSerieByAttributes(att);
			}
					
			managedTimeSerie.addTideTimeSerie(new TideTimeSerie(hour, minute));
			forecastTimeSerieMap.put(pointerToManagedInstant, managedTimeSerie);
			}
		}

		else if(nom.equals("valore")){
			if(serie_temporale && datum){
				pointerToManagedValue = att.getValue("marea"); /* the characters callback that manages the value
																needs to recognize what type of tide is it receiving*/	
			}
			valore = true;
		}
		return;
	}



	public ForecastTimeSerie getForecastTimeSerieByAttributes(Attributes att){
		
		int day, month, year;
		
		day = Integer.parseInt((att.getValue("giorno")));
		month = Integer.parseInt((att.getValue("mese")));
		year = Integer.parseInt((att.getValue("anno")));
		
		pointerToManagedInstant = Integer.parseInt((att.getValue("anno")).concat(String.format("%1$02d",month)).concat(String.format("%1$02d",day)));
		if(forecastTimeSerieMap.containsKey(pointerToManagedInstant)){

			return forecastTimeSerieMap.get(pointerToManagedInstant);
		}
		
		return new ForecastTimeSerie(day, month, year);
	}
	
	public ForecastTimeSerie getForecastTimeSerieByAttributes(int [] att){
		
		int day, month, year;
		
		day = att[0];
		month = att[1];
		year = att[2];
		
		pointerToManagedInstant = Integer.parseInt(Integer.toString(year).concat(String.format("%1$02d",month)).concat(String.format("%1$02d",day)));
		if(forecastTimeSerieMap.containsKey(pointerToManagedInstant)){

			return forecastTimeSerieMap.get(pointerToManagedInstant);
		}

		return new ForecastTimeSerie(day, month, year);
	}
	
	
	/*
	 * When SAX Parser hits a closing tag
	 */
	@Override
	public void endElement(String espace, String nom, String nom_complet) throws SAXException {
			if (nom.equals("serieTemporale")){
				serie_temporale = false;	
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
	 * When SAX Parser receives data into a tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length){
		if(serie_temporale && datum && valore){
			
			if(forecastTimeSerieMap.containsKey(pointerToManagedInstant)){
				ForecastTimeSerie fe = forecastTimeSerieMap.get(pointerToManagedInstant);
				TideTimeSerie managedTideTimeSerie = fe.getTidesTimeSeries().remove(fe.getTidesTimeSeries().size()-1);
				
					if(pointerToManagedValue.compareTo("totale") == 0){
						try{
							if(managedTideTimeSerie.getTotalValue()==UNDEFINED){/*check "dummy" value */
								managedTideTimeSerie.setTotalValue(Integer.parseInt(new String(ch, start, length)));
							}
						}catch(NumberFormatException e){
							Logger.printLog(Log.ERROR,"ForecastTimeSerieHandlerXML.characters", "Parsing ICPSM data got crazy! Fucking asshole >|");
							managedTideTimeSerie.setTotalValue(UNDEFINED);
						}
					}
					/*other types of tidal trend infos (sirocco, etc.) are not handled*/
				fe.addTideTimeSerie(managedTideTimeSerie);
				
			}else Logger.printLog(Log.ERROR,"ForecastTimeSerieHandlerXML.characters","ForecastTimeSerie of ["+pointerToManagedInstant+"] is missing.");
		}
	}
}
