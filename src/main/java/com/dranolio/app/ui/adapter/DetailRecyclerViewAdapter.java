/*
 * Shows a grid of KnowledgeModel items in which each row is either an image cell or a native
 * express ad container, chosen by the item's getTypeView value. Image cells load jpg, jpeg and png
 * pictures through ImageDownUtil. GIFs come first from a cache file and otherwise from the network
 * through a shared AsyncHttpClient, after which MyTask writes the downloaded bytes out with
 * Utils.copyByteToSD. Tapping a cell opens an ImageDetailDialog, and its collect callback either
 * removes the item from the list or stores the new collect flag on it. Cell size is worked out
 * from the gridsize values handed to the constructor.
 */
package com.dranolio.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dranolio.app.listener.CollectCallBack;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ImageDetailDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/***
 * 数据适配器
 *
 */
public class DetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	    private int spaceWidth;
	    private int surplusWidth;
		private Context mContext;
		private int itemWidth;
		private int screenWidth;
		private int itemHeigth;
		private int imgWidth;
		private int imgHeigth;
		private int columns;
		private LayoutInflater inflater = null;
		private ImageDetailDialog mImageDetailDialog;
		
		private GridView myGridView;
		private static final int MENU_ITEM_VIEW_TYPE = 0;
	    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
	    private int advPostion = -1;
	    private int advTag=0;
		private boolean loadAdvSuccess=false;
		
		/**
		 * gridsize is read as usable width, image width, image height and column count, in that
		 * order, so it needs at least four entries.
		 */
		public DetailRecyclerViewAdapter(Context mContext, int[] gridsize,ArrayList<KnowledgeModel> modelLists,GridView gridView,int advTag) {
			surplusWidth = gridsize[0];
			imgWidth = gridsize[1];
			imgHeigth = gridsize[2];
			columns = gridsize[3];
			// Each gap between two columns counts as 5 units, so 3 columns give 10 units, which
			// are scaled by screen density before they are subtracted.
			spaceWidth = (columns-1)*5;
			this.myGridView = gridView;
			this.mContext = mContext;
			this.modelLists = modelLists;
			this.advTag=advTag;
			screenWidth = ScreenUtils.getScreenWidth(mContext);
			// Example: usable width 1000, 3 columns, density 2.0 gives (1000 - 10 * 2.0) / 3 =
			// 326.67, which is cut to 326.
			itemWidth = (int) ((surplusWidth-(spaceWidth * ScreenUtils.getDensity(mContext))) / columns);
			inflater = LayoutInflater.from(mContext);
			// Math.random() is below 1, so the result runs from 0 to size - 1, and it is 0 when
			// the list is empty.
			advPostion=(int) ((Math.random()*modelLists.size()));
		}

		/**
		 * Replaces the backing list with mList instead of appending to it, then redraws every row.
		 */
		public void addAll(ArrayList<KnowledgeModel> mList, boolean isFresh) {
			loadAdvSuccess = false;
			modelLists = mList;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder;
			View convertView;
			// Any view type other than MENU_ITEM_VIEW_TYPE gets the ad container, the same
			// fallback that onBindViewHolder uses.
			switch (viewType) {
	        case MENU_ITEM_VIEW_TYPE:
	        	convertView = inflater.inflate(R.layout.image_item,
	        			parent, false);
				holder = new MenuItemViewHolder(convertView);
	        	break;
	        case NATIVE_EXPRESS_AD_VIEW_TYPE:
	        default:
	            View nativeExpressLayoutView = LayoutInflater.from(parent.getContext()).inflate(
	                R.layout.native_express_ad_container, parent, false);
	            holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
	        }
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// A holder marked non-recyclable is not handed to another position while it holds this
			// position's image or ad view.
			holder.setIsRecyclable(false);
			  int viewType = getItemViewType(position);
			  switch (viewType) {
		        case MENU_ITEM_VIEW_TYPE:
		            MenuItemViewHolder mHolder = (MenuItemViewHolder) holder;
					setDataSource(position, mHolder);
		          break;
		        case NATIVE_EXPRESS_AD_VIEW_TYPE:
		        default:
		          NativeExpressAdViewHolder nativeExpressHolder =
		              (NativeExpressAdViewHolder) holder;
		          // The ad view is owned by the model at this position; when it is null, the
		          // container stays empty after being cleared.
		          NativeExpressAdView adView =
		              (NativeExpressAdView) modelLists.get(position).getmNativeExpressAdView();
		          ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
		          // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
		          // instance than the one used previously for this position. Clear the
		          // NativeExpressAdViewHolder of any subviews in case it has a different
		          // AdView associated with it, and make sure the AdView for this position doesn't
		          // already have a parent of a different recycled NativeExpressAdViewHolder.
		          if (adCardView.getChildCount() > 0) {
		            adCardView.removeAllViews();
		          }
		          if (adView != null) {
		            if (adView.getParent() != null) {
		              ((ViewGroup) adView.getParent()).removeView(adView);
		            }
		            adCardView.addView(adView);
		          }
		      }
		}
		
		private void setDataSource(final int position, final MenuItemViewHolder mHolder) {
			final KnowledgeModel model = modelLists.get(position);
			// The extension is the text after the last '.'; if there is no '.', lastIndexOf gives
			// -1, the whole URL is taken, and neither branch runs.
			String ext=model.getContentPic().substring(model.getContentPic().lastIndexOf(".") + 1);
			if(ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("jpeg")||ext.equalsIgnoreCase("png")){
				mHolder.gifImageView.setVisibility(View.GONE);
				mHolder.quietImageView.setVisibility(View.VISIBLE);
				ImageDownUtil.cacheImageRequest(mHolder.quietImageView, model.getContentPic(), R.drawable.account_dark, R.drawable.account_dark);
			}else if(ext.equalsIgnoreCase("gif")){//本地查询
				// Cache name is the MD5 of the last path segment including its leading '/', plus
				// the extension with its dot; for example ".../b.gif" maps to MD5("/b.gif") +
				// ".gif".
				File localFile=new File(Config.PATH_SYSTEM_CACHE+"/gif/"+Utils.MD5(model.getContentPic().substring(model.getContentPic().lastIndexOf("/")))+model.getContentPic().substring(model.getContentPic().lastIndexOf(".")));
				if(localFile.exists()){
					try {
						GifDrawable mGifDrawable=new GifDrawable(localFile);
						mHolder.gifImageView.setImageDrawable(mGifDrawable);
					} catch (IOException e1) {
						getGifHttp(mHolder.gifImageView,model);
					}
				}else{
					getGifHttp(mHolder.gifImageView,model);
				}
			}
			mHolder.imgTitle.setText(model.getTitle());
			mHolder.imgTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the title's selected state and the model flag are set from the same
					// value read before the flip, so they stay in step.
					mHolder.imgTitle.setSelected(!model.getSelected());
					model.setSelected(!model.getSelected());
				}
			});
			mHolder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens only when the item carries a non-empty collect value.
					if (!Utils.isEmpty(model.getIsCollect())) {
						mImageDetailDialog=new ImageDetailDialog((Activity) mContext);
						mImageDetailDialog.show(model,new CollectCallBack.CollectCallBackListener() {
							@Override
							public void onclick(int iscollect) {
								// position is captured at bind time; after a removal,
								// notifyItemRangeChanged rebinds the later rows so their captured
								// positions move down. Example: removing index 2 of 5 leaves 4
								// items and rebinds 2 rows starting at index 2.
								if(modelLists.get(position).getFromCollected()){
									modelLists.remove(position);
									notifyItemRemoved(position);
									notifyItemRangeChanged(position, modelLists.size()-position);
									mImageDetailDialog.dismiss();
								}else{
									// The collect state is kept on the model as a string, such as
									// "1".
									modelLists.get(position).setIsCollect(iscollect+"");
								}
							}
						});
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return modelLists.size();
		}
		
		public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

		    View contentView;

		   NativeExpressAdViewHolder(View view) {
		      super(view);
		      contentView = view;
		    }
		 }
		
		
		// provide a reference to the views for each data item
		// complex data items may need more than one view per item, and
		// you provide access to all the views for a data item in a view
		// holder
		public class MenuItemViewHolder extends RecyclerView.ViewHolder {

			View contentView;
			// 不规则图片
			GifImageView gifImageView;
			// 规则图片
			ImageView quietImageView;
			 LinearLayout adViewContanier;
		      NativeExpressAdView mNativeExpressAdView;
			TextView imgTitle;

			MenuItemViewHolder(View convertView) {
				super(convertView);
						contentView=convertView;
						gifImageView = (GifImageView) convertView.findViewById(R.id.giv_img);
						quietImageView=(ImageView) convertView.findViewById(R.id.quiet_img);
						adViewContanier=(LinearLayout) convertView.findViewById(R.id.adViewContanier);
						mNativeExpressAdView=(NativeExpressAdView) convertView.findViewById(R.id.mNativeExpressAdView);
						imgTitle=(TextView) convertView.findViewById(R.id.img_title);
						// Uses the same formula as itemWidth and makes the cell square; every new
						// holder also writes that size into the adapter's itemHeigth field.
						int nowImgWidth=(int) ((surplusWidth-(spaceWidth * ScreenUtils.getDensity(mContext))) / columns);
						int nowImgHeigth=nowImgWidth;
						itemHeigth = nowImgHeigth;
						gifImageView.getLayoutParams().width = nowImgWidth;
						gifImageView.getLayoutParams().height = nowImgHeigth;
						quietImageView.getLayoutParams().width = nowImgWidth;
						quietImageView.getLayoutParams().height = nowImgHeigth;
				}
			
			
		}
		
		@Override
		public int getItemViewType(int position) {
			// The model decides the row type: 0 gives an image cell, and any other value gives the
			// ad container.
			return modelLists.get(position).getTypeView();
		}
		
		/**
		 * One client is created lazily and shared by every instance of this adapter; the arguments
		 * are the loopj settings fixNoHttpResponseException = false, HTTP port 80 and HTTPS port
		 * 443.
		 */
		static AsyncHttpClient mAsyncHttpClient=null;
		public static AsyncHttpClient getClient() {
		     if (mAsyncHttpClient == null) {
		    	 mAsyncHttpClient = new AsyncHttpClient(false,80,443);
		     }
		     return mAsyncHttpClient;
		 }
		private ArrayList<KnowledgeModel> modelLists;

		/**
		 * Performs a GET on the picture URL with empty parameters and fills gifImageView with the
		 * result when the response arrives.
		 */
		private void getGifHttp(final GifImageView gifImageView,final KnowledgeModel model){
			getClient().get(model.getContentPic(), new RequestParams(), new AsyncHttpResponseHandler() {
                // 请求返回成功
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
					try {
						gifImageView.setImageDrawable(new GifDrawable(responseBody));
						// Saving runs only after decoding succeeded; the name handed to MyTask is
						// the last path segment including its leading '/'.
						new MyTask(responseBody).execute(model.getContentPic().substring( model.getContentPic().lastIndexOf("/")));
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
                // 请求返回失败
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                	// On failure the view keeps whatever it showed before.
                	error.printStackTrace();
                }
            });
		}
		
		/**
		 * Writes a downloaded GIF's bytes off the UI thread and logs the resulting file.
		 */
		class MyTask extends AsyncTask<String, Integer, File> {
			byte[] bytes;
			MyTask(byte[] bytes){
				this.bytes=bytes;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				Utils.print("执行结果==="+file);
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
			@Override
			protected File doInBackground(String... params) {
				String path = null;
				try {
					path = Utils.copyByteToSD(mContext, bytes, params[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Gives null when the copy threw or returned an empty path, otherwise a File for
				// the returned path.
				return Utils.isEmpty(path)?null:new File(path);
			}
		}
}
