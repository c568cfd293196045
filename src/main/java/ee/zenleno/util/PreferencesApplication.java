/*
 * Application base class that opens one private SharedPreferences file at startup and keeps a
 * single shared Editor. The typed setters write through that editor and apply each change at once,
 * while the getters read straight from the preferences with a caller-supplied default. Doubles are
 * kept as their long bit pattern. Both fields are null until onCreate has run, so no value can be
 * read or written before then.
 */
package ee.zenleno.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public abstract class PreferencesApplication extends Application
{
	private static final String PREFERENCES_KEY = "PREFERENCES_KEY";
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate()
	{
		super.onCreate();
		preferences = getApplicationContext().getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
		// One editor is reused for every write. Each setter applies immediately, so edits are
		// never batched across calls.
		preferencesEditor = preferences.edit();
	}

	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	public SharedPreferences.Editor getPreferencesEditor()
	{
		return preferencesEditor;
	}

	public void setBoolean(@NonNull String key, boolean value)
	{
		// An empty or null key is skipped silently, so nothing is stored; the same check guards
		// every setter.
		if (!TextUtils.isEmpty(key)) preferencesEditor.putBoolean(key, value).apply();
	}

	public void setInt(@NonNull String key, int value)
	{
		if (!TextUtils.isEmpty(key)) preferencesEditor.putInt(key, value).apply();
	}

	public void setLong(@NonNull String key, long value)
	{
		if (!TextUtils.isEmpty(key)) preferencesEditor.putLong(key, value).apply();
	}

	public void setString(@NonNull String key, String value)
	{
		if (!TextUtils.isEmpty(key)) preferencesEditor.putString(key, value).apply();
	}

	/**
	 * There's no SharedPreferences.putDouble() so we emulate its functionality by storing the double's bits with putLong().
	 */
	public void setDouble(@NonNull String key, double value)
	{
		// Storing the raw bits keeps the exact value, so for example 1.5 comes back from getDouble
		// unchanged.
		if (!TextUtils.isEmpty(key)) preferencesEditor.putLong(key, Double.doubleToRawLongBits(value)).apply();
	}

	public boolean getBoolean(@NonNull String key, boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(@NonNull String key, int defValue)
	{
		return preferences.getInt(key, defValue);
	}

	public long getLong(@NonNull String key, long defValue)
	{
		return preferences.getLong(key, defValue);
	}

	public String getString(@NonNull String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}

	/**
	 * There's no SharedPreferences.getDouble() so we emulate its functionality by reading the double's bits with getLong().
	 */
	public double getDouble(@NonNull String key, double defValue)
	{
		// The default is converted to bits as well, so a missing key returns defValue exactly.
		return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defValue)));
	}

	/**
	 * Removes all non-empty keys in a single apply; an empty key is skipped without stopping the
	 * rest.
	 */
	public void removeValues(String... keys)
	{
		for (String key : keys)
		{
			if (!TextUtils.isEmpty(key))
			{
				preferencesEditor.remove(key);
			}
		}
		preferencesEditor.apply();
	}

	public void removeAllValues()
	{
		// Clears every value in this preferences file, not only particular keys.
		preferencesEditor.clear().apply();
	}
}
