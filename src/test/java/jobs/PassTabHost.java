package jobs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost run (Robolectric's default shadow keeps the tab indicators out of the TabWidget). */
@Implements(TabHost.class)
public class PassTabHost extends ShadowViewGroup {
}
