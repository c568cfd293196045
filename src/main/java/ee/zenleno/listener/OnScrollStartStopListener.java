/*
 * Callback pair that tells a listener when scrolling begins and when it ends.
 */
package ee.zenleno.listener;

public interface OnScrollStartStopListener
{
	void onScrollStarted();

	void onScrollStopped();
}
