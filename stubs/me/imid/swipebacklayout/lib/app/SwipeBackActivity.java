package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

/**
 * Stand-in for the SwipeBackLayout library's base activity, which no registry serves. The app
 * calls none of its swipe members, so this is a plain Activity.
 */
public class SwipeBackActivity extends Activity {
}
