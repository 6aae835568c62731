/*
 * Shows the user's license code and its QR image in a borderless dialog, with a button that opens
 * a mailer to share the code. The QR picture arrives in the constructor as a Base64 string.
 * onCreateView decodes it into a bitmap held in a field, and onDestroy recycles that bitmap. The
 * sharing path builds the mail subject and body from service-key attributes and the app's login
 * and license data.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.MailUtil;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class QRDialog extends DialogFragment {

    private String mLicenseQR;
    private Bitmap mBitmapLicenseQR = null;

    public QRDialog(String licenseQR) {
        mLicenseQR = licenseQR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title bar is removed and the window made transparent before the view is returned,
        // since window features must be requested before content is set.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View mView = inflater.inflate(R.layout.form_dialog_qrcode_layout, container, false);

        TextView licenseCard = mView.findViewById(R.id.tv_qr_license);

        Button btnSend = mView.findViewById(R.id.btn_send_license);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLicenseCode();
            }
        });
        String code = AppMain.getLicenseInfo().getCode();
        // A 12-character code is split into groups of four, so ABCDEFGHIJKL becomes ABCD EFGH
        // IJKL. Any other length, or null, is passed to the string resource as it is.
        if (code != null && code.length() == 12) {
            code = String.format("%s %s %s", code.substring(0, 4), code.substring(4, 8), code.substring(8, 12));
        }

        licenseCard.setText(getString(R.string.sgm_qr_lcs_code, code));

        ImageView imgQrCode = mView.findViewById(R.id.iv_qr_license);

        createLicenseQRImage(mLicenseQR);

        // If the string was not valid Base64 or not an image, the bitmap stays null and the view
        // keeps what the layout gives it.
        if (mBitmapLicenseQR != null) {
            imgQrCode.setImageBitmap(mBitmapLicenseQR);
        }

        imgQrCode.setAdjustViewBounds(true);

        return mView;
    }

    private void createLicenseQRImage(String licenseQR) {
        byte[] bytes = decodeBase64(licenseQR);
        if (bytes != null) {
            // decodeByteArray returns null for bytes that are not an image, which leaves the field
            // null.
            mBitmapLicenseQR = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    private byte[] decodeBase64(String encode) {
        byte[] bytes = null;
        try {
            // Malformed Base64 throws IllegalArgumentException, and the catch turns it into a null
            // result for the caller.
            bytes = Base64.decode(encode, Base64.DEFAULT);
        }catch (Exception e){
            return null;
        }
        return bytes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixels once the dialog goes away. Clearing the field keeps
        // the recycled bitmap from being reused.
        if (mBitmapLicenseQR != null) {
            mBitmapLicenseQR.recycle();
            mBitmapLicenseQR = null;
        }
    }

    private void sendLicenseCode() {

        Context context = getContext();

        // The fragment may be detached by the time the button tap is handled, and in that case
        // nothing is sent.
        if (context == null) {
            Log4z.warn("Context is null");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("SMGB_File2", Context.MODE_PRIVATE);

        // A stored language setting wins; otherwise the app's language code, uppercased, is used.
        String languageCode = preferences.getString("language", AppMain.getLanguageCode().toUpperCase(Locale.ENGLISH));

        HashMap<String, String> mailParams = ServiceKey.getInstance().getServiceKeyAttrs("33-M01");
        if (mailParams == null) {
            mailParams = new HashMap<>();
        }

        // Language codes starting with EN take TITLE1 and all others take TITLE2. A missing
        // attribute map or entry yields an empty title or body.
        String title = languageCode.startsWith("EN") ? mailParams.get("TITLE1") : mailParams.get("TITLE2");

        title = (title == null) ? "" : title;

        String body = mailParams.get("TEXT");

        body = (body == null) ? "" : body;

        // The login ID and license code fill the template's placeholders, and %newline% becomes an
        // HTML line break in the mail body.
        body = body.replaceAll("%userid%", AppMain.getLoginId());
        body = body.replaceAll("%licensecode%", Utility.convertLicenseCode(AppMain.getLicenseInfo().getCode(), true));
        body = body.replaceAll("%newline%", "<br/>");
        body = Utility.leftToRight(body);

        MailUtil.openMailerShareLicense(getContext(), title, body);
    }
}
