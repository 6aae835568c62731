/*
 * Receives a clicked row's view and its adapter position.
 */
package th.co.fenrano.smartGBOOK.launcher.adapter;

import android.view.View;

public interface OnItemClickListener {

  void onClick(View view, int position);
}
