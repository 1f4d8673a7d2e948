/*
 * Shared constants: keys for arguments, parcelables and stored values, dialog keys, state codes,
 * list indices, timeouts and packed ARGB colours, reached unqualified by classes that implement
 * the interface.
 */
package venice.amphitrite;

public interface Constants {    
    boolean DEBUGGABLE = false;
	
	 String
	AMPHITRITE_ACTIVITY = "Amphitrite",
	FORECAST_FRAGMENT = "ForecastFragment" ;

    // The fragment argument representing the section number for a fragment.
    String ARG_SECTION_NUMBER = "section_number";

    String
    TIERS = "tiers",
    PLACES = "places",
    FORECASTS = "forecasts";

    String
    FORECAST_EVENT_PARCELABLE = "fep", // forecast event
    NAVIGATION_CHANNEL_PARCELABLE = "ncp";

    /**
     * Dialog keys 1 to 6 are distinct, and the four MOSE_UPLIFT codes run 0 to 3; UNDEFINED is
     * 0xff, which is 255.
     */
    int
    PARSING_ERROR_DIALOG_KEY = 3,
    UNDEFINED = 0xff,
    NUMBER_OF_FORECASTS = 6,

    MOSE_UPLIFT_IDLE = 0,
    MOSE_UPLIFT_STARTED = 1,
    MOSE_UPLIFT_SCHEDULED = 2,
    MOSE_UPLIFT_EXECUTED = 3,

    REFRESH_DIALOG_KEY = 1,

    IO_ERROR_DIALOG_KEY = 2,

    CURRENT_TIDE_NOT_AVAILABLE_ERROR_DIALOG_KEY = 4,
    TIMEOUT_ERROR_DIALOG_KEY = 5,
    IO_CRITICAL_ERROR_DIALOG_KEY = 6;

    /**
     * Indices 0 to 5 cover exactly NUMBER_OF_FORECASTS = 6 positions.
     */
    int VECTOR_FIRST_INDEX = 0;
    int VECTOR_SECOND_INDEX = 1;
    int VECTOR_THIRD_INDEX = 2;
    int VECTOR_FOURTH_INDEX = 3;
    int VECTOR_FIFTH_INDEX = 4;
    int VECTOR_SIXTH_INDEX = 5;
    
    /**
     * The deep-link URL is the subscription URL plus a query with two %s slots, which
     * String.format fills in order with a SKU and then a package name.
     */
    String
    
    NEWS = "news",
    LAST_UPDATE = "lastUpdate", 
    LAST_DAY = "lastDay", 
    LAST_HOUR = "lastHour",
    LAST_TIDE = "lastTide", 
    LAST_TIDE_FAKE = "lastTideFake",
    FIRST_RUN_OF_APPLICATION = "firstRunOfApplication",
    REFRESHED_AT_STARTUP = "refreshedOnStartup",
    MASSIMO = "massimo",
    MINIMO = "minimo",
    TIME_ZONE = "timeZone",
    PLACE_NAME = "venice.amphitrite.placeName",
    PLACE_ALTITUDE = "venice.amphitrite.placeAltitude",
    TIER_NAME = "venice.amphitrite.tierName",
    TIER_ALTITUDE = "venice.amphitrite.tierAltitude",

    PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions",
    PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = PLAY_STORE_SUBSCRIPTION_URL +
            "?sku=%s&package=%s",
    SKU_FREEMIUM_1 = "freemium_monthly",
    SKU_FREEMIUM_12 = "freemium_yearly",
    
    INDICE_PROGRESSIVO = "indiceProgressivo",
    ISTANTE = "istante";

    /**
     * Both timeouts equal 30*1024 = 30720; each colour is an ARGB int with alpha 0xff, so fully
     * opaque, and these hex literals are negative ints in Java.
     */
    int
    TIMEOUT_CONNECTION = 30*1024,
    TIMEOUT_SOCKET = 30*1024,
    semaphore_blue = 0xff517ed9,
    semaphore_green = 0xff207b14,
    semaphore_orange = 0xffff6c00,
    semaphore_red = 0xffff0000,
    semaphore_white = 0xffb6b4b3,
    semaphore_yellow = 0xffffc800;

    String
    ANNO = "anno",
    MESE = "mese",
    GIORNO = "giorno",
    ORA = "ora",
    MINUTO = "minuto",
    SECONDO = "secondo",
    ASTRONOMICA = "astronomica",
    METEREOLOGICA = "meteorologica",
    MAREA = "marea",
    TOTALE = "totale",
    DATUM = "datum",
    VALORE = "valore",
    ESTREMALI= "estremali",
    SERIE_TEMPORALE = "serieTemporale";

}
