/*
 * Shows the tide forecast tab: a current tide reading, three day panels for today, tomorrow and
 * the day after, and a MOSE status row. Forecasts come from a TidesRetriever; onRefresh matches
 * them to the three dates, writes them to a SQLite cache when they change, and then redraws the
 * panels from that cache through fillDatabaseData. Per-tide views are found by building R.id field
 * names from a day nick and a tide index and reading them by reflection. Firebase listeners
 * attached in onStart and removed in onStop keep the trend arrow and the MOSE row current. The
 * database adapter is closed in onPause and opened again by the reload that onResume triggers.
 */
package venice.amphitrite.activities.forecasts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.R;
import venice.amphitrite.activities.TabFragment;
import venice.amphitrite.data.disk.tide.db.ForecastsEventsDatabaseAdapter;
import venice.amphitrite.data.network.icpsm.tides.CurrentTide;
import venice.amphitrite.data.network.icpsm.tides.TidesRetriever;
import venice.amphitrite.utils.Logger;

/**
 * The views must be created by onCreateView before onActivityCreated, onRefresh or the Firebase
 * listeners touch them, because all of these read getView() or fields that onCreateView assigns.
 */
public class ForecastFragment extends TabFragment {
    /**
     * Day events built by the latest onRefresh, at most one per day nick, in the order the
     * retriever returned them; its equals is overridden in onCreateView.
     */
    private Vector<ForecastEventExtended> new_filteredForecastEventExtendedVector;
    /**
     * Events last written to the database, compared against the new vector to decide whether the
     * cache must be rewritten.
     */
    private Vector<ForecastEventExtended> old_filteredForecastEventExtendedVector;

    /**
     * Created in onCreateView, closed in onPause, and opened again either by fillDatabaseData or
     * just before onRefresh writes to it.
     */
    private ForecastsEventsDatabaseAdapter forecastsEventsDatabaseAdapter;

    /**
     * Only the ordinals are used, as severity ranks, so the declaration order matters: Red is 0
     * and Green is 5, with Blue (2) ranked more severe than Yellow (3). Reordering the constants
     * changes which tide getAlertOfTheDay picks.
     */
    private enum Alert {
        Red,
        Orange,
        Blue,
        Yellow,
        White,
        Green
    };

    /**
     * The ordinals index the R.array.tide_status strings, so that array must list its labels in
     * this order, Extreme first.
     */
    private enum Status {
        Extreme,
        Very_high,
        High,
        Normal,
        Low,
        Very_low,
        Undefined;
    };

    /**
     * The ordinals match DAY_OF_WEEK minus one, with Sunday as 0, as showDayMessage computes it.
     */
    private enum Day {
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Undefined;
    };





    // Define a ValueEventListener for tide so we can detach it later.
    private ValueEventListener mCurrentTideListener;
    /**
     * Set each time listenAndDisplayCurrentTide runs, so onStop detaches the listener from the
     * same node it was added to.
     */
    private DatabaseReference mCurrentTideReference;

    // Define a ValueEventListener for MOSE so we can detach it later.
    private ValueEventListener mCurrentMoseListener;
    /**
     * Paired with mCurrentMoseListener in the same way as the tide reference above.
     */
    private DatabaseReference mCurrentMoseReference;

    /**
     * Clears the indicator that reload switches on; it needs mySwipeRefreshLayout, which is only
     * set once onCreateView has run.
     */
    public void stopRefreshing(){mySwipeRefreshLayout.setRefreshing(false);};


    private SwipeRefreshLayout mySwipeRefreshLayout;

    /**
     * Day names, Sunday first, indexed by retrieveDayName with DAY_OF_WEEK minus one, so the array
     * needs at least seven entries.
     */
    private String[] FORECASTS_DAYS;
    /**
     * Status labels read by getForecastStatus through Status ordinals.
     */
    private String[] tideStatus;



    /**
     * These bitmaps are static, so every instance of the fragment shares them, and each
     * onCreateView decodes them again and replaces them; getSemaphore returns null until that has
     * happened.
     */
    private static Bitmap semaphore_red;
    private static Bitmap semaphore_orange;
    private static Bitmap semaphore_yellow;
    private static Bitmap semaphore_green;
    private static Bitmap semaphore_white;
    private static Bitmap semaphore_blue;
    private static Bitmap semaphore_void;


    /**
     * Filled by the MOSE listener on every snapshot and sent as the "ncp" extra when the MOSE row
     * is clicked.
     */
    private ArrayList<NavigationChannel> navigationChannelDataList = new ArrayList<>();

    /**
     * The thresholds in cm are the same in getSemaphore, getSemaphoreRank, getForecastStatus and
     * getForecastColor: below -90, -90 to -50, -50 to 80, 80 to 110, 110 to 140, and 140 or more,
     * each lower bound inclusive. A change to one must be made in all four. Every int falls in
     * some band, so the result depends only on which bitmaps are loaded; for example 95 gives the
     * yellow bitmap.
     */
    public static Bitmap getSemaphore(int tide){
        Bitmap result =  null;

        if( tide < -90)
            result = semaphore_blue;
        else
        if( tide >= -90 && tide < -50)
            result = semaphore_white;
        else
        if( tide >= -50 && tide < 80)
            result = semaphore_green;
        else
        if( tide >= 80 && tide < 110)
            result = semaphore_yellow;
        else
        if( tide >= 110 && tide < 140)
            result = semaphore_orange;
        else
        if( tide >= 140)
            result = semaphore_red;
        return result;


    }//End getSemaphore()

   /**
    * Holds a resolved color value, not a resource id, together with the message shown in the MOSE
    * row.
    */
   class MoseSummary {
        private int color;
        private String message;
        public int getColor(){return  color;}
        public String getMessage(){return message;}
        MoseSummary(int _color, String _message){
            this.color = _color;
            this.message = _message;
        }
    }

    /**
     * Maps the highest current status among the navigation channels to a color and a message. Any
     * value other than 0 to 3 falls to the no-info entry, including the -1 that the MOSE listener
     * passes when the snapshot has no children.
     */
    public MoseSummary getMoseSemaphore(int status) {

        switch (status) {
            case MOSE_UPLIFT_IDLE:
                return new MoseSummary(getResources().getColor(R.color.mose_green), getString(R.string.mose_no_activity));
            case MOSE_UPLIFT_STARTED:
                return new MoseSummary(getResources().getColor(R.color.mose_blinking_red), getString(R.string.mose_started_uplift));
            case MOSE_UPLIFT_SCHEDULED:
                return new MoseSummary(getResources().getColor(R.color.mose_orange), getString(R.string.mose_scheduled_uplift));
            case MOSE_UPLIFT_EXECUTED:
                return new MoseSummary(getResources().getColor(R.color.mose_red), getString(R.string.mose_executed_uplift));
            default:
                return new MoseSummary(getResources().getColor(R.color.mose_void), getString(R.string.mose_no_info));
        }
    }

    /**
     * Gives the Alert ordinal of the band a tide falls in, where a lower number means more severe.
     * For example, 120 cm is Orange and returns 1, and -100 cm is Blue and returns 2. The UNDEFINED
     * start value is always overwritten, because the bands cover every int.
     */
    public static int getSemaphoreRank(int tide){
        int result =  UNDEFINED;
        if( tide < -90)
            result = Alert.Blue.ordinal();
        else
        if( tide >= -90 && tide < -50)
            result = Alert.White.ordinal();
        else
            if( tide >= -50 && tide < 80)
                result = Alert.Green.ordinal();
        else
                if( tide >= 80 && tide < 110)
                    result = Alert.Yellow.ordinal();
        else
                    if( tide >= 110 && tide < 140)
                        result = Alert.Orange.ordinal();
        else
                        if( tide >= 140)
                            result = Alert.Red.ordinal();

        return result;
}//End getSemaphoreRank()

     /**
      * Picks a label from tideStatus by Status ordinal. For example, 95 cm is High, ordinal 2, so
      * the result is tideStatus[2]. The array must have at least six entries or this throws
      * ArrayIndexOutOfBoundsException.
      */
     public static String getForecastStatus(int tide, String [] tideStatus){
           String result =  null;
        if( tide < -90)
            result = tideStatus[Status.Very_low.ordinal()];
        else
                if( tide >= -90 && tide < -50)
                    result = tideStatus[Status.Low.ordinal()];
                else
                    if( tide >= -50 && tide < 80)
                        result = tideStatus[Status.Normal.ordinal()];
                else
                        if( tide >= 80 && tide < 110)
                            result = tideStatus[Status.High.ordinal()];
                 else
                            if( tide >= 110 && tide < 140)
                                result = tideStatus[Status.Very_high.ordinal()];
                else
                                if( tide >= 140)
                                    result = tideStatus[Status.Extreme.ordinal()];
           return result;

    }//End getForecastStatus()


    /**
     * These nicks do three jobs: they prefix the R.id names looked up by reflection, they are
     * stored in the database "nick" column, and fillDatabaseData compares them against that column
     * ignoring case. Changing one breaks all three links.
     */
    private static String TODAY__NICK = "today";
    private static String TOMORROW__NICK = "tomorrow";
    private static String THE_DAY_AFTER_TOMORROW__NICK = "dayaftertomorrow";

    /**
     * Parcelables sent to DetailsActivity by the day row clicks. onRefresh sets them to date-only
     * placeholders first and then replaces them with matched or cached events.
     */
    private ForecastEventParcelable todayFEP;
    private ForecastEventParcelable tomorrowFEP;
    private ForecastEventParcelable nextTomorrowFEP;


    /**
     * Shows the refreshing indicator and runs the tides retriever.
     */
    public void reload(){
        mySwipeRefreshLayout.setRefreshing(true);
        // mTidesRetriever is created in onActivityCreated, so reload can only be called after
        // that.
        mTidesRetriever.run();
    }//reload()


    /**
     * Given this fragment as its constructor argument; onRefresh reads its forecast collection and
     * displayLastUpdate reads its last update text.
     */
    protected TidesRetriever mTidesRetriever;


    /**
     * Builds the retriever and may run it once, then shows whatever the cache already holds so the
     * panels are filled before any network result arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTidesRetriever = new TidesRetriever(this);

       // The automatic fetch runs only when the user preference is on and the refreshedOnStartup
       // flag in the app's own preferences is still unset.
       if (((Amphitrite) getActivity()).getUserPreferences().getBoolean("refresh_mode_checkbox_preference", false)
                && !((Amphitrite) getActivity()).getMyPreferences().getBoolean("refreshedOnStartup", false)) {
            // The flag is written with commit, which is synchronous, before the retriever runs, so
            // a second fragment instance reading the preference afterwards will not fetch again.
            SharedPreferences.Editor edit = ((Amphitrite) getActivity()).getMyPreferences().edit();
            edit.putBoolean("refreshedOnStartup", true);
            edit.commit();
            mTidesRetriever.run();
        }

       // Load last forecasts from cache.
       loadLastForecastsData();
    }//End onActivityCreated


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated by a helper, and every findViewById below depends on the ids in
        // that layout.
        View root = uiInflatingAndViewModelBinding(inflater, container);

        getArguments();

        Logger.printLog(Log.INFO, "ForecastFragment.onCreate", " [Created]");

        // Load an ad into the AdMob banner view.
        AdView adView = (AdView) root.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setHasOptionsMenu(true);


        // Both string arrays must be loaded before onRefresh runs, because retrieveDayName and
        // getForecastStatus index them directly.
        FORECASTS_DAYS = getResources().getStringArray(R.array.entries_forecasts_days);
        tideStatus  = getResources().getStringArray(R.array.tide_status);


        // These decodes overwrite the static bitmaps that getSemaphore returns.
        semaphore_red = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_red);
        semaphore_orange = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_orange);
        semaphore_yellow = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_yellow);
        semaphore_green = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_green);
        semaphore_white = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_white);
        semaphore_blue = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_semaphore_blue);

        // Create a new database adapter
        forecastsEventsDatabaseAdapter = new ForecastsEventsDatabaseAdapter(this.getActivity().getApplication());


        //Overriding equals to check equality with the old forecasts events set
        new_filteredForecastEventExtendedVector = new Vector<ForecastEventExtended> (3) {
            // An anonymous Vector subclass, so this field has the element-wise equals below while
            // old_filteredForecastEventExtendedVector keeps the plain Vector equals.
            private static final long serialVersionUID = 1L;

            // Implementing comparison between two Vector<ForecastEventExtended> (AKA Forecasts events vector)
            public boolean equals(Object _o){
                Logger.printLog(Log.INFO,"ForecastEventExtendedVector.equals", "ForecastEventExtendedVector.equals CALLED");

                // Two vectors are equal when they have the same size and each pair of elements at
                // the same position is equal under ForecastEventExtended.equals. Order counts, and
                // two empty vectors are equal, since the loop never runs and BTest stays true.
                boolean BTest = false;
                // The argument is cast without a type check, so anything other than a Vector
                // throws ClassCastException.
                Vector <ForecastEventExtended> _oFEEV = (Vector<ForecastEventExtended>) _o;

                Iterator<ForecastEventExtended> iterThis = iterator();
                Iterator<ForecastEventExtended> iterOther = _oFEEV.iterator();

                // Check the dimension.
                if(_oFEEV.size() == size()){
                    BTest = true;
                    // The loop stops at the first unequal pair, because BTest is part of the loop
                    // condition.
                    while(iterThis.hasNext() && iterOther.hasNext() && BTest){
                        BTest &= iterThis.next().equals(iterOther.next());
                    }
                }


                return BTest;
            }

        };//new_filteredForecastEventExtendedVector


        // Given the same capacity of three, one slot per displayed day.
        old_filteredForecastEventExtendedVector = new Vector<ForecastEventExtended> (3);


        // Add an onClickListener on the Mose row view.
        View moseRowView = root.findViewById(R.id.mose_table);
        // The activity starts only when at least one channel has arrived from Firebase. The
        // transition calls run whether or not the activity was started.
        moseRowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startMoseActivityIntent = new Intent(getActivity(), MoseActivity.class);
                startMoseActivityIntent.putExtra("ncp", navigationChannelDataList);
                if (!navigationChannelDataList.isEmpty()) {
                    startActivity(startMoseActivityIntent);
                }
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        // Add an onClickListener on the Today row view.
        final View todayRowView = root.findViewById(R.id.today_table);
        // todayFEP is set to a date-only placeholder on every onRefresh, so once onRefresh has run
        // the details screen opens even for a day with no forecast.
        todayRowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startDetailsIntent = new Intent(getActivity(), DetailsActivity.class);
                startDetailsIntent.putExtra("fep",todayFEP);
                if(todayFEP!=null)
                    startActivity(startDetailsIntent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        // Add an onClickListener on the Tomorrow row view.
        final View tomorrowRowView = root.findViewById(R.id.tomorrow_table);
        // Same pattern as the today row, using tomorrowFEP.
        tomorrowRowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startDetailsIntent = new Intent(getActivity(), DetailsActivity.class);
                startDetailsIntent.putExtra("fep",tomorrowFEP);
                if(tomorrowFEP!=null)
                    startActivity(startDetailsIntent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        // Add an onClickListener on the next Tomorrow row view.
        final View nextTomorrowRowView = root.findViewById(R.id.dayaftertomorrow_table);
        // Same pattern as the today row, using nextTomorrowFEP.
        nextTomorrowRowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startDetailsIntent = new Intent(getActivity(), DetailsActivity.class);
                startDetailsIntent.putExtra("fep",nextTomorrowFEP);
                if(nextTomorrowFEP!=null)
                    startActivity(startDetailsIntent);
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        mySwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperefresh);


        // A pull gesture shows the indicator and runs the retriever through reload; stopRefreshing
        // hides it again.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(){
                reload();
            }// onRefresh()
        }//OnRefreshListener
        );

        return root;
    }

    /**
     * The adapter is closed here and opened again by the onResume refresh, so the database is not
     * held open while the fragment is paused.
     */
    @Override
    public void onPause(){
        super.onPause();
        Logger.printLog(Log.INFO, "ForecastFragment.onPause", "Forecast Activity [Paused]");
        closeDatabaseAdapter();
    }

   /**
    * Every resume redraws the labels, last update text, current tide and cached forecasts through
    * onRefresh.
    */
   @Override
   public void onResume(){
       super.onResume();
       Logger.printLog(Log.INFO, "ForecastFragment.onResume", "Forecast Activity [Resumed]");
       onRefresh();

    }// onResume()

   /**
    * Shows the retriever's last update text in the right_text view; getView() must not be null.
    */
   public void displayLastUpdate(){
       //Displaying the last update
       String lastUpdate = mTidesRetriever.getLastUpdate();
       TextView lastUpdateTextView = (TextView) getView().findViewById(R.id.right_text);
       lastUpdateTextView.setText(lastUpdate);

   }// displayLastUpdate()

   /**
    * The background color of both current forecast rows is worked out from the latest tide through
    * getForecastColor, and the status label through getForecastStatus. For example, 115 cm gives
    * the orange color and the Very_high label.
    */
   public void displayCurrentTide(){

       try{
           // Fill tide data.
           CurrentTide currentTide = new CurrentTide(getActivity());

           // getLast throws NoSuchElementException when no reading exists; the catch below leaves
           // the views as they were.
           Integer tideInCm = currentTide.getLast();

           /*  Load background color for forecast's value trapezoids
              * based on the current tide level.
              */

           ((TableRow) getView().findViewById(R.id.current_forecast_row_1)).setBackgroundColor(getResources().getColor(getForecastColor(tideInCm)));
           ((TableRow) getView().findViewById(R.id.current_forecast_row_2)).setBackgroundColor(getResources().getColor(getForecastColor(tideInCm)));
           ((TextView) getView().findViewById(R.id.current_forecast_level)).setText(tideInCm.toString());
           ((TextView) getView().findViewById(R.id.current_forecast_status)).setText(getForecastStatus(tideInCm, tideStatus));

       } catch (NoSuchElementException nsee) {
           // No current tide value available: leave the current tide view as it is.
           return;

       }//try-catch

   }// displayCurrentTide()

    /**
     * Turns the exception that loadLastForecastsFromCache throws for an empty cache into a short
     * toast.
     */
    private void loadLastForecastsData() {

    try{
          Logger.printLog(Log.INFO, "ForecastFragment.onResume", "loadLastForecastsFromCache");
         loadLastForecastsFromCache();

    }catch(NoSuchElementException nsee){

        Toast.makeText(getActivity(), getText(R.string.unable_to_load_forecasts_data_from_cache).toString(), Toast.LENGTH_SHORT).show();

    }//try-catch

    }// loadLastForecastsData()


    /**
     * The guard returns early when this is called while the fragment has no activity or no view,
     * because every step below reads views.
     */
    public void onRefresh() {

        if(this.getActivity() == null || this.getView() == null)
            return;

        // create Calendars in the ICPSM time zone
        // get a date to represent "today"
        Calendar todayCal = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
        // All three dates are computed in the ICPSM time zone, so "today" follows that zone rather
        // than the device's zone.
        int todayCalDay = todayCal.get(Calendar.DAY_OF_MONTH);

        Calendar tomorrowCal = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
        // Adding to DAY_OF_MONTH rolls over months and years, so on 31 January tomorrowCalDay is 1
        // and dayAfterTomorrowCalDay is 2.
        tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);
        int tomorrowCalDay = tomorrowCal.get(Calendar.DAY_OF_MONTH);

        Calendar dayAfterTomorrowCal = Calendar.getInstance(Amphitrite.ICPSM_TIMEZONE);
        dayAfterTomorrowCal.add(Calendar.DAY_OF_MONTH, 2);
        int dayAfterTomorrowCalDay = dayAfterTomorrowCal.get(Calendar.DAY_OF_MONTH);

        String todayCalDayName = retrieveDayName(todayCal);
        ((TextView) getView().findViewById(R.id.today_forecast_label)).setText(todayCalDayName);

        // create a empty forecast object to be pass to details activity
        // in case forecast is not retrieved for this day
        ForecastEvent todayFE = new ForecastEvent(todayCal.get(Calendar.DAY_OF_MONTH), todayCal.get(Calendar.MONTH) + 1, todayCal.get(Calendar.YEAR));
        // Calendar.MONTH starts at 0, hence the +1 above; March gives 2 and is stored as 3. This
        // placeholder stays in todayFEP when no event matches today.
        todayFEP = new ForecastEventParcelable(todayFE);

        String tomorrowCalDayName = retrieveDayName(tomorrowCal);
        ((TextView) getView().findViewById(R.id.tomorrow_forecast_label)).setText(tomorrowCalDayName);

        // see previous comments
        ForecastEvent tomorrowFE = new ForecastEvent(tomorrowCal.get(Calendar.DAY_OF_MONTH), tomorrowCal.get(Calendar.MONTH) + 1, tomorrowCal.get(Calendar.YEAR));
        tomorrowFEP = new ForecastEventParcelable(tomorrowFE);

        String dayAfterTomorrowCalDayName = retrieveDayName(dayAfterTomorrowCal);
        ((TextView) getView().findViewById(R.id.dayaftertomorrow_forecast_label)).setText(dayAfterTomorrowCalDayName);

        // see previous comments
        ForecastEvent dayAfterTomorrowFE = new ForecastEvent(dayAfterTomorrowCal.get(Calendar.DAY_OF_MONTH), dayAfterTomorrowCal.get(Calendar.MONTH) + 1, dayAfterTomorrowCal.get(Calendar.YEAR));
        nextTomorrowFEP = new ForecastEventParcelable(dayAfterTomorrowFE);

        // A null collection skips matching, change detection and the cache write, but the last
        // update, current tide and cache reload at the end still run.
        if(mTidesRetriever.getForecastEventCollection() != null) {
            // Iteration and indexing run over a copy of the retriever's collection.
            Vector<ForecastEvent> filteredForecastEventVector = new Vector<ForecastEvent>(mTidesRetriever.getForecastEventCollection());
            Iterator<ForecastEvent> forecastsEventsVectorIterator = filteredForecastEventVector.iterator();

            ForecastEvent tmpFE;

            if (!filteredForecastEventVector.isEmpty())
            {
                Logger.printLog(Log.INFO, "ForecastFragment.onRefresh", "Thera are forecast event for the following days:");
                while(forecastsEventsVectorIterator.hasNext()){
                    tmpFE = forecastsEventsVectorIterator.next();
                    Logger.printLog(Log.INFO, "ForecastFragment.onRefresh", " # " + tmpFE.getYear()+"-"+tmpFE.getMonth()+"-"+tmpFE.getDay());
                }
            }


            // HIDE all the layouts
            hideDaysLayouts(TODAY__NICK);
            // All three days are hidden before matching, so a day with no matching event, or with
            // fewer than four tides, keeps its unused slots hidden instead of showing old values.
            hideDaysLayouts(TOMORROW__NICK);
            hideDaysLayouts(THE_DAY_AFTER_TOMORROW__NICK);

            //Filling the vector of new Forecast Events Extended with objects of correlated information
            //This vector aim to be compared with older forecast events extended vector in order to update the data in case of difference.
            new_filteredForecastEventExtendedVector.clear();

            Logger.printLog(Log.INFO, "ForecastFragment.onRefresh", "Today is " + retrieveDayName(todayCal) + " (" + todayCalDay+")");

            // Each event is matched on its day of month only, and is checked against today, then
            // tomorrow, then the day after. A later event with the same day replaces the
            // parcelable and adds another entry to the new vector.
            for (int indexFE = 0; indexFE < filteredForecastEventVector.size(); indexFE++)
            {
                //for each forecast event in the vector of all forecast events
                ForecastEvent fEvent = filteredForecastEventVector.get(indexFE);
                int fEventDay = fEvent.getDay();
                // If the day of the month of the forecast retrieved
                // is equal to the day of the month of today returned by the system clock
                if (fEventDay == todayCalDay)
                {
                    // The matched event replaces the placeholder, so the today row click opens the
                    // real forecast.
                    todayFEP = new ForecastEventParcelable(fEvent);
                    ForecastEventExtended today = new ForecastEventExtended(TODAY__NICK, retrieveDayName(todayCal), fEvent);
                    new_filteredForecastEventExtendedVector.add(today);

                    /*Set today forecast label & semaphore box */
                    setDayAttributes(today, R.id.today_forecast_label, R.id.today_forecast_semaphore);
                }
                else if (fEventDay == tomorrowCalDay)
                {
                    tomorrowFEP = new ForecastEventParcelable(fEvent);
                    ForecastEventExtended tomorrow = new ForecastEventExtended(TOMORROW__NICK, retrieveDayName(tomorrowCal), fEvent);
                    new_filteredForecastEventExtendedVector.add(tomorrow);

                    /*Set tomorrow forecast label & semaphore box */
                    setDayAttributes(tomorrow, R.id.tomorrow_forecast_label, R.id.tomorrow_forecast_semaphore);
                }
                else
                if (fEventDay == dayAfterTomorrowCalDay)
                {
                    nextTomorrowFEP = new ForecastEventParcelable(fEvent);
                    ForecastEventExtended dayAfterTomorrow = new ForecastEventExtended(THE_DAY_AFTER_TOMORROW__NICK, retrieveDayName(dayAfterTomorrowCal), fEvent);
                    new_filteredForecastEventExtendedVector.add(dayAfterTomorrow);

                    /*Set the day after tomorrow forecast label & semaphore box */
                    setDayAttributes(dayAfterTomorrow, R.id.dayaftertomorrow_forecast_label, R.id.dayaftertomorrow_forecast_semaphore);
                }

            }// for () through all new forecast events retrieved

            //if forecast event incoming are not the same as the older forecast events data then update data
            if (new_filteredForecastEventExtendedVector.equals(old_filteredForecastEventExtendedVector) == false){
                // Changes are written by deleting every cached row and inserting the new set,
                // rather than updating rows in place.
                Logger.printLog(Log.INFO, "ForecastFragment.onRefresh", "The forecast events need to be updated.");

                old_filteredForecastEventExtendedVector.clear();
                    // When no event matched, the old vector is cleared but the database is left
                    // alone, so the previous cache is still shown below.
                    if (!new_filteredForecastEventExtendedVector.isEmpty()){
                        //Saving the filtered forecast events into the database
                        if (forecastsEventsDatabaseAdapter.isOpen() == false)
                            forecastsEventsDatabaseAdapter.open(this.getActivity().getApplication());

                        int  deletedEntriesNumber = forecastsEventsDatabaseAdapter.deleteAllForecastEvents();
                        Logger.printLog(Log.INFO, "", "DELETED POS: "+ deletedEntriesNumber);


                        for (ForecastEventExtended fee : new_filteredForecastEventExtendedVector) {

                            //Refill the cache for the old forecast Events
                            old_filteredForecastEventExtendedVector.add(fee);

                            // One call can return several row ids; the logs show one id per stored
                            // row.
                            long[] rowIds = forecastsEventsDatabaseAdapter.addForecastEventExtended(fee);

                            for(int i=0; i<rowIds.length; i++)
                                Logger.printLog(Log.INFO, "", "ADDED POS: "+ rowIds[i]);

                         }
                    }//if there are new forecast events

            }//if forecast events changed
            else{
                Logger.printLog(Log.INFO, "ForecastFragment.onRefresh", "The forecast events are still the same.");
            }//else

        }//If there is something to check in the vector


        // loadLastForecastsData redraws all three days from the database, so after this the panels
        // show the cached rows, which match what was just written whenever a write took place.
        displayLastUpdate(); // "last update" data in the main layout
        displayCurrentTide(); // "current tide" data in the main layout
        loadLastForecastsData();

    }// onRefresh()

    /**
     * Hides the semaphore and the four tide slots of one day. View ids are built as strings such
     * as "today_forecast_3_content" and resolved by reflection on R.id.
     */
    private void hideDaysLayouts(String dayNick){
      for( int tideSlot = 1; tideSlot <= 4; tideSlot++){

          String ForecastDayLabelHolder = dayNick+"_forecast_label";
          String ForecastDaySemaphoreHolder = dayNick+"_forecast_semaphore";

          // Tide slots in the layout are numbered 1 to 4.
          String ForecastContentHolder = dayNick+"_forecast_"+tideSlot+"_content";
          String ForecastIconID = dayNick+"_forecast_"+tideSlot+"_icon";

          try {
              // If the label field is missing, NoSuchFieldException skips the rest of this pass,
              // so none of its views are hidden.
              Field testDay = R.id.class.getDeclaredField(ForecastDayLabelHolder);

              Field semaphoreID = R.id.class.getDeclaredField(ForecastDaySemaphoreHolder);
              // R.id fields are static, so the object passed to getInt is ignored.
              getView().findViewById(semaphoreID.getInt(semaphoreID)).setVisibility(View.INVISIBLE);

              Field _ForecastContentHolderID = R.id.class.getDeclaredField(ForecastContentHolder);
              Field _ForecastIconID = R.id.class.getDeclaredField(ForecastIconID);

              // Hide (if not already) the container
              getView().findViewById(_ForecastContentHolderID.getInt(_ForecastContentHolderID)).setVisibility(View.INVISIBLE);
              // Hide (if not already) the icon to the text
              getView().findViewById(_ForecastIconID.getInt(_ForecastIconID)).setVisibility(View.INVISIBLE);

          }catch (SecurityException e) {
              e.printStackTrace();
          }catch (NoSuchFieldException e) {
              e.printStackTrace();
          } catch (IllegalArgumentException e) {
              e.printStackTrace();
          } catch (IllegalAccessException e) {
              e.printStackTrace();
          }
      }//four tides of the day
   }//hideDaysLayouts


    /**
     * Does nothing when the event is null, which is how fillDatabaseData's empty holders leave a
     * day hidden. The semaphore shows the bitmap for the value that getAlertOfTheDay returns, and
     * the tide slots are then filled by setTidesOfTheDayAttributes.
     */
    private void setDayAttributes(ForecastEventExtended forecastEventExtended, int idDayLabel, int idDaySemaphore){

        if(forecastEventExtended.getForecastEvent() != null){
            ((TextView)getView().findViewById(idDayLabel)).setText(forecastEventExtended.getDayName());
            int dayAlertLevel = getAlertOfTheDay(forecastEventExtended.getForecastEvent());

            // getAlertOfTheDay returns a tide value, or UNDEFINED (255) when there are no tides, so
            // this check passes for any value above -255; UNDEFINED falls in the band of 140 or more
            // and shows the red bitmap.
            if(dayAlertLevel > -255) {
                ((ImageView) getView().findViewById(idDaySemaphore)).setImageBitmap(getSemaphore(dayAlertLevel));
                getView().findViewById(idDaySemaphore).setVisibility(View.VISIBLE);
            }

            setTidesOfTheDayAttributes(forecastEventExtended.getForecastEvent(), forecastEventExtended.getDayNick());
        }

    }//setDayAttributes

    /**
     * Fills one slot per tide, in vector order; the first tide goes to slot 1. A nick other than
     * the three known ones fills nothing.
     */
    public void setTidesOfTheDayAttributes(ForecastEvent fEvent, String dayNick) {

        if(fEvent != null) {

            Vector<Tide> tidesVector = fEvent.getTides();

            if (tidesVector != null) {

                // For every tide value of the requested day
                for (int indexTideEvent = 0; indexTideEvent < tidesVector.size(); indexTideEvent++) {

                    // Get the Tide
                    Tide tide = tidesVector.elementAt(indexTideEvent);

                    String tideValue = Integer.toString(tide.getValue());

                    // The "00" pattern pads to two digits, so hour 7 and minute 5 become "07" and
                    // "05" and are shown as "07:05".
                    NumberFormat formatter = new DecimalFormat("00");
                    String tideHour = formatter.format(tide.getHour());
                    String tideMinute = formatter.format(tide.getMinute());

                    //If forecast are for today
                    if (dayNick.equalsIgnoreCase(TODAY__NICK)) {
                        showTidesOfTheDayLayout(TODAY__NICK, (indexTideEvent + 1), tideHour, tideMinute, tide.getType(), tideValue);
                    }else
                    if (dayNick.equalsIgnoreCase(TOMORROW__NICK)) {
                        showTidesOfTheDayLayout(TOMORROW__NICK, (indexTideEvent + 1), tideHour, tideMinute, tide.getType(), tideValue);
                    }else
                    if (dayNick.equalsIgnoreCase(THE_DAY_AFTER_TOMORROW__NICK)) {
                        showTidesOfTheDayLayout(THE_DAY_AFTER_TOMORROW__NICK, (indexTideEvent + 1), tideHour, tideMinute, tide.getType(), tideValue);
                    }

                }//for(each tide of the day)

            }//if(vector of tides is not null)
        }//if fEvent is not null


    }//setTidesOfTheDayAttributes()

    /*dayNick : today, tomorrow or dayaftertomorrow
    * indexTideEvent : 1, 2, 3, 4
    * tideHour: hour of the tide
    * tideMinute: minute of the tide
    * tideType: massimo / minimo
    * tideValue: level in cm of the tide
     */
    private void showTidesOfTheDayLayout(String dayNick, int indexTideEvent, String tideHour, String tideMinute, String tideType, String tideValue){

        // Names of the view ids, looked up by reflection in R.id
        String ForecastContentHolderID = dayNick+"_forecast_"+indexTideEvent+"_content";
        // Sets up one tide slot; for example, "tomorrow" and index 2 resolve to ids such as
        // "tomorrow_forecast_value_2" and "tomorrow_forecast_hour_minute_2". A missing id logs a
        // stack trace and leaves the slot as it was.
        String ForecastIconID = dayNick+"_forecast_"+indexTideEvent+"_icon";

        String TideDirectionHolderID = dayNick+"_forecast_arrow_"+indexTideEvent;
        String TideValueHolderID = dayNick+"_forecast_value_"+indexTideEvent;
        String TideHourMinuteHolderID = dayNick+"_forecast_hour_minute_"+indexTideEvent;

        try {
            Field RiserFallerContentID = R.id.class.getDeclaredField(ForecastContentHolderID);

            Field RiserFallerIcon = R.id.class.getDeclaredField(ForecastIconID);

            Field RiserFallerDirection = R.id.class.getDeclaredField(TideDirectionHolderID);
            Field RiserFallerValue = R.id.class.getDeclaredField(TideValueHolderID);
            Field RiserFallerHourMinute = R.id.class.getDeclaredField(TideHourMinuteHolderID);

            //Show Tide content box to the ForecastEvents
            getView().findViewById(RiserFallerContentID.getInt(RiserFallerContentID)).setVisibility(View.VISIBLE);
            // Shows both the content box and the icon that hideDaysLayouts hid.
            getView().findViewById(RiserFallerIcon.getInt(RiserFallerIcon)).setVisibility(View.VISIBLE);

            //Set the direction arrow icon image
            if(tideType.compareTo("massimo")==0)
                ((ImageView) getView().findViewById(RiserFallerDirection.getInt(RiserFallerDirection))).setImageResource(R.drawable.ic_trending_up_black);
            else
            if(tideType.compareTo("minimo")==0)
                ((ImageView) getView().findViewById(RiserFallerDirection.getInt(RiserFallerDirection))).setImageResource(R.drawable.ic_trending_down_black);

            //Set the tide value and time
            ((TextView)getView().findViewById(RiserFallerValue.getInt(RiserFallerValue))).setText(tideValue);
            ((TextView)getView().findViewById(RiserFallerHourMinute.getInt(RiserFallerHourMinute))).setText(tideHour+":"+tideMinute);

        }catch(SecurityException e){
            e.printStackTrace();
        }catch(NoSuchFieldException e){
            e.printStackTrace();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }//showTidesOfTheDayLayout()

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives indexes 0 to
     * 6; a Wednesday, value 4, reads FORECASTS_DAYS[3].
     */
    public String retrieveDayName(Calendar cal){

        int indexDay = cal.get(Calendar.DAY_OF_WEEK);

        indexDay = indexDay - 1; //Put Sunday from 0 to 6  and so on...

        return FORECASTS_DAYS[indexDay];
    }

    /**
     * Uses the same 0 to 6 mapping as retrieveDayName and compares it with the Day ordinals to
     * choose a toast text.
     */
    public void showDayMessage(Calendar cal){
        int indexDay = cal.get(Calendar.DAY_OF_WEEK);

        indexDay = indexDay - 1; //Put Sunday from 0 to 6  and so on...

        String msgDayOfTheWeek;

        Logger.printLog(Log.INFO, "", "Day: " + indexDay);
        if(indexDay == Day.Sunday.ordinal())
            msgDayOfTheWeek = "Sunday always comes too late.";
        else
        if(indexDay == Day.Monday.ordinal())
            msgDayOfTheWeek = "It's Monday, you can hold your head.";
        else
            if(indexDay == Day.Tuesday.ordinal())
                msgDayOfTheWeek = "Tuesday's gray.";
            else
                if(indexDay == Day.Wednesday.ordinal())
                    msgDayOfTheWeek = "It's Wednesday stay in bed";
                else
                    if(indexDay == Day.Thursday.ordinal())
                        msgDayOfTheWeek = "It's Thursday, never looking back.";
                else
                        if(indexDay == Day.Friday.ordinal())
                            msgDayOfTheWeek = "It's Friday, I'm in love.";
            else
                            if(indexDay == Day.Saturday.ordinal())
                                msgDayOfTheWeek = "It's Saturday, wait.";
                else
                    msgDayOfTheWeek = "You can never get enough.";

        Toast.makeText(getActivity(), msgDayOfTheWeek, Toast.LENGTH_SHORT).show();

    }//showDayMessage()

    /**
     * Returns the highest tide value of the event, or -255 when it has no tides.
     */
    public int getMaxTide(ForecastEvent forecastEvent){
        int tideHightestLevel = -255;

        for( Tide tide : forecastEvent.getTides()){
            if(tide.getValue() > tideHightestLevel)
                tideHightestLevel = tide.getValue();
        }//iterating through all tides of the day

        return tideHightestLevel;
    }//getMaxTide

    /**
     * Returns the value of the tide with the most severe semaphore rank. Ties keep the earlier
     * tide, because the comparison is strict. For example, tides of 60, 115 and 85 cm rank 5, 1
     * and 3, so 115 is returned. With no tides the result is UNDEFINED.
     */
    public int getAlertOfTheDay(ForecastEvent forecastEvent){
        int heighestTideValue = UNDEFINED;

        int alert = UNDEFINED;

        for( Tide tide : forecastEvent.getTides()){
            // Ranks follow Alert ordinals, so a very low tide of -100 (Blue, 2) wins over 85
            // (Yellow, 3).
            if ( getSemaphoreRank(tide.getValue()) < alert) {
                alert = getSemaphoreRank(tide.getValue());
                heighestTideValue = tide.getValue();
            }
        }//iterating through all tides of the day

        return heighestTideValue;
    }//getAlertOfTheDay()

     public void listenAndDisplayCurrentTide(){

         // Every call builds a new listener and replaces the stored reference, and onStart calls
         // this each time; only the latest listener can be removed in onStop.
         mCurrentTideReference = FirebaseDatabase.getInstance()
                        .getReference()
                        .child("current_tide");

         // Define a new ValueEventListener for currentTide
          ValueEventListener _mCurrentTideListener = new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {
             // The trend child is turned into a String and parsed, so a value that is not an
             // integer throws NumberFormatException. Only the sign matters: 0 is steady, above 0
             // is rising and below 0 is falling.
             if (dataSnapshot.child("trend").getValue() !=  null) {

                 int currentTrend = Integer.parseInt( dataSnapshot.child("trend").getValue().toString());

                 int currentTrendDrawable = 0;

                 if(currentTrend == 0)
                     currentTrendDrawable = R.drawable.ic_trending_static_black;
                 else if(currentTrend > 0)
                     currentTrendDrawable = R.drawable.ic_trending_up_black;
                 else
                     currentTrendDrawable = R.drawable.ic_trending_down_black;

                 ImageView currentForecastArrowImageView = (ImageView) getView().findViewById(R.id.current_forecast_arrow);
                 currentForecastArrowImageView.setImageResource(currentTrendDrawable);
                 currentForecastArrowImageView.setVisibility(View.VISIBLE);

             }
          }

          // When the read is cancelled the arrow is hidden, so no old trend stays on screen.
          @Override
          public void onCancelled(DatabaseError databaseError) {
            // Hide the trend arrow if the data could not be read.
            ImageView currentForecastArrowImageView = (ImageView) getView().findViewById(R.id.current_forecast_arrow);
            currentForecastArrowImageView.setVisibility(View.INVISIBLE);
          }

         };//new ValueEventListener()

        // Firebase calls onDataChange with the current value after the listener is added and again
        // on every change to the node.
        mCurrentTideReference.addValueEventListener(_mCurrentTideListener);

        // Copy ValueEventListener reference to mCurrentTideListener
        // so we can remove it in onStop.
        mCurrentTideListener = _mCurrentTideListener;

    }//listenAndDisplayCurrentTide()

    public void listenAndDisplayCurrentMose(){

        // Each child of the "mose" node becomes one NavigationChannel; the list is rebuilt from
        // scratch on every snapshot.
        mCurrentMoseReference = FirebaseDatabase.getInstance()
                .getReference()
                .child("mose");

        // Define a new ValueEventListener for MOSE
        ValueEventListener _mCurrentMoseListener = new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {

                navigationChannelDataList.clear();

                int worstMoseStatus = -1;

                // Ids and statuses are cast from Long to int. A missing child gives null, and
                // intValue then throws NullPointerException.
                for(DataSnapshot backgroundSnapshot : dataSnapshot.getChildren()){

                    NavigationChannel navigationChannelData = new NavigationChannel(
                            ((Long)backgroundSnapshot.child("id").getValue()).intValue(),
                            (String)backgroundSnapshot.child("current").child("message").getValue(),
                            ((Long)backgroundSnapshot.child("current").child("status").getValue()).intValue(),
                            (String)backgroundSnapshot.child("next").child("message").getValue(),
                            ((Long)backgroundSnapshot.child("next").child("status").getValue()).intValue(),
                            (String)backgroundSnapshot.child("door").child("code").getValue(),
                            (String)backgroundSnapshot.child("door").child("name").getValue()
                    );

                    navigationChannelDataList.add(navigationChannelData);

                    // The highest current status wins, so channels with statuses 0, 1 and 2 make
                    // the row show status 2, the scheduled message.
                    if(worstMoseStatus < navigationChannelData.getCurrentStatus()){
                        worstMoseStatus = navigationChannelData.getCurrentStatus();
                    }



                }//iterating through different set of MOSE records


             //Implementing flashing red
             MoseSummary moseSemaphore = getMoseSemaphore(worstMoseStatus);

             TableRow moseRowView = (TableRow) getView().findViewById(R.id.mose_row);

             // Status 1 is drawn as an endless two-frame animation, 400 ms per frame, instead of
             // the single color from moseSemaphore; the message still comes from moseSemaphore.
             if(worstMoseStatus == MOSE_UPLIFT_STARTED) {
                 final AnimationDrawable drawable = new AnimationDrawable();
                 final Handler handler = new Handler();

                 drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.mose_red)), 400);
                 drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.mose_orange)), 400);
                 drawable.setOneShot(false);

                 moseRowView.setBackgroundDrawable(drawable);

                 // The animation is started from a handler message 100 ms later, after it has been
                 // set as the row background.
                 handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         // Loop the animation
                         drawable.start();
                     }
                 }, 100);
             }//If a mose started/running status
             else
                  moseRowView.setBackgroundColor(moseSemaphore.getColor());

             ((TextView)getView().findViewById(R.id.mose_status)).setText(moseSemaphore.getMessage());
          }

          @Override
          public void onCancelled(DatabaseError databaseError) {
          }

         };//new ValueEventListener()

        mCurrentMoseReference.addValueEventListener(_mCurrentMoseListener);

        // Copy ValueEventListener reference to mCurrentMoseListener
        // so we can remove it in onStop.
        mCurrentMoseListener = _mCurrentMoseListener;

    }//listenAndDisplayCurrentMose()

    /**
     * The listeners are attached here and removed in onStop, so updates arrive only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        listenAndDisplayCurrentTide();

        listenAndDisplayCurrentMose();
    }

    /**
     * The null checks cover a stop before any listener has been attached.
     */
    @Override
    public void onStop(){
        super.onStop();
        // Remove currentTide value event listener
        if(mCurrentTideListener != null)
            mCurrentTideReference.removeEventListener(mCurrentTideListener);

        // Remove MOSE value event listener
        if(mCurrentMoseListener != null)
            mCurrentMoseReference.removeEventListener(mCurrentMoseListener);
    }

    /**
     * Returns true only when the cache had rows; otherwise it throws NoSuchElementException, which
     * loadLastForecastsData catches.
     */
    public boolean loadLastForecastsFromCache()
    {
        // Fill the views with the forecasts stored in the database
        if(fillDatabaseData()) {
            Logger.printLog(Log.INFO, "ForecastFragment", "fillDatabaseData()");
            return true;
        }else {
            throw new NoSuchElementException();
        }
    }// loadLastForecastsFromCache()


    /**
     * When open throws SQLException the adapter is closed and the error is not passed on;
     * fillDatabaseData continues with its query.
     */
    private void openDatabaseAdapter(){
        try {
            Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.open()");

            // Open DB
            forecastsEventsDatabaseAdapter.open(this.getActivity().getApplication());
            Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.open() SUCCESSFUL");

        } catch (SQLException sqle) {
            Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.open() UNSUCCESSFUL");
            // Close connection to the database if an SQLException exception thrown
            forecastsEventsDatabaseAdapter.close();
            Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.close() SUCCESSFUL");
        }

    }

    private void closeDatabaseAdapter(){
        Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.close()");
        // Close connection to the database
        forecastsEventsDatabaseAdapter.close();
        Logger.printLog(Log.INFO, "ForecastFragment", "forecastsDatabaseAdapter.close() SUCCESSFUL");
    }

    /**
     * Each database row holds one tide and a day nick. The first row for a nick creates that day's
     * event with the row's date, and later rows add tides to it. Returns false, changing no views,
     * when the cursor has no rows.
     */
    private boolean fillDatabaseData(){

        openDatabaseAdapter();

        // The holders start with a null event, so a nick with no rows makes setDayAttributes skip
        // that day and leaves its views hidden.
        ForecastEventExtended todayFEE = new ForecastEventExtended();
        ForecastEventExtended tomorrowFEE = new ForecastEventExtended();
        ForecastEventExtended dayAfterTomorrowFEE = new ForecastEventExtended();


        Cursor forecastsDatabaseCursor = forecastsEventsDatabaseAdapter.fetchAllForecastEvents();

        if(forecastsDatabaseCursor.getCount() == 0) {
            forecastsDatabaseCursor.close();
            return false;
        }


        //HIDE all the layouts
        hideDaysLayouts(TODAY__NICK);
        hideDaysLayouts(TOMORROW__NICK);
        hideDaysLayouts(THE_DAY_AFTER_TOMORROW__NICK);

        // The cursor starts before the first row, so moving first and then checking isLast visits
        // rows 0 to the last exactly once.
        while (forecastsDatabaseCursor.isLast() == false) {
            forecastsDatabaseCursor.moveToNext();
            Logger.printLog(Log.INFO,"ForecastFragment.fillDatabaseData", "ROW_ID = "+forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("_id")));

            // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column; that
            // row is skipped and the loop goes on.
            try {
                 // The nick is compared ignoring case, and rows whose nick matches none of the
                 // three are ignored.
                 if (forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick")).equalsIgnoreCase(TODAY__NICK)){

                     // The outer class writes the holder's private fields directly, which Java
                     // allows for inner classes.
                     if(todayFEE.getForecastEvent() == null){

                         /*
                          * Filling the today's forecast event extended object with data
                          * read from the database row.
                          */

                         todayFEE.dayNick = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick"));
                         todayFEE.dayName = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("name"));

                         int[] date = new int[3];
                         date[0] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("day"));
                         date[1] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("month"));
                         date[2] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("year"));

                         todayFEE.forecastEvent = new ForecastEvent(date);
                         todayFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );

                         // The parcelable is rebuilt after every added tide, so after the loop it
                         // holds all of today's cached tides.
                         todayFEP = new ForecastEventParcelable(todayFEE.getForecastEvent());

                     }else{
                         todayFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );
                         todayFEP = new ForecastEventParcelable(todayFEE.getForecastEvent());
                     }

                 }else
                 if (forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick")).equalsIgnoreCase(TOMORROW__NICK)){
                     // Same assembly as today, for tomorrow's rows.
                     if(tomorrowFEE.getForecastEvent() == null){
                         /*
                          * Filling the tomorrow's forecast event extended object with data
                          * read from the database row.
                          */

                         tomorrowFEE.dayNick = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick"));
                         tomorrowFEE.dayName = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("name"));

                         int[] date = new int[3];
                         date[0] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("day"));
                         date[1] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("month"));
                         date[2] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("year"));

                         tomorrowFEE.forecastEvent = new ForecastEvent(date);
                         tomorrowFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );

                         tomorrowFEP = new ForecastEventParcelable(tomorrowFEE.getForecastEvent());

                     }else{
                         tomorrowFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );
                         tomorrowFEP = new ForecastEventParcelable(tomorrowFEE.getForecastEvent());
                     }

                }else
                 if (forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick")).equalsIgnoreCase(THE_DAY_AFTER_TOMORROW__NICK)){
                     // Same assembly as today, for the day after tomorrow's rows.
                     if(dayAfterTomorrowFEE.getForecastEvent() == null){
                         /*
                          * Filling the day after tomorrow's forecast event extended object with data
                          * read from the database row.
                          */

                         dayAfterTomorrowFEE.dayNick = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("nick"));
                         dayAfterTomorrowFEE.dayName = forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("name"));

                         int[] date = new int[3];
                         date[0] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("day"));
                         date[1] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("month"));
                         date[2] = forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("year"));

                         dayAfterTomorrowFEE.forecastEvent = new ForecastEvent(date);
                         dayAfterTomorrowFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );

                         nextTomorrowFEP = new ForecastEventParcelable(dayAfterTomorrowFEE.getForecastEvent());
                     }else{
                         dayAfterTomorrowFEE.forecastEvent.addTide(new Tide(forecastsDatabaseCursor.getString(forecastsDatabaseCursor.getColumnIndexOrThrow("type")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("value")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("hour")),
                                 forecastsDatabaseCursor.getInt(forecastsDatabaseCursor.getColumnIndexOrThrow("minute")))
                         );
                         nextTomorrowFEP = new ForecastEventParcelable(dayAfterTomorrowFEE.getForecastEvent());
                     }

                }

            }catch (IllegalArgumentException iae) {
                Logger.printLog(Log.ERROR, "ForecastFragment.fillDatabaseData", "Element NOT found.");
            }

        }//while(cursor is not at the end)
        forecastsDatabaseCursor.close();

        /*Set today forecast label & semaphore box */
        setDayAttributes(todayFEE, R.id.today_forecast_label, R.id.today_forecast_semaphore);
        /*Set tomorrow forecast label & semaphore box */
        setDayAttributes(tomorrowFEE, R.id.tomorrow_forecast_label, R.id.tomorrow_forecast_semaphore);
        /*Set the day after tomorrow forecast label & semaphore box */
        setDayAttributes(dayAfterTomorrowFEE, R.id.dayaftertomorrow_forecast_label, R.id.dayaftertomorrow_forecast_semaphore);

        // Every non-empty cache returns true, even if some rows were skipped or matched no nick.
        return true;
    }//fillDatabaseData()


    /**
     * Returns the color resource matching the given tide level (in cm).
     */

    public static int getForecastColor(int tide)
    {
        // Returns a color resource id, not a color value; callers resolve it with
        // getResources().getColor. The start value is always replaced, because the bands cover
        // every int. For example, -60 cm gives R.color.semaphore_white.
        int result = R.color.semaphore_void;
        if ( tide < -90 )
            result = R.color.semaphore_blue;
        else
        if ( tide >= -90  && tide < -50)
            result = R.color.semaphore_white;
        else
        if ( tide >= -50 && tide < 80)
            result = R.color.semaphore_green;
        else
        if ( tide >= 80 && tide < 110)
            result = R.color.semaphore_yellow;
        else
        if ( tide >= 110 && tide < 140)
            result = R.color.semaphore_orange;
        else
        if ( tide >= 140 )
            result = R.color.semaphore_red;

        return result;
    }//getForecastColor()

    /**
     * This class is a wrapper of a ForecastEvent object.
     */
    public class ForecastEventExtended {
        /**
         * Links a forecast event to the nick that selects its views and database rows and to the
         * display name shown on its label. The empty constructor leaves the event null, which
         * setDayAttributes reads as no data.
         */
        private  String dayNick;
        private String dayName;
        private ForecastEvent forecastEvent;

        public ForecastEventExtended(){
            dayNick = "";
            dayName = "";
            forecastEvent = null;
        }
        public ForecastEventExtended(String _dayNick, String _dayName, ForecastEvent _forecastEvent){
            dayNick = _dayNick;
            dayName = _dayName;
            forecastEvent = _forecastEvent;
        }
        //Implementing equals to compare two different forecast events
        public boolean equals(Object _fee){
            // BTest becomes true only when the argument is a ForecastEventExtended; the nick and
            // name are then compared by reference with ==, and the events with ForecastEvent.equals.
            Logger.printLog(Log.INFO,"ForecastEventExtended.equals", "ForecastEventExtended.equals CALLED");

            boolean BTest = false;

            if(_fee instanceof ForecastEventExtended){

                ForecastEventExtended other = (ForecastEventExtended)_fee;
                BTest = true;
                //Test for equals
                BTest &= (dayNick == other.dayNick);
                BTest &= (dayName == other.dayName);

                // forecastEvent is not checked for null, so a holder made with the empty
                // constructor throws NullPointerException here once the type check passes.
                BTest &= forecastEvent.equals(other.forecastEvent);

            }

            return BTest;
        }//equals()
        public String getDayNick(){return dayNick;};
        public String getDayName(){return dayName;};
        public ForecastEvent getForecastEvent(){return forecastEvent;};
    }//ForecastEventExtended
}
