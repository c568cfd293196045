/*
 * Callback that receives the x and y coordinates of a press.
 */
package ee.zenleno.listener;

public interface PerspectiveViewInterface
{
	public void onDown(int x, int y);
}
