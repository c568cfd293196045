/*
 * Callback interface through which a listener receives a color as an int.
 */
package ee.zenleno.listener;

public interface ColorChangeListener
{
	void onColorChange(int color);
}
