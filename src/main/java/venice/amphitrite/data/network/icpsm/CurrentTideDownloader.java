package venice.amphitrite.data.network.icpsm;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import venice.amphitrite.data.network.icpsm.tides.CurrentTideHandlerTXT;
import venice.amphitrite.utils.Logger;

/*
 * Downloads the ICPSM current tide text (lines "day/month/year;hh:mm;metres") and
 * parses its last reading (CurrentTideHandlerTXT) into a CurrentTideHandlerTXT.CurrentTide.
 * A text with no reading gives NOT_AVAILABLE.
 */
public class CurrentTideDownloader extends ForecastTimeSerieDownloader
	{
		private static final String LOG_TAG = "CurrentTideDownloader";

		// Endpoint
		private final String CURRENT_TIDE = ICPSM_BASE_URL + "/current_tide.txt";

		public CurrentTideDownloader()
			{
				super();
			}

		@Override
		public DownloadedElement download()
			{
				return doInBackground(CURRENT_TIDE);
			}

		/*
		 * The document is plain text: the XML reader is not used.
		 */
		@Override
		protected DownloadedElement parse(XMLReader xmlreader, InputSource inputSource) throws Exception
			{
				InputStream inputStream = inputSource.getByteStream();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				try
					{
						byte[] buffer = new byte[4096];
						int read;
						while ((read = inputStream.read(buffer)) != -1) text.write(buffer, 0, read);
					}
				finally
					{
						inputStream.close();
					}

				try
					{
						CurrentTideHandlerTXT currentTideHandlerTXT = new CurrentTideHandlerTXT();
						return new DownloadedElement(
							DownloadedElement.OK,
							currentTideHandlerTXT.parseReceivedString(text.toString("UTF-8")));
					}
				catch (CurrentTideHandlerTXT.CurrentTideNotAvailableException e)
					{
						// No reading in the text
						Logger.printLog(Log.ERROR,LOG_TAG,"No current tide available.",e);
						return new DownloadedElement(DownloadedElement.NOT_AVAILABLE, null);
					}
			}

		@Override
		protected int getTimeoutCode()
			{
				return DownloadedElement.TIMEOUT_EXCEPTION;
			}
	}
