package venice.amphitrite.data.network.icpsm;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import venice.amphitrite.activities.forecasts.ForecastEventHandlerXML;

/*
 * Downloads the ICPSM forecast document (the one the time series are read from) and parses its tide extremes
 * (ForecastEventHandlerXML) into a TreeMap<Integer, ForecastEvent> keyed by yyyymmdd.
 */
public class ForecastEventDownloader extends ForecastTimeSerieDownloader
	{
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
