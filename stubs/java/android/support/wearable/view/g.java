// Stand-in for the Wearable UI library's overlay view (not served) that an activity lays over its
// screens. a() would show the overlay's one-time intro; the stand-in has none, so it stays hidden
// and lets every touch through.
package android.support.wearable.view;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout {

    public g(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void a() {
    }
}
