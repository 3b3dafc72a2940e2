/*
 * Wraps three pickers and turns their results into SyncRequest objects for a Callback: a
 * multi-select photo picker, a multi-select document picker, and the EasyImage camera. A host
 * fragment opens a picker with one of the open methods and must pass its own onActivityResult on
 * to this class, which chooses a branch by request code. Photo and document URIs are resolved to
 * file paths. Several paths make a list request, one makes a single-path request, and none gives a
 * null selection. Every other request code goes to EasyImage.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.chat.model.SyncRequest;

import com.meldalix.android.R;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * One instance serves all three pickers, and the request code tells their results apart; the
 * callback receives every outcome.
 */
public class AttachmentPicker {

    private Fragment fragment;
    private Callback callback;

    public AttachmentPicker(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
        // The fragment must already be attached, because getActivity() supplies the context here;
        // this sets the folder name EasyImage uses for its images.
        EasyImage.configuration(fragment.getActivity()).setImagesFolderName("Meldalix");
    }

    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data,
                                 Context context) {


        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_PHOTO:
                Log.d("rsn","photo");
                // A cancelled picker or a result without data ends here with no callback at all,
                // unlike the EasyImage branch, which reports onCancel.
                if (resultCode == Activity.RESULT_OK && data  != null) {
                    ArrayList<Uri> returnValues = new ArrayList<>();
                    ArrayList<String> pathArr = new ArrayList<String>();


                    // The empty list created just above is replaced by the URIs the picker put
                    // into the result.
                    returnValues = data.getParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA);

                    // Two or more URIs become one list request. A URI whose path fails to resolve
                    // still adds a null entry, so the list keeps the length and order of the
                    // selection: three picks always give three entries.
                    if(returnValues.size() > 1){
                        for(int i = 0; i < returnValues.size(); i++){
                            String path = null;
                            try {
                                path = ContentUriUtils.INSTANCE.getFilePath(context, returnValues.get(i));
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            pathArr.add(path);

                        }
                        callback.onSelected(new SyncRequest(pathArr));
                    }
                    else if(returnValues.isEmpty()){
                        // An empty selection is reported as onSelected(null), not as onCancel, so
                        // the callback must accept null.
                        callback.onSelected(null);
                    }else {

                        // Exactly one URI uses the single-path SyncRequest constructor instead of
                        // a one-element list.
                        Uri chosenFileUri = returnValues.get(0);

                        String path = null;
                        try {
                            path = ContentUriUtils.INSTANCE.getFilePath(context, chosenFileUri);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }


                        callback.onSelected(new SyncRequest(path));
                    }

                }
                break;
            // Same shape as above, read from KEY_SELECTED_DOCS.
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == Activity.RESULT_OK && data  != null) {

                    List<Uri> docList = data.getParcelableArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS);

                    if(docList.size() > 1) {
                        ArrayList<String> pathArr = new ArrayList<String>();
                        for(int i = 0; i < docList.size(); i++) {

                            Uri chosenFileUri = docList.get(i);

                            String path = null;
                            try {
                                path = ContentUriUtils.INSTANCE.getFilePath(context, chosenFileUri);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            pathArr.add(path);
                        }
                        callback.onSelected(new SyncRequest(pathArr));
                    }else if(docList.isEmpty()){
                        callback.onSelected(null);
                    }
                    else {
                            Uri chosenFileUri = docList.get(0);

                            String path = null;
                            try {
                                path = ContentUriUtils.INSTANCE.getFilePath(context, chosenFileUri);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }


                            callback.onSelected(new SyncRequest(path));

                    }
                }
                break;
            default:
                // Other request codes go to EasyImage: a returned file becomes a single-path
                // request, and both cancel and error end in onCancel.
                EasyImage.handleActivityResult(requestCode, resultCode, data, fragment.getActivity(), new DefaultCallback() {

                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        //handle photo
                        callback.onSelected(new SyncRequest(imageFile.getPath()));
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        super.onCanceled(source, type);
                        callback.onCancel();
                    }

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        super.onImagePickerError(e, source, type);
                        callback.onCancel();
                    }
                });
        }
    }

    /**
     * Allows up to five photos. The result returns with REQUEST_CODE_PHOTO to the fragment passed
     * here, not the stored one, so that fragment must forward it to onActivityResult.
     */
    public void openPhotoPicker(Fragment fragment) {
        FilePickerBuilder.getInstance()
                .setMaxCount(5)
                .setActivityTheme(R.style.Image_Picker_Theme)
                .pickPhoto(fragment);
    }

    /**
     * Allows up to ten documents with the camera option turned off; the result returns as
     * REQUEST_CODE_DOC.
     */
    public void openDocumentPicker(Fragment fragment) {
        FilePickerBuilder.getInstance()
                .setMaxCount(10)
                .enableCameraSupport(false)
                .setActivityTheme(R.style.Image_Picker_Theme)
                .pickFile(fragment);
    }

    public void openCamera() {
        // Uses the fragment given to the constructor. Its result reaches EasyImage through the
        // default branch, provided its request code differs from the two picker codes.
        EasyImage.openCamera(fragment, 0);
    }

    /**
     * onSelected receives one or more paths, or null for an empty selection; onCancel fires only
     * for EasyImage cancels and errors.
     */
    public interface Callback {
        void onSelected(SyncRequest requestModel);
        void onCancel();
    }
}
