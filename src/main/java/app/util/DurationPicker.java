package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import events.StatusEvent;

/**
 * All state is static, so every dialog shown shares selectedDuration, and the last pick wins.
 */
public abstract class DurationPicker 
{
	/** The index of the option preselected for {@code StatusEvent.STATE_NONE}. */
	private static int optionDisabled;
	
	/** The index of the one-hour option. */
	private static int optionMinutes = 1;
	
	/** The index of the one-day option. */
	private static int optionHours = 2;
	
	/** The index of the option preselected for {@code StatusEvent.STATE_ERROR}. */
	private static int optionOwn = 3;
	
	/** The number of minutes in an hour. */
	public static int MINUTES_PER_HOUR = 60;
	
	/** The number of seconds in a minute. */
	private static int SECONDS_PER_MINUTE = 60;
	
	/** The selected duration in seconds, or a status constant. */
	private static int selectedDuration;
	
	/**
	 * Formats the remaining amount of time.
	 * 
	 * @param context       the context
	 * @param duration      the duration in seconds
	 * @param durationStart the time of the duration start
	 * 
	 * @return the remaining time as a string
	 */
	public static String formatRemainingTime(Context context, int duration, long durationStart)
	{
		if (duration == 0)
			return context.getString(R.string.status_temp_forever);
		
		// This is the end time minus now, in ms. duration * 1000 is int arithmetic, so it holds
		// only up to 2147483 seconds. For example, 3600 s started 10 minutes ago gives 3000000 ms.
		long remainingTotal = -(System.currentTimeMillis() - (durationStart + (duration * 1000)));
		long remainingHours = (remainingTotal / DateUtils.HOUR_IN_MILLIS);
		// This gives the minutes within the current hour: ms to seconds, mod 3600, then /60. For
		// example, 5400000 ms gives 1 hour and 30 minutes.
		long remainingMinutes = (remainingTotal / DateUtils.SECOND_IN_MILLIS) % 3600L / 60L;
		String remaining = context.getString(R.string.remaining) + " " + remainingHours + ":" + remainingMinutes + " ";
		
		// Under one hour, only the text after the first colon is kept, so the label is dropped.
		// Minutes are not zero-padded, so 65 minutes shows as "1:5".
		if (remainingHours == 0)
			return remaining.split(":")[1] + context.getString(R.string.minutes);
		else 
			return remaining + context.getString(R.string.hours);
	}
	
	/**
	 * Posts the selected duration for the given contact.
	 */
	private static void persistSelection(String contact)
	{
		// The own user's contact gets STATE_IDLE and any other contact gets STATE_DONE.
		int state = String.valueOf(MeldalixApplication.getInstance().getCurrentUser().getId()).equals(contact) ? StatusEvent.STATE_IDLE : StatusEvent.STATE_DONE;
		
		StatusEvent.post(selectedDuration, contact, state);
	}
	
	/**
	 * Shows up the duration picker dialog.
	 * 
	 * @param context   the activity context
	 * @param duration  the current duration to set as selected
	 * @param contact   the contact the duration applies for
	 */
	public static void showDurationDialog(final Context context, int duration, final String contact)
	{
		// This stays -1 when duration matches none of the four preset cases.
		int selected = -1;
		
		//preselect the option matching the current duration
		if (duration == StatusEvent.STATE_NONE)
			selected = optionDisabled;
		else if (duration == StatusEvent.STATE_ERROR)
			selected = optionOwn;
		else if (duration == MINUTES_PER_HOUR * SECONDS_PER_MINUTE)
			selected = optionMinutes;
		else if (duration == MINUTES_PER_HOUR * 24 * SECONDS_PER_MINUTE)
			selected = optionHours;
		
		//the actual dialog
		DialogHelper.showSingleChoiceDialog(context.getResources().getStringArray(R.array.ttl_options), R.string.notification_description, selected,
				 R.string.ok, R.string.cancel, context, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String[] picked = context.getResources().getStringArray(R.array.ttl_values);
				
				// ttl_values must line up index by index with ttl_options. Entries are "Disabled",
				// "Enabled" or "<number> <suffix>".
				if (picked[which].equals("Disabled") || picked[which].equals("Enabled"))
				{
					// "Disabled" stores STATE_ERROR and "Enabled" stores STATE_NONE.
					selectedDuration = picked[which].equals("Disabled") ? StatusEvent.STATE_ERROR : StatusEvent.STATE_NONE;
				}
				else
				{
					String time = picked[which].split(" ")[0];
					String suffix = picked[which].split(" ")[1];
					
					// parseInt throws on a non-numeric first token. "30 m" becomes 1800 and "2 h"
					// becomes 7200; any other suffix keeps the number as seconds.
					selectedDuration = Integer.parseInt(time);
					
					if (suffix.equals("m"))
					{
						//duration in minutes
						selectedDuration *= SECONDS_PER_MINUTE;
					}
					else if (suffix.equals("h"))
					{
						//duration in hours
						selectedDuration *= SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
					}
				}
				
				dialog.cancel();
				// persistSelection reads the static selectedDuration, so it must run after that
				// field is set above.
				persistSelection(contact);
			}
		});
	}
}
