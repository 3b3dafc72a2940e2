/*
 * Exposes the chat icon drawable resource id through a single constant.
 */
package resources;

import com.meldalix.android.R;

public abstract class DrawableIds {
        public static final int ICON_ID;
        static {
                ICON_ID = R.drawable.chat_icon;
        }
};
