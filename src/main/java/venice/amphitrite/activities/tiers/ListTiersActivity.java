/*
 * Lists the fixed Venice, Murano and Burano tiers with their altitudes, under one header row per
 * island, and returns the one the user picks. onCreate first flattens the per-island name and
 * altitude arrays into TIERS and ALTITUDES, leaving empty header slots at the positions stored in
 * mSeparatorsSet. The inner adapter reads those arrays and that set to choose between header rows
 * and item rows. A tap on an item row puts its name and altitude into the result Intent and closes
 * the activity; taps on headers are ignored.
 */
package venice.amphitrite.activities.tiers;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TreeSet;

import venice.amphitrite.Constants;
import venice.amphitrite.R;
import venice.amphitrite.utils.Logger;

public class ListTiersActivity extends ListActivity implements Constants {
	
	/**
	 * Names in display order. Index i pairs with VENICE_ALTITUDES[i], so the two arrays must keep
	 * the same length and order.
	 */
	private static final String[] VENICE_TIERS = new String[] {
		  "Accademia",
		  "Arsenale",
		  "Ca' d'Oro",
		  "Ca' Rezzonico",
		  "Celestia",
		  "Cimitero",
		  "F.te Nuove",
		  "Ferrovia L. 1",
		  "Ferrovia L. 2",
		  "Ferrovia L. 4.2/5.2",
		  "Giardini",
		  "Guglie",
		  "M. Vittorio Emanuele",
		  "Madonna dell'Orto",
		  "Ospedale",
		  "P.le Roma 1",
		  "P.le Roma 2",
		  "P.le Roma S. Chiara",
		  "Palanca",
		  "Pietà",
		  "Redentore",
		  "Rialto L. 1",
		  "Rialto L. 2",
		  "Riva de Biasio",
		  "S. Alvise",
		  "S. Basilio",
		  "S. Elena",
		  "S. Eufemia",
		  "S. Giorgio",
		  "S. M. Del Giglio",
		  "S. Marco Giardinetti",
		  "S. Marco Vallaresso",
		  "S. Marcuola",
		  "S. Marta",
		  "S. Samuele",
		  "S. Silvestro",
		  "S. Stae",
		  "S. Tomà",
		  "S. Zaccaria Danieli",
		  "S. Zaccaria Jolanda",
		  "Sacca Fisola",
		  "Salute",
		  "Tre Archi",
		  "Tronchetto",
		  "Zattere",
		  "Zitelle"
	};
	
	private static final String[] MURANO_TIERS = new String[] {
		  "Colonna",
		  "Da Mula",
		  "Faro",
		  "Museo",
		  "Navagero",
		  "Serenella",
		  "Venier"
	};
	
	private static final String[] BURANO_TIERS = new String[] {
		  "Burano",
		  "Mazzorbo",
		  "Torcello",
	};
	
	/**
	 * Altitude for the name at the same index in VENICE_TIERS. The favourites tab shows this value
	 * in cm and subtracts it from the tide level.
	 */
	private static final int[] VENICE_ALTITUDES = new int[] {
		  105,  // Accademia
		  150,  // Arsenale
		  120,  // Ca' d'oro
		  120,  // Ca' Rezzonico
		  130,  // Celestia
		  120,  // Cimitero
		  115,  // F.te Nuove
		  125,  // Ferrovia L. 1
		  130,  // Ferrovia L. 2
		  135,  // Ferrovia L. 4.2/5.2
		  165,  // Giardini
		  90,   // Guglie
		  120,  // M. Vittorio Emanuele
		  150,  // Madonna dell'Orto
		  120,  // Ospedale
		  120,  // P.le Roma 1
		  120,  // P.le Roma 2
		  100,  // P.le Roma S. Chiara
		  120,  // Palanca
		  105,  //Pietà
		  120,  // Redentore
		  120,  // Rialto L. 1
		  120,  // Rialto L. 2
		  120,  // Riva de Biasio
		  145,  // S. Alvise
		  120,  // S. Basilio
		  180,  // S. Elena
		  120,  // S. Eufemia
		  120,  // S. Giorgio
		  120,  // S. M. Del Giglio
		  120,  // S. Marco Giardinetti
		  110,  // S. Marco Vallaresso
		  120,  // S. Marcuola
		  150,  // S. Marta
		  120,  // S. Samuele
		  120,  // S. Silvestro
		  145,  // S. Stae
		  125,  // S. Tomà
		  120,  // S. Zaccaria Danieli
		  120,  // S. Zaccaria Jolanda
		  160,  // Sacca Fisola
		  130,  // Salute
		  100,  // Tre Archi
		  200,  // Tronchetto
		  120,  // Zattere
		  115,  // Zitelle
	};
	
	/**
	 * Paired by index with MURANO_TIERS, the same way as the Venice arrays.
	 */
	private static final int[] MURANO_ALTITUDES = new int[] {
		  125,  // Colonna
		  105,  // Da Mula
		  125,  // Faro
		  95,   // Museo
		  100,  // Navagero
		  120,	// Serenella
		  10	// Venier
	};
	
	/**
	 * Paired by index with BURANO_TIERS.
	 */
	private static final int[] BURANO_ALTITUDES = new int[] {
		  125,  // Burano
		  125,  // Mazzorbo
		  115	// Torcello
	};
	
	/**
	 * Header titles picked by range in getView: entry 0 for the first header, 1 for the second, 2
	 * for the third.
	 */
	private static final String[] ISLAND = new String[] {
		"Venezia", "Murano", "Burano"
	};
	
	
	TiersListAdapter tiersListAdapter;
	
	/**
	 * Flat positions of the three header rows. With 46 Venice and 7 Murano tiers these are 0, 47
	 * and 55.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	
	/**
	 * Flat arrays built by initArrays. Header slots hold an empty name and the default altitude 0.
	 */
	private int[] ALTITUDES;
	private String[] TIERS;
	
	/** Creates the Tiers ListActivity */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_places_search);
		
		// Must run before the adapter is created, because getCount and getView read TIERS,
		// ALTITUDES and mSeparatorsSet.
		initArrays();
		
		tiersListAdapter = new TiersListAdapter(this);
		setListAdapter(tiersListAdapter);
		
		Logger.printLog(Log.INFO, "notification", "LIST Tiers Activity [Created]");
	}
	
	/**
	 * Lays out each island as a header followed by its tiers. With 46, 7 and 3 entries the headers
	 * sit at 0, 47 and 55, and the tiers fill 1–46, 48–54 and 56–58, giving a length of 46+7+3+3 =
	 * 59. The set is filled first because its size supplies the three extra slots.
	 */
	public void initArrays() {
		mSeparatorsSet.add(0);
		mSeparatorsSet.add(VENICE_TIERS.length+1);
		mSeparatorsSet.add(VENICE_TIERS.length+MURANO_TIERS.length+2);
		
		TIERS = new String[VENICE_TIERS.length+MURANO_TIERS.length+BURANO_TIERS.length+mSeparatorsSet.size()];
		ALTITUDES = new int[VENICE_ALTITUDES.length+MURANO_ALTITUDES.length+BURANO_ALTITUDES.length+mSeparatorsSet.size()];
		
		TIERS[0] = "";
		for(int s=1; s<=VENICE_TIERS.length; s++) {
			TIERS[s] = VENICE_TIERS[s-1];
			ALTITUDES[s] = VENICE_ALTITUDES[s-1];
		}
		TIERS[VENICE_TIERS.length+1]="";
		// Flat index s maps back to source index s − 46 − 2, so 48 becomes Murano entry 0.
		for(int s=VENICE_TIERS.length+2; s<=VENICE_TIERS.length+MURANO_TIERS.length+1; s++) {
			TIERS[s] = MURANO_TIERS[s-VENICE_TIERS.length-2];
			ALTITUDES[s] = MURANO_ALTITUDES[s-VENICE_TIERS.length-2];
		}
		TIERS[VENICE_TIERS.length+MURANO_TIERS.length+2]="";
		// Flat index s maps back to source index s − 46 − 7 − 3, so 56 becomes Burano entry 0.
		for(int s=VENICE_TIERS.length+MURANO_TIERS.length+3; s<=VENICE_TIERS.length+MURANO_TIERS.length+BURANO_TIERS.length+2; s++) {
			TIERS[s] = BURANO_TIERS[s-VENICE_TIERS.length-MURANO_TIERS.length-3];
			ALTITUDES[s] = BURANO_ALTITUDES[s-VENICE_TIERS.length-MURANO_TIERS.length-3];
		}
	}
	
	@Override
	  public void onResume() {
	    super.onResume();
	    Logger.printLog(Log.INFO, "notification", "LIST Tiers Activity [Resumed]");
	  }

	/**
	 * The header test repeats the three positions stored in mSeparatorsSet, so both places must
	 * change together if an island is added.
	 */
	@Override
	  protected void onListItemClick(ListView l, View v, int position, long id) {
		// Separator rows are not selectable
		if(position==0 || position==(VENICE_TIERS.length+1) || position==(VENICE_TIERS.length+1+MURANO_TIERS.length+1))
			return;
		else {
			Intent intent = new Intent();
			// ListTiersActivity's caller reads these two extras back by the same keys. The
			// altitude travels as an int.
			intent.putExtra("venice.amphitrite.tierName", TIERS[position]);
			intent.putExtra("venice.amphitrite.tierAltitude", ALTITUDES[position]);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	  }
	
	private class TiersListAdapter extends BaseAdapter {
		
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_VIEW_COUNT = 2;
		
	    private LayoutInflater mInflater;

	    public TiersListAdapter( Context context ) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	    }

	    @Override
	    public int getCount() {
	    	// If the combined name and altitude lengths differ, the list shows nothing rather than
	    	// indexing past the shorter array.
	    	if( TIERS.length == ALTITUDES.length)
	            return TIERS.length;
	        else
	            return 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    @Override
	    public int getItemViewType(int position) {
	      // Headers are recognised only by membership in mSeparatorsSet, not by their empty name.
	      return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	    }

	    @Override
	    public int getViewTypeCount() {
	        // Declaring two types makes ListView recycle header and item views separately. As a
	        // result, a convertView passed to getView carries the holder class of the requested
	        // type, and the casts below hold.
	        return TYPE_VIEW_COUNT;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    private class TierViewHolder {
	        TextView tier_name;
	        TextView tier_altitude;
	    }
	    
	    private class SeparatorViewHolder {
	        TextView separator_title;
	    }

	    @Override
	    public View getView( int position, View convertView, ViewGroup parent) {
	    	int type = getItemViewType(position);
	        TierViewHolder tierHolder= null;
	        SeparatorViewHolder separatorHolder = null;
	        String tierName;
	        int tierAltitude;
	        View v = convertView;
	        
	        if(v != null) {
		          switch (type) {
		          case TYPE_ITEM:
		            tierHolder = (TierViewHolder) v.getTag();
		            break;
		          case TYPE_SEPARATOR:
		            separatorHolder = (SeparatorViewHolder) v.getTag();
		            break;
		          }
	        } else {
	            switch (type) {
	            case TYPE_ITEM:
	            	tierHolder = new TierViewHolder();
	            	v = mInflater.inflate(R.layout.tab_places_search_list, null);
	            	tierHolder.tier_name = (TextView)v.findViewById(R.id.name);
	            	tierHolder.tier_altitude = (TextView)v.findViewById(R.id.altitude);
	              v.setTag(tierHolder);
	              break;
	            case TYPE_SEPARATOR:
	            	separatorHolder = new SeparatorViewHolder();
	            	v = mInflater.inflate(R.layout.tab_places_search_list_separator, null);
	            	separatorHolder.separator_title = (TextView)v.findViewById(R.id.separator_title);
	              v.setTag(separatorHolder);
	              break;
	            }
	          }
	        
	        switch (type) {
	        case TYPE_ITEM:
	          tierName = TIERS[position];
	          tierAltitude = ALTITUDES[position];

	          tierHolder.tier_name.setText(tierName);
	          tierHolder.tier_altitude.setText(Integer.toString(tierAltitude));
	          break;
	        case TYPE_SEPARATOR:
	        	// The title is chosen by range rather than exact slot: 0 is below 46 and gives
	        	// Venezia, 47 lies between 46 and 55 and gives Murano, and 55 falls to Burano.
	        	if(position<VENICE_TIERS.length)
	        		separatorHolder.separator_title.setText(ISLAND[0]);
	        	else if(position>VENICE_TIERS.length && position<VENICE_TIERS.length+MURANO_TIERS.length+2)
	        		separatorHolder.separator_title.setText(ISLAND[1]);
	        	else
	        		separatorHolder.separator_title.setText(ISLAND[2]);
	          break;
	        }

	        return v;

	    }
	}
}
