package mivavo.lib.common;

public class Def {
	// / <summary>
	// / To define constant within this solution
	// / </summary>

	public static final int DEFAULT_BUFFER_SIZE = 8192;// 8KB

	public static final int NUM_COIN_PLUS_SHARE_FACEBOOK = 100;

	public static final int NUM_COIN_FREE = 50;
	public static final int NUM_COIN_PLUS = 10;

	/**
	 * Success uses the HTTP-style 200, while the failures use small codes 1 to 3.
	 */
	public static final int RST_CODE_OK = 200;
	public static final int RST_CODE_FAIL = 1;
	public static final int RST_CODE_CANCEL = 2;
	public static final int RST_CODE_NO_SDCARD = 3;


	/**
	 * BaseActivity shows the rating screen once the ads-app count is above this value.
	 */
	public static final int NUM_ADS_APP_TO_RATING = 2;
	public static final int NUM_RANDOM_ADS = 3;

	/**
	 * Base address of the server every download comes from; the Java system property
	 * jalnotia.server points it elsewhere, e.g. at a local copy.
	 */
	public static final String SERVER = System.getProperty("jalnotia.server", "http://203.0.113.10");

	// ADMODE
	public static final String DEVICE_TEST_AD_ID = "CE8A8655A1B010C27A989CE900EDA7E3";
}
