/*
 * Image helpers for building a [pic] markup tag, caching a bitmap as JPEG in the app data
 * directory, undoing EXIF orientation, and opening a local image in an external viewer.
 * correctOrientation reads the file's EXIF tag and hands the bitmap to rotateBitmap or flipBitmap,
 * each of which returns a new bitmap.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meldalix.android.MeldalixApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageUtils {

    /**
     * For example, "a.jpg" becomes [pic src="a.jpg"].
     */
    public static String picTag(String img){
        return "[pic src=\"" + img + "\"]";
    }

    public static String saveBitmapToCache(Bitmap bitmap, String imgLink){
        File photo = null;
        FileOutputStream outputStream = null;
        // The file name is everything after the first "key=", so "…?key=abc" gives "abc". Without
        // "key=", indexOf is -1 and the name starts at index 3.
        String key = imgLink.substring(imgLink.indexOf("key=") + 4);
        String dataDir = MeldalixApplication.getInstance().getDataDirectory() + File.separator;
        photo = new File(dataDir + key);
        try {
            // Rejects names such as "../x" that resolve outside the data directory, returning
            // null.
            if (!isInsideDirectory(photo, new File(dataDir)))
                return null;
            // An existing file is returned without rewriting, so one key keeps the first bitmap
            // saved under it.
            if(photo.exists())
                return photo.getPath();
            photo.createNewFile();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is compressed at JPEG quality 100 into memory before it is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            outputStream = new FileOutputStream(photo);
            outputStream.write(bytes.toByteArray());
            return photo.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The trailing separator stops a sibling such as "/data/app2" from passing as inside
     * "/data/app".
     */
    private static boolean isInsideDirectory(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
            dirPath += File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The true argument turns on bilinear filtering while the image is rotated.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors along that axis.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    public static Bitmap correctOrientation(Bitmap bmp, String filePath) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        // A missing tag counts as normal. Normal and any orientation not listed below return the
        // same bitmap.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bmp, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bmp, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bmp, 270);

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(bmp, true, false);

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(bmp, false, true);

            default:
                return bmp;
        }

    }


    public static void openImageFile(String localPath, Context context){
        if(localPath != null) {
            Intent viewImage = new Intent();
            viewImage.setAction(Intent.ACTION_VIEW);
            File file = new File(localPath);
            Uri photoURI = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } else {
                photoURI = Uri.fromFile(file);
            }
            viewImage.setDataAndType(photoURI,"image/*");
            viewImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(viewImage);
        }
    }
}
