/*
 * Callback for a request's outcome: the response body string, or a StatusError.
 */
package ee.zenleno.listener;

import ee.zenleno.util.StatusError;

public interface RequestListener
{
	void onSuccess(String response);

	void onError(StatusError statusError);
}
