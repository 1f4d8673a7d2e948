package venice.amphitrite.activities.places;

import android.annotation.SuppressLint;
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

/**
 * ListPlacesActivity to let the user choice the forecasts place
 */
public class ListPlacesActivity extends ListActivity implements Constants {

    // Locations
    public static final String[] VENICE_PLACES = {"Accademia", "Biennale Giardini", "Calle dei Fabbri", "Calle della Bissa", "Calle di Canonica", "Calle Larga Foscari", "Calle Lunga S. Barnaba", "Calle Vallaresso", "Campo dei Carmini", "Campo dei Frari", "Campo del Ghetto", "Campo dell'Abbazia", "Campo della Guerra", "Campo della Salute", "Campo S. Agostino", "Campo S. Alvise", "Campo S. Barnaba", "Campo S. Bartolomeo", "Campo S. Giacomo dall'Orio", "Campo S. Lio", "Campo S. Luca", "Campo S. Margherita", "Campo S. Martino", "Campo S. Moisè", "Campo S. Pietro", "Campo S. Salvador", "Campo S. Stefano", "Campo S. Stin", "Campo S. Trovaso", "Campo S. Vio", "Campo Santa Marina", "F.ta dei Cereri", "F.ta dei Frari", "F.ta del Gaffaro", "F.ta del Soccorso", "F.ta della Misericordia", "F.ta di Cannaregio", "F.ta Ormesini", "F.ta Rialto", "F.ta S. Giobbe", "F.ta S. Sebastiano", "F.ta Santa Chiara", "F.ta Santa Lucia", "F.ta Tolentini", "F.ta Zattere S. Basilio", "Fondamenta Andrea Navagero", "Fondazione Guggenheim", "Frezzaria", "Giudecca Palanca", "Giudecca Redentore", "Lista di Spagna", "Merceria dell'orologio", "Merceria S. Salvador", "Merceria S. Zulian", "P.zza S. Marco", "P.zzale Stazione Venezia SL", "Piscina S. Alvise", "Piscina Sacca Fisola", "Rio terrà Foscarini", "Riva degli Schiavoni", "Riva del Carbon", "Riva del Vin", "Ruga due Pozzi", "Ruga Giuffa", "Ruga Rialto", "S. Elena (Diporto Velico)", "S. Giorgio Maggiore", "Salizzada S. Canciano", "Salizzada S. Stae", "Strada Nuova", "Via Garibaldi", "Via XXII Marzo"};
    public static final int[] VENICE_ALTITUDES = {115, 175, 100, 122, 95, 125, 90, 115, 100, 120, 120, 100, 105, 150, 130, 130, 105, 125, 120, 135, 124, 120, 120, 95, 155, 115, 120, 110, 110, 130, 150, 140, 120, 105, 85, 110, 95, 110, 105, 95, 95, 110, 140, 115, 104, 100, 120, 100, 110, 115, 105, 90, 115, 105, 80, 145, 120, 165, 115, 110, 99, 90, 135, 115, 115, 175, 105, 110, 130, 120, 125, 105};

    // Islands
    public static final String[] ISLAND = {"Venezia"};

    // Arrays for interface - Places Names and Altitudes
    private String[] PLACES;
    private int[] ALTITUDES;

    // Separators
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();

    // Adapters
    PlacesListAdapter placesListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_places_search);

        // Build arrays for interface (using separators)
        initArrays();

        // Set the List interface elements
        placesListAdapter = new PlacesListAdapter(this);
        setListAdapter(placesListAdapter);

        Logger.printLog(Log.INFO, "notification", "LIST Places Activity [Created]");

    }

    /**
     * Build arrays attaching the category
     * arrays to be shown in the list (with the separation)
     *
     * @see #VENICE_PLACES
     * @see #ISLAND
     */
    public void initArrays() {

        // Register the separator position
        mSeparatorsSet.add(0);

        // Allocate the interface arrays
        PLACES = new String[VENICE_PLACES.length + mSeparatorsSet.size()];
        ALTITUDES = new int[VENICE_ALTITUDES.length + mSeparatorsSet.size()];

        // Fill the arrays with separators as first element of every category

        // Venice Places

        PLACES[0] = "";

        for (int i = 1; i <= VENICE_PLACES.length; i++) {
            PLACES[i] = VENICE_PLACES[i - 1];
            ALTITUDES[i] = VENICE_ALTITUDES[i - 1];
        }

    } // initArrays

    @Override
    public void onResume() {

        super.onResume();

        Logger.printLog(Log.INFO, "notification", "LIST Places Activity [Resumed]");

    } // onResume

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Skip separators click
        if (position == 0 || position == VENICE_PLACES.length + 1) {
            return;
        }

        // Save the place result
        Intent i = new Intent();
        i.putExtra("venice.amphitrite.placeName", PLACES[position]);
        i.putExtra("venice.amphitrite.placeAltitude", ALTITUDES[position]);

        // Return the place result
        setResult(RESULT_OK, i);
        finish();

    } // onListItemClick

    /* Adapter for the Places Search list */
    private class PlacesListAdapter extends BaseAdapter {

        // Types of view in the list
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;
        private static final int TYPE_VIEW_COUNT = 2;

        private LayoutInflater mInflater;

        public PlacesListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (PLACES.length == ALTITUDES.length) {
                return PLACES.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_VIEW_COUNT;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Grab the type of view
            int type = getItemViewType(position);

            // Treat the view depending to the type
            switch (type) {

                case TYPE_ITEM:

                    // Create the holder of single view items, with its view
                    PlaceViewHolder placeHolder;

                    // Fill the view if it is null
                    if (convertView == null) {

                        placeHolder = new PlaceViewHolder();

                        convertView = mInflater.inflate(R.layout.tab_places_search_list, null);

                        // Set the values of the place view item
                        placeHolder.place_name = (TextView) convertView.findViewById(R.id.name);
                        placeHolder.place_altitude = (TextView) convertView.findViewById(R.id.altitude);

                        convertView.setTag(placeHolder);

                    } else {

                        placeHolder = (PlaceViewHolder) convertView.getTag();

                    }

                    String place = PLACES[position];
                    int altitude = ALTITUDES[position];

                    placeHolder.place_name.setText(place);
                    placeHolder.place_altitude.setText(Integer.toString(altitude));

                    break;

                case TYPE_SEPARATOR:

                    // Create the holder of single view separator, with its view
                    SeparatorViewHolder separatorsHolder;

                    // Fill the view if it is null
                    if (convertView == null) {

                        separatorsHolder = new SeparatorViewHolder();
                        convertView = mInflater.inflate(R.layout.tab_places_search_list_separator, null);

                        // Set the values of the separator view item
                        separatorsHolder.separator_title = (TextView) convertView.findViewById(R.id.separator_title);
                        separatorsHolder.separator_title.setFocusable(false);

                        convertView.setTag(separatorsHolder);

                    } else {

                        separatorsHolder = (SeparatorViewHolder) convertView.getTag();

                    }

                    if (position < VENICE_PLACES.length) {
                        separatorsHolder.separator_title.setText(ISLAND[0]);
                    }

                    break;

            }

            // Returns the view ready to be shown in the list
            return convertView;

        }

        // View Holder class for Items - View Items contain Two TextViews - Place Name and Altitude
        private class PlaceViewHolder {

            TextView place_name;
            TextView place_altitude;

        }

        // View Holder class for Separators - View Items contain One TextView
        private class SeparatorViewHolder {

            TextView separator_title;

        }

    }

} // ListPlacesActivity
