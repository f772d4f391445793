package mivavo.lib.common;

/**
 * The {@link DeveloperKey} class contains the developer API key.
 */
public class DeveloperKey {

	/**
	 * Placeholder value; it must be replaced before any call that needs a real key.
	 */
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
