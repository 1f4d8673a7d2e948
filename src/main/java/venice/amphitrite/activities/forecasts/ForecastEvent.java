/*
 * Holds one forecast day's tide extremes, kept in insertion order, on top of what Forecast stores;
 * equality compares the inherited part first, then every tide pairwise in order.
 */
package venice.amphitrite.activities.forecasts;

import java.util.Iterator;
import java.util.Vector;

public class ForecastEvent extends Forecast{
	
	private Vector<Tide> tides;					
	
	protected ForecastEvent(int... scannedValues) {
		super(scannedValues);
		tides = new Vector<>();
	}
	
	public boolean equals(ForecastEvent fe){
		
		if(!super.equals(fe)) return false;
		
		// Sizes are compared first, so the loop below walks both lists in step to the same end.
		if(tides.size() != fe.tides.size()) return false;
		else{

			Iterator<Tide> it1 = this.tides.iterator();
			Iterator<Tide> it2 = fe.tides.iterator();
			while(it1.hasNext()
					&& 
					it2.hasNext()){
				if(!it1.next().equals(it2.next()))return false;
			}
		}
		return true;
	}
	
	protected void addTide(Tide newTide){
		
		tides.add(newTide);
		return;
	}
	
	public Vector<Tide> getTides(){
		return tides;
	}
}
