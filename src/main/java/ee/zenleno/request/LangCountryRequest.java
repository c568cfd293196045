package ee.zenleno.request;

import ee.zenleno.Config;
import ee.zenleno.listener.RequestListener;

/**
 * Asks the geo-IP service for the caller's country; the reply holds country_code.
 */
public class LangCountryRequest extends BaseRequest
{
	public LangCountryRequest(final String TAG, final RequestListener requestListener)
	{
		get(Config.URL_BASE + "?type=geoip", requestListener, TAG);
	}
}
