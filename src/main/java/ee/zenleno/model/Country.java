/*
 * Plain holder for a country value and its website, both starting as empty strings.
 */
package ee.zenleno.model;

public class Country
{
	public String country = "";
	public String website = "";

	@Override
	public String toString()
	{
		return "Country{" +
				"country='" + country + '\'' +
				", website='" + website + '\'' +
				'}';
	}
}
