/*
 * Shows a toggle with an on/off label for vehicle info updates, under a toolbar whose back arrow
 * closes the screen. Each toggle click sets the label from the new checked state and then calls
 * changeSetting.
 */
package th.co.fenrano.smartGBOOK.launcher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import me.co.alrerix.lconnectme.R;

public class UpdateVehicleInfoActivity extends AppBarBaseActivity {
    private ToggleButton mUpdateEnability;
    private TextView mUpdateEnabilityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mUpdateEnability = (ToggleButton) findViewById(R.id.update_enability);
        this.mUpdateEnabilityText = (TextView) findViewById(R.id.tv_update_status);
        this.mUpdateEnability.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label follows the checked state after the click, so on shows sgb_on and off
                // shows sgb_off.
                mUpdateEnabilityText.setText(mUpdateEnability.isChecked() ?
                        R.string.sgb_on : R.string.sgb_off);
                changeSetting();
            }
        });
    }

    private void changeSetting() {
        this.mUpdateEnability.isChecked();
    }

    @Override
    protected TextView customizeTitleBar() {
        // Makes the toolbar the action bar with the back icon and returns its title view for the
        // base class to fill.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow just finishes this screen.
        finish();
        return true;
    }

}
