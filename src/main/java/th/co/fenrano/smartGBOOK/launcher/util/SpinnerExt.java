package th.co.fenrano.smartGBOOK.launcher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Extends Spinner.<br>
 * Adds Spinner closed event handler.<br>
 *
 */
public class SpinnerExt extends Spinner {
    /**
     * Set by performClick and cleared by performClosedEvent; it marks a dropdown that was opened
     * and not yet reported closed.
     */
    private boolean mOpenInitiated = false;

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened(Spinner spin);

        void onSpinnerClosed(Spinner spin);
    }

    private OnSpinnerEventsListener mListener;

    //========================================================================
    // Method
    //========================================================================

    /**
     * コンストラクタ
     *
     * @param context
     *        コンテキスト
     */
    public SpinnerExt(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context
     *        コンテキスト
     * @param attrs
     *        属性セット
     * @param defStyle
     *        スタイルセット
     */
    public SpinnerExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * コンストラクタ
     *
     * @param context
     *        コンテキスト
     * @param attrs
     *        属性セット
     */
    public SpinnerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see Spinner#performClick()<br>
     */
    @Override
    public boolean performClick() {
        // Register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened(this);
        }
        // The flag and onSpinnerOpened come before super, so the listener sees the spinner as
        // opened before the dropdown is shown.
        return super.performClick();
    }

    /**
     * Spinnerオープン・クローズ時のイベントリスナ登録<br>
     *
     * @param onSpinnerEventsListener
     *        Spinnerイベントリスナ
     */
    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {

        mListener = onSpinnerEventsListener;

    }

    /**
     * Spinnerクローズイベント発生<br>
     * performClickとセットでコールすること<br>
     *
     *
     */
    public void performClosedEvent() {
        // Cleared before the listener so hasBeenOpened returns false inside onSpinnerClosed.
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed(this);
        }
    }

    /**
     * Spinner起動状態の取得<br>
     *
     * @return
     *         true:呼び出し状態の時<br>
     *         false:呼び出し状態ではない時<br>
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    /**
     * @see Spinner#onWindowFocusChanged(boolean)<br>
     */
    @Override
    public void onWindowFocusChanged(boolean hasFromFocus) {
        super.onWindowFocusChanged(hasFromFocus);
        // Regaining focus while the flag is set is taken as the dropdown closing; focus changes
        // with no prior open are ignored.
        if (hasBeenOpened() && hasFromFocus) {
            performClosedEvent();
        }
    }

}
