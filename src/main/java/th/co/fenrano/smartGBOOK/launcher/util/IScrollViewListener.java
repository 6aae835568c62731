/*
 * Callback receiving a ScrollViewExt with its new and previous scroll positions.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

public interface IScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView,
            int x, int y, int oldx, int oldy);
}
