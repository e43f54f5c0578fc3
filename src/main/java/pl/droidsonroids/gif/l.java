/*
 * Helpers that let an ImageView-based view load GIFs named in its XML attributes and scale GIF
 * resources for the display. Building an a_2 reads freezesAnimation and loopCount through its b_2
 * parent. It then tries to load the android:src and android:background resources as GifDrawable,
 * keeping the id of any that fails. The static a(ImageView, AttributeSet, int, int) builds that
 * a_2 first and only then hands loopCount to the view's current drawables, so GIFs just set from
 * the attributes receive it. Separate helpers load a GIF from a content Uri and compute a density
 * scale factor for a resource.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.aj;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class l {
    // Android XML namespace used for the src and background attributes
    static final String a = "http://schemas.android.com/apk/res/android";
    // Resource types that are tried as GIF sources
    static final List<String> b = Arrays.asList("raw", "drawable", "mipmap");

    private l() {
    }

    // Reads the view attributes and applies the loop count to the current drawables
    static a_2 a(ImageView imageView, AttributeSet set, int def, int style) {
        // With no attributes, or inside the layout editor preview, nothing is loaded and the
        // defaults come back: freezesAnimation false, loopCount -1 and both failed ids 0.
        if (set == null || imageView.isInEditMode()) {
            return new a_2();
        }
        // Constructing a_2 already sets any GIF src or background on the view, which is why the
        // loop count below can reach them.
        a_2 attrs = new a_2(imageView, set, def, style);
        int loopCount = attrs.d;
        // A negative loopCount, including the -1 default when the attribute is absent, leaves both
        // drawables untouched.
        if (loopCount >= 0) {
            a(loopCount, imageView.getDrawable());
            a(loopCount, imageView.getBackground());
        }
        return attrs;
    }

    static void a(int loopCount, Drawable drawable) {
        // The instanceof check skips null drawables as well as drawables that are not GIFs.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).a(loopCount);
        }
    }

    // Sets a GIF resource as image (src) or background; false when it can't be loaded
    static boolean a(ImageView imageView, boolean src, int resId) {
        Resources resources = imageView.getResources();
        // Without Resources no GIF can be decoded, so false is returned and the view is left
        // unchanged.
        if (resources == null) {
            return false;
        }
        try {
            GifDrawable drawable = new GifDrawable(resources, resId);
            if (src) {
                imageView.setImageDrawable(drawable);
            } else if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(drawable);
            } else {
                imageView.setBackgroundDrawable(drawable);
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (Resources.NotFoundException e2) {
            return false;
        }
    }

    static boolean a(ImageView imageView, Uri uri) {
        // A null Uri, or a stream that fails to decode, returns false without touching the view.
        if (uri != null) {
            try {
                imageView.setImageDrawable(new GifDrawable(imageView.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    // Ratio of the display density to the density of the given resource
    static float a(@NonNull Resources resources, @aj @android.support.annotation.p int id) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so the density read below belongs to the final
        // resource value.
        resources.getValue(id, value, true);
        int resourceDensity = value.density;
        // Density 0 is treated as 160 dpi, while DENSITY_NONE becomes 0 so the check below returns
        // 1.0 and nothing is scaled; for example, a 240 dpi resource on a 480 dpi display gives
        // 480 / 240 = 2.0.
        if (resourceDensity == 0) {
            resourceDensity = 160;
        } else if (resourceDensity == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }
        int targetDensity = resources.getDisplayMetrics().densityDpi;
        if (resourceDensity <= 0 || targetDensity <= 0) {
            return 1.0f;
        }
        return ((float) targetDensity) / ((float) resourceDensity);
    }

    /**
     * The no-argument constructor gives the same defaults the attribute lookup falls back to when
     * a value is missing.
     */
    static class b_2 {
        // freezesAnimation
        boolean c;
        // loopCount, -1 when not set
        int d;

        b_2(View view, AttributeSet set, int def, int style) {
            TypedArray arr = view.getContext().obtainStyledAttributes(set, R.styleable.GifView, def, style);
            this.c = arr.getBoolean(R.styleable.GifView_freezesAnimation, false);
            this.d = arr.getInt(R.styleable.GifView_loopCount, -1);
            // The TypedArray is recycled only after both values have been read from it.
            arr.recycle();
        }

        b_2() {
            this.c = false;
            this.d = -1;
        }
    }

    static class a_2 extends b_2 {
        // src resource id that could not be loaded as GIF, else 0
        final int a;
        // background resource id that could not be loaded as GIF, else 0
        final int b;

        a_2(ImageView imageView, AttributeSet set, int def, int style) {
            super(imageView, set, def, style);
            // src is tried before background, and each successful load replaces that drawable on
            // the view.
            this.a = a(imageView, set, true);
            this.b = a(imageView, set, false);
        }

        a_2() {
            this.a = 0;
            this.b = 0;
        }

        private static int a(ImageView imageView, AttributeSet set, boolean src) {
            int resId = set.getAttributeResourceValue("http://schemas.android.com/apk/res/android", src ? "src" : "background", 0);
            // Only positive ids of type raw, drawable or mipmap are tried. A failed load returns
            // the id, while a successful load, an absent attribute or any other resource type
            // gives 0.
            if (resId > 0 && l.b.contains(imageView.getResources().getResourceTypeName(resId)) && !l.a(imageView, src, resId)) {
                return resId;
            }
            return 0;
        }
    }
}
