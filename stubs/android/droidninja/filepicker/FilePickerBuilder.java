// Stand-in for droidninja.filepicker.FilePickerBuilder (Android-FilePicker), which no registry serves.
// The library opens its own picker screen for result; this stand-in asks the device for content instead
// (ACTION_GET_CONTENT, started from the fragment under the library's request codes). The choice comes back,
// as from the library's screen, to the fragment's onActivityResult: RESULT_OK with an ArrayList of Uri under
// FilePickerConst.KEY_SELECTED_MEDIA (photos) or KEY_SELECTED_DOCS (documents).
package droidninja.filepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePickerBuilder {

    private int maxCount = -1;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The theme of the library's picker screen, which the stand-in does not have. */
    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    /** The camera tile of the library's picker screen, which the stand-in does not have. */
    public FilePickerBuilder enableCameraSupport(boolean status) {
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        start(fragment, "image/*", FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        start(fragment, "*/*", FilePickerConst.REQUEST_CODE_DOC);
    }

    private void start(Fragment fragment, String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1);
        fragment.startActivityForResult(intent, requestCode);
    }
}
