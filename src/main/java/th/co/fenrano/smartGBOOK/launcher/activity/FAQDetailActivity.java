/*
 * Shows one FAQ entry. resetControls puts the question from formParams into the content title and
 * the answer into the answer view. customizeTitleBar sets up a toolbar whose up arrow finishes the
 * screen.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

public class FAQDetailActivity extends AppBarBaseActivity {
    public static final String QUESTION_PARAMETER = "QUESTION_PARAMETER";
    public static final String ANSWER_PARAMETER = "ANSWER_PARAMETER";

    @Override
    protected void resetControls() {
        // Without extras or formParams the views keep their layout text; a missing question or
        // answer key shows an empty string.
        if (this.getIntent().getExtras() == null) {
            return;
        }

        Bundle param = this.getIntent().getExtras().getBundle("formParams");
        if (param == null) {
            return;
        }
        TextView txViewAnswer = (TextView) findViewById(R.id.answer);
        txViewAnswer.setText(param.getString(ANSWER_PARAMETER, ""));

        TextView txtTitle = findViewById(R.id.content_title);
        txtTitle.setText(param.getString(QUESTION_PARAMETER, ""));
        // No line limit, so a long question is not cut to the title's default line count.
        txtTitle.setMaxLines(Integer.MAX_VALUE);
        txtTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected TextView customizeTitleBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        TextView toolTitle = toolbar.findViewById(R.id.toolbar_title);
        return toolTitle;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
