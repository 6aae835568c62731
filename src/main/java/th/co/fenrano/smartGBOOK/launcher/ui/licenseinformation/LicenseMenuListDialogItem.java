package th.co.fenrano.smartGBOOK.launcher.ui.licenseinformation;

/**
 * Holds the view id and string resource id for one license menu row; LicenseMenuListDialogAdapter
 * copies them onto the row's TextView as its id and text.
 */
public class LicenseMenuListDialogItem {
    private int mResId;
    private int mResText;

    public LicenseMenuListDialogItem(int mResId, int mResText) {
        this.mResId = mResId;
        this.mResText = mResText;
    }

    public int getmResId() {
        return mResId;
    }

    public void setmResId(int mResId) {
        this.mResId = mResId;
    }

    public int getmResText() {
        return mResText;
    }

    public void setmResText(int mResText) {
        this.mResText = mResText;
    }
}
