/*
 * Holds one selectable language entry: a display name, the value sent in product requests, a
 * locale code, and the mcc string that LanguageHelper matches on.
 */
package ee.zenleno.model;

public class LangCountry
{
	public String name = "";
	public String request = "";
	public String locale = "";
	public String mcc = "";

	/**
	 * Arguments are stored as given, so null values are kept rather than falling back to the empty
	 * defaults.
	 */
	public LangCountry(String name, String request, String locale, String mcc)
	{
		this.name = name;
		this.request = request;
		this.locale = locale;
		this.mcc = mcc;
	}

	@Override
	public String toString()
	{
		return "LangCountry{" +
				"name='" + name + '\'' +
				", request='" + request + '\'' +
				", locale='" + locale + '\'' +
				", mcc='" + mcc + '\'' +
				'}';
	}
}
