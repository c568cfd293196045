/*
 * Defines the style keys and maps each one to a string resource and a drawable. getStyleList
 * builds the Style list in a fixed order, leaving out the RC3 burglary style for some locales. It
 * then marks entries as selected from a JSON array saved under Key.STYLES. saveStyleList writes
 * the selected keys back in the same JSON form.
 */
package ee.zenleno.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.model.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StyleHelper
{
	/**
	 * These values are also what ProductsRequest writes into downloaded product data (balcony and
	 * arctic) and what Key.STYLES stores. Changing one breaks matching against both.
	 */
	public static final String STYLE_FLUSH = "FlushDoor";
	public static final String STYLE_MOULDED = "MouldedDoor";
	public static final String STYLE_TEXTURED = "TexturedDoor";
	public static final String STYLE_GLASSED = "GlassedDoor";
	public static final String STYLE_NOT_GLASSED = "NotGlassedDoor";
	public static final String STYLE_WET_ROOM = "WetRoom";
	public static final String STYLE_BALCONY = "BalconyDoor";
	public static final String STYLE_GLASS = "GlassDoor";
	public static final String STYLE_SLIDING = "SlidingDoor";
	public static final String STYLE_VENEER = "VeneerDoor";
	public static final String STYLE_PAINTED = "PaintedDoor";
	public static final String STYLE_ARCTIC = "ArcticConstruction";
	public static final String STYLE_SOUNDPROOF = "SoundproofingIndexRw30Db";
	public static final String STYLE_FIREPROOF = "FireDoor";
	public static final String STYLE_BURGLARY = "RC3BurglaryResistance";

	/**
	 * Returns every key regardless of locale. Arrays.asList gives a fixed-size list, so add or
	 * remove on it throws.
	 */
	public static List<String> getAllStyles()
	{
		return Arrays.asList(
				STYLE_FLUSH,
				STYLE_MOULDED,
				STYLE_TEXTURED,
				STYLE_GLASSED,
				STYLE_NOT_GLASSED,
				STYLE_WET_ROOM,
				STYLE_BALCONY,
				STYLE_GLASS,
				STYLE_SLIDING,
				STYLE_VENEER,
				STYLE_PAINTED,
				STYLE_ARCTIC,
				STYLE_SOUNDPROOF,
				STYLE_FIREPROOF,
				STYLE_BURGLARY);
	}

	/**
	 * Returns 0 for an unknown key; a null style throws NullPointerException from the switch.
	 */
	public static int getStyleName(String style)
	{
		int id = 0;

		switch (style)
		{
			case STYLE_FLUSH:
				id = R.string.style_flush_door;
				break;
			case STYLE_MOULDED:
				id = R.string.style_moulded_door;
				break;
			case STYLE_TEXTURED:
				id = R.string.style_textured_door;
				break;
			case STYLE_GLASSED:
				id = R.string.style_glassed_door;
				break;
			case STYLE_NOT_GLASSED:
				id = R.string.style_not_glassed_door;
				break;
			case STYLE_WET_ROOM:
				id = R.string.style_wet_room;
				break;
			case STYLE_BALCONY:
				id = R.string.style_balcony_door;
				break;
			case STYLE_GLASS:
				id = R.string.style_glass_door;
				break;
			case STYLE_SLIDING:
				id = R.string.style_sliding_door;
				break;
			case STYLE_VENEER:
				id = R.string.style_veneer_door;
				break;
			case STYLE_PAINTED:
				id = R.string.style_painted_door;
				break;
			case STYLE_ARCTIC:
				id = R.string.style_arctic_construction;
				break;
			case STYLE_SOUNDPROOF:
				id = R.string.style_soundproof;
				break;
			case STYLE_FIREPROOF:
				id = R.string.style_fire_door;
				break;
			case STYLE_BURGLARY:
				id = R.string.style_burglary_resistance;
				break;
		}

		return id;
	}

	/**
	 * Follows the same pattern as getStyleName, also returning 0 when nothing matches and throwing
	 * on null.
	 */
	public static int getStyleDrawable(String style)
	{
		int id = 0;

		switch (style)
		{
			case STYLE_FLUSH:
				id = R.drawable.flush;
				break;
			case STYLE_MOULDED:
				id = R.drawable.moulded;
				break;
			case STYLE_TEXTURED:
				id = R.drawable.textured;
				break;
			case STYLE_GLASSED:
				id = R.drawable.glassed;
				break;
			case STYLE_NOT_GLASSED:
				id = R.drawable.not_glassed;
				break;
			case STYLE_WET_ROOM:
				id = R.drawable.moisture;
				break;
			case STYLE_BALCONY:
				id = R.drawable.balcony;
				break;
			case STYLE_GLASS:
				id = R.drawable.glass;
				break;
			case STYLE_SLIDING:
				id = R.drawable.sliding;
				break;
			case STYLE_VENEER:
				id = R.drawable.lightweight;
				break;
			case STYLE_PAINTED:
				id = R.drawable.painted;
				break;
			case STYLE_ARCTIC:
				id = R.drawable.arctic;
				break;
			case STYLE_SOUNDPROOF:
				id = R.drawable.soundproof;
				break;
			case STYLE_FIREPROOF:
				id = R.drawable.fireproof;
				break;
			case STYLE_BURGLARY:
				id = R.drawable.burglary;
				break;
		}

		return id;
	}

	public static ArrayList<Style> getStyleList()
	{
		ArrayList<Style> styles = new ArrayList<>();
		styles.add(new Style(StyleHelper.STYLE_FLUSH));
		styles.add(new Style(StyleHelper.STYLE_MOULDED));
		styles.add(new Style(StyleHelper.STYLE_TEXTURED));
		styles.add(new Style(StyleHelper.STYLE_GLASSED));
		styles.add(new Style(StyleHelper.STYLE_NOT_GLASSED));
		styles.add(new Style(StyleHelper.STYLE_WET_ROOM));
		styles.add(new Style(StyleHelper.STYLE_BALCONY));
		styles.add(new Style(StyleHelper.STYLE_GLASS));
		styles.add(new Style(StyleHelper.STYLE_SLIDING));
		styles.add(new Style(StyleHelper.STYLE_VENEER));
		styles.add(new Style(StyleHelper.STYLE_PAINTED));
		styles.add(new Style(StyleHelper.STYLE_ARCTIC));
		styles.add(new Style(StyleHelper.STYLE_SOUNDPROOF));
		styles.add(new Style(StyleHelper.STYLE_FIREPROOF));

		// Burglary is appended last and only when the saved locale allows it, so the positions of
		// the other styles never shift.
		if (LanguageHelper.hasRC3BurglaryResistance())
		{
			styles.add(new Style(StyleHelper.STYLE_BURGLARY));
		}

		// An empty string means nothing has been saved yet, and every style stays unselected.
		final String styleString = MainApp.getInstance().getString(Key.STYLES, "");

		if (!styleString.isEmpty())
		{
			Gson gson = new Gson();
			// Parses the saved JSON array of keys, for example ["FlushDoor","GlassDoor"].
			ArrayList<String> selectedStyles = gson.fromJson(styleString, new TypeToken<ArrayList<String>>()
			{
			}.getType());
			for (Style style : styles)
			{
				// Every flag is overwritten, so a style missing from the saved array becomes
				// unselected. Saved keys with no matching style are ignored.
				style.selected = selectedStyles.contains(style.style);
			}
		}

		return styles;
	}

	public static void saveStyleList(ArrayList<Style> styles)
	{
		// A null list saves nothing and leaves the previous selection in place.
		if (styles != null)
		{
			ArrayList<String> selectedStyles = new ArrayList<>();

			for (Style style : styles)
			{
				if (style.selected)
				{
					selectedStyles.add(style.style);
				}
			}

			Gson gson = new Gson();
			// A list with nothing selected saves "[]". That string is not empty, so getStyleList
			// then clears every flag.
			final String styleString = gson.toJson(selectedStyles);
			MainApp.getInstance().setString(Key.STYLES, styleString);
		}
	}
}
