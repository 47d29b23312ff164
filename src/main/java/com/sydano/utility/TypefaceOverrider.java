package com.sydano.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Replaces one of Typeface's static system fonts (e.g. SERIF) app-wide with a font file from the
 * assets, so every view using that family draws with the bundled font.
 */
public final class TypefaceOverrider {

    /**
     * The font is created outside replaceFont's try, so a missing asset throws to the caller
     * instead of being logged.
     */
    public static void overrideTypeface(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceFont(staticTypefaceFieldName, customFontTypeface);
    }

    private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            // The name must match a static field declared on Typeface, e.g. "SERIF"; any other
            // name throws and is only logged.
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            try {
                staticField.set(null, newTypeface);
            } catch (IllegalAccessException finalField) {
                // A JVM (unlike the Android runtime) refuses to set a static final field through
                // reflection; write it through Unsafe there.
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                Object unsafe = theUnsafe.get(null);
                Method staticFieldBase = unsafeClass.getMethod("staticFieldBase", Field.class);
                Method staticFieldOffset = unsafeClass.getMethod("staticFieldOffset", Field.class);
                Method putObject = unsafeClass.getMethod("putObject", Object.class, long.class, Object.class);
                putObject.invoke(unsafe, staticFieldBase.invoke(unsafe, staticField), staticFieldOffset.invoke(unsafe, staticField), newTypeface);
            }
            // Families looked up by name ("serif") come from the system font map.
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fontMap = (Map<String, Typeface>) mapField.get(null);
            if (fontMap != null) {
                // Keyed by the lowercased field name, so overriding "SERIF" also replaces the
                // "serif" family.
                fontMap.put(staticTypefaceFieldName.toLowerCase(), newTypeface);
            }
        } catch (Exception e) {
            // Any reflection failure lands here, and views keep drawing with the system font.
            Log.e("TypefaceOverrider", "Can not set custom font " + staticTypefaceFieldName + ": " + e);
        }
    }
}
