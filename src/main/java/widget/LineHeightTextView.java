/*
 * A text view that fills in a line height from the text appearance when the view's own attributes
 * do not define one. The constructors wrap the context, call the superclass, then run
 * applyThemeAttributes, which checks the view's styled attributes for a line height, falls back to
 * the text appearance resource id and passes that id to applyLineHeight. setTextAppearance reuses
 * applyLineHeight so a later appearance change also updates the line height, and a feature flag
 * switches all of this off.
 */
package widget;

import res.FeatureFlags;
import res.StyleableIds;

import theme.ThemeAttributes;
import theme.ThemeFeatures;

import overlay.StyleResolver;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.F_2;

/**
 * Subclass of {@link F_2} that supports line-height.
 */
public class LineHeightTextView extends F_2 {

    private static boolean isThemeEnabled(Context context) {
        return ThemeFeatures.resolveBoolean(context, FeatureFlags.lineHeightEnabled, true);
    }

    /**
     * Returns -1 when none of the attributes resolves. For example, if the first is unset (-1) and
     * the second gives 24, the result is 24, and no later attribute is read once one succeeds.
     */
    private static int resolveFirstDimension(Context context, TypedArray a, int... attrs) {
        int result = -1;
        // Takes the first attribute that resolves to a non-negative dimension.
        for (int i = 0; i < attrs.length && result < 0; i++) {
            result = ThemeAttributes.getDimension(context, a, attrs[i], -1);
        }
        return result;
    }

    private static boolean hasLineHeightValue(Context context, Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(attributeSet, StyleableIds.textViewAttrs, defStyleAttr, defStyleRes);

        // Check if any attribute with line height value is defined
        int lineHeight = resolveFirstDimension(context, a,
                StyleableIds.textViewLineHeight,
                StyleableIds.textViewLineHeightFallback
        );

        // Recycled only after the value is read, since a recycled TypedArray must not be used
        // again.
        a.recycle();

        return lineHeight != -1;
    }

    private static int findTextAppearance(Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(attributeSet, StyleableIds.textViewAttrs, defStyleAttr, defStyleRes);

        int textAppearanceId = a.getResourceId(StyleableIds.textViewTextAppearance, -1);

        a.recycle();
        return textAppearanceId;
    }

    private void applyThemeAttributes(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context c = getContext();
        if (!isThemeEnabled(c)) {
            return;
        }

        Resources.Theme theme = c.getTheme();

        // Before attempting to use text appearance, check if line height is set in attributes
        if (hasLineHeightValue(c, theme, attributeSet, defStyleAttr, defStyleRes)) {
            // The line height is defined by the view's attributes, so nothing more to do here.
            return;
        }

        // No line height in the view's attributes, so read it from the text appearance instead
        int lineHeight = findTextAppearance(theme, attributeSet, defStyleAttr, defStyleRes);
        // Here lineHeight holds a text appearance resource id, not a size, and -1 means none was
        // found.
        if (lineHeight == -1) {
            return;
        }

        applyLineHeight(theme, lineHeight);
    }

    private void applyLineHeight(Resources.Theme theme, int textAppearanceId) {
        TypedArray a = theme.obtainStyledAttributes(textAppearanceId, StyleableIds.textAppearanceAttrs);

        int lineHeight = resolveFirstDimension(getContext(), a,
                StyleableIds.textAppearanceLineHeight,
                StyleableIds.textAppearanceLineHeightFallback
        );

        a.recycle();

        // A negative result means neither attribute resolved, so the current line height is left
        // unchanged.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(StyleResolver.wrapContext(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyThemeAttributes(attrs, defStyleAttr, 0);
    }

    @Override
    public void setTextAppearance(Context context, int textAppearanceId) {
        // super runs first so the new appearance is applied before its line height is read and
        // set; the flag is checked against the given context rather than getContext.
        super.setTextAppearance(context, textAppearanceId);
        if (!isThemeEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        applyLineHeight(theme, textAppearanceId);

    }
}
