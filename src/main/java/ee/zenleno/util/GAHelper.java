/*
 * Sends Google Analytics hits through the application's default Tracker, which is fetched from
 * MainApp on every call. trackScreen records a screen view named by one of the screen constants.
 * trackEvent sends an event in category "ui_action" whose action is a text such as the
 * button-press constants below.
 */
package ee.zenleno.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ee.zenleno.MainApp;

public class GAHelper
{
	private static final String TAG = GAHelper.class.getSimpleName();

	/**
	 * Screen names meant for trackScreen.
	 */
	public static final String FIRST_SELECTION = "FIRST SELECTION";
	public static final String CHOOSE_DOORS = "CHOOSE DOORS";
	public static final String CAMERA_VIEW = "CAMERA VIEW";
	public static final String SET_DOOR_FRAME = "SET DOOR FRAME";
	public static final String TAKE_PICTURE = "TAKE PICTURE";
	public static final String SELECTIONS = "SELECTIONS";
	public static final String RESELLERS = "RESELLERS";
	public static final String RESELLERS_DETAIL_INFO = "RESELLER DETAIL INFO";
	public static final String IN_APP_BROWSER = "IN APP BROWSER";

	/**
	 * Action texts meant for trackEvent; the text itself is what is sent as the event action.
	 */
	public static final String choose_country = "Choose country button pressed in first selection screen";
	public static final String country_selected = "New country selected form first selection screen";
	public static final String selection_done = "First selection done";
	public static final String choose_country_2 = "Choose country button pressed in selections screen";
	public static final String country_selected_2 = "New country selected form selections screen";
	public static final String manufacturer_pressed = "Manufacturer button pressed";
	public static final String color_button_pressed = "Color button pressed";
	public static final String door_style_pressed = "Door style button pressed";
	public static final String choose_door_menu_pressed = "Choose door menu pressed";
	public static final String save_door_menu_pressed = "Save door menu pressed";
	public static final String selections_menu_pressed = "Selections menu pressed";
	public static final String resellers_menu_pressed = "Resellers menu pressed";
	public static final String start_over_pressed = "Start over button pressed";
	public static final String camera_selected = "Camera selected";
	public static final String gallery_selected = "Gallery selected";
	public static final String reseller_pressed = "Reseller button pressed";
	public static final String webshop_pressed = "Webshop button pressed";
	public static final String map_app_pressed = "M, GM, W Navigate button pressed";

	public static void trackScreen(String screenName)
	{
		Tracker tracker = MainApp.getInstance().getDefaultTracker();
		// The tracker keeps this screen name, so later hits from the same tracker, events
		// included, carry it until another screen is set.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void trackEvent(String action)
	{
		Tracker tracker = MainApp.getInstance().getDefaultTracker();
		// Events carry only a category and an action; no label or value is set.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction(action)
				.build());
	}
}
