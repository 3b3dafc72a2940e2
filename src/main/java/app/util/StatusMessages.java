package app.util;

import com.meldalix.android.R;

/**
 * Utility class for getting status message strings.
 */
public abstract class StatusMessages
{
	/**
	 * Returns the resource ID of a string representation of the status code. Unrecognized status codes result in
	 * a generic string. If the status is -1, the method returns -1 itself.
	 * 
	 * @param status   the status to fetch the string for
	 * 
	 * @return the string resource ID, or -1 if not applicable
	 */
	public static int resourceForCode(int status)
	{
		// -1 is checked before the switch so it comes back as -1 instead of falling through to the
		// generic default string.
		if (status == -1)
			return -1;
		
		switch (status)
		{
			case 2:
				return R.string.login_error_wrong_password;
				
			case 3:
			// Codes 3 and 14 share one string resource.
			case 14:
				return R.string.login_error_unknown_user;
				
			case 4:
				return R.string.login_error_no_server;
				
			case 5:
				return R.string.login_error_new_version;
				
			case 6:
				return R.string.login_error_licences;
				
			case 7:
				return R.string.login_error_account_disabled;
				
			case 13:
				return R.string.login_error_unknown_network;
				
			case 22:
				return R.string.login_error_too_many_sessions;
				
			// Every other code, including 0 and 1, gets the generic string.
			default:
				return R.string.login_error_generic;
		}
	}
}
