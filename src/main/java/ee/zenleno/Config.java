/*
 * Compile-time switches for logging, analytics and crash reporting, plus base addresses and a
 * shared request timeout value.
 */
package ee.zenleno;

public class Config {

    public static final boolean LOG = false;
    public static final boolean ANALYTICS = true;
    public static final boolean CRASHLYTICS = true;

    public static final String URL_MDIGITAL = "http://www.studio.example";
    public static final String URL_BASE = "http://backend.example/api/";

    public static final int REQUEST_TIMEOUT = 5000;
}
