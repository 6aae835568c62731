/*
 * Draws row dividers for a RecyclerView. In vertical orientation it paints its own line at the
 * bottom of every attached child except the last, so no divider follows the final visible row. Any
 * other orientation is drawn by the superclass. The drawable comes from the superclass through
 * getDrawable, and nothing is drawn without a layout manager or a drawable.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class BaseDividerItemDecoration extends DividerItemDecoration {
  /**
   * Scratch rectangle reused on every frame, so the bounds lookup allocates nothing while drawing.
   */
  private final Rect mBounds = new Rect();
  /**
   * Mirrors the value given to setOrientation; with no initializer, a value stored during
   * superclass construction is not reset afterwards.
   */
  private int mOrientation;

  public BaseDividerItemDecoration(Context context, int orientation) {
    super(context, orientation);
  }

  @Override public void setOrientation(int orientation) {
    super.setOrientation(orientation);
    mOrientation = orientation;
  }

  @Override public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    Drawable divider = getDrawable();
    if (parent.getLayoutManager() != null && divider != null) {
      if (mOrientation == DividerItemDecoration.VERTICAL) {
        drawVertical(c, parent, divider);
      } else {
        super.onDraw(c, parent, state);
      }
    }
  }

  private void drawVertical(Canvas canvas, RecyclerView parent, Drawable divider) {
    // Paired with restore at the end so the padding clip does not leak into later drawing on this
    // canvas.
    canvas.save();
    final int left;
    final int right;

    // With clip-to-padding on, dividers span only the padded width and are clipped, so they never
    // paint over the padding.
    if (parent.getClipToPadding()) {
      left = parent.getPaddingLeft();
      right = parent.getWidth() - parent.getPaddingRight();
      canvas.clipRect(left, parent.getPaddingTop(), right,
          parent.getHeight() - parent.getPaddingBottom());
    } else {
      left = 0;
      right = parent.getWidth();
    }

    final int childCount = parent.getChildCount();
    // Stops one short of childCount, so zero or one child draws nothing.
    for (int i = 0; i < childCount - 1; i++) {
      final View child = parent.getChildAt(i);
      parent.getDecoratedBoundsWithMargins(child, mBounds);
      // Adding translationY keeps the divider with its row while the row animates. For a bottom of
      // 200, a translation of 0 and a 2px drawable, the divider spans 198 to 200, inside the row's
      // decorated area.
      final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
      final int top = bottom - divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }

    canvas.restore();
  }
}
