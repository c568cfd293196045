/*
 * Resolves the language selection. getLangCountries builds a fixed list of eight entries,
 * findLangCountry picks the first entry whose mcc matches, and findReplacementLangCountry maps
 * certain other countries onto one of those entries by locale. The remaining methods read the
 * saved Key.LANG_LOCALE to choose between two sets of logo drawables and to decide whether the RC3
 * burglary style is offered.
 */
package ee.zenleno.util;

import android.content.Context;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.model.LangCountry;

import java.util.ArrayList;

public class LanguageHelper
{
	/**
	 * Order matters because both lookups return the first match. For mcc "ee" the et entry wins
	 * over et_ru, and for locale "ru" the Estonian Russian entry would be found before the Latvian
	 * one.
	 */
	public static ArrayList<LangCountry> getLangCountries(Context context)
	{
		ArrayList<LangCountry> langCountries = new ArrayList<>();
		// Arguments are display name, request value, locale and mcc, in that order.
		langCountries.add(new LangCountry(context.getString(R.string.lang_da_denmark), "da", "da", "dk"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_et_estonia), "et", "et", "ee"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_ru_estonia), "et_ru", "ru", "ee"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_fi_finland), "fi", "fi", "fi"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_lv_latvia), "lv", "lv", "lv"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_ru_latvia), "lv_ru", "ru", "lv"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_nb_norway), "nb", "nb", "no"));
		langCountries.add(new LangCountry(context.getString(R.string.lang_sv_sweden), "sv", "sv", "se"));
		return langCountries;
	}

	/**
	 * Returns null when no entry has this mcc. A null mcc also yields null, because equals(null)
	 * is false.
	 */
	public static LangCountry findLangCountry(ArrayList<LangCountry> langCountries, String mcc)
	{
		LangCountry defaultLangCountry = null;

		for (LangCountry langCountry : langCountries)
		{
			if (langCountry.mcc.equals(mcc))
			{
				defaultLangCountry = langCountry;
				break;
			}
		}

		return defaultLangCountry;
	}

	/*
	This is needed when:
	- Phone country (mcc) does not match available language countries (app specific list)
	- The used country has no translations
	*/
	public static LangCountry findReplacementLangCountry(ArrayList<LangCountry> langCountries, String mcc)
	{
		LangCountry defaultLangCountry = null;
		String lang = "";

		// This check comes first because a switch on a null String throws NullPointerException.
		if (mcc == null)
		{
			return null;
		}

		// Any mcc not listed returns null. For example, "gb" looks up locale "da" and yields the
		// Danish entry, and "lt" yields the lv entry rather than lv_ru.
		switch (mcc)
		{
			case "at": // Austria
			case "fr": // France
			case "de": // Germany
			case "hu": // Hungary
			case "pl": // Poland
			case "ch": // Switzerland
			case "gb": // United Kingdom
				lang = "da";
				defaultLangCountry = findLangCountryByLocale(langCountries, lang);
				break;
			case "lt": // Lithuania
				lang = "lv";
				defaultLangCountry = findLangCountryByLocale(langCountries, lang);
				break;
			case "ru": // Russian Federation
				lang = "fi";
				defaultLangCountry = findLangCountryByLocale(langCountries, lang);
				break;
		}

		return defaultLangCountry;
	}

	/**
	 * Linear search that returns the first entry whose locale equals the argument, or null.
	 */
	private static LangCountry findLangCountryByLocale(ArrayList<LangCountry> langCountries, String locale)
	{
		LangCountry defaultLangCountry = null;

		for (LangCountry langCountry : langCountries)
		{
			if (langCountry.locale.equals(locale))
			{
				defaultLangCountry = langCountry;
				break;
			}
		}

		return defaultLangCountry;
	}

	/**
	 * Only da, nb and sv count as not ZenleNo; an empty or unset locale counts as ZenleNo.
	 */
	private static boolean isZenleNo()
	{
		final String locale = MainApp.getInstance().getString(Key.LANG_LOCALE, "");
		if (locale.equals("da") || locale.equals("nb") || locale.equals("sv"))
		{
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * The saved locales fi, et, lv and ru disable RC3. Any other value, including an empty or
	 * unset locale, enables it.
	 */
	public static boolean hasRC3BurglaryResistance()
	{
		final String locale = MainApp.getInstance().getString(Key.LANG_LOCALE, "");
		boolean hasRC3 = true;

		if (locale.equals("fi") || locale.equals("et") || locale.equals("lv") || locale.equals("ru"))
		{
			hasRC3 = false;
		}

		return hasRC3;
	}

	/**
	 * All four logo getters share isZenleNo, so they switch together whenever the saved locale
	 * changes.
	 */
	public static int getSplashActivityLogo()
	{
		return isZenleNo() ? R.drawable.zenleno_splash : R.drawable.zenleno_swedoor_splash;
	}

	public static int getMainActivityLogo()
	{
		return isZenleNo() ? R.drawable.jeld_wen_openpg : R.drawable.swedoor_openpg;
	}

	public static int getSaveLogo()
	{
		return isZenleNo() ? R.drawable.jeld_wen_logo_for_picture : R.drawable.swedoor_logo_for_picture;
	}

	public static int getResellersLogo()
	{
		return isZenleNo() ? R.drawable.jeld_wen_resellers : R.drawable.swedoor_jw_resellers;
	}
}
