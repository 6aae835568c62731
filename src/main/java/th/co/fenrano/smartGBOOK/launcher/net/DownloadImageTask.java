package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * Downloads the image at the given URL into an ImageView. On success the given views are shown,
 * when the download or decoding fails they are hidden. A cancelled task changes nothing.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView mImageView;
	private final View[] mViews;

	public DownloadImageTask(Context context, ImageView imageView, View[] viewsToShowOrHide) {
		mImageView = imageView;
		mViews = viewsToShowOrHide;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		Request request = new Request.Builder().url(urls[0]).build();
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			if (!response.isSuccessful() || isCancelled()) {
				return null;
			}
			InputStream is = response.body().byteStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			Log4z.fatal(e, "DownloadImageTask " + urls[0]);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		}
		if (mViews != null) {
			for (View v : mViews) {
				v.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
			}
		}
	}
}
