package th.co.fenrano.smartGBOOK.launcher.activity;

/** Choosing the vehicle to sign up with, from the vehicles found for a national ID. */
public class VINSelectionActivity extends AppBarGooglePlayActivity {
}
