/*
 * Extends ScrollView so that each scroll position change is passed on to one optional
 * IScrollViewListener. The listener is set through setScrollViewListener, and until then no
 * callback is made.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Extended ScrollView.<br>
 * Provides Scroll listener.<br>
 *
 */
public class ScrollViewExt extends ScrollView {
//========================================================================
// Attribute
//========================================================================
    /**
     * スクロールイベントリスナ
     */
    private IScrollViewListener scrollViewListener = null;

//========================================================================
// Method
//========================================================================
    /**
     * コンストラクタ<br>
     * @see ScrollView#ScrollView(Context)<br>
     */
    public ScrollViewExt(Context context) {
        super(context);
    }

    /**
     * コンストラクタ<br>
     * @see ScrollView#ScrollView(Context, AttributeSet)<br>
     */
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ<br>
     * @see ScrollView#ScrollView(Context, AttributeSet, int)<br>
     */
    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * スクロールイベントリスナ登録<br>
     *
     * @param scrollViewListener
     *        スクロールイベントリスナ
     */
    public void setScrollViewListener(IScrollViewListener scrollViewListener) {
        // Only one listener is kept: a new call replaces the previous one, and passing null stops
        // the callbacks.
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * @see ScrollView#onScrollChanged(int, int, int, int)<br>
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so the view's scroll state is updated before the listener
        // sees the new and old positions.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Passing this lets a single listener serve several scroll views and tell them apart.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
