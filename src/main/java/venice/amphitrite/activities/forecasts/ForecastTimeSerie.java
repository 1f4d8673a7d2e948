/*
 * Holds one forecast day's time-series samples, kept in insertion order, beside what Forecast
 * stores; equality checks the inherited part, then the sample count, then each pair of samples in
 * order.
 */
package venice.amphitrite.activities.forecasts;

import java.util.Iterator;
import java.util.Vector;

public class ForecastTimeSerie extends Forecast{
	
	private Vector<TideTimeSerie> tidesTimeSeries;
	
	protected ForecastTimeSerie(int... scannedValues) {
		super(scannedValues);
		tidesTimeSeries = new Vector<>();
	}
	
	public boolean equals(ForecastTimeSerie fe){
		if(!super.equals(fe)) return false;
		if(tidesTimeSeries.size() != fe.tidesTimeSeries.size()) return false;
		else{

			Iterator<TideTimeSerie> it1 = this.tidesTimeSeries.iterator();
			Iterator<TideTimeSerie> it2 = fe.tidesTimeSeries.iterator();
			while(it1.hasNext()
					&& 
					it2.hasNext()){
				if(!it1.next().equals(it2.next()))return false;
			}
		}
		return true;
	}
	
	protected void addTideTimeSerie(TideTimeSerie newTideTimeSeries){
		
		tidesTimeSeries.add(newTideTimeSeries);
		return;
	}
	
	/**
	 * Returns the live vector rather than a copy, so changes made through it alter this forecast.
	 */
	public Vector<TideTimeSerie> getTidesTimeSeries(){
		return tidesTimeSeries;
	}
}
