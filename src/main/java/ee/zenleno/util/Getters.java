package ee.zenleno.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ee.zenleno.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Getters
{
	/**
	 * The phone's country as a lower-case two-letter code: the SIM's, else the network's, else the
	 * default locale's. Empty when none is known.
	 */
	public static String getUserCountry(Context context)
	{
		String country = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
		{
			country = telephonyManager.getSimCountryIso();
			if (TextUtils.isEmpty(country))
			{
				country = telephonyManager.getNetworkCountryIso();
			}
		}
		if (TextUtils.isEmpty(country))
		{
			country = Locale.getDefault().getCountry();
		}
		return country == null ? "" : country.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * The app's folder in the public pictures directory, made when missing; null when it can't be
	 * had.
	 */
	public static File getPhotoDirectory(Context context)
	{
		File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		if (!directory.isDirectory() && !directory.mkdirs())
		{
			return null;
		}
		return directory;
	}

	public static Uri generateTimeStampPhotoFileUri(Context context)
	{
		File directory = getPhotoDirectory(context);
		if (directory == null)
		{
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
		return Uri.fromFile(new File(directory, "IMG_" + timeStamp + ".jpg"));
	}
}
