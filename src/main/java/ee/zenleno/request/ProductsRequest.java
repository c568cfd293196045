package ee.zenleno.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.util.Status;
import ee.zenleno.util.StatusError;
import ee.zenleno.util.StyleHelper;
import ee.zenleno.util.TypeHelper;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Fetches the product list with a GET whose URL carries the language saved under Key.LANG_REQUEST.
 * It rewrites three JSON string values into the app's own type and style keys, passes the result
 * to the listener, and then records the day of the year of the download. Building the object is
 * enough to enqueue the request through BaseRequest.add. Failures reach the listener as a
 * StatusError from Status.
 */
public class ProductsRequest extends BaseRequest
{
	private static final String IGNORE_CASE = "(?i)";
	private static final String APOSTROPHE = "\"";

	public ProductsRequest(final String TAG, final RequestListener requestListener)
	{
		// An unset language leaves the lang parameter empty.
		final String lang = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
		String url = "http://productsapp.example/api/?type=products&lang=" + lang;

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// Each pattern is a whole quoted JSON string, including its escaped slash.
						// Pattern.quote keeps the backslash and slash literal, and the (?i) prefix
						// makes the match ignore case. For example "balcony\/patioDoor" becomes
						// "BalconyDoor", which equals StyleHelper.STYLE_BALCONY. The replacements
						// contain no $ or backslash, so they are inserted literally.
						response = response
								.replaceAll(IGNORE_CASE + Pattern.quote("\"Pair\\/doubleDoor\""), addApostrophes(TypeHelper.TYPE_DOUBLE))
								.replaceAll(IGNORE_CASE + Pattern.quote("\"Balcony\\/patioDoor\""), addApostrophes(StyleHelper.STYLE_BALCONY))
								.replaceAll(IGNORE_CASE + Pattern.quote("\"Arctic-construction\""), addApostrophes(StyleHelper.STYLE_ARCTIC));

						requestListener.onSuccess(response);

						// Store the day of the year when product data was downloaded
						int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
						// This is written only after onSuccess returns, so a listener that throws
						// leaves the previous day in place. Only the day of the year (1 to 366) is
						// kept, with no year.
						MainApp.getInstance().setInt(Key.LAST_PRODUCT_UPDATE_DAY, day);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						StatusError statusError = Status.getStatusError(error);
						requestListener.onError(statusError);
					}
				});

		add(stringRequest, TAG);
	}

	private static String addApostrophes(final String string)
	{
		// The quotes keep each replacement a complete JSON string literal in place of the quoted
		// original.
		return APOSTROPHE + string + APOSTROPHE;
	}
}
