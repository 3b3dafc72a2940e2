// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage 1.x), which no registry serves:
// EasyImage.Callbacks with nothing done on cancel and on error.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
