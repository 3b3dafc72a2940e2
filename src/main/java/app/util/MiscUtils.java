package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldalix.android.MeldalixApplication;
import com.meldalix.android.R;

import app.chat.model.Contact;

import app.chat.model.Message;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless helpers for time formatting, escaping, hashing and launching external intents.
 */
public abstract class MiscUtils
{
	/**
	 * Formats the given time (in milliseconds) to "HH:MM" style.
	 * 
	 * @param time the time in milliseconds
	 * 
	 * @return the formatted string
	 */
	public static String formatTime(long time)
	{
		Date date = new Date(time);
		// A new formatter is built per call because SimpleDateFormat is not thread-safe. The
		// pattern is always 24-hour.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return format.format(date);
	}

	/**
	 * Formats the given timestamp to "HH:MM" style if it is from today, or to short-format date representation if not.
	 * 
	 * @param timestamp the timestamp to format
	 * 
	 * @return the formatted string
	 */
	public static String formatTimestamp(long timestamp)
	{
		if (isSameDay(timestamp, System.currentTimeMillis()))
		{
			return formatTime(timestamp);
		}
		else
		{
			return formatDate(timestamp);
		}
	}

	/**
	 * The body of a received message: its text as the server sent it, escapes already decoded.
	 */
	public static String cleanMessage(String text)
	{
		return text;
	}

	/**
	 * Decodes the escapes made by {@link #encodeEscapes(String)}.
	 * 
	 * @param encodedString the encoded string to decode
	 * 
	 * @return the decoded string
	 */
	public static String decodeEscapes(String encodedString)
	{
		// '%' is decoded last, so an escaped "%3A" comes back as "%3A" and not as ':'.
		return encodedString.replace("%3A", ":").replace("%7C", "|").replace("%25",  "%");
	}

	/**
	 * Escapes the '%', ':' and '|' characters of the given string.
	 * 
	 * @param nonEscapedString the string to escape
	 * 
	 * @return the escaped string
	 */
	public static String encodeEscapes(String nonEscapedString)
	{
		// '%' is escaped first so the "%3A" and "%7C" added afterwards are not escaped again. For
		// example, "a:b|c" becomes "a%3Ab%7Cc".
		return nonEscapedString.replace("%", "%25").replace(":", "%3A").replace("|", "%7C");
	}

	/**
	 * Generates an MD5 hash and formats it to a hex string.
	 * 
	 * @param message the message to hash
	 * 
	 * @return the hashed message
	 */
	public static String md5Hex(String message)
	{
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch(NoSuchAlgorithmException e)
		{
			// When MD5 is unavailable, digest stays null and the method returns "".
			e.printStackTrace();
		}

		if (digest != null) 
		{
			digest.update(message.getBytes(), 0, message.length());
			byte[] md5bytes = digest.digest();
			
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5bytes.length; i++) 
			{
				// The 0xFF mask turns the signed byte into 0..255, so -1 becomes "ff".
				String hex = Integer.toHexString(0xFF & md5bytes[i]);
				// Single-digit values are padded, so 10 becomes "0a" and the result is always 32
				// hex characters.
				if(hex.length()==1) hexString.append('0');
				hexString.append(hex);
			}
			
			return hexString.toString();
		}
		
		return "";
	}

	/**
	 * Generates a location message string for sending.
	 * 
	 * @param message   the message to gather sender info from
	 * @param context   the context
	 * @param recipient the contact to use when there is no message
	 * 
	 * @return the location message string
	 */
	public static String buildLocationMessage(Message message, Context context, Contact recipient)
	{
		final String locationLabel = context.getString(R.string.location) + "\n";
		String locationString;
		
		// Without a message, the map link searches only for the recipient's name, with no
		// coordinates.
		if (message == null && recipient != null)
		{
			locationString = locationLabel + recipient.getDisplayName() + "\n" + 
					"http://maps.google.com/maps/?q=" + URLEncoder.encode(recipient.getDisplayName()); 
		}
		else
		{
			// This branch is also taken when recipient is null, so message must be non-null then.
			// A non-zero room ID takes precedence over the sender ID.
			long userId = (message.getRoomId() != 0) ? (message.getRoomId()) : (message.getFromId());
			// The own user is matched by ID and taken from the current user rather than the
			// contact store.
			Contact user = (userId == MeldalixApplication.getInstance().getCurrentUser().getId()) ? 
					MeldalixApplication.getInstance().getCurrentUser() : MeldalixApplication.getInstance().getContactStore().findUser(String.valueOf(userId));
			// The query has the form "name@latitude,longitude".
			locationString = locationLabel + user.getDisplayName() + "\n" + 
					"http://maps.google.com/maps/?q=" + URLEncoder.encode(user.getDisplayName()) + "@" + message.getLatitude() + "," + message.getLongitude(); 
		}
		
		return locationString;
	}
	
	/**
	 * Gets the ID of the drawable resource with given name.
	 * 
	 * @param context        a context to use for obtaining the drawable ID
	 * @param drawableName   the name of the drawable
	 * 
	 * @return the drawable's ID
	 */
	public static int getDrawableId(Activity context, String drawableName)
	{
		// getIdentifier returns 0 when no drawable with that name exists.
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}
	
	/**
	 * Formats the given date (in milliseconds) to a short-format date representation.
	 * 
	 * @param time the date in milliseconds
	 * 
	 * @return the formatted string
	 */
	public static String formatDate(long time)
	{
		Date date = new Date(time);
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		
		return format.format(date);
	}

	/**
	 * Formats the given date (in milliseconds) to a short-format date representation plus the time.
	 * 
	 * @param time the date in milliseconds
	 * 
	 * @return the formatted string
	 */
	public static String formatDateTime(long time)
	{
		Date date = new Date(time);
		String dayTimeString = formatTime(time);
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

		// Today shows the time only, yesterday shows the localized Yesterday string with the time,
		// and any other day shows the short date plus the time.
		if (isSameDay(time, System.currentTimeMillis()))
		{
			return dayTimeString;
		}
		else if (isYesterday(time, System.currentTimeMillis()))
		{
			return MeldalixApplication.getInstance().getString(R.string.Yesterday, dayTimeString);
		}
		else
		{
			return format.format(date) + " " + dayTimeString;
		}
	}

	/**
	 * @param datetime1 the first time instant
	 * @param datetime2 the second time instant
	 * 
	 * @return whether the given two timestamps refer to the same day
	 */
	public static boolean isSameDay(long datetime1, long datetime2)
	{
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Date date1 = new Date(datetime1);
		Date date2 = new Date(datetime2);

		cal1.setTime(date1);
		cal2.setTime(date2);

		// Both instants are compared by year and day of year in the default time zone.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * @param datetime1 the first time instant
	 * @param datetime2 the second time instant
	 * 
	 * @return whether the first timestamp falls on the day before the second one, within the same year
	 */
	public static boolean isYesterday(long datetime1, long datetime2)
	{
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Date date1 = new Date(datetime1);
		Date date2 = new Date(datetime2);

		cal1.setTime(date1);
		cal2.setTime(date2);

		// Instants in different years always give false, e.g. 1 January against 31 December of the
		// year before.
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
		{
			return ((cal2.get(Calendar.DAY_OF_YEAR)) - cal1.get(Calendar.DAY_OF_YEAR)) == 1;
		}

		return false;
	}

	/**
	 * Opens the dialer with the given number.
	 * 
	 * @param activity the calling activity
	 * @param phone    the phone number to call
	 */
	public static void dialPhone(Activity activity, String phone)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/**
	 * Opens browser to view given URL.
	 * 
	 * @param activity the calling activity
	 * @param url      the URL to open in browser
	 */
	public static void openUrl(Activity activity, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * Opens an email app to pick.
	 * 
	 * @param activity the calling activity
	 * @param subject  the text put before the e-mail subject
	 * @param sender   the message to gather sender info from
	 * @param destn    the contact to use when there is no message
	 */
	public static void sendLocationEmail(Activity activity, String subject, Message sender, Contact destn)
	{
		String mapData = MiscUtils.buildLocationMessage(sender, activity, destn);
		// The mailto address is left empty so the user picks the recipient in the mail app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject + " location on ExampleChat");
		if(mapData != null)
		{
			intent.putExtra(Intent.EXTRA_TEXT, mapData);
		}
		activity.startActivity(Intent.createChooser(intent, "Send email..."));
	}

	/**
	 * Open an SMS app to pick.
	 * 
	 * @param activity the calling activity
	 * @param phone    the phone number to send SMS to
	 */
	public static void sendSms(Activity activity, String phone)
	{
		// fromParts encodes the phone number as the scheme-specific part of the sms Uri.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone, null));
		activity.startActivity(intent);
	}
}
