// Stand-in for the Wearable UI library's WatchViewStub (not served). Once attached it inflates the
// layout that its rectLayout or, on a round screen, roundLayout attribute names, and tells its
// OnLayoutInflatedListener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i)))
                rectLayout = attrs.getAttributeResourceValue(i, 0);
            else if ("roundLayout".equals(attrs.getAttributeName(i)))
                roundLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inflated)
            return;

        inflated = true;
        // Roundness comes from the configuration here; the library's WatchViewStub takes it from
        // the window insets and inflates when those are applied, not on attach.
        boolean round = getResources().getConfiguration().isScreenRound();
        LayoutInflater.from(getContext()).inflate(round && roundLayout != 0 ? roundLayout : rectLayout, this, true);
        if (listener != null)
            listener.onLayoutInflated(this);
    }
}
