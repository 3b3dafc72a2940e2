// Stand-in for pl.aprilapps.easyphotopicker.EasyImage (EasyImage 1.x), which no registry serves: the camera
// part. openCamera makes the picture file in the configured folder of the cache directory and starts the
// device camera for result (ACTION_IMAGE_CAPTURE, the file as EXTRA_OUTPUT, the library's request code);
// handleActivityResult hands that file to the callbacks once the camera answers RESULT_OK, and reports a
// cancel otherwise. Other request codes are not the library's and are left alone.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EasyImage {

    /** The library's TAKE_PICTURE request code: its identifier 876 plus 1 << 13. */
    private static final int TAKE_PICTURE = 876 + (1 << 13);
    private static final String KEY_LAST_CAMERA_PHOTO = "pl.aprilapps.easyphotopicker.last_photo";
    private static final String KEY_TYPE = "pl.aprilapps.easyphotopicker.type";

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static EasyImageConfiguration configuration(Context context) {
        return new EasyImageConfiguration(context);
    }

    public static void openCamera(Fragment fragment, int type) {
        Context context = fragment.getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File folder = new File(context.getCacheDir(), configuration(context).getFolderName());
            folder.mkdirs();
            File picture = File.createTempFile("camera", ".jpg", folder);
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KEY_LAST_CAMERA_PHOTO, picture.getPath())
                    .putInt(KEY_TYPE, type).commit();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        } catch (IOException e) {
            e.printStackTrace();
        }
        fragment.startActivityForResult(intent, TAKE_PICTURE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != TAKE_PICTURE) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int type = preferences.getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.CAMERA, type);
            return;
        }
        String picture = preferences.getString(KEY_LAST_CAMERA_PHOTO, null);
        if (picture == null) {
            callbacks.onImagePickerError(new FileNotFoundException("no camera picture"), ImageSource.CAMERA, type);
        } else {
            callbacks.onImagePicked(new File(picture), ImageSource.CAMERA, type);
        }
    }
}
