/*
 * Mutable record for one product image: its URL, color, RAL code and spoonName. Only color starts
 * as null; the other fields start empty.
 */
package ee.zenleno.model;

public class ProductImage
{
	public String url = "";
	public String color = null;
	public String ralCode = "";
	public String spoonName = "";

	@Override
	public String toString()
	{
		return "ProductImage{" +
				"url='" + url + '\'' +
				", color='" + color + '\'' +
				", ralCode='" + ralCode + '\'' +
				", spoonName='" + spoonName + '\'' +
				'}';
	}
}
