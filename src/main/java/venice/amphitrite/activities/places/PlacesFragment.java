/*
 * Shows a list of saved places, each with its altitude, and compares it with the latest tide level
 * to label it normal, viable, flooded or unavailable. onCreateView builds the view, the ad, the
 * swipe-to-refresh control and the add button. onActivityCreated then creates the list adapter,
 * loads the stored places from the database and, on the first run only, seeds five default places.
 * The inner adapter keeps an in-memory list that mirrors the database rows: additions and removals
 * go to the database first and change the list only when that call succeeds. New places are picked
 * in a separate activity, and the choice comes back through onActivityResult.
 */
package venice.amphitrite.activities.places;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.activities.TabFragment;
import venice.amphitrite.data.disk.tide.db.PlacesDatabaseAdapter;
import venice.amphitrite.data.network.icpsm.tides.CurrentTide;
import venice.amphitrite.data.network.icpsm.tides.TidesRetriever;
import venice.amphitrite.utils.Logger;

public class PlacesFragment extends TabFragment {
	/**
	 * Intent extra key under which the add button passes the names already in the list to the
	 * picker activity.
	 */
	public static final String SELECTED_PLACES = "selected_places";

	/**
	 * Cursor over all stored places; fillDatabaseData opens it and closes it again before
	 * returning.
	 */
	private Cursor mPlacesCursor;

	private PlacesListAdapter placesListAdapter;

	protected String TAG;

	private CurrentTide currentTide;

	/**
	 * Declared for item positions but not read or written anywhere in this fragment.
	 */
	int requestedItemPosition;

	/**
	 * Id of the context-menu delete entry; onContextItemSelected only acts when both this id and
	 * group 11 match.
	 */
	private static final int DELETE_ID = Menu.FIRST;

	/**
	 * Request code for the place picker; onActivityResult only handles results that carry this
	 * code.
	 */
	private static final int GET_PLACE = 0;



	protected void setTAG (String TAG) {this.TAG = TAG;}

	
	

	
	private SwipeRefreshLayout mySwipeRefreshLayout;
	protected TidesRetriever mTidesRetriever;
	/**
	 * Shows the refresh spinner and starts a tide fetch; stopRefreshing is the matching call that
	 * hides the spinner again.
	 */
	public void reload()
	{
		mySwipeRefreshLayout.setRefreshing(true);
		mTidesRetriever.run();
	}
	public void stopRefreshing()
	{
		mySwipeRefreshLayout.setRefreshing(false);
	}






	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = uiInflatingAndViewModelBinding(inflater, container);

		getArguments();

		// The retriever receives this fragment, so a reload can report back to it.
		mTidesRetriever = new TidesRetriever(this);

		// TAG must be set here because onContextItemSelected uses it when it logs a removal.
		setTAG("PlacesFragment");
		Logger.printLog(Log.INFO, "PlacesFragment.onCreate", "Places Activity (" + TAG + ") [Created]");

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) layout.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		setHasOptionsMenu(true);

		FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.fab);
		// Sends the current place names to the picker so it knows what is already listed.
		// placesListAdapter is created only in onActivityCreated, which runs after this method, so
		// the list exists by the time the button can be tapped.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(getActivity(), ListPlacesActivity.class);
				int numPlaces = placesListAdapter.mPlaces.size();
				String[] listPlaces = new String[numPlaces];
				for (int i = 0; i < numPlaces; i++) {
					listPlaces[i] = placesListAdapter.mPlaces.get(i).getPlaceName();
				}
				myIntent.putExtra(SELECTED_PLACES, listPlaces);
				startActivityForResult(myIntent, GET_PLACE);
			}
		});

		// getView reads the latest tide level from this object for every row it draws.
		currentTide = new CurrentTide(getActivity());

		mySwipeRefreshLayout = (SwipeRefreshLayout)layout.findViewById(R.id.swiperefresh);

		mySwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						reload();
					}
				}
		);
		return layout;
	}





	@Override
	public void onPause()
	{
		super.onPause();
		Logger.printLog(Log.INFO, "PlacesFragment.onPause", "Places Activity [Paused]");
		placesListAdapter.closeDatabaseAdapter();
	}





	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only if it has the GET_PLACE code, RESULT_OK and non-null extras;
		// anything else leaves the list unchanged.
		if (requestCode == GET_PLACE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle extras;
				extras = data.getExtras();
				if (extras == null) {
					return;
				}
				Place selectedPlace = new Place((String) extras.get("venice.amphitrite.placeName"), (Integer) extras.get("venice.amphitrite.placeAltitude"));
				// The picked place is shown with a toast. If it is a duplicate by name, or the
				// database rejects it, it is silently dropped.
				placesListAdapter.addPlace(selectedPlace, true);
			}
		}
	}




	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}







	@Override
	public void onResume()
	{
		super.onResume();
		Logger.printLog(Log.INFO, "PlacesFragment.onResume", "Places Activity [Resumed]");

		// The database adapter may have been closed in onPause. Redrawing here does not reopen it;
		// add, remove and fill reopen it on demand.
		placesListAdapter.notifyDataSetChanged();
	}
	/**
	 * Redraws every row so that the tide differences are recomputed against the newest level in
	 * currentTide.
	 */
	public void onRefresh()
	{
		Logger.printLog(Log.INFO, "PlacesFragment.onResume", "Places Activity [Refreshed]");
		placesListAdapter.notifyDataSetChanged();
	}






	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Group 11 is checked again in onContextItemSelected and must stay the same in both
		// places.
		menu.add(11, DELETE_ID, Menu.NONE, R.string.delete);
	}





	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == DELETE_ID && item.getGroupId() == 11) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Logger.printLog(Log.DEBUG, TAG, "Remove from PLACES list element number " + info.id + " at position " + info.position);
			// info.id comes from getItemId, so it is the database row id of the Place;
			// info.position is the index in the in-memory list.
			placesListAdapter.removePlace(info.id, info.position);
			return true;
		}
		// Menu items that are not this fragment's delete entry are passed on unhandled.
		return super.onContextItemSelected(item);
	}




	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		placesListAdapter = new PlacesListAdapter(getActivity());
		setListAdapter(placesListAdapter);

		// Stored places are loaded before the seeding below. This matters because addPlace checks
		// names against this list and so skips defaults that are already saved.
		placesListAdapter.fillDatabaseData();

		// The flag defaults to true, so seeding happens until the flag is stored as false below.
		if (((Amphitrite) getActivity()).getMyPreferences().getBoolean("firstRunOfApplication", true)) {

			// Seeds entries 0 to 4 of the built-in place arrays. Both arrays need at least five
			// items, and showToast is false so no toasts appear.
			Place mPlace = new Place(ListPlacesActivity.VENICE_PLACES[0], ListPlacesActivity.VENICE_ALTITUDES[0]);
			placesListAdapter.addPlace(mPlace, false);
			mPlace = new Place(ListPlacesActivity.VENICE_PLACES[1], ListPlacesActivity.VENICE_ALTITUDES[1]);
			placesListAdapter.addPlace(mPlace, false);
			mPlace = new Place(ListPlacesActivity.VENICE_PLACES[2], ListPlacesActivity.VENICE_ALTITUDES[2]);
			placesListAdapter.addPlace(mPlace, false);
			mPlace = new Place(ListPlacesActivity.VENICE_PLACES[3], ListPlacesActivity.VENICE_ALTITUDES[3]);
			placesListAdapter.addPlace(mPlace, false);
			mPlace = new Place(ListPlacesActivity.VENICE_PLACES[4], ListPlacesActivity.VENICE_ALTITUDES[4]);
			placesListAdapter.addPlace(mPlace, false);

			SharedPreferences.Editor editor = ((Amphitrite) getActivity()).getMyPreferences().edit();
			editor.putBoolean("firstRunOfApplication", false);
			editor.commit(); // Very important to save the preference
		}

		registerForContextMenu(getListView());
	}




























	/**
	 * Adapter that keeps mPlaces and the places table in step and draws each row with its tide
	 * status.
	 */
	private class PlacesListAdapter extends BaseAdapter {
		private ArrayList<Place> mPlaces;
		private LayoutInflater mInflater;
		private Context context;

		private PlacesDatabaseAdapter placesDatabaseAdapter;

		/**
		 * Text colours for the normal, viable and flooded states.
		 */
		private int green_shoe, brown_shoe, red_shoe;

		private String NORMAL_STATUS, VIABLE_STATUS, FLOODED_STATUS, UNAVAILABLE_STATUS;
		private String placeAltitudeLabel;

		/**
		 * Threshold in cm. A tide from 0 up to 14 cm above a place reads as viable, and 15 cm or
		 * more reads as flooded.
		 */
		private static final int CRITICAL_LEVEL = 15;

		private class ViewHolder {
			TextView place_name;
			TextView place_altitude;
			TextView praticability_status;
			TextView diff_level_altitude;
		}

		public PlacesListAdapter(Context context)
		{
			// Overrides contains so that duplicate checks compare names ignoring case, not by
			// Place identity. For example, "Rialto" and "rialto" count as the same place.
			mPlaces = new ArrayList<Place>(){
				private static final long serialVersionUID = 1L;

				// places are compared by name, ignoring case
				@Override
				public boolean contains(Object object) {
					Place mPlace;
					ListIterator<Place> i = mPlaces.listIterator();
					String newPlace = ((Place) object).getPlaceName();
					String tmpPlace;
					while (i.hasNext()) {
						mPlace = i.next();
						tmpPlace = mPlace.getPlaceName();
						if (newPlace.equalsIgnoreCase(tmpPlace)) return true;
					}
					return false;
				}
			};
			this.context = context;
			mInflater = LayoutInflater.from(context);

			green_shoe = Color.argb(255, 25, 140, 50);
			brown_shoe = Color.argb(255, 150, 60, 0);
			red_shoe = Color.argb(255, 210, 35, 20);
			
			// The places_status array must have at least four entries, used in this order: normal,
			// viable, flooded, unavailable.
			String[] place_status_label = context.getResources().getStringArray(R.array.places_status);

			NORMAL_STATUS = place_status_label[0];
			VIABLE_STATUS = place_status_label[1];
			FLOODED_STATUS = place_status_label[2];
			UNAVAILABLE_STATUS = place_status_label[3];
			placeAltitudeLabel = (String)context.getText(R.string.place_altitude);

			// The cast means the context must be the Amphitrite activity, which is what
			// onActivityCreated passes in.
			placesDatabaseAdapter = new PlacesDatabaseAdapter(((Amphitrite) this.context).getApplication());

		}

		// opens the places database adapter, closing it again if opening fails
		private void openDatabaseAdapter()
		{
			try
			{
				Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.open()");
				placesDatabaseAdapter.open(((Amphitrite) this.context).getApplication());
				Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.open() SUCCESSFUL");
			} catch (SQLException e)
			{
				Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.open() UNSUCCESSFUL");
				// When opening fails, the adapter is closed again and the exception is not thrown
				// on to the caller.
				placesDatabaseAdapter.close();
				Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.close() SUCCESSFUL");
			}
		}
		public void closeDatabaseAdapter()
		{
			Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.close()");
			placesDatabaseAdapter.close();
			Logger.printLog(Log.INFO, "PlacesListAdapter", "placesDatabaseAdapter.close() SUCCESSFUL");
		}



		@Override
		public int getCount() {
			return mPlaces.size();
		}
		@Override
		public Place getItem(int position) {
			return mPlaces.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Returns the database row id, which the context menu later passes back to
			// removePlace.
			return mPlaces.get(position).id;
		}

		public void addPlace(Place mPlace, boolean showToast)
		{
			if (mPlaces.contains(mPlace)) return;

			// addPlaceToDatabase returns -1 on failure. In that case the place is not added to the
			// list and no toast is shown.
			mPlace.id = addPlaceToDatabase(mPlace);
			if (mPlace.id == -1) return;

			mPlaces.add(mPlace);
			String operationNotice = mPlace.getPlaceName() + " " + context.getString(R.string.added_poi);
			if (showToast) Toast.makeText(context, operationNotice, Toast.LENGTH_SHORT).show();
			this.notifyDataSetChanged();
		}
		public void removePlace(long placeID, int position)
		{
			// The database row is deleted first. The list entry is removed only after that
			// succeeds, so the list never loses a row the database still holds.
			boolean removed = removePlaceFromDatabase(placeID);
			if (removed) {
				String operationNotice = mPlaces.remove(position).getPlaceName() + " " + context.getString(R.string.removed_poi);
				Toast.makeText(context, operationNotice, Toast.LENGTH_SHORT).show();
				this.notifyDataSetChanged();
			}
			else Logger.printLog(Log.INFO, "PlacesListAdapter", "NOT removed Place [" + mPlaces.get(position).getPlaceName() + "]");
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Place mPlace = mPlaces.get(position);

			// New rows are inflated once and keep their TextViews in a ViewHolder tag. Recycled
			// rows reuse that holder and skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tab_places_list, null);

				holder = new ViewHolder();

				holder.place_name = (TextView) convertView.findViewById(R.id.name);
				holder.place_altitude = (TextView) convertView.findViewById(R.id.altitude);
				holder.praticability_status = (TextView) convertView.findViewById(R.id.praticability_status);
				holder.diff_level_altitude = (TextView) convertView.findViewById(R.id.diff_level_altitude);

				convertView.setTag(holder);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.place_name.setText(mPlace.getPlaceName());
			holder.place_altitude.setText(placeAltitudeLabel + ": " + mPlace.getPlaceAltitude() + " cm");
			try {
				// The difference is tide level minus altitude. For example, with a tide of 110: a
				// place at 120 gives -10 (normal, green), 100 gives 10 (viable, brown), and 90
				// gives 20 (flooded, red).
				int diff_level_altitude = currentTide.getLast() - mPlace.getPlaceAltitude();
				holder.diff_level_altitude.setText(
						((diff_level_altitude) + " cm"));
				if (diff_level_altitude < 0) {
					holder.praticability_status.setText(NORMAL_STATUS);
					holder.praticability_status.setTextColor(green_shoe);
				} else if (diff_level_altitude >= 0 && diff_level_altitude < CRITICAL_LEVEL) {
					holder.praticability_status.setText(VIABLE_STATUS);
					holder.praticability_status.setTextColor(brown_shoe);
				}
				else if (diff_level_altitude >= CRITICAL_LEVEL) {
					holder.praticability_status.setText(FLOODED_STATUS);
					holder.praticability_status.setTextColor(red_shoe);
				}
			} catch (NoSuchElementException e) {
				holder.praticability_status.setText(UNAVAILABLE_STATUS);
				holder.praticability_status.setTextColor(Color.DKGRAY);
			}
			
			return convertView;
		}

		/**
		 * Opens the database adapter on demand, because onPause may have closed it.
		 */
		private long addPlaceToDatabase(Place newPlace)
		{
			// check if the database adapter is already open
			if (!placesDatabaseAdapter.isOpen())
			{
				// open the database adapter if it's not open
				openDatabaseAdapter();
			}
				return placesDatabaseAdapter.addPlace(newPlace);
		}
		private boolean removePlaceFromDatabase(long placeId)
		{
			// check if the database adapter is already open
			if (!placesDatabaseAdapter.isOpen())
			{
				// open the database adapter if it's not open
				openDatabaseAdapter();
			}
			return (placesDatabaseAdapter.deletePlace(placeId));
		}


		private void fillDatabaseData() {
			// check if the database adapter is already open
			if (!placesDatabaseAdapter.isOpen())
			{
				// open the database adapter if it's not open
				openDatabaseAdapter();
			}

			// An empty result closes the cursor and returns early. Without this, the do-while
			// below would step past the end.
			mPlacesCursor = placesDatabaseAdapter.fetchAllPlaces();
			if (mPlacesCursor.getCount() == 0) {
				mPlacesCursor.close();
				return;
			}
			String placeName;
			int placeAltitude;
			long id;
			// Moves before each read and stops once the row just read is the last one. This
			// handles a cursor with one row as well as one with many.
			do {
				mPlacesCursor.moveToNext();
				// Get the name and altitude of the place
				placeName = mPlacesCursor.getString(mPlacesCursor
						.getColumnIndexOrThrow("name"));
				placeAltitude = mPlacesCursor.getInt(mPlacesCursor
						.getColumnIndexOrThrow("altitude"));
				id = mPlacesCursor.getInt(mPlacesCursor
						.getColumnIndexOrThrow("_id"));
				// Rows from the database use the three-argument constructor, so each Place keeps
				// its row id for later deletion.
				Place mPlace = new Place(placeName, placeAltitude, id);
				mPlaces.add(mPlace);
			} while (!mPlacesCursor.isLast());
			mPlacesCursor.close();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A single place. id stays 0 until a database row id is assigned by fillDatabaseData or
	 * addPlace.
	 */
	public class Place{
		long id = 0;
		private String placeName;
		private int placeAltitude;

		public Place(String placeName, int placeAltitude)
		{
			this.setPlaceName(placeName);
			this.setPlaceAltitude(placeAltitude);
		}
		public Place(String placeName, int placeAltitude, long id)
		{
			this.setPlaceName(placeName);
			this.setPlaceAltitude(placeAltitude);
			this.id = id;
		}

		public String getPlaceName() {
			return placeName;
		}
		public void setPlaceName(String placeName) {
			this.placeName = placeName;
		}
		public int getPlaceAltitude() {
			return placeAltitude;
		}
		public void setPlaceAltitude(int placeAltitude) {
			this.placeAltitude = placeAltitude;
		}
	}
}
