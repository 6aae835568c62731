/*
 * Gives a plain Activity AppCompat toolbar support through a lazily created AppCompatDelegate. A
 * subclass calls initToolBar once its layout holding the toolbar views is set. That installs the
 * toolbar as the action bar and sets a flag. With the flag set, the options-menu callbacks inflate
 * a close menu and send its item to the overridable close hook; without it, both defer to the
 * platform Activity.
 */
package com.example.localfunctionlibraries.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.example.localfunctionlibraries.R;

public abstract class AbstractLocalContentsActivity extends Activity implements AppCompatCallback {
    private AppCompatDelegate delegate;
    private boolean haveToolBar = false;

    protected AppCompatDelegate getDelegate() {
        // Created on first use, with this activity serving as both host and callback, so every
        // later call shares one delegate.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    /**
     * The layout with R.id.toolbar and R.id.toolbar_title must already be set, or findViewById
     * returns null and these calls throw.
     */
    public void initToolBar(@StringRes int titleId) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is emptied so the text shows only in the custom title view.
        toolbar.setTitle("");
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(titleId);
        getDelegate().setSupportActionBar(toolbar);
        haveToolBar = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!haveToolBar) {
            return super.onCreateOptionsMenu(menu);
        }
        getDelegate().getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!haveToolBar) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_close) {
            close();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing by default; subclasses override it to react to the close menu item.
     */
    protected void close() {
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves creating the action mode to AppCompat.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }
}
