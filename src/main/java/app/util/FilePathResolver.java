package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Utility class for resolving file paths that all in all sounds like a mission impossible...
 */
public abstract class FilePathResolver 
{
	/**
	 * Returns the value of the column containing the path location information.
	 * 
	 * @param cr             the ContentResolver
	 * @param uri            the relevant content Uri
	 * @param selection      the selection parameter of the query
	 * @param selectionArgs  the arguments for the selection placeholders
	 * 
	 * @return the path, or an empty string if there is no accessible location
	 */
	private static String queryDataColumn(ContentResolver cr, Uri uri, String selection, String[] selectionArgs)
	{
		// A null projection returns all columns, so the DATA column lookup below can find it.
		Cursor cursor = cr.query(uri, null, selection, selectionArgs, null);
		String path = "";
		
		if (cursor != null)
		{
			 if (cursor.moveToFirst()) 
			 {
				 if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI || uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI || uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
				 {
					 //no special handling for media Uris
				 }
				 
				 // getColumnIndex returns -1 when the provider exposes no DATA column; path then
				 // stays "".
				 int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				 
				 if (column != -1)
					 path = cursor.getString(column);
			 }
			 
			 // The cursor is closed both when a row was read and when the result was empty.
			 cursor.close();
		}
		
		return path;
	}
	
	/**
	 * Converts an {@link Uri} to a usable file path.
	 * 
	 * @param context  the context
	 * @param uri      the file URI
	 * 
	 * @return the file path, or an empty string if it can't be resolved
	 */
	public static String getPath(Context context, Uri uri)
	{
		// This is the public entry point; all resolution happens in resolvePath.
		return resolvePath(context, uri);
	}
	
	/**
	 * Converts an {@link Uri} to a usable file path. This method determines the appropriate implementation to use
	 * based on the given {@link Uri}'s scheme and authority, then it relies on that implementation to return the resolved path.
	 * 
	 * @param context  the context
	 * @param uri      the file URI
	 * 
	 * @return the file path, or an empty string if it can't be resolved
	 */
	private static String resolvePath(Context context, Uri uri)
	{
		String path = "";
		
		// A null context or uri yields "" and never throws here.
		if (context != null && uri != null)
		{
			//in case we've got a "content://" URI scheme that is not a document's
			if (isContentUri(uri) && !isDocumentUri(context, uri))
			{
				if (isGooglePhotosUri(uri.getAuthority()))
				{
					// For this authority the last path segment is returned as the path, without a
					// query.
					return uri.getLastPathSegment();
				}
				
				return queryDataColumn(context.getContentResolver(), uri, null, null);
			}
			else if (isFileUri(uri))
			{
				//too easy...
				return uri.getPath();
			}
			else if (isDocumentUri(context, uri))
			{
				// Media and storage document IDs have the form "type:id", e.g. "image:42".
				String docId = DocumentsContract.getDocumentId(uri);
				String authority = uri.getAuthority();
				
				if (isMediaDocument(authority))
				{
					//Media-related files document
					String[] split = docId.split(":");
					
					// IDs without exactly one colon fall through and yield "".
					if (split.length == 2)
					{
						String type = split[0];
						String id = split[1];
						// _ID is the same column name in every media table, so this selection is
						// reused for video and audio.
						String selection = MediaStore.Images.Media._ID + " = ?";
						Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						
						// An unrecognized type still queries the images table.
						if ("image".equals(type))
						{
							//image type
						}
						else if ("video".equals(type))
						{
							//video type
							mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;		
						}
						else if ("audio".equals(type))
						{
							//audio type
							mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}
						
						return queryDataColumn(context.getContentResolver(), mediaUri, selection, new String[] { id });
					}
				}
				else if (isDownloadsDocument(authority))
				{
					//Downloaded content
					Uri contentUri = Uri.parse("content://downloads/public_downloads");					
					// Long.valueOf throws NumberFormatException when the document ID is not
					// numeric.
					return queryDataColumn(context.getContentResolver(), ContentUris.withAppendedId(contentUri, Long.valueOf(docId)), null, null);
				}
				else if (isExternalStorageDocument(authority))
				{
					//external storage document
					String[] split = docId.split(":");
					
					if (split.length == 2)
					{
						String type = split[0];
						String id = split[1];
						
						// Only the primary volume is resolved; e.g. "primary:DCIM/a.jpg" becomes
						// the external storage directory plus "/DCIM/a.jpg". Other volumes yield
						// "".
						if ("primary".equalsIgnoreCase(type))
						{
							//this device
							return Environment.getExternalStorageDirectory() + "/" + id;
						}
					}
				}
			}
		} 
		
		return path;
	}
	
	/**
	 * @param uri
	 * 
	 * @return {@code true} if the given {@link Uri} has value and sports the "content" scheme
	 */
	private static boolean isContentUri(Uri uri)
	{
		// The scheme is compared case-insensitively, so "CONTENT" matches too.
		return (uri != null) && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme());
	}
	
	/**
	 * @return {@code true} if the given {@link Uri} has value and it is a document Uri, or {@code false} if not.
	 */
	private static boolean isDocumentUri(Context context, Uri uri)
	{
		return context != null && uri != null && DocumentsContract.isDocumentUri(context, uri);
	}
	
	/**
	 * @param authority the {@link Uri} authority (will do "uri.getAuthority()")
	 * 
	 * @return {@code true} if the given {@link Uri} represents a document found in the Downloads directory
	 */
	private static boolean isDownloadsDocument(String authority)
	{
		return ("com.android.providers.downloads.documents".equals(authority));
	}
	
	/**
	 * @param authority the {@link Uri} authority (will do "uri.getAuthority()")
	 * 
	 * @return {@code true} if the given {@link Uri} represents a document from the external storage
	 */
	private static boolean isExternalStorageDocument(String authority)
	{
		return ("com.android.externalstorage.documents".equals(authority));
	}
	
	/**
	 * @return {@code true} if the given {@link Uri} has value and sports the "file" scheme
	 */
	private static boolean isFileUri(Uri uri)
	{
		return (uri != null) && ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme());
	}
	
	/**
	 * @param authority the {@link Uri} authority (will do "uri.getAuthority()")
	 * 
	 * @return {@code true} if the given {@link Uri} represents a Google Photos content
	 */
	private static boolean isGooglePhotosUri(String authority)
	{
		return ("com.google.android.apps.photos.content".equals(authority));
	}
	
	/**
	 * @param authority the {@link Uri} authority (will do "uri.getAuthority()")
	 * 
	 * @return {@code true} if the given {@link Uri} represents a media-related document
	 */
	private static boolean isMediaDocument(String authority)
	{
		return ("com.android.providers.media.documents".equals(authority));	
	}
}
