/*
 * Shared styling steps for the toolkit's text views: applyStyles reads the font and drawable-tint
 * attributes from a TypedArray, setFont applies a cached typeface, and the two tintDrawables
 * overloads colour compound drawables in place and hand the same array back for the caller to
 * install.
 */
package com.selbetia.toolkit.views;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.selbetia.toolkit.R;
import com.selbetia.toolkit.ui.iM3FontCache;

final class TextViewHelper {
    static void applyStyles(iM3TextViewExtension from, TypedArray attributes) {
        // Fonts are skipped in the layout editor's edit mode, and a missing font attribute leaves
        // the current typeface unchanged.
        if (!from.isInEditMode()) {
            String iM3Font = attributes.getString(R.styleable.iM3TextView_iM3Font);
            if (iM3Font != null) setFont(from, iM3Font);
        }
        // Runs even when the attribute is absent; getColorStateList then returns null and the
        // view's drawable tint is cleared.
        from.setDrawableTint(attributes.getColorStateList(R.styleable.iM3TextView_drawableTint));
    }

    static void setFont(iM3TextViewExtension from, String iM3Font) {
        from.setTypeface(iM3FontCache.getFont(from.getContext(), iM3Font));
        // ORs the subpixel flag into the existing flags so the other paint flags stay set.
        from.setPaintFlags(from.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    static Drawable[] tintDrawables(@NonNull TextView textView, @Nullable ColorStateList colors, @DrawableRes int... drawableResIds) {
        Drawable[] drawables = new Drawable[drawableResIds.length];
        for (int i = 0; i < drawableResIds.length; i++) {
            // A zero id leaves a null slot, so ids (icon, 0, 0, 0) give [drawable, null, null,
            // null] and positions still line up with the caller's four sides.
            if (drawableResIds[i] != 0)
                drawables[i] = textView.getContext().getResources().getDrawable(drawableResIds[i]);
        }
        return tintDrawables(textView, colors, drawables);
    }

    static Drawable[] tintDrawables(@NonNull TextView textView, @Nullable ColorStateList colors, @Nullable Drawable... drawables) {
        for (Drawable drawable : drawables) if (drawable != null)
            if (colors == null) {
                // mutate() keeps the filter from spreading to other users of the same drawable
                // resource; a null list removes any filter.
                drawable.mutate().setColorFilter(null);
            } else {
                // Picks the colour for the view's current state, falling back to transparent when
                // no state matches.
                drawable.mutate().setColorFilter(colors.getColorForState(textView.getDrawableState(), Color.TRANSPARENT), PorterDuff.Mode.SRC_ATOP);
            }
        return drawables;
    }

    private TextViewHelper() {
    }
}
