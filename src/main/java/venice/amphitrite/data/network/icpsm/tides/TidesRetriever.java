/*
 * Fetches the current tide and the forecast events concurrently on two worker threads and applies
 * the results through an Android Handler on the thread that built the object. Each ProgressThread
 * performs a single download and records a received flag and a status code in fields shared with
 * the handler. It then posts the DownloadedElement unless it was interrupted. The handler picks an
 * error dialog from those codes, stores a successful current tide in the preferences or keeps the
 * forecast events in memory, and then tells the owning fragment to refresh. run must be called
 * after construction, and the two results arrive in no fixed order.
 */
package venice.amphitrite.data.network.icpsm.tides;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.TreeMap;

import venice.amphitrite.Amphitrite;
import venice.amphitrite.Constants;
import venice.amphitrite.R;
import venice.amphitrite.activities.forecasts.ForecastEvent;
import venice.amphitrite.activities.forecasts.ForecastFragment;
import venice.amphitrite.activities.places.PlacesFragment;
import venice.amphitrite.activities.tiers.TiersFragment;
import venice.amphitrite.data.network.icpsm.CurrentTideDownloader;
import venice.amphitrite.data.network.icpsm.DownloadedElement;
import venice.amphitrite.data.network.icpsm.ForecastEventDownloader;
import venice.amphitrite.utils.Logger;

public class TidesRetriever implements Constants
	{
		protected Amphitrite mActivity;
		protected Fragment mFragment;
		private ProgressThread currentTideThread;
		private ProgressThread forecastThread;

		private static final int CURRENT_TIDE_THREAD = 1;
		private static final int FORECAST_THREAD = 2;
		
		/**
		 * These are set by the worker threads and read by the handler; each status stays UNDEFINED
		 * until its download returns.
		 */
		private boolean currentTideReceived = false;
		private int currentTideStatus = UNDEFINED;
		private boolean forecastReceived = false;
		private int forecastStatus = UNDEFINED;
		
		protected SharedPreferences myPreferences;
		protected SharedPreferences userPreferences;
		
		/**
		 * Selects the handler's dialog policy: the value Amphitrite waits for both downloads,
		 * while any other value reacts to the current tide alone. The constructor sets it to
		 * TidesRetriever.
		 */
		protected String TAG;
		
		/**
		 * It is created during construction with the no-argument Handler constructor, so it is
		 * bound to the Looper of the constructing thread, which must have one.
		 */
		private final Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
					{
						if (msg.obj instanceof DownloadedElement)
							{
								DownloadedElement download = (DownloadedElement)msg.obj;
								int code = download.getError().getType();
								Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + TAG);
								if (TAG.compareTo("Amphitrite") == 0)
									{
										// Nothing is shown until both threads have reported. The
										// checks below run in priority order, so an I/O error on
										// the current tide together with a time-out on the
										// forecast shows only the I/O dialog.
										if (currentTideReceived & forecastReceived)
											{
												Logger.printLog(Log.INFO,"Amphitrite.Handler", "currentTideReceived=" + currentTideReceived + " forecastReceived=" + forecastReceived);	
												if (currentTideStatus == DownloadedElement.IO_EXCEPTION || forecastStatus == DownloadedElement.IO_EXCEPTION)
													{
														Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_io_error_title));
														if (!mActivity.isFinishing()) mActivity.showDialog(IO_ERROR_DIALOG_KEY);
													}
												else if (currentTideStatus == DownloadedElement.TIMEOUT_EXCEPTION || forecastStatus == DownloadedElement.TIMEOUT_EXCEPTION)
													{
														Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_timeout_error_title));
														if (!mActivity.isFinishing()) mActivity.showDialog(TIMEOUT_ERROR_DIALOG_KEY);
													}
												else if (currentTideStatus == DownloadedElement.OK && forecastStatus == DownloadedElement.PARSING_EXCEPTION)
													{
														// A forecast parsing error leads to this dialog only
														// when the current tide came back OK.
														Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_parsing_error_title));
														if (!mActivity.isFinishing()) mActivity.showDialog(PARSING_ERROR_DIALOG_KEY);
													}
												else if (currentTideStatus == DownloadedElement.NOT_AVAILABLE && forecastStatus == DownloadedElement.OK)
													{
														// A current tide that is NOT_AVAILABLE reuses the
														// parsing dialog when the forecast succeeded.
														Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_parsing_error_title));
														if (!mActivity.isFinishing()) mActivity.showDialog(PARSING_ERROR_DIALOG_KEY);
													}
												else if (currentTideStatus == DownloadedElement.BAD_STATUS || forecastStatus == DownloadedElement.BAD_STATUS)
													{
														Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_io_critical_error_title));
														if (!mActivity.isFinishing()) mActivity.showDialog(IO_CRITICAL_ERROR_DIALOG_KEY);
													}
											}
									}
								else if (currentTideReceived == true)
									{
										// In the other policy only the current tide's status is
										// checked, on any message that arrives once its download
										// has finished.
										if  (currentTideStatus == DownloadedElement.IO_EXCEPTION)
											{
												Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_io_error_title));
												if (!mActivity.isFinishing()) mActivity.showDialog(IO_ERROR_DIALOG_KEY);
											}
										if (currentTideStatus == DownloadedElement.NOT_AVAILABLE)
											{
												Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_no_tide_available_error_title));
												if (!mActivity.isFinishing()) mActivity.showDialog(CURRENT_TIDE_NOT_AVAILABLE_ERROR_DIALOG_KEY);
											}
										if (currentTideStatus == DownloadedElement.TIMEOUT_EXCEPTION)
											{
												Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_timeout_error_title));
												if (!mActivity.isFinishing()) mActivity.showDialog(TIMEOUT_ERROR_DIALOG_KEY);
											}
									}
								// Success handling and the BAD_STATUS dialog run under both
								// policies, and the element's type, not the sending thread,
								// decides where a successful result goes.
								if (code == DownloadedElement.OK)
									{			
										if (download.getElement() instanceof CurrentTideHandlerTXT.CurrentTide)
											{
												// Stores the reading and a combined lastUpdate text
												// made of the hour, " @ " and the day, which
												// getLastUpdate returns; commit writes
												// synchronously.
												SharedPreferences.Editor editor = myPreferences.edit();
												CurrentTideHandlerTXT.CurrentTide ct = (CurrentTideHandlerTXT.CurrentTide)download.getElement();
                                              	editor.putString("lastTide", ct.getTide());
                        		                editor.putString("lastHour", ct.getHour());
												editor.putString("lastDay", ct.getDay());
												editor.putString("lastUpdate", ct.getHour() + " @ " + ct.getDay());
            			                        editor.commit();
											}
										else if (download.getElement() instanceof TreeMap)
											{
												TreeMap<Long, ForecastEvent> map = (TreeMap<Long, ForecastEvent>)download.getElement();
												// values() is a view of the map in ascending key
												// order and replaces any earlier collection.
												forecastEventCollection = map.values();
											}
									}
								else if (code == DownloadedElement.BAD_STATUS)
									{
										Logger.printLog(Log.INFO,"Amphitrite.Handler","TAG::" + mActivity.getString(R.string.alert_dialog_io_critical_error_title));
										if (!mActivity.isFinishing()) mActivity.showDialog(IO_CRITICAL_ERROR_DIALOG_KEY);	
									}
							}
						// Fragments are refreshed after every message, whatever its code, which
						// also ends their refresh indicator.
						if (mFragment!= null && mFragment instanceof ForecastFragment) { ((ForecastFragment)mFragment).onRefresh(); ((ForecastFragment)mFragment).stopRefreshing(); }
						if (mFragment!= null && mFragment instanceof PlacesFragment) { ((PlacesFragment)mFragment).onRefresh(); ((PlacesFragment)mFragment).stopRefreshing(); }
						if (mFragment!= null && mFragment instanceof TiersFragment) { ((TiersFragment)mFragment).onRefresh(); ((TiersFragment)mFragment).stopRefreshing(); }
					}
			};

		protected Collection<ForecastEvent> forecastEventCollection;

		public TidesRetriever(Fragment _fragment)
			{
				super();
				// The fragment must be attached to an Amphitrite activity; otherwise the cast
				// fails or the preference calls below throw.
				mActivity = (Amphitrite)_fragment.getActivity();
				mFragment = _fragment;
				TAG = "TidesRetriever";
				myPreferences = mActivity.getMyPreferences();
				userPreferences = mActivity.getUserPreferences();
			}

		/**
		 * Each call creates and starts two new threads; the downloads run in parallel, and either
		 * may report first.
		 */
		public void run()
			{
				currentTideThread = new ProgressThread(handler, CURRENT_TIDE_THREAD);
				currentTideThread.start();
                
				forecastThread = new ProgressThread(handler, FORECAST_THREAD);
               	forecastThread.start();
			}

		private DownloadedElement retrieveCurrentTide()
			{
				CurrentTideDownloader currentTideDownloader = new CurrentTideDownloader();
                DownloadedElement currentTideElement = currentTideDownloader.download();
				return currentTideElement;
			}

		private DownloadedElement retrieveForecastEvent()
			{
				ForecastEventDownloader forecastDownloader = new ForecastEventDownloader();
				DownloadedElement forecastEventElement = forecastDownloader.download();
				return forecastEventElement;
			}
		
		public String getLastUpdate()
			{
				// Returns null until a current tide has been stored in these preferences.
				return myPreferences.getString("lastUpdate", null);
			}

		/**
		 * Stays null until a forecast download succeeds in this instance.
		 */
		public Collection<ForecastEvent> getForecastEventCollection() { return forecastEventCollection; }
		
		/**
		 * Runs one download of the kind given by type; the state loop body executes once, because
		 * it ends by setting STATE_DONE.
		 */
		private class ProgressThread extends Thread
			{
				Handler mHandler;
				int mState;
				int type;

				static final int STATE_DONE = 0;
				static final int STATE_RUNNING = 1;

				ProgressThread(Handler h, int t)
					{
						mHandler = h;
						type = t;
					}

				@Override
				public void run()
					{
						mState = STATE_RUNNING;
						while (mState == STATE_RUNNING)
							{
								switch (type)
									{
										case CURRENT_TIDE_THREAD :
											{
												// The flag and status are cleared before
												// downloading, so while this download is in progress
												// the handler sees it as not yet received.
												currentTideReceived = false;
												currentTideStatus = UNDEFINED;
												Message msg = mHandler.obtainMessage();
												msg.obj = retrieveCurrentTide();
												if (msg.obj == null) Logger.printLog(Log.INFO,"ProgressThread.CURRENT_TIDE_THREAD", "What the Hell [CurrentTideDownloader::msg.obj=NULL]");
												else if (msg.obj instanceof DownloadedElement)
													{
														DownloadedElement download = (DownloadedElement)msg.obj;
														// The status is recorded before the received flag is
														// set and the message is sent, so the handler sees
														// both together.
														currentTideStatus = download.getError().getType();
													}
												currentTideReceived = true;
                                              	// An interrupted thread still records its status but
                                              	// sends nothing, so neither the dialogs nor the
                                              	// fragment refresh run for it.
                                              	if (isInterrupted()) Logger.printLog(Log.INFO,"ProgressThread.CURRENT_TIDE_THREAD", "It's up to you [Thread.interrupted]");
                                               	else mHandler.sendMessage(msg);
											}
											break;
										case FORECAST_THREAD :
											{
												forecastReceived = false;
												forecastStatus = UNDEFINED;
												Message msg = mHandler.obtainMessage();
												msg.obj = retrieveForecastEvent();
												if (msg.obj == null) Logger.printLog(Log.INFO,"ProgressThread.FORECAST_THREAD", "What the Hell [ForecastDownloader::msg.obj=NULL]");
												else if (msg.obj instanceof DownloadedElement)
													{
														DownloadedElement download = (DownloadedElement)msg.obj;
														forecastStatus = download.getError().getType();
													}
												forecastReceived = true;
                                              	if (isInterrupted()) Logger.printLog(Log.INFO,"ProgressThread.CURRENT_TIDE_THREAD", "It's up to you [Thread.interrupted]");
                                               	else mHandler.sendMessage(msg);
											}
											break;
									}
								mState = STATE_DONE;
							}
					}
			}
	}
