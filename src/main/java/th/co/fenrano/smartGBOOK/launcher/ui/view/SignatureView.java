/*
 * Draws the finger's strokes as one path. Each touch event adds line segments to the path and
 * calls invalidate. onDraw then strokes the whole path with one round-capped paint. clearCanvas
 * empties the path. setPaintColor recolours every stroke, including earlier ones, because all
 * strokes share one paint.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the path of the finger. The strokes are kept as a path, so draw(Canvas)
 * also puts them on a bitmap when the signature is saved.
 */
public class SignatureView extends View {

	private static final float STROKE_WIDTH_DP = 3f;

	private final Path mPath = new Path();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// The width is set in dp and scaled by display density, so 3 dp at density 2 gives 6 px.
		mPaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void clearCanvas() {
		mPath.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A scrolling parent must not take over the stroke.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				mPath.moveTo(x, y);
				// A zero-length segment drawn with a round cap shows as a dot, so a tap without
				// movement still leaves a mark.
				mPath.lineTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Historical points are the samples batched since the last move event. Adding them
				// keeps fast strokes curved instead of cutting straight chords between events.
				for (int i = 0; i < event.getHistorySize(); i++) {
					mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				mPath.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				mPath.lineTo(x, y);
				performClick();
				break;
			default:
				// Other actions, such as cancel, go unhandled and skip the invalidate.
				return false;
		}
		invalidate();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
