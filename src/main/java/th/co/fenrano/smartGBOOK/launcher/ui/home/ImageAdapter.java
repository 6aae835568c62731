/*
 * Supplies the pages of a ViewPager, one per license, each showing a car picture that can be
 * tapped. instantiateItem inflates each page, fills it from the adapter's license list and uses
 * the view itself as the key, which isViewFromObject and destroyItem rely on. The picture comes
 * from a locally stored file when one exists. Otherwise it comes from a URL chosen by license type
 * and brand and loaded with Glide, and the progress bar is hidden once loading ends. Replacing the
 * list through setLicenseList rebuilds every page, because getItemPosition reports all items as
 * gone.
 */
package th.co.fenrano.smartGBOOK.launcher.ui.home;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class ImageAdapter extends PagerAdapter {

    private List<LicenseInfo> mLicenseList;
    private View.OnClickListener mListener;

    public ImageAdapter(List<LicenseInfo> licenseList) {
        this.mLicenseList = licenseList;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // With no list given, the count falls back to the logged-in user's license list.
        // getLicenseInfo reads only the adapter's own list, so pages counted from the fallback get
        // no license and show just the inflated layout.
        if (mLicenseList != null) {
            return mLicenseList.size();
        } else if (AppMain.getGBookUser().getLicenseList() != null) {
            return AppMain.getGBookUser().getLicenseList().size();
        }
        return 0;
    }

    public void setLicenseList(List<LicenseInfo> licenseList) {
        mLicenseList = licenseList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, int position) {
        // The page is inflated without attaching and added to parent below, since the pager
        // expects instantiateItem to add its own page.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_license_image, parent, false);

        LicenseInfo licenseInfo = getLicenseInfo(position);

        if (licenseInfo != null) {
            ImageView imgCar = view.findViewById(R.id.img_car);
            ProgressBar progressBar = view.findViewById(R.id.progress);
            setupCarImage(licenseInfo, imgCar, progressBar);
            // mListener is read at click time, so a listener set after the page was built still
            // receives the tap.
            imgCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });
        }

        parent.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == object;
    }

    private LicenseInfo getLicenseInfo(int position) {
        // A missing list, or a position beyond its end, gives null.
        if (mLicenseList != null && mLicenseList.size() > position) {
            return mLicenseList.get(position);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so a replaced license list shows at once.
        return POSITION_NONE;
    }

    private void setupCarImage(LicenseInfo licenseInfo, ImageView imgCar, ProgressBar progressBar) {

        Log4z.debug("start");

        // A locally saved picture is shown straight away and ends the method without any network
        // load.
        byte[] imgBytes = GPictureBase.loadFile(imgCar.getContext(), licenseInfo.getCarImagePath());
        if (imgBytes != null && imgBytes.length > 0) {
            imgCar.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
            progressBar.setVisibility(View.GONE);
            return;
        }


        String url;

        // Type 02 uses 29-M01 for brand 1 and 29-M02 for other brands, and every other type uses
        // 29-M03.
        if (licenseInfo.getType().equals("02")) {
            if (licenseInfo.getBrandCode().equals("1")) {
                url = ServiceKey.getInstance().getServiceKeyAttr("29-M01", "URL");
            } else {
                url = ServiceKey.getInstance().getServiceKeyAttr("29-M02", "URL");
            }
        } else {
            url = ServiceKey.getInstance().getServiceKeyAttr("29-M03", "URL");

        }

        // With no URL configured, the progress bar stays visible and the image view keeps its
        // layout default.
        if (url != null && url.length() > 0) {
            Glide.with(imgCar).load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide carry on with its
                            // normal handling of the error or the image; the listener only hides
                            // the progress bar.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(imgCar);
        }
    }
}
