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
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.chat.model.Contact;
import app.chat.model.Message;
import app.util.ImageUtils;

/**
 * Full-screen viewer for a chat image, with options to open the cached file or forward the image.
 */
public class ImageViewerFragment extends BaseFragment {

    /**
     * The image source is stored separately under IMAGE_KEY, so u1 can read the URL without going
     * through the message.
     */
    public static ImageViewerFragment newInstance(Message message, Contact contact) {
        Bundle args = new Bundle();
        ImageViewerFragment fragment = new ImageViewerFragment();
        args.putSerializable(IMAGE_MESSAGE_KEY, message);
        args.putString(IMAGE_KEY, message.getImageSource());
        args.putSerializable(USER_KEY, contact);
        fragment.C2(args);
        return fragment;
    }

    static String IMAGE_KEY = "IMAGE";
    static String USER_KEY = "USER";
    static String IMAGE_MESSAGE_KEY = "IMAGE_MESSAGE";
    Handler handler;
    String imageUrl;
    String savedImagePath;
    Contact user;
    Message imageMessage;
    ConstraintLayout controlsLayout;
    private void showImageOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(n0());
        final String[] items = O0().getStringArray(R.array.image_options);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes must follow the order of entries in R.array.image_options.
                switch (which) {
                    case 0:
                        // savedImagePath stays null until the image load callback has run.
                        ImageUtils.openImageFile(savedImagePath,n0());
                        break;
                    case 1:
                        // The message body is overwritten with the picture tag before forwarding,
                        // so the forwarded copy carries the image reference.
                        String imageTag = ImageUtils.picTag(imageUrl);
                        getBaseActivity().getFragmentManager().popBackStack();
                        imageMessage.setBody(imageTag);
                        getBaseActivity().replaceWithBackStack(ForwardMessageFragment.newInstance(imageMessage, (Contact) s0().getSerializable(USER_KEY),true));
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
    public void B1() {
        super.B1();
        getBaseActivity().N().B();
        // Clears the fullscreen flag that tapping the image may have set, so it does not stay on
        // after this fragment.
        n0().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean I1(MenuItem item) {
        super.I1(item);
        // Returns false after showing the options dialog and true for every other item.
        if (item.getItemId() == R.id.chat_option_item) {
            showImageOptions();
            return false;
        }
        return true;
    }

    @Override
    public void K1() {
        super.K1();
    }

    @Override
    public void P1() {
        super.P1();
        n0().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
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
        user = (Contact) s0().getSerializable(USER_KEY);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.chat_image);
        handler = new Handler();
        controlsLayout = rootView.findViewById(R.id.toolbar_layout);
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
                getBaseActivity().onBackPressed();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar visibility and the fullscreen flag are toggled together so they stay in
                // step.
                if(controlsLayout.getVisibility() == View.VISIBLE){
                    controlsLayout.setVisibility(View.GONE);
                    n0().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{
                    controlsLayout.setVisibility(View.VISIBLE);
                    n0().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        Glide.w(getBaseActivity())
                .n()
                .y0(imageUrl)
                .q0(new M0.g_2() {
                    @Override
                    public void c(Object resource, N0.b_2 transition) {
                        // Caches the bitmap before displaying it. The cached path is what option 0
                        // opens.
                        savedImagePath = ImageUtils.saveBitmapToCache((Bitmap) resource,imageUrl);
                        imageView.setImage(ImageSource.bitmap((Bitmap) resource));
                    }

                });
    }

    @Override
    protected void setupActionBar() {
        getBaseActivity().N().l();
    }

    @Override
    public void u1(Bundle bundle) {
        super.u1(bundle);
        if (s0() != null) {
            imageUrl = s0().getString(IMAGE_KEY);
            imageMessage = (Message) s0().getSerializable(IMAGE_MESSAGE_KEY);
        }
        E2(true);
    }

    @Override
    public void x1(Menu menu, MenuInflater inflater) {
        super.x1(menu, inflater);
        inflater.inflate(R.menu.user_list_menu, menu);
    }

    @Override
    public void z1() {
        super.z1();
    }


}
