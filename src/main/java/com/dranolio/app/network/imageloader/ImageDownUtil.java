/*
 * Loads remote images through the Universal Image Loader singleton, which must be initialised
 * before any method here runs. Each method builds the same display options: default_res_id while
 * loading and for an empty URI, error_res_id on failure, memory and disk caching, and RGB_565
 * bitmaps. The two cacheImageRequest overloads put the image into an ImageView.
 * cacheImageBitmapRequest only decodes the bitmap, hands it to a LoadImageResule callback and
 * shows a system progress indicator while it loads.
 */
package com.dranolio.app.network.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;

public class ImageDownUtil {

	public static void cacheImageRequest(ImageView imageView,String url,int default_res_id,int error_res_id) {
		// An empty URL returns before any request is made, so the view keeps whatever it showed
		// and the loading image is not applied.
		if (!Utils.isEmpty(url)) {
			DisplayImageOptions options =  new DisplayImageOptions.Builder()
				.showImageOnLoading(default_res_id)
				.showImageForEmptyUri(default_res_id)
				.showImageOnFail(error_res_id)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(url, imageView, options);
		}
	}
	
	public static void cacheImageRequest(ImageView imageView,String url,int default_res_id,int error_res_id,ImageLoadingListener imageListener) {
			// Unlike the overload above, this one passes an empty URL on to the library, which
			// then shows default_res_id.
			DisplayImageOptions options =  new DisplayImageOptions.Builder()
				.showImageOnLoading(default_res_id)
				.showImageForEmptyUri(default_res_id)
				.showImageOnFail(error_res_id)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(url, imageView, options, imageListener);
	}
	
	public static interface LoadImageResule{
		public void loadResult(Bitmap b);
	}
	
	/**
	 * 图片转换bitmap
	 * @param myActivity
	 * @param imageView
	 * @param url
	 * @param default_res_id
	 * @param error_res_id
	 * @param listener
	 */
	public static void cacheImageBitmapRequest(final Activity myActivity,final ImageView imageView,String url,int default_res_id,int error_res_id,final LoadImageResule listener) {
			DisplayImageOptions options =  new DisplayImageOptions.Builder()
				.showImageOnLoading(default_res_id)
				.showImageForEmptyUri(default_res_id)
				.showImageOnFail(error_res_id)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			// loadImage targets no view, so the bitmap reaches the caller only through listener.
			imageLoader.loadImage(url, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The progress indicator shown here is hidden again in each of the three end
					// callbacks.
					PublicMethod.showSystemProgress(myActivity);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					PublicMethod.hidenSystemProgress();
					// On failure the listener receives null, so every implementation must handle a
					// null Bitmap.
					listener.loadResult(null);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					PublicMethod.hidenSystemProgress();
					listener.loadResult(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// A cancelled load hides the progress indicator but never calls listener, so
					// the caller gets no result at all.
					PublicMethod.hidenSystemProgress();
				}
			});
	}
}
