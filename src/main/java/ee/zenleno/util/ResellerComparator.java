/*
 * Orders resellers by ascending distance. Float.compare gives a consistent total order, with NaN
 * sorting after every number.
 */
package ee.zenleno.util;

import ee.zenleno.model.Reseller;

import java.util.Comparator;

public class ResellerComparator implements Comparator<Reseller>
{
	@Override
	public int compare(Reseller r1, Reseller r2)
	{
		return Float.compare(r1.distance, r2.distance);
	}
}
