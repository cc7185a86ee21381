// Stands in for the name of appcompat's ContextThemeWrapper, which the app does not ship. Glide's
// DrawableDecoderCompat names it, and the JVM's verifier loads it as soon as Glide draws a
// placeholder, where a device defers the check. With the name present Glide goes on as on a device
// without appcompat: its AppCompatResources call fails and it falls back to the plain resources.
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
