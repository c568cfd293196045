/*
 * Mutable error result holding a status code, a message, and a flag telling whether the code
 * should be shown because there is no message.
 */
package ee.zenleno.util;

public class StatusError
{
	public int statusCode = 0;
	public String message = "";
	public boolean showStatusCode = false;

	@Override
	public String toString()
	{
		return "StatusError{" +
				"statusCode=" + statusCode +
				", message='" + message + '\'' +
				'}';
	}

}
