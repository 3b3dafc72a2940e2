/*
 * Maps an integer presence code to Android resource IDs: a small icon, a large icon and a text,
 * each picked by its own switch over the same four cases.
 */
package app.util;

import com.meldalix.android.R;

/**
 * Icons and texts for the presence codes: 0 offline, 1 available, 2 away, 3 busy.
 */
public abstract class OptionResources
{
	public static int getStatusIcon(int status)
	{
		switch (status)
		{
			case 1:
				return R.drawable.status_available;
			case 2:
				return R.drawable.status_away;
			case 3:
				return R.drawable.status_busy;
			// Any code outside 1 to 3 falls here, not only 0, so -1 or 4 shows the offline icon
			// and text.
			default:
				return R.drawable.status_offline;
		}
	}

	public static int getStatusIconLarge(int status)
	{
		switch (status)
		{
			case 1:
				return R.drawable.status_available_large;
			case 2:
				return R.drawable.status_away_large;
			case 3:
				return R.drawable.status_busy_large;
			default:
				return R.drawable.status_offline_large;
		}
	}

	public static int getStatusText(int status)
	{
		switch (status)
		{
			case 1:
				return R.string.status_available;
			case 2:
				return R.string.status_away;
			case 3:
				return R.string.status_busy;
			default:
				return R.string.status_offline;
		}
	}
}
