// Stand-in for droidninja.filepicker.FilePickerConst (Android-FilePicker), which no registry serves:
// the request codes and result keys of its two pickers, with the library's values.
package droidninja.filepicker;

public final class FilePickerConst {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;

    /** The picked photos, an ArrayList of Uri in the result Intent. */
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    /** The picked documents, an ArrayList of Uri in the result Intent. */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
