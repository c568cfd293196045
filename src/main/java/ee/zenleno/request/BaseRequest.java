package ee.zenleno.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import ee.zenleno.MainApp;

abstract class BaseRequest
{
	protected void add(StringRequest stringRequest, final String TAG)
	{
		stringRequest.setTag(TAG);
		// Timeout 5000 ms with one retry; multiplier 1 doubles the retry timeout to 10000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
		MainApp.getInstance().getRequestQueue().add(stringRequest);
	}
}
