package com.zendetia.zendetia.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the app's typefaces from assets/fonts/NAME.ttf once and keeps them. A font that cannot be
 * loaded gives Typeface.DEFAULT.
 */
public class FontFactory {

    private static FontFactory mInstance;

    private Context context;

    private HashMap<String, Typeface> fonts = new HashMap<>();

    private FontFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One factory per application; a new application (as in a fresh test run) gets a new one.
     */
    public static FontFactory getInstance(Context context) {
        if (mInstance == null || mInstance.context != context.getApplicationContext()) {
            mInstance = new FontFactory(context);
        }
        return mInstance;
    }

    /**
     * Title and button font.
     */
    public Typeface getCoolveticaFont(String name) {
        return getFont(name);
    }

    /**
     * Body text font.
     */
    public Typeface getBloggerFont(String name) {
        return getFont(name);
    }

    private Typeface getFont(String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                // createFromAsset throws when the asset is missing or unreadable.
                typeface = Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
