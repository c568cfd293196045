package ee.zenleno.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePictureHelper
{
	/**
	 * The request code that MainActivity and PictureActivity handle in onActivityResult.
	 */
	public static final int REQUEST_PICTURE = 1;

	/**
	 * One chooser that offers the gallery and every camera app, each camera writing to
	 * outputFileUri.
	 */
	public static void openImageIntent(Activity activity, Uri outputFileUri)
	{
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<Intent> cameraIntents = new ArrayList<>();
		for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(captureIntent, 0))
		{
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			cameraIntents.add(intent);
		}

		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");

		Intent chooserIntent = Intent.createChooser(galleryIntent, null);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
		activity.startActivityForResult(chooserIntent, REQUEST_PICTURE);
	}

	/**
	 * Copies the picked picture into a new time-stamped file and returns that file's Uri, or null
	 * when the pick can't be read.
	 */
	public static Uri solveNotCamera(Activity activity, Intent data)
	{
		Uri fileUri = Getters.generateTimeStampPhotoFileUri(activity);
		if (data == null || data.getData() == null || fileUri == null)
		{
			return null;
		}
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
			 OutputStream out = new FileOutputStream(new File(fileUri.getPath())))
		{
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; )
			{
				out.write(buffer, 0, read);
			}
			return fileUri;
		} catch (Exception e)
		{
			new File(fileUri.getPath()).delete();
			return null;
		}
	}
}
