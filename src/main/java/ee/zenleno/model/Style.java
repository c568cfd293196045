/*
 * Pairs a style key with a selection flag; StyleHelper builds, restores and saves lists of these.
 */
package ee.zenleno.model;

public class Style
{
	public String style = "";
	public boolean selected = false;

	public Style(String style)
	{
		this.style = style;
	}
}
