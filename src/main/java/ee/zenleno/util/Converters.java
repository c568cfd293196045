package ee.zenleno.util;

public class Converters
{
	/**
	 * The address with http:// in front when it names no scheme, unchanged otherwise.
	 */
	public static String getHttpString(String url)
	{
		return url.contains("://") ? url : "http://" + url;
	}
}
