/*
 * Starts dialing a phone number through a chooser, and otherwise shows the number in a dialog. The
 * dial intent is first checked with PackageManager. The dialog therefore covers both a device with
 * no dialer and a start that still fails.
 */
package ee.zenleno.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.util.List;
import java.util.Locale;

public class PhoneHelper
{
	/**
	 * Opens a chooser-dialog for dialing the number and, if no app was found, shows the phone number in an AlertDialog.
	 */
	public static void openPhone(Context context, String phone)
	{
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// The number is placed into the tel: URI as given.
		callIntent.setData(Uri.parse("tel:" + phone));

		// A fixed locale keeps the chooser title's case mapping independent of the device
		// language.
		Intent chooserIntent = Intent.createChooser(callIntent, phone.toUpperCase(Locale.ENGLISH));

		PackageManager packageManager = context.getPackageManager();
		// The dial intent itself is queried, since that is what a handler must exist for.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(callIntent, 0);
		boolean isIntentSafe = activities != null && activities.size() > 0;
		if (isIntentSafe)
		{
			try
			{
				context.startActivity(chooserIntent);
			} catch (ActivityNotFoundException e)
			{
				showDialog(context, phone);
			}
		} else
		{
			showDialog(context, phone);
		}
	}

	private static void showDialog(Context context, String message)
	{
		new AlertDialog.Builder(context)
				.setMessage(message)
				.show();
	}
}
