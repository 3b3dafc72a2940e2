package app.util;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation for contact avatars: the picture cropped to a circle.
 */
public class AvatarTransformation extends CircleCrop {

    public AvatarTransformation(Context context) {
        super();
    }
}
