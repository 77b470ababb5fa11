/*
 * Holds three public static string constants for other classes to reference.
 */
package nl.zalridor.android.wgt2018;

public class PrivateAPIKey {
	
	public static final String KEY = "YOUR_API_KEY";
	public static final String SECRET = "YOUR_API_SECRET";
	public static final String ANALYTICS_ID = "";

}
