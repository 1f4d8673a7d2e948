/*
 * Downloads the ICPSM time-series forecast XML with an HTTP GET and turns it into a
 * DownloadedElement. A successful result carries a status code and the parsed result; a failure
 * carries an error code and no element. The constructor fixes the target address, and download
 * passes it to doInBackground. That method opens the connection, checks for status 200, builds a
 * namespace-aware SAX reader and hands it to the overridable parse step. Each failure is logged
 * and mapped to its own code rather than thrown, and the connection is disconnected in every case.
 */
package venice.amphitrite.data.network.icpsm;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import venice.amphitrite.Constants;
import venice.amphitrite.activities.forecasts.ForecastTimeSerieHandlerXML;
import venice.amphitrite.utils.Logger;

public class ForecastTimeSerieDownloader implements Constants
	{
		private static final String LOG_TAG = "ForecastTimeSerieDownloader";
		
		
		// Endpoint
		// The ICPSM base address: the system property icpsm.base.url, or the real one
		protected final String ICPSM_BASE_URL = System.getProperty("icpsm.base.url", "https://www.comune.venezia.it/sites/default/files/publicCPSM");
		/**
		 * Instance fields initialise in textual order, so ICPSM_BASE_URL already holds its value
		 * when it is concatenated here.
		 */
		private final String FORECAST_TIME_SERIE = ICPSM_BASE_URL + "/prevxml/previsione.xml";
		
		// Current URL
		private String url;

		public ForecastTimeSerieDownloader()
			{
				super();
				url = FORECAST_TIME_SERIE;
			}	

		public DownloadedElement download ()
			{
				return doInBackground(url);
			}
			
		/**
		 * Accepts any address, not only the stored one; the local url declared below shadows the
		 * field of the same name.
		 */
		public DownloadedElement doInBackground (String _url) 
			{
				HttpURLConnection httpUrlConnection = null;
				URL url = null;
				
				try
					{
						// If the address is malformed, the stack trace is printed and url stays
						// null, so openConnection below throws and the call ends in the
						// generic-error branch.
						url = new URL(_url);
					} 
				catch (MalformedURLException e1) 
					{
						e1.printStackTrace();
					}
				
				try 
					{
						// Create a URL connection object
						httpUrlConnection = (HttpURLConnection) url.openConnection();
						// Configure parameters
						httpUrlConnection.setReadTimeout(TIMEOUT_SOCKET);
						httpUrlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
						httpUrlConnection.setRequestMethod("GET");
						httpUrlConnection.setDoInput(true);
						// Start connection
						httpUrlConnection.connect();
						
						int responseCode = httpUrlConnection.getResponseCode();
						// Only status 200 is parsed; for example, a 404 or 500 yields BAD_STATUS,
						// with the code written to the log.
						if (responseCode == HttpURLConnection.HTTP_OK) 
							{
								try 
									{
										SAXParserFactory spf = SAXParserFactory.newInstance();
										spf.setNamespaceAware(true); // the handlers compare localName
										SAXParser sp = spf.newSAXParser();
										XMLReader xmlreader = sp.getXMLReader();
										// Do not resolve external entities
										xmlreader.setEntityResolver(new EntityResolver()
											{
												@Override
												public InputSource resolveEntity(String publicId, String systemId)
													{
														// Every external entity resolves to an empty input,
														// so the parser never opens further streams for DTDs
														// or entity references.
														return new InputSource(new StringReader(""));
													}
											});
										InputSource inputSource = new InputSource(httpUrlConnection.getInputStream());
										// parse reads the whole stream before returning, so the
										// finally block disconnects only after the result is
										// built.
										return parse(xmlreader, inputSource);
									} 
								catch (IOException ex) 
									{
										// Log error
										Logger.printLog(Log.ERROR,LOG_TAG,"I/O error while retrieving time series forecasts.",ex);
										// A read time-out during parsing is a
										// SocketTimeoutException, which is an IOException, so it
										// lands here as IO_EXCEPTION rather than going through
										// getTimeoutCode.
										return new DownloadedElement(DownloadedElement.IO_EXCEPTION,
												null);
									} 
								catch (Exception ex) 
									{
										// Log error
										Logger.printLog(Log.ERROR,LOG_TAG,"Error while parsing time series forecasts.",ex);
										return new DownloadedElement(DownloadedElement.PARSING_EXCEPTION,
												null);
									}

							} 
						else 
							{							
								// Log error
								Logger.printLog(Log.ERROR,LOG_TAG,"Error while retrieving time series forecasts."
										+ "Status Code " + responseCode);
								return new DownloadedElement(DownloadedElement.BAD_STATUS, null);
							}
						

					} 
				catch (SocketTimeoutException ex) 
					{
						// Log error
						Logger.printLog(Log.ERROR,LOG_TAG, "Time-out while retrieving " + _url, ex);
						// Only time-outs raised by connect or getResponseCode reach this branch,
						// and subclasses choose the reported code through getTimeoutCode.
						return new DownloadedElement(getTimeoutCode(), null);
					} 
				catch (IOException ex) 
					{
						// Log error
						Logger.printLog(Log.ERROR,
							LOG_TAG, "I/O error while retrieving time series forecasts.",
							ex);
						return new DownloadedElement(DownloadedElement.IO_EXCEPTION, null);
					} 
				catch (IllegalStateException e) 
					{
						// Log error
						Logger.printLog(Log.ERROR,LOG_TAG, "Incorrect URL.", e);
						// An IllegalStateException from the connection setup is reported as a bad
						// address.
						return new DownloadedElement(DownloadedElement.BAD_URL,
								null);
					} 
				catch (Exception e) 
					{
						// Log error
						Logger.printLog(Log.ERROR,LOG_TAG, "Generic error while retrieving time series forecasts.",e);
						// Any other exception, such as the null url left by a malformed address,
						// is reported as a generic error.
						return new DownloadedElement(DownloadedElement.GENERIC_EXCEPTION,
								null);
					}
				finally
					{
						// Closes the connection and its stream
						if (httpUrlConnection != null) httpUrlConnection.disconnect();
					}
			}

		/*
		 * Parses the downloaded document; the downloaders of the other ICPSM documents override it.
		 */
		protected DownloadedElement parse(XMLReader xmlreader, InputSource inputSource) throws Exception
			{
				// A fresh handler is created per call, and its map is read only after parse
				// returns without throwing, so a partly filled map is never returned with OK.
				ForecastTimeSerieHandlerXML forecastTimeSerieHandlerXML = new ForecastTimeSerieHandlerXML();
				xmlreader.setContentHandler(forecastTimeSerieHandlerXML);
				xmlreader.parse(inputSource);
				return new DownloadedElement(
					DownloadedElement.OK,
					forecastTimeSerieHandlerXML.getForecastTimeSeriesMap());
			}

		/*
		 * The code of a connection time-out (an I/O error for the time series).
		 */
		protected int getTimeoutCode()
			{
				// Subclasses may return a different code; here a time-out is reported exactly like
				// an I/O failure.
				return DownloadedElement.IO_EXCEPTION;
			}
	}
