/*
 * Opens a URL with whatever app handles ACTION_VIEW, after passing it through
 * Converters.getHttpString, and shows a long toast instead when no app can open it.
 */
package ee.zenleno.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ee.zenleno.R;

/**
 * Class for opening a URL in browser
 */

public class WebsiteHelper {
    public static void openWebsite(Context context, String url) {
        url = Converters.getHttpString(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_LONG).show();
        }
    }
}
