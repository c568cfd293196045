/*
 * Mutable product record with a name, a brandline, a photo-flip flag, a property list, its images
 * and a current color index. Both list fields start as null rather than empty, so code reading
 * them must check before iterating.
 */
package ee.zenleno.model;

import java.util.ArrayList;

public class Product
{
	public String name = "";
	public boolean photoFlipFunction = false;
	public String brandline = "";
	public ArrayList<String> productProperties = null;
	public ArrayList<ProductImage> images = null;
	public int currentColorIndex = 0;

	@Override
	public String toString()
	{
		return "Product{" +
				"name='" + name + '\'' +
				", photoFlipFunction=" + photoFlipFunction +
				", brandline='" + brandline + '\'' +
				", productProperties=" + productProperties +
				", images=" + images +
				", currentColorIndex=" + currentColorIndex +
				'}';
	}
}
