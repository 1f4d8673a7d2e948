/*
 * Shows one day's tide forecast details. These are the high and low rows with time, value,
 * semaphore icon and Max/Min arrow, a coloured alert banner for the day, and a line chart of the
 * day's tide series. onCreate reads the ForecastEventParcelable from the intent and starts a
 * ProgressThread that downloads the forecast time series off the main thread, while onResume fills
 * the rows from that parcelable. The thread records the download status in shared fields and then
 * posts the DownloadedElement to handler. Handler picks the requested day out of a TreeMap keyed
 * by date, fills a Chart holder and calls displayChart, or shows a tap-to-retry message.
 */
package venice.amphitrite.activities.forecasts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.activities.billing.BillingUtilities;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.data.network.icpsm.DownloadedElement;
import venice.amphitrite.data.network.icpsm.ForecastTimeSerieDownloader;
import venice.amphitrite.utils.ArrayUtils;
import venice.amphitrite.utils.ChartMarkerView;
import venice.amphitrite.utils.InterstitialAdManager;
import venice.amphitrite.utils.Logger;

/**
 * Implements Constants so that UNDEFINED, NUMBER_OF_FORECASTS and the semaphore colour values can
 * be used unqualified.
 */
public class DetailsActivity extends Activity implements Constants {

	@SuppressWarnings("unused")
	private ImageView mImageView;
	private LineChart mChartView;
	private int pixelHeight;
	private int pixelWidth;
	/**
	 * These two fields are written by the worker thread before it posts its message and read by
	 * handler when the message arrives; they are reset at the start of every download.
	 */
	private boolean forecastTimeSerieReceived = false;
	private int forecastTimeSerieStatus = UNDEFINED;
	/**
	 * Holds the latest download thread; it is replaced on each retry and interrupted in onStop.
	 */
	private ProgressThread forecastTimeSerieThread;
	private String[] tideStatus;
	/**
	 * Job type passed to ProgressThread; run acts only on this value.
	 */
	private static final int FORECAST_TIME_SERIE_THREAD = 2;
	/**
	 * The day being shown, taken from the "fep" intent extra; its date selects the chart series
	 * and its tide arrays fill the rows.
	 */
	ForecastEventParcelable fep;
	/**
	 * Margin added above the series maximum and below its minimum so the line does not touch the
	 * chart edges.
	 */
	private static final int DIFFERENCE_MAX_MIN = 10;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAdManager();

		Logger.printLog(Log.INFO, "notification", "Details Activity [Created]");

		// Status labels passed to ForecastFragment.getForecastStatus when the alert banner is
		// filled in onResume.
		tideStatus = this.getResources().getStringArray(R.array.tide_status);
		/*
		 * Get screen width and height
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		pixelHeight = metrics.heightPixels;
		pixelWidth = metrics.widthPixels;

		// If either dimension exceeds 800x480, both are replaced by those values, so a screen
		// reporting height 1920 and width 1080 ends up as height 800 and width 480 whatever its
		// aspect ratio.
		if (pixelHeight > 800 || pixelWidth > 480) {
			pixelHeight = 800;
			pixelWidth = 480;
		}
		getWindow().setBackgroundDrawableResource(R.drawable.comune_venezia_logo);
		getWindow().setContentView(R.layout.main_window);
		setContentView(R.layout.tab_forecasts_details);

		mChartView = findViewById(R.id.native_chart);
		// The loading overlay stays visible until displayChart hides it or
		// setChartNotAvailableLayout swaps its spinner for a message.
		findViewById(R.id.loading_chart_layout).setVisibility(View.VISIBLE);
		mChartView.setVisibility(View.VISIBLE);

		Bundle extras = getIntent().getExtras();
		// Without extras there is no day to show, so the activity ends before any download thread
		// is started.
		if (extras == null) {
			Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.details_null_bundle_error),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			/* retrieve action's parameter */
			fep = (ForecastEventParcelable) extras.get("fep");
		}

		// Downloading happens off the main thread, and the result comes back through handler.
		forecastTimeSerieThread = new ProgressThread(handler, FORECAST_TIME_SERIE_THREAD);
		forecastTimeSerieThread.start();
	}

	/*
	 * Retrieve the current time serie.
	 * 
	 * @return the download element.
	 */
	private DownloadedElement retrieveForecastTimeSerie() {

		DownloadedElement downloadedElement = null;

		/* retrieve the forecast time serie */
		ForecastTimeSerieDownloader forecastTimeSerieDownloader = new ForecastTimeSerieDownloader();
		// Runs on the ProgressThread and returns whatever the downloader yields;
		// ProgressThread.run checks it for null before reading its error type.
		downloadedElement = forecastTimeSerieDownloader.download();

		return downloadedElement;
	}

	/**
	 * Filled by handler just before it calls displayChart, which reads it; null until the first
	 * successful download.
	 */
	private Chart chartData;

	private void displayChart() {

		// Convert data to proper format
		List<Entry> entries = new ArrayList<>();
		int[] values = chartData.getValue_series_1();
		// Samples equal to UNDEFINED are skipped, but the rest keep their array index as x, so x
		// still matches the position in time_series: values {10, UNDEFINED, 30} give entries
		// (0,10) and (2,30) and a gap at label 1.
		for (int i = 0; i < values.length; i++) {
			if (values[i] != UNDEFINED) // UNDEFINED marks a missing sample
				entries.add(new Entry(i, values[i]));
		}
		// Null label, since the legend is disabled below.
		LineDataSet dataSet = new LineDataSet(entries, null);
		dataSet.setColor(getResources().getColor(R.color.sea_blue));
		dataSet.setDrawCircles(false);
		dataSet.setDrawValues(false);
		dataSet.setDrawFilled(true);
		dataSet.setFillColor(getResources().getColor(R.color.light_blue));
		LineData lineData = new LineData(dataSet);
		mChartView.setData(lineData);

		// Set up x axis
		XAxis xAxis = mChartView.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Maps each integer x to the HH:mm string at that index of time_series.
		xAxis.setValueFormatter(new IndexAxisValueFormatter(chartData.getTime_series()));
		xAxis.setDrawGridLines(false);

		// Set up y axis
		YAxis yAxis = mChartView.getAxisLeft();
		// The Y range is the series extremes widened by DIFFERENCE_MAX_MIN: a max of 95 and a min
		// of -20 give an axis from -30 to 105.
		yAxis.setAxisMaximum(ArrayUtils.findMax(values) + DIFFERENCE_MAX_MIN);
		yAxis.setAxisMinimum(ArrayUtils.findMin(values) - DIFFERENCE_MAX_MIN);
		yAxis.enableGridDashedLine(10f, 10f, 0f);

		// Set up common properties
		mChartView.getAxisRight().setEnabled(false);
		mChartView.getDescription().setEnabled(false);
		mChartView.getLegend().setEnabled(false);

		// Set up marker view
		ChartMarkerView chartMarkerView = new ChartMarkerView(getApplicationContext(), R.layout.chart_marker_view);
		// The marker view appears over a point when it is highlighted.
		mChartView.setMarker(chartMarkerView);
		// The overlay is hidden only after data and axes are set; invalidate then redraws with the
		// new data.
		findViewById(R.id.loading_chart_layout).setVisibility(View.GONE);
		mChartView.invalidate();
	}

	/**
	 * Turns the loading overlay into a message with the given string resource and makes it
	 * tappable to retry; the spinner is hidden and the text centred horizontally.
	 */
	public void setChartNotAvailableLayout(int resource) {
		findViewById(R.id.loading_chart_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.loading_chart_bar).setVisibility(View.GONE);
		((TextView) findViewById(R.id.loading_chart_text)).setText(resource);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.loading_chart_text)
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		findViewById(R.id.loading_chart_text).setLayoutParams(params);
		// Each tap restores the spinner and loading text and starts a fresh ProgressThread, whose
		// result again arrives through handler.
		findViewById(R.id.loading_chart_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.loading_chart_bar).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.loading_chart_text)).setText(R.string.loading_chart);
				forecastTimeSerieThread = new ProgressThread(handler, FORECAST_TIME_SERIE_THREAD);
				forecastTimeSerieThread.start();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		Logger.printLog(Log.INFO, "notification", "Details Activity [Resumed]");

		String hour = "00";
		String minute = "00";
		int tideValue = 0;

		/* clean up the screen */
		hideLayouts();

		// Rows are rebuilt from fep on every resume; hideLayouts above has already hidden all six
		// tables and dividers and blanked the banner, so rows from an earlier pass do not remain.
		if (fep != null) {

			/* insert the layout */
			for (int i = 0; i < fep.sizeTide; i++) {

				// Only the first NUMBER_OF_FORECASTS entries are drawn, and only indices 0 to 5
				// have a layout slot; any other index hits the default branch.
				if (i < NUMBER_OF_FORECASTS) {

					// Two-digit padding, so hour 7 and minute 5 become 07:05.
					NumberFormat formatter = new DecimalFormat("00");
					hour = formatter.format(fep.hoursTide[i]);
					minute = formatter.format(fep.minutesTide[i]);
					tideValue = fep.valuesTide[i];

					// Slot n shows table n and divider n+1, and each case fills the time,
					// semaphore image, value, label and arrow.
					switch (i) {

					case 0:
						findViewById(R.id.details_forecast_divider_2).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_1).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_1)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_1))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_1))
								.setText(Integer.toString(fep.valuesTide[i]));
						// "massimo" gives a Max label and up arrow, and "minimo" gives a Min label
						// and down arrow; any other type leaves the label and arrow as the layout
						// has them.
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_1)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_1))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_1)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_1))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					case 1:
						findViewById(R.id.details_forecast_divider_3).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_2).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_2)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_2))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_2))
								.setText(Integer.toString(fep.valuesTide[i]));
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_2)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_2))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_2)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_2))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					case 2:
						findViewById(R.id.details_forecast_divider_4).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_3).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_3)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_3))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_3))
								.setText(Integer.toString(fep.valuesTide[i]));
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_3)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_3))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_3)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_3))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					case 3:
						findViewById(R.id.details_forecast_divider_5).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_4).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_4)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_4))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_4))
								.setText(Integer.toString(fep.valuesTide[i]));
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_4)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_4))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_4)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_4))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					case 4:
						findViewById(R.id.details_forecast_divider_6).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_5).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_5)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_5))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_5))
								.setText(Integer.toString(fep.valuesTide[i]));
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_5)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_5))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_5)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_5))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					case 5:
						findViewById(R.id.details_forecast_divider_7).setVisibility(View.VISIBLE);
						findViewById(R.id.details_forecast_table_6).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.details_forecast_hour_minute_6)).setText(hour + ":" + minute);
						((ImageView) findViewById(R.id.details_forecast_semaphore_6))
								.setImageBitmap(ForecastFragment.getSemaphore(tideValue));
						((TextView) findViewById(R.id.details_forecast_value_6))
								.setText(Integer.toString(fep.valuesTide[i]));
						if (fep.typesTide[i].compareTo("massimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_6)).setText("Max");
							((ImageView) findViewById(R.id.details_forecast_arrow_6))
									.setImageResource(R.drawable.ic_trending_up_black);
						} else if (fep.typesTide[i].compareTo("minimo") == 0) {
							((TextView) findViewById(R.id.details_forecast_label_6)).setText("Min");
							((ImageView) findViewById(R.id.details_forecast_arrow_6))
									.setImageResource(R.drawable.ic_trending_down_black);
						}
						break;
					default:
						break;
					}
				}
			}

			// The banner is computed from all of fep.valuesTide, not only from the rows shown.
			if (fep.sizeTide != 0) {

				int alert = getAlertOfTheDay(fep.valuesTide);

				// Banner text and colour are set only when the chosen alert is above -255;
				// otherwise the banner stays blank and white from hideLayouts.
				if (alert > -255) {

					((TextView) findViewById(R.id.details_semaphore_alert))
							.setText(ForecastFragment.getForecastStatus(alert, tideStatus));
					// Set semaphore color
					findViewById(R.id.details_semaphore_alert).setBackgroundColor(getColorAlertOfTheDay(alert));
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();

		// removeCallbacks drops any pending post of the thread as a Runnable, and interrupt makes
		// run skip sendMessage when its isInterrupted check follows, so a download finishing after
		// this is not posted.
		handler.removeCallbacks(forecastTimeSerieThread);
		forecastTimeSerieThread.interrupt();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread, and all chart and layout changes in handleMessage run there.
	 */
	final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			/*
			 * The message must contain a DownloadedElement.
			 */
			if (msg.obj instanceof DownloadedElement) {

				DownloadedElement tmpObjDwnElem = (DownloadedElement) msg.obj;
				// Status of this message's download, used below to decide whether it is charted.
				int tmpDwnStatus = tmpObjDwnElem.getError().getType();

				/*
				 * Choose the right error message, based on the previous download
				 * status.
				 */
				if (forecastTimeSerieReceived) {
					if (forecastTimeSerieStatus == DownloadedElement.IO_EXCEPTION) {
						setChartNotAvailableLayout(R.string.io_error_chart_download);
					} else if (forecastTimeSerieStatus == DownloadedElement.PARSING_EXCEPTION) {
						setChartNotAvailableLayout(R.string.io_error_chart_download);
					} else if (forecastTimeSerieStatus == DownloadedElement.GENERIC_EXCEPTION) {
						setChartNotAvailableLayout(R.string.unvailable_chart);
					} else if (forecastTimeSerieStatus != DownloadedElement.OK) {
						setChartNotAvailableLayout(R.string.io_error_chart_download);
					}
				}

				if (forecastTimeSerieReceived) {
					if (forecastTimeSerieStatus == DownloadedElement.IO_EXCEPTION) {
						setChartNotAvailableLayout(R.string.io_error_chart_download);
					}
					if (forecastTimeSerieStatus == DownloadedElement.GENERIC_EXCEPTION) {
						setChartNotAvailableLayout(R.string.unvailable_chart);
					}
				}

				// Only an OK download whose element is a TreeMap is charted; in every other case
				// the method ends after any error message above.
				if (tmpDwnStatus == DownloadedElement.OK) {

					if (tmpObjDwnElem.getElement() instanceof TreeMap) {

						TreeMap<Integer, ForecastTimeSerie> forecastTimeSerie = (TreeMap<Integer, ForecastTimeSerie>) tmpObjDwnElem
								.getElement();

						// fep is null only when no extras were passed; there is then no day to
						// select.
						if (fep == null) {
							return;
						}

						Logger.printLog(Log.INFO, "", Integer.toString(fep.year)
								.concat(String.format("%1$02d", fep.month)).concat(String.format("%1$02d", fep.day)));

						Logger.printLog(Log.INFO, "", "Y " + fep.year);
						Logger.printLog(Log.INFO, "", "M " + fep.month);
						Logger.printLog(Log.INFO, "", "D " + fep.day);
						/* retrieve the forecast's time serie of the given day */
						ForecastTimeSerie selectedForecastTimeSerie = forecastTimeSerie.get(
								Integer.parseInt(Integer.toString(fep.year).concat(String.format("%1$02d", fep.month))
										.concat(String.format("%1$02d", fep.day))));
						// The key is the year followed by the zero-padded month and day, parsed as
						// one integer, so month 3 and day 7 contribute "03" and "07"; a day absent
						// from the map shows the unavailable message.
						if (selectedForecastTimeSerie != null) {

							Vector<TideTimeSerie> tidesTimeSeries = selectedForecastTimeSerie.getTidesTimeSeries();

							chartData = new Chart();
							// Both arrays are parallel: index i holds the total value and the
							// HH:mm time of the i-th tide sample, as displayChart expects.
							int[] value_series_1 = new int[tidesTimeSeries.size()];
							String[] time_series = new String[tidesTimeSeries.size()];

							for (int i = 0; i < tidesTimeSeries.size(); i++) {
								TideTimeSerie current = tidesTimeSeries.get(i);
								// The chart plots getTotalValue, while the label uses the sample's
								// own hour and minute.
								value_series_1[i] = current.getTotalValue();
								NumberFormat formatter = new DecimalFormat("00");
								time_series[i] = formatter.format(current.getHour()) + ":"
										+ formatter.format(current.getMinute());
							}

							chartData.setValue_series_1(value_series_1);
							chartData.setTime_series(time_series);
							displayChart();
						} else {
							setChartNotAvailableLayout(R.string.unvailable_chart);
						}
					}
				}
			}
		}
	};

	/**
	 * Hides all forecast tables and dividers and clears the alert.
	 */
	public void hideLayouts() {

		findViewById(R.id.details_forecast_table_1).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_table_2).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_table_3).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_table_4).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_table_5).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_table_6).setVisibility(View.INVISIBLE);

		findViewById(R.id.details_forecast_divider_2).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_divider_3).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_divider_4).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_divider_5).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_divider_6).setVisibility(View.INVISIBLE);
		findViewById(R.id.details_forecast_divider_7).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.details_semaphore_alert)).setText("");
		findViewById(R.id.details_semaphore_alert).setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Return the best alert of forecasts for the day.
	 * 
	 * @param tides
	 *            an array with the forecasts for the day.
	 * @return the better alert of the day.
	 */
	public int getAlertOfTheDay(int[] tides) {

		// Keeps the tide whose ForecastFragment.getSemaphoreRank is strictly lowest, with
		// UNDEFINED as the starting bar; on ties the earlier tide wins, and if no rank beats
		// UNDEFINED or tides is empty, UNDEFINED is returned.
		int alert = UNDEFINED;
		int rankTemp = UNDEFINED;

		for (int idx = 0; idx < tides.length; idx++) {

			if (ForecastFragment.getSemaphoreRank(tides[idx]) < rankTemp) {
				rankTemp = ForecastFragment.getSemaphoreRank(tides[idx]);
				alert = tides[idx];
			}
		}

		return alert;
	}

	private void interstitialAdManager() {
		// Reads the repository's current subscription list; a null list counts as having no
		// subscription.
		List<SubscriptionStatus> subscriptions = ((Neptune) this.getApplication()).getRepository().getSubscriptions()
				.getValue();

		InterstitialAdManager adManager = new InterstitialAdManager(this);

		if (subscriptions != null) {
			for (SubscriptionStatus subscription : subscriptions) {
				// Any Freemium1 or Freemium12 subscription skips the ad entirely; otherwise loadAd
				// runs, including when the list is empty or null.
				if (BillingUtilities.isFreemium1(subscription) || BillingUtilities.isFreemium12(subscription)) {
					return;
				}
			}
		}
		adManager.loadAd();
	}

	/**
	 * Maps a tide value to a semaphore colour by half-open ranges: below -90 is blue, -90 to -51
	 * white, -50 to 79 green, 80 to 109 yellow, 110 to 139 orange, and 140 and above red, so 100
	 * gives yellow.
	 */
	public static int getColorAlertOfTheDay(int alert) {
		if (alert < -90) {
			return semaphore_blue;
		} else if ((alert >= -90) && (alert < -50)) {
			return semaphore_white;
		} else if ((alert >= -50) && (alert < 80)) {
			return semaphore_green;
		} else if ((alert >= 80) && (alert < 110)) {
			return semaphore_yellow;
		} else if ((alert >= 110) && (alert < 140)) {
			return semaphore_orange;
		} else if (alert >= 140) {
			return semaphore_red;
		} else {
			return UNDEFINED;
		}
	}

	/* handles thread for the retrieving of the forecasts */
	private class ProgressThread extends Thread {
		Handler mHandler;
		/**
		 * Set to STATE_DONE at the top of each pass, so the loop body runs once unless something
		 * sets it back to STATE_RUNNING.
		 */
		int mState;
		int type;

		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;

		ProgressThread(Handler h, int type) {
			mHandler = h;
			this.type = type;
		}

		@Override
		public void run() {

			mState = STATE_RUNNING;

			while (mState == STATE_RUNNING) {

				Message msg;
				mState = STATE_DONE;

				switch (type) {
				case FORECAST_TIME_SERIE_THREAD:

					// Shared with handler; cleared here so that a status left from an earlier
					// download is not read as this one's.
					forecastTimeSerieReceived = false;
					forecastTimeSerieStatus = UNDEFINED;

					msg = mHandler.obtainMessage();
					// A blocking network call, which is why it runs on this worker thread.
					msg.obj = retrieveForecastTimeSerie();

					if (msg.obj == null) {
						Logger.printLog(Log.INFO, "ProgressThread.FORECAST_TIME_SERIE_THREAD",
								"What the Hell [CurrentTideDownloader::msg.obj=NULL]");
					} else if (msg.obj instanceof DownloadedElement) {

						DownloadedElement tmpObjDwnElem = (DownloadedElement) msg.obj;
						// The error type is copied into the shared field before the message is
						// sent, so handler sees it when the message is handled.
						forecastTimeSerieStatus = tmpObjDwnElem.getError().getType();
					}

					forecastTimeSerieReceived = true;
					break;
				default:
					// For an unknown type, mState is already STATE_DONE, so continue ends the loop
					// without sending.
					continue;
				}

				// If onStop interrupted the thread during the download, continue exits the loop
				// because mState is DONE, and the message is dropped.
				if (isInterrupted()) {
					Logger.printLog(Log.INFO, "ProgressThread.FORECAST_TIME_SERIE_THREAD",
							"It's up to you [Thread.interrupted]");
					continue;
				}

				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Holder for the chart's series; it is an inner class so its constructor can read the
	 * activity's resources.
	 */
	public class Chart {
		private String[] legend_labels;
		private String[] axes_labels;
		private String title;
		private int[] value_series_1;
		private String[] time_series;

		/**
		 * The params are ignored; labels and title come from resources, and the series stay null
		 * until their setters are called.
		 */
		public Chart(String[]... params) {
			legend_labels = getResources().getStringArray(R.array.chart_titles);
			axes_labels = getResources().getStringArray(R.array.chart_axes_labels);
			title = getResources().getString(R.string.chart_title);
		}

		public int[] getValue_series_1() {
			return value_series_1;
		}

		public void setValue_series_1(int[] value_series_1) {
			this.value_series_1 = value_series_1;
		}

		public String[] getTime_series() {
			return time_series;
		}

		public void setTime_series(String[] time_series) {
			this.time_series = time_series;
		}

		public String[] getLegend_labels() {
			return legend_labels;
		}

		public String[] getAxes_labels() {
			return axes_labels;
		}

		public String getTitle() {
			return title;
		}
	}

}
