/*
 * Constructing it at once sends a GET for the reseller list in the saved request language, with an
 * empty lang when none is saved.
 */
package ee.zenleno.request;

import ee.zenleno.Config;
import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.listener.RequestListener;

public class ResellersRequest extends BaseRequest
{
	public ResellersRequest(final String TAG, final RequestListener requestListener)
	{
		final String lang = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
		get(Config.URL_BASE + "?type=resellers&lang=" + lang, requestListener, TAG);
	}
}
