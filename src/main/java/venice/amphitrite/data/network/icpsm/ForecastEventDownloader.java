package venice.amphitrite.data.network.icpsm;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import venice.amphitrite.activities.forecasts.ForecastEventHandlerXML;

/*
 * Downloads the ICPSM forecast document and parses its tide extremes
 * (ForecastEventHandlerXML) into a TreeMap<Integer, ForecastEvent> keyed by yyyymmdd.
 */
public class ForecastEventDownloader extends ForecastTimeSerieDownloader
	{
		// Endpoint: the same document the time series are read from
		private final String FORECAST_EVENT = System.getProperty("icpsm.base.url", "https://www.comune.venezia.it/sites/default/files/publicCPSM") + "/prevxml/previsione.xml";

		public ForecastEventDownloader()
			{
				super();
			}

		@Override
		public DownloadedElement download()
			{
				return doInBackground(FORECAST_EVENT);
			}

		@Override
		protected DownloadedElement parse(XMLReader xmlreader, InputSource inputSource) throws Exception
			{
				ForecastEventHandlerXML forecastEventHandlerXML = new ForecastEventHandlerXML();
				xmlreader.setContentHandler(forecastEventHandlerXML);
				xmlreader.parse(inputSource);
				return new DownloadedElement(
					DownloadedElement.OK,
					forecastEventHandlerXML.getForecastEventMap());
			}

		@Override
		protected int getTimeoutCode()
			{
				return DownloadedElement.TIMEOUT_EXCEPTION;
			}
	}
