/*
 * Shows the user's saved tiers and how each one compares with the latest tide reading, with
 * pull-to-refresh, an ad banner and add/remove actions. The floating button starts
 * ListTiersActivity for a result. onActivityResult turns the returned name and altitude into a
 * Tier, which TiersListAdapter writes to TiersDatabaseAdapter and, if that succeeds, to its
 * in-memory list. onActivityCreated builds the adapter and loads the stored tiers, so it must
 * precede onResume and onPause, which both use the adapter. onPause closes the database, and each
 * later database call reopens it on demand; deleting goes through the row's context menu by
 * database id and list position.
 */
package venice.amphitrite.activities.tiers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import venice.amphitrite.data.disk.tide.db.TiersDatabaseAdapter;
import venice.amphitrite.data.network.icpsm.tides.CurrentTide;
import venice.amphitrite.data.network.icpsm.tides.TidesRetriever;
import venice.amphitrite.utils.Logger;

/**
 * Tab listing the favourite tiers and their practicability at the current tide level.
 */
public class TiersFragment extends TabFragment {
	
	/**
	 * Log tag. It is null until onCreateView calls setTAG.
	 */
	protected String TAG;
	
	protected void setTAG(String mTAG) {
		TAG = mTAG;
	}
	
	private static final int DELETE_ID = Menu.FIRST;
	
	// Data retrieval management objects
	protected TidesRetriever mTidesRetriever;
	
	/**
	 * Request code that onActivityResult matches to recognise the reply from the tier picker.
	 */
	private static final int GET_TIER = 0;
	
	private TiersListAdapter tiersListAdapter;
	private CurrentTide currentTide;
	
	/**
	 * Cursor returned by fetchAllTiers. It is opened and closed inside fillDatabaseData only.
	 */
	private Cursor mTiersCursor;
	
	private SwipeRefreshLayout mySwipeRefreshLayout;
	
	/**
	 * Shows the refreshing indicator and starts retrieving the tide data again.
	 */
	public void reload() {
		// Requires onCreateView to have run, since mySwipeRefreshLayout is assigned there.
		mySwipeRefreshLayout.setRefreshing(true);
		mTidesRetriever.run();
	}
	
	/**
	 * Hides the indicator shown by reload. Nothing in this class calls it.
	 */
	public void stopRefreshing() {
		mySwipeRefreshLayout.setRefreshing(false);
	}
	
	/**
	 * Inflates the root view of the tab and sets up the tide retriever, the ad banner,
	 * the button for adding a tier and the pull-to-refresh listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = uiInflatingAndViewModelBinding(inflater, container);
		
		getArguments();
		
		// Create the object retrieving the tide data
		mTidesRetriever = new TidesRetriever(this);
		
		setTAG("TiersFragment");
		
		Logger.printLog(Log.INFO, "TiersFragment.onCreate", "Tiers Activity (" + TAG + ") [Created]");
		
		
		AdView adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		setHasOptionsMenu(true);
		
		// Floating Action Button listener
		FloatingActionButton fab = v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ListTiersActivity.class);
        		startActivityForResult(i, GET_TIER);
            }
        });
        
		// Source of getLast(), which every row's status is computed from.
		currentTide = new CurrentTide(getActivity());
        
        // SwipeRefreshLayout
		mySwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
		// A pull-down calls reload, which fetches the tide again. It does not call the onRefresh
		// method below.
		mySwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						reload();
					}
				}
		);
        
		// Return the root view for the tab
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.printLog(Log.INFO, "TiersFragment.onPause", "Tiers Activity [Paused]");
		// Closing here is balanced by the isOpen checks in the adapter's add, remove and fill
		// methods, which reopen the database when needed.
		tiersListAdapter.closeDatabaseAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter's constructor casts this context to Amphitrite, so the host activity must be
		// of that type.
		tiersListAdapter = new TiersListAdapter(getActivity());
		setListAdapter(tiersListAdapter);
		// Loads once per creation. mTiers starts empty because the adapter is new.
		tiersListAdapter.fillDatabaseData();
		
		registerForContextMenu(getListView());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extras keys match those set by ListTiersActivity. The altitude arrives boxed as an
		// Integer and is unboxed into the int constructor parameter.
		if(requestCode==GET_TIER && resultCode==Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if(extras==null)
				return;
			Tier newTier = new Tier(
					(String) extras.get("venice.amphitrite.tierName"),
					(Integer) extras.get("venice.amphitrite.tierAltitude")
					);
			tiersListAdapter.addTier(newTier);
		}
	}

	/**
	 * Handles creation of menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.printLog(Log.INFO, "TiersFragment.onResume","Tiers Activity [Resumed]");
		// Redraws the rows so their statuses use whatever getLast now returns. It does not reload
		// from the database.
		tiersListAdapter.notifyDataSetChanged();
	}
	
	public void onRefresh() {
	    Logger.printLog(Log.INFO, "TiersFragment.onResume","Places Activity [Refreshed]");
		tiersListAdapter.notifyDataSetChanged();
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group 21 and DELETE_ID are both checked in onContextItemSelected, so any other item
        // falls through to super.
        menu.add(21, DELETE_ID, 0, R.string.delete);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId()== DELETE_ID && item.getGroupId()==21) {
			Logger.printLog(Log.DEBUG, TAG, "Remove from TIER list element number");
			// info.id comes from getItemId of the long-pressed row, which is the tier's database
			// id. info.position indexes mTiers.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			Logger.printLog(Log.DEBUG, TAG, "Remove from TIER list element number " + info.id + " at position " + info.position);
			tiersListAdapter.removeTier(info.id, info.position);
			return true;
		} else
			return super.onContextItemSelected(item);
    }
	
	/**
	 * id stays 0 until addTier stores the value returned by the database insert, or until it is
	 * set from the _id column on load.
	 */
	public class Tier {
		
		long id = 0;
		
		private String tierName;
		private int tierAltitude;
		
		public Tier(String tier_name, int tier_altitude) {
			setTierName(tier_name);
			setTierAltitude(tier_altitude);
		}
		
		public Tier(String tier_name, int tier_altitude, long id) {
			setTierName(tier_name);
			setTierAltitude(tier_altitude);
			this.id = id;
		}

		public String getTierName() {
			return tierName;
		}

		public void setTierName(String tierName) {
			this.tierName = tierName;
		}

		public int getTierAltitude() {
			return tierAltitude;
		}

		public void setTierAltitude(int tierAltitude) {
			this.tierAltitude = tierAltitude;
		}
	}

	private class TiersListAdapter extends BaseAdapter {
		
		/**
		 * Threshold in cm. A tide 0–14 cm above a tier counts as viable; 15 or more counts as
		 * flooded.
		 */
		private static final int CRITICAL_LEVEL = 15;
		
	    private LayoutInflater mInflater;
	    /**
	     * contains is overridden so that addTier rejects a name already in the list regardless of
	     * case; for example, "salute" matches "Salute". Other ArrayList methods keep their normal
	     * behaviour.
	     */
	    private ArrayList<Tier> mTiers = new ArrayList<Tier>() {
			private static final long serialVersionUID = 1L;
			
			// Tiers are compared by name, ignoring case
			@Override
			public boolean contains(Object obj) {
				ListIterator<Tier> iterator = mTiers.listIterator();
				while (iterator.hasNext()) {
					Tier tier = iterator.next();
				    if( ((Tier)obj).getTierName().equalsIgnoreCase(tier.getTierName()) ) {
				      return true;
				    }
				  }
				  return false;
			};
		};
		
		private int green_shoe, brown_shoe, red_shoe;
		private String NORMAL_STATUS, VIABLE_STATUS, FLOODED_STATUS, UNAVAILABLE_STATUS;
		
		private Context context;
		private TiersDatabaseAdapter tiersDatabaseAdapter;
		
		private String tierAltitudeLabel;

	    public TiersListAdapter(Context c) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	    	context = c;
	        mInflater = LayoutInflater.from(context);
	        
	        // Preset the colors to be used to display Tiers data
	        green_shoe = Color.argb(255, 25, 140, 50);
			brown_shoe = Color.argb(255, 150, 60, 0);
			red_shoe = Color.argb(255, 210, 35, 20);
			// Preset the string arrays used to display Tiers data
	        String statusesArray[] = context.getResources().getStringArray(R.array.places_status);
	        NORMAL_STATUS=statusesArray[0];
	        VIABLE_STATUS=statusesArray[1];
	        FLOODED_STATUS=statusesArray[2];
	        UNAVAILABLE_STATUS=statusesArray[3];
	        
	        tierAltitudeLabel = (String) context.getText(R.string.tier_altitude);
	        
	        // Same Amphitrite cast as in openDatabaseAdapter, so the context must be that
	        // activity.
	        tiersDatabaseAdapter = new TiersDatabaseAdapter(((Amphitrite) context).getApplication());
	    }
	    
	    public void openDatabaseAdapter() {
			// On SQLException the adapter is closed and the exception is not rethrown, so the
			// caller goes on to its database call.
			try {
				Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.open()");
				tiersDatabaseAdapter.open(((Amphitrite) context).getApplication());
				Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.open() SUCCESSFUL");
			} catch (SQLException e) {
				Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.open() UNSUCCESSFUL");
				tiersDatabaseAdapter.close();
				Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.close() SUCCESSFUL");			}
		}

		public void closeDatabaseAdapter() {
			Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.close()");
			tiersDatabaseAdapter.close();
			Logger.printLog(Log.INFO, "TiersListAdapter", "tiersDatabaseAdapter.close() SUCCESSFUL");
		}

	    @Override
	    public int getCount() {
	        return mTiers.size();
	    }

	    @Override
	    public Tier getItem(int position) {
	        return mTiers.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return mTiers.get(position).id;
	    }
	    
	    /**
	     * Steps run in order: duplicate check, database insert, then a list add only if the insert
	     * returned an id other than -1. A duplicate or a failed insert leaves the list unchanged
	     * and shows no toast.
	     */
	    public void addTier(Tier f)
	    {
	    	if(!mTiers.contains(f)) {
	    		f.id = addTierToDatabase(f);
	    		if(f.id != -1) {
	    			mTiers.add(f);	// Add to arraylist too
	    			String toastText = f.getTierName() + " " + context.getString(R.string.added_favorite);
	    			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	    	        this.notifyDataSetChanged();
	    		}
		    }
	    }
	    
	    public void removeTier(long id, int position) {
	    	// The database row is deleted first. The list entry at position is removed only if the
	    	// delete reports success, so id and position must refer to the same tier.
	    	if(removeTierFromDatabase(id)) {
	    		String toastText = mTiers.remove(position).getTierName() + " " + context.getString(R.string.removed_favorite);
					Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		    		this.notifyDataSetChanged();
	    	} else {
	    		Logger.printLog(Log.INFO, "TiersListAdapter","NOT removed Tier [" + mTiers.get(position).getTierName() + "]");
	    	}
	    }
	    
	    private class ViewHolder {
	        TextView tier_name;
	        TextView tier_altitude;
	        TextView praticability_status;
	        TextView diff_level_altitude;
	    }
	    
	    @Override
	    public View getView( int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = new ViewHolder();
	        
	        Tier currentEntry = mTiers.get(position);
	        
	        if( convertView == null ) {
	        	convertView = mInflater.inflate( R.layout.tab_places_list, null );
	        	holder.tier_name = (TextView)convertView.findViewById(R.id.name);
	        	holder.tier_altitude = (TextView)convertView.findViewById(R.id.altitude);
	        	holder.praticability_status = (TextView)convertView.findViewById(R.id.praticability_status);
	        	holder.diff_level_altitude = (TextView)convertView.findViewById(R.id.diff_level_altitude);
	        	
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder)convertView.getTag();
	        }

	        holder.tier_name.setText( currentEntry.getTierName() );
	        holder.tier_altitude.setText( tierAltitudeLabel + ": " + currentEntry.getTierAltitude() + " cm" );
	        try {
				// Difference is the latest tide minus the tier altitude. For a tier at 105: tide
				// 110 gives 5, which is viable and brown; tide 130 gives 25, which is flooded and
				// red; tide 90 gives −15, which is normal and green. The three branches together
				// cover every int.
				int diff_level_altitude = currentTide.getLast() - currentEntry.getTierAltitude();
				holder.diff_level_altitude.setText( diff_level_altitude + " cm" );
				if(diff_level_altitude<0) {
					holder.praticability_status.setText( NORMAL_STATUS );
					holder.praticability_status.setTextColor(green_shoe);
				} else if(diff_level_altitude<CRITICAL_LEVEL && diff_level_altitude>=0) {
					holder.praticability_status.setText( VIABLE_STATUS );
					holder.praticability_status.setTextColor(brown_shoe);
				} else if(diff_level_altitude>=CRITICAL_LEVEL) {
					holder.praticability_status.setText( FLOODED_STATUS );
					holder.praticability_status.setTextColor(red_shoe);
				}
			} catch (NoSuchElementException e) {
				holder.praticability_status.setText( UNAVAILABLE_STATUS );
				holder.praticability_status.setTextColor(Color.DKGRAY);
			}
        	return convertView;
	    }
	    
	    private long addTierToDatabase(Tier newTier) {
			if(!tiersDatabaseAdapter.isOpen()) {
				openDatabaseAdapter();
			}
			return tiersDatabaseAdapter.addTier(newTier);
		}
	    
	    private boolean removeTierFromDatabase(long id) {
	    	if(!tiersDatabaseAdapter.isOpen()) {
				openDatabaseAdapter();
			}
			return tiersDatabaseAdapter.deleteTier(id);
		}
	    
	    /**
	     * A fresh cursor sits before the first row, so each moveToNext lands on a row, and the
	     * loop stops after reading the last one. The early return is needed because isLast is
	     * never true on an empty cursor.
	     */
	    private void fillDatabaseData() {
	    	if(!tiersDatabaseAdapter.isOpen()) {
				openDatabaseAdapter();
			}
			mTiersCursor = tiersDatabaseAdapter.fetchAllTiers();
			if(mTiersCursor.getCount()==0) {
				mTiersCursor.close();
				return;
			}
			while( !mTiersCursor.isLast() ) {
				mTiersCursor.moveToNext();
				String tierName = mTiersCursor.getString(mTiersCursor.getColumnIndexOrThrow("name"));
				int tierAltitude = mTiersCursor.getInt(mTiersCursor.getColumnIndexOrThrow("altitude"));
				// _id is read with getInt and widened to the long that Tier and getItemId use.
				long tierId = mTiersCursor.getInt(mTiersCursor.getColumnIndexOrThrow("_id"));
				Tier tier = new Tier(tierName, tierAltitude, tierId);
				mTiers.add(tier);
			}
			mTiersCursor.close();
			this.notifyDataSetChanged();
		}
	}
}
