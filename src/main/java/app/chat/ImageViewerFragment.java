/*
 * Shows one chat image full screen with pinch zoom, plus a menu that opens the cached image file
 * or forwards the image. newInstance packs the message, its image source and a contact into the
 * arguments. onCreate reads the URL and message back from them. initViews wires the buttons, loads
 * the bitmap with Glide, writes it to the cache and hands it to the zoomable view. The action bar
 * stays hidden while the screen is up. onDestroyView shows it again and clears the fullscreen flag
 * that tapping the image can set.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldalix.android.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.chat.model.Contact;
import app.chat.model.Message;
import app.util.ImageUtils;

public class ImageViewerFragment extends BaseFragment {

    /**
     * The image source is stored separately under IMAGE_KEY, so onCreate can read the URL without going
     * through the message.
     */
    public static ImageViewerFragment newInstance(Message message, Contact contact) {
        Bundle args = new Bundle();
        ImageViewerFragment fragment = new ImageViewerFragment();
        args.putSerializable(IMAGE_MESSAGE_KEY, message);
        args.putString(IMAGE_KEY, message.getImageSource());
        args.putSerializable(USER_KEY, contact);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument keys. IMAGE_KEY holds the image URL, IMAGE_MESSAGE_KEY the serialized Message, and
     * USER_KEY the contact that is passed on to the forward screen.
     */
    static String IMAGE_KEY = "IMAGE";
    static String USER_KEY = "USER";
    static String IMAGE_MESSAGE_KEY = "IMAGE_MESSAGE";
    Handler handler;
    String imageUrl;
    /**
     * Stays null until Glide delivers the bitmap and the cache save returns a path. Option 0
     * passes whatever it holds at click time.
     */
    String savedImagePath;
    Contact user;
    Message imageMessage;
    ConstraintLayout controlsLayout;
    private void showImageOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Items map to the switch below by position: 0 opens the cached file, 1 forwards and 2
        // cancels. The string array must keep that order.
        final String[] items = getResources().getStringArray(R.array.image_options);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ImageUtils.openImageFile(savedImagePath,getActivity());
                        break;
                    case 1:
                        // The message body is overwritten with the tag built from the URL, so the
                        // forward screen gets that tag as the body to send.
                        String imageTag = ImageUtils.picTag(imageUrl);
                        // Pops this viewer off the back stack before the forward screen is pushed,
                        // so the viewer is not kept beneath it.
                        getMainActivity().getSupportFragmentManager().popBackStack();
                        imageMessage.setBody(imageTag);
                        // The contact is read from the arguments again, not from the user field;
                        // both come from USER_KEY.
                        getMainActivity().replaceWithBackStack(ForwardMessageFragment.newInstance(imageMessage, (Contact) getArguments().getSerializable(USER_KEY),true));
                        break;
                    case 2:
                        dialog.cancel();
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The action bar and window belong to the activity and outlive this view. This undoes the
        // hide from setupActionBar and any fullscreen flag left by tapping the image.
        getMainActivity().getSupportActionBar().show();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        // Returns true after showing the options dialog. Any other item reports what the base
        // class made of it, so only the home (up) button counts as handled.
        if (item.getItemId() == R.id.chat_option_item) {
            showImageOptions();
            return true;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the screen follow the device's rotation while the image is shown. It is set again
        // on every resume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_image_layout;
    }

    @Override
    protected boolean usesDrawer() {
        return false;
    }

    @Override
    protected void initViews() {
        user = (Contact) getArguments().getSerializable(USER_KEY);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.chat_image);
        handler = new Handler();
        controlsLayout = rootView.findViewById(R.id.toolbar_layout);
        // Double-tap-and-drag zoom is turned off. A single tap toggles the controls instead (see
        // the click listener below).
        imageView.setQuickScaleEnabled(false);

        ImageView optionsView = rootView.findViewById(R.id.image_option_button);
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOptions();
            }
        });

        ImageView backView = rootView.findViewById(R.id.image_viewer_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().onBackPressed();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controls and fullscreen change together: hiding the controls enters fullscreen
                // and showing them leaves it, so the two stay in step.
                if(controlsLayout.getVisibility() == View.VISIBLE){
                    controlsLayout.setVisibility(View.GONE);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{
                    controlsLayout.setVisibility(View.VISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        // Loaded as a Bitmap with the activity as Glide's lifecycle owner, because the result is
        // both written to the cache and passed to the subsampling view. imageUrl was set in
        // onCreate and stays null if there were no arguments.
        Glide.with(getMainActivity())
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // The cache write happens before the image is displayed. Its returned path
                        // is what option 0 opens.
                        savedImagePath = ImageUtils.saveBitmapToCache((Bitmap) resource,imageUrl);
                        imageView.setImage(ImageSource.bitmap((Bitmap) resource));
                    }

                });
    }

    @Override
    protected void setupActionBar() {
        getMainActivity().getSupportActionBar().hide();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // The URL comes from its own key, as newInstance stored it, not from the serialized
            // message.
            imageUrl = getArguments().getString(IMAGE_KEY);
            imageMessage = (Message) getArguments().getSerializable(IMAGE_MESSAGE_KEY);
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates user_list_menu. onOptionsItemSelected only acts on chat_option_item from it.
        inflater.inflate(R.menu.user_list_menu, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
