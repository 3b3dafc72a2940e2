package app.chat.model;

/**
 * These names match the literals Message.parseStyles switches on; that switch does not read
 * styleName, so a rename must change both.
 */
public enum AlertStyle {
    SUCCESS("success", 2131231816, 2131099775),
    WARNING("warning", 2131231851, 2131100454),
    DANGER("danger", 2131231515, 2131100426),
    PROGRESS("progress", 2131231759, 2131099781),
    INFO("info", 2131231637, 2131099786);


    private final String styleName;
    private final int iconRes;
    private final int colorRes;

    AlertStyle(String styleName, int iconRes, int colorRes) {
        this.styleName = styleName;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }

    public String getStyleName() {
        return styleName;
    }

    public int getIconRes() {
        return iconRes;
    }

}
