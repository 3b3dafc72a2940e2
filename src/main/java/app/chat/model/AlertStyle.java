/*
 * Lists the five alert styles a chat label can carry. Each style pairs a lowercase name with an
 * Android drawable for its icon and a color resource, and all three are fixed when the constant is
 * built.
 */
package app.chat.model;

import com.meldalix.android.R;

public enum AlertStyle {
    SUCCESS("success", R.drawable.chat_label_success, R.color.chat_label_success_color),
    WARNING("warning", R.drawable.chat_label_warning, R.color.chat_warning),
    DANGER("danger", R.drawable.chat_label_danger, R.color.chat_label_danger_color),
    PROGRESS("progress", R.drawable.chat_label_progress, R.color.chat_label_progress_color),
    INFO("info", R.drawable.chat_label_info, R.color.chat_label_info_color);


    private final String styleName;
    private final int iconRes;
    private final int colorRes;

    AlertStyle(String styleName, int iconRes, int colorRes) {
        this.styleName = styleName;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }

    /**
     * These names are the words Message.parseStyles recognizes, though that parser matches literal
     * strings and does not call this getter.
     */
    public String getStyleName() {
        return styleName;
    }

    public int getIconRes() {
        return iconRes;
    }

}
