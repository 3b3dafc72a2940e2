package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldalix.android.MeldalixApplication;

/**
 * Utility class for doing general-purpose network-related work.
 */
public abstract class NetworkUtils
{
	/**
	 * Returns a boolean value indicating if a usable network connection is available, or not.
	 * 
	 * @return {@code true} if the active network is connected or connecting
	 */
	public static boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)MeldalixApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// A connection that is still being set up already counts as available.
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}
}
