// Stand-in for pl.aprilapps.easyphotopicker.EasyImageConfiguration (EasyImage 1.x), which no registry serves:
// the folder the camera pictures go to, kept in the default shared preferences.
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.preference.PreferenceManager;

public class EasyImageConfiguration {

    static final String KEY_FOLDER_NAME = "pl.aprilapps.folder_name";

    private final Context context;

    EasyImageConfiguration(Context context) {
        this.context = context;
    }

    public EasyImageConfiguration setImagesFolderName(String folderName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_FOLDER_NAME, folderName).commit();
        return this;
    }

    String getFolderName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FOLDER_NAME, "EasyImage");
    }
}
