/*
 * Turns a Volley error into a StatusError. Network and timeout failures get negative codes and a
 * localized message, while an HTTP failure keeps the server's status code. showStatusCode is set
 * only when no message was filled in. hasBadNetwork tells callers whether a code came from either
 * of the negative cases.
 */
package ee.zenleno.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import ee.zenleno.MainApp;
import ee.zenleno.R;

public class Status
{
	private static final String TAG = Status.class.getSimpleName();
	/**
	 * Negative values cannot clash with HTTP status codes.
	 */
	private static final int NO_NETWORK = -1;
	private static final int TIMEOUT = -2;

	public static StatusError getStatusError(VolleyError error)
	{
		Context context = MainApp.getInstance().getApplicationContext();
		StatusError statusError = new StatusError();

		// This branch also covers Volley's NoConnectionError, which is a NetworkError subclass.
		if (error instanceof NetworkError)
		{
			statusError.statusCode = NO_NETWORK;
			statusError.message = context.getString(R.string.status_no_network);
		} else if (error instanceof TimeoutError)
		{
			statusError.statusCode = TIMEOUT;
			statusError.message = context.getString(R.string.status_timeout);
		} else if (error.networkResponse != null)
		{
			statusError.statusCode = error.networkResponse.statusCode;
		}

		// For example, a 404 response gives statusCode 404, an empty message and showStatusCode
		// true, while a timeout gives -2, a message and false.
		statusError.showStatusCode = TextUtils.isEmpty(statusError.message);
		return statusError;
	}

	public static boolean hasBadNetwork(int statusCode)
	{
		return statusCode == NO_NETWORK || statusCode == TIMEOUT;
	}
}
