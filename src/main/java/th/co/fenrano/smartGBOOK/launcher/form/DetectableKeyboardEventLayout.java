package th.co.fenrano.smartGBOOK.launcher.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard shows or hides, judged from its own height: as
 * the root of a window resized for the keyboard (adjustResize) it shrinks by the keyboard's
 * height and grows back when the keyboard hides.
 */
public class DetectableKeyboardEventLayout extends LinearLayout {

	/** Height changes smaller than this are not taken for the keyboard. */
	private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

	private KeyboardListener mKeyboardListener;

	private boolean mKeyboardShown = false;

	public DetectableKeyboardEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		mKeyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout and width changes (rotation) are not keyboard changes.
		if (oldh == 0 || w != oldw) {
			return;
		}
		int minHeight = (int) (MIN_KEYBOARD_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (oldh - h > minHeight) {
			notifyKeyboard(true);
		} else if (h - oldh > minHeight) {
			notifyKeyboard(false);
		}
	}

	private void notifyKeyboard(final boolean shown) {
		if (shown == mKeyboardShown) {
			return;
		}
		mKeyboardShown = shown;
		// Posted, since the listener may change the layout, which must not happen inside this pass.
		post(new Runnable() {
			@Override
			public void run() {
				if (mKeyboardListener == null) {
					return;
				}
				if (shown) {
					mKeyboardListener.onKeyboardShown();
				} else {
					mKeyboardListener.onKeyboardHidden();
				}
			}
		});
	}

	public interface KeyboardListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}
}
