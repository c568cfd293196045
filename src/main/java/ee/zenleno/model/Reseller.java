/*
 * Mutable reseller record with contact details, coordinates and a distance. ResellerComparator
 * sorts on the float distance, while distanceString is a separate text field beside it.
 */
package ee.zenleno.model;

public class Reseller
{
	public String name = "";
	public String phone = "";
	public String address = "";
	public double lat = 0;
	public double lng = 0;
	public String website = "";
	public float distance = 0;
	public String distanceString = "";
	public boolean webshop = false;

	@Override
	public String toString()
	{
		return "Reseller{" +
				"name='" + name + '\'' +
				", phone='" + phone + '\'' +
				", address='" + address + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				", website='" + website + '\'' +
				", distance=" + distance +
				", distanceString='" + distanceString + '\'' +
				", webshop=" + webshop +
				'}';
	}
}
