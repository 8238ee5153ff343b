/*
 * Loads a font file from the app's assets and installs it in place of one of the platform's
 * built-in typefaces by writing private static fields of Typeface through reflection. Afterwards,
 * views that ask the platform for that family get the custom font. On API 21 and later the system
 * font map is swapped out. On older releases a single named static field is overwritten instead.
 * If a reflection step fails, the stack trace is printed and the platform typefaces stay as they
 * were.
 */
package com.ralvania.cutewallpapers.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader
{
    public static void setFontFromAsset(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets)
    {
        // The asset path is relative to the assets root, for example "fonts/custom.ttf".
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

        replaceSystemTypeface(defaultFontNameToOverride, customFontTypeface);
    }

    // Overrides the platform's default typeface through reflection on Typeface's static fields
    private static void replaceSystemTypeface(String defaultFontNameToOverride, Typeface customTypeFace)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The new map holds only one entry, under "sans-serif", and it replaces the whole
            // platform map rather than being merged into it.
            Map<String, Typeface> newMap = new HashMap<String, Typeface>();
            newMap.put("sans-serif", customTypeFace);
            try
            {
                final Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
                staticField.setAccessible(true);
                staticField.set(null, newMap);
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // Here the override name must match a static Typeface field, for example "SERIF"
                // or "MONOSPACE". Any other name throws NoSuchFieldException.
                Field defaultField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
                defaultField.setAccessible(true);
                defaultField.set(null, customTypeFace);
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
    }
}
