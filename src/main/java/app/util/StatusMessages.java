package app.util;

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
				return 2131886138;
				
			case 3:
			// Codes 3 and 14 share one string resource.
			case 14:
				return 2131886465;
				
			case 4:
				return 2131886374;
				
			case 5:
				return 2131886361;
				
			case 6:
				return 2131886359;
				
			case 7:
				return 2131886109;
				
			case 13:
				return 2131886466;
				
			case 22:
				return 2131886206;
				
			// Every other code, including 0 and 1, gets the generic string.
			default:
				return 2131886450;
		}
	}
}
