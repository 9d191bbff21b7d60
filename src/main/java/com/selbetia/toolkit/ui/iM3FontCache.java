/*
 * Loads Typeface objects from a folder in the app's assets and keeps them in a static map keyed by
 * file name, so each font file is read from assets only once per process. getFont builds the asset
 * path from the current folder and the file name. The resource-id overload first resolves the id
 * to a file name string.
 */
package com.selbetia.toolkit.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * <b>Notes</b>
 * <ul>
 * <li>Helper class for using fonts</li>
 * <li>Custom fonts are placed inside the assets folder, EG assets/fonts/</li>
 * <li>Make sure to call setFontPath(...) if your fonts are located somewhere other than "fonts"</li>
 * </ul>
 *
 */
public final class iM3FontCache {
    private static String                      sFontPath  = "fonts";
    /**
     * The key is the file name alone, so a font cached before setFontPath changes the folder is
     * still returned from the old folder.
     */
    private static HashMap<String, Typeface>   sFontCache = new HashMap<String, Typeface>();

    /**
     * Sets the path location of the fonts within your assets folder
     *
     * @param sFontPath Folder of the font files
     */
    public static void setFontPath(String sFontPath) {
        iM3FontCache.sFontPath = sFontPath;
    }

    /**
     * Gets the specified font from the cache or loads it only once if it needs to be instantiated.
     *
     * @param context Context that the font will be used.
     * @param filename Filename of the font to use from the path {@code iM3FontCache.setFontPath(sPath)}
     * @return Typeface object of type Font
     */
    public static Typeface getFont(Context context, String filename) {
        Typeface font = sFontCache.get(filename);
        if(font == null) {
            font = Typeface.createFromAsset(context.getAssets(), sFontPath + "/" + filename);
            sFontCache.put(filename, font);
        }
        return font;
    }

    /**
     * Gets the specified font from the cache or loads it only once if it needs to be instantiated.
     *
     * @param context Context that the font will be used.
     * @param resid Resource id of the font to use.
     * @return Typeface object of type Font
     */
    public static Typeface getFont(Context context, int resid) {
        return getFont(context, context.getString(resid));
    }

    /**
     * The private constructor blocks instances; only the static methods are used.
     */
    private iM3FontCache() {}
}
