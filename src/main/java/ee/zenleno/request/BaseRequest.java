/*
 * Shared base for Volley string requests. get() wraps a GET so that the body reaches
 * RequestListener.onSuccess and any failure reaches onError as a StatusError built by Status.
 * add() tags each request, applies the retry policy and enqueues it on the application's shared
 * request queue.
 */
package ee.zenleno.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ee.zenleno.Config;
import ee.zenleno.MainApp;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.util.Status;

abstract class BaseRequest
{
	protected void add(StringRequest stringRequest, final String TAG)
	{
		// The tag lets callers cancel their pending requests through the queue's cancelAll(TAG).
		stringRequest.setTag(TAG);
		// Config.REQUEST_TIMEOUT is the first timeout, with one retry allowed. With a backoff
		// multiplier of 1, Volley adds the current timeout to itself, so a timeout of T becomes 2T
		// on the retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.REQUEST_TIMEOUT, 1, 1f));
		MainApp.getInstance().getRequestQueue().add(stringRequest);
	}

	/**
	 * A GET whose body goes to onSuccess and whose failure goes to onError as a StatusError.
	 */
	protected void get(String url, final RequestListener requestListener, final String TAG)
	{
		add(new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						requestListener.onSuccess(response);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						requestListener.onError(Status.getStatusError(error));
					}
				}), TAG);
	}
}
