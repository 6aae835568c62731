package th.co.fenrano.smartGBOOK.launcher;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Full-screen overlay added over an activity's content that swallows all touches. For Login the
 * button hides the overlay; for Navi the button only notifies the click handler.
 */
public class UserControlGuardView {

	private enum AnimationType {
		UP, DOWN
	}

	public enum GuardViewType {
		/** Showing login guard view */
		Login, Navi
	}

	// Activity
	private Activity mActivity;
	private GuardViewType mGuardViewType;
	private Handler mOnClickHandler = null;
	private Handler mHideHandler = null;
	// flag if this view is currently showing or not.
	private boolean isShowing = false;


	/**
	 * @param guardViewType
	 * @param callerActivity
	 *            Activity
	 */

	public UserControlGuardView(GuardViewType guardViewType,
								Activity callerActivity, Handler onClickHandler,
								Handler hideHandler) {
		Log4z.debug("create instance. caller Activity = (" + callerActivity
				+ ")");
		// The activity is required because inflating, adding, finding and removing views all go
		// through it. Either handler may be null.
		if (callerActivity == null)
			throw new RuntimeException("LoginRequestView Activity is required.");

		this.mGuardViewType = guardViewType;
		this.mActivity = callerActivity;
		this.mOnClickHandler = onClickHandler;
		this.mHideHandler = hideHandler;
	}

	public boolean isShowing() {
		Log4z.debug("is showing = " + isShowing);
		return this.isShowing;
	}

	/**
	 * Show login request view the appear with animation.
	 */
	public void show() {
		Log4z.debug("show view.");
		// Set before the view is added. It is cleared only when the hide animation ends, so it
		// stays true while the overlay slides down.
		this.isShowing = true;
		// Create lyout view.
		View layoutView = createView();
		// Set layout size, full sized.
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Add layout view to the root.
		mActivity.addContentView(layoutView, lp);
		// Start animation with layout view.
		layoutView.startAnimation(setAnimation(AnimationType.UP));
		// Hides the soft keyboard of whichever view held focus before the overlay appeared.
		View curView = mActivity.getCurrentFocus();
		if (curView != null) {
			AppMain.hideKeyboard(curView.getWindowToken());
		}
	}

	/**
	 * Hide login request view after animation finished. When animation end. remove layout view from the ViewGroup wew
	 * added.
	 */
	public void hide() {
		Log4z.debug("hide view.");
		// find the layout view.
		final View layoutView = mActivity.findViewById(R.id.layout_loginRequestView);
		if (layoutView != null) {
			final Animation animation = setAnimation(AnimationType.DOWN);
			// Animation listener on this layout view.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// do nothing
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// remove layout
					ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
					// The view is removed only after the animation ends, so the slide-down stays
					// visible. The flag reset and the hide notification follow the removal.
					viewGroup.removeView(layoutView);
					isShowing = false;
					// notify that hiding has finished
					if (mHideHandler != null)
						mHideHandler.sendEmptyMessage(0);
				}

			});
			// Start animation with layout view
			layoutView.startAnimation(animation);
		}
	}

	/**
	 * Create lyout view.
	 *
	 * @return layout view
	 */
	private View createView() {
		final View layoutView;
		// Get layout inflater.
		final LayoutInflater inflater = LayoutInflater.from(this.mActivity);
		// Inflate layout view.
		layoutView = inflater.inflate(R.layout.form_user_control_guard_view_layout, null);
		// Connect click event to the layout view to disable touch control.
		layoutView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every touch, so views underneath cannot be used while the
			// guard is shown.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// True for handle by this class, dont pass to any other view.
				return true;
			}
		});
		// get button
		Button goMapView = (Button) layoutView.findViewById(R.id.btn_go_map);
		// Focus is turned off here and turned back on only for Navi below. For Login, focus goes
		// to the whole layout instead.
		goMapView.setFocusable(false);
		// do action to close this view and user can into map.
		goMapView.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuardViewType == GuardViewType.Login) {
					UserControlGuardView.this.hide();
				}
				else if (mGuardViewType == GuardViewType.Navi) {
					if (mOnClickHandler != null)
						mOnClickHandler.sendEmptyMessage(0);
				}
			}
		});

		TextView textViewMessage = (TextView) layoutView.findViewById(R.id.textView_guardMessage);
		// One of the branches below sets both resource ids for either type.
		int message = 0;
		int button = 0;
		if (mGuardViewType == GuardViewType.Login) {
			message = R.string.sgm_guard_login_message;
			button = R.string.sgb_guard_login_button;
		}
		else if (mGuardViewType == GuardViewType.Navi) {
			message = R.string.sgm_guard_navi_message;
			button = R.string.sgb_guard_navi_button;
		}
		textViewMessage.setText(message);
		goMapView.setText(button);

		// request get focus for scan input control
		if (mGuardViewType == GuardViewType.Login) {
			layoutView.setFocusable(true);
			layoutView.setFocusableInTouchMode(true);
			layoutView.requestFocus();
		}
		else if (mGuardViewType == GuardViewType.Navi) {
			goMapView.setFocusable(true);
			goMapView.setFocusableInTouchMode(true);
			goMapView.requestFocus();
		}

		return layoutView;
	}

	/**
	 * Set animation show and hide.
	 *
	 * @param type
	 *            up(Show)/down(Hide)
	 * @return Animation object
	 */
	private Animation setAnimation(AnimationType type) {
		// A new Animation is loaded on each call, so the listener added in hide never carries over
		// into show.
		Animation anim;
		// select animation
		final int animationType = (type == AnimationType.UP) ? R.anim.modal_show_animation
				: R.anim.modal_hide_animation;
		// creare animation
		anim = AnimationUtils.loadAnimation(this.mActivity, animationType);
		return anim;
	}
}
