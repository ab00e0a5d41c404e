// Stand-in for the SlidingUpPanelLayout library: a vertical LinearLayout (content, then panel) keeping the panel state set on it.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingUpPanelLayout extends LinearLayout {

    public enum PanelState { EXPANDED, COLLAPSED }

    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPanelState(PanelState state) {
        // This only stores the state, while the library also slides the panel to it.
        panelState = state;
    }

    public PanelState getPanelState() {
        return panelState;
    }
}
