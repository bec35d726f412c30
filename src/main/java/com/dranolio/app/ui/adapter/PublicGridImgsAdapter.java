/*
 * Fills a GridView with square picture cells for a list of KnowledgeModel items, each with a title
 * that can be toggled selected. getView picks a loader from the file extension of getContentPic:
 * jpg, jpeg and png go through ImageDownUtil into a still ImageView, and gif is read from a cache
 * file or else downloaded by one static shared AsyncHttpClient. A downloaded gif is shown at once
 * and then written to storage by MyTask on a background thread. Tapping a cell whose collect flag
 * is non-empty opens an ImageDetailDialog, whose callback either removes the item or stores the
 * new collect value.
 */
package com.dranolio.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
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
 * 公共图片网格适配器
 * 
 */
public class PublicGridImgsAdapter extends BaseAdapter {
	/**
	 * Read from gridsize in this order: [0] surplusWidth, [1] imgWidth, [2] imgHeigth, [3]
	 * columns; surplusWidth is the pixel width shared out across the columns.
	 */
	private int surplusWidth,imgWidth,imgHeigth,columns;
	/**
	 * advPostion is a random index chosen once in the constructor, and getView compares it with
	 * the bound position.
	 */
	private int advPostion = -1,advTag = 0;
	private Context							mContext;
	private ArrayList<KnowledgeModel>				modelLists;
	private int									screenWidth;
	private LayoutInflater						inflater				= null;
	private GridView							myGridView;
	private ImageDetailDialog					mImageDetailDialog;
	private int									spaceWidth;
	private int									itemWidth;
	
	public PublicGridImgsAdapter(Context mContext, int[] gridsize,
			ArrayList<KnowledgeModel> modelLists, GridView myGridView,int advTag) {
		this.surplusWidth = gridsize[0];
		this.imgWidth = gridsize[1];
		this.imgHeigth= gridsize[2];
		this.columns = gridsize[3];
		// Total gap in dp at 5 per gap between columns, e.g. 3 columns give 2 gaps, so 10.
		this.spaceWidth = (columns - 1) * 5;
		this.myGridView = myGridView;
		this.mContext = mContext;
		this.modelLists = modelLists;
		this.advTag = advTag;
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		// Pixel width of one cell: e.g. 1080 px, 3 columns and density 3 give (1080 - 10*3) / 3 =
		// 350, with the cast dropping any fraction.
		itemWidth = (int) ((surplusWidth - spaceWidth * ScreenUtils.getDensity(mContext)) / columns);
		inflater = LayoutInflater.from(mContext);
		// Math.random() is below 1, so this falls in 0..size-1, and it is 0 for an empty list;
		// modelLists must not be null here, unlike in getCount.
		advPostion = (int) (Math.random() * (modelLists.size()));
	}

	
	
	/**
	 * Swaps the list reference and redraws; the collect callback passes the same list back in
	 * after removing from it.
	 */
	public void updateList(ArrayList<KnowledgeModel> modelLists) {
		this.modelLists = modelLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelLists == null ? 0 : modelLists.size();
	}

	@Override
	public KnowledgeModel getItem(int position) {
		// Null only for a null or empty list; an out-of-range position on a non-empty list throws,
		// and getView uses the result without a null check.
		return modelLists != null && modelLists.size() != 0 ? modelLists
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType is not overridden, so BaseAdapter reports type 0 for every cell.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KnowledgeModel model = getItem(position);
		// 每次都重新创建视图，不复用 convertView
		View view = null;
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.image_item, null);

			mHolder.gifImageView = (GifImageView) view.findViewById(R.id.giv_img);
			mHolder.quietImageView = (ImageView) view.findViewById(R.id.quiet_img);
			mHolder.adViewContanier = (LinearLayout) view.findViewById(R.id.adViewContanier);
			mHolder.mNativeExpressAdView = (NativeExpressAdView) view.findViewById(R.id.mNativeExpressAdView);
			mHolder.imgTitle = (TextView) view.findViewById(R.id.img_title);
			// Same formula as itemWidth, applied to both image views so either one fills the same
			// square.
			final int nowImgWidth = (int) ((surplusWidth - spaceWidth * ScreenUtils.getDensity(mContext)) / columns);
			final int nowImgHeigth =  nowImgWidth;
			mHolder.gifImageView.getLayoutParams().width = nowImgWidth;
			mHolder.gifImageView.getLayoutParams().height =  nowImgHeigth;//计算公式为：总宽/列=（单个item宽）-列间宽然后是个正方形所以宽=高=单个item宽-间隔宽
			mHolder.quietImageView.getLayoutParams().width = nowImgWidth;
			mHolder.quietImageView.getLayoutParams().height =  nowImgHeigth;//计算公式为：总宽/列=（单个item宽）-列间宽然后是个正方形所以宽=高=单个item宽-间隔宽
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		Utils.print(model.getContentPic());
		// Text after the last dot, matched case-insensitively, e.g. ".../a.GIF" gives "GIF"; an
		// extension matching no branch leaves both image views as inflated.
		String ext = model.getContentPic().substring(
				model.getContentPic().lastIndexOf(".") + 1);
		if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
				|| ext.equalsIgnoreCase("png")) {
			mHolder.gifImageView.setVisibility(View.GONE);
			mHolder.quietImageView.setVisibility(View.VISIBLE);
			// The same drawable serves as placeholder and error image.
			ImageDownUtil.cacheImageRequest(mHolder.quietImageView, model.getContentPic(), R.drawable.account_dark, R.drawable.account_dark);
		} else if (ext.equalsIgnoreCase("gif")) {
			// 判断本地是否有缓存
			File localFile = new File(Config.PATH_SYSTEM_CACHE + "/gif/"
					+ Utils.MD5(model.getContentPic().substring(model.getContentPic().lastIndexOf("/")))
					+ model.getContentPic().substring(model.getContentPic().lastIndexOf(".")));
			// The cache name is the MD5 of the URL tail from its last slash, slash included, plus
			// the extension with its dot.
			if (localFile.exists()) {
				try {
					// A cache file that exists but fails to decode falls back to a fresh download
					// instead of leaving the cell blank.
					GifDrawable mGifDrawable = new GifDrawable(localFile);
					mHolder.gifImageView.setImageDrawable(mGifDrawable);
				} catch (IOException e) {
					getGifHttp(mHolder.gifImageView, model);
				}
			} else {
				getGifHttp(mHolder.gifImageView, model);
			}
		}
		
		// 标题选中
		mHolder.imgTitle.setText(model.getTitle());
		mHolder.imgTitle.setSelected(model.getSelected());
		final ViewHolder holder = mHolder;
		holder.imgTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// View and model are both set from the same old value so they stay in step; model
				// is the list's own object, so the flag survives redraws.
				holder.imgTitle.setSelected(!model.getSelected());
				model.setSelected(!model.getSelected());
			}
		});
		
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!Utils.isEmpty(model.getIsCollect()))
				{
					mImageDetailDialog = new ImageDetailDialog((Activity)mContext);
					mImageDetailDialog.show(model, new CollectCallBack.CollectCallBackListener()
					{
						
						@Override
						public void onclick(int iscollect)
						{
							// position is the one captured at bind time; updateList makes the grid
							// rebind, which refreshes the positions captured by the other cells.
							if(modelLists.get(position).getFromCollected())
							{
								modelLists.remove(position);
								updateList(modelLists);
								mImageDetailDialog.dismiss();
							}else
							{
								// An item not opened from the collected list keeps its place and
								// stores the flag as text, e.g. 1 becomes "1".
								modelLists.get(position).setIsCollect(iscollect+"");
							}
						}
					});
				}
			}
		});

		if((advPostion == position) && (advTag !=0 ) && (advTag == 4)){ 
		}
		return view;
	}
	/**
	 * admob
	 * @param mViewHolder
	 */
	private void addAdmob(ViewHolder mViewHolder){
		// Sets the ad view's layout size to 100 by 100 pixels and loads a default request into it.
		AdRequest adRequest = new AdRequest.Builder().build();
		ViewGroup.LayoutParams lp = mViewHolder.mNativeExpressAdView
		    .getLayoutParams();
		lp.height = 100;
		lp.width = 100;
		mViewHolder.mNativeExpressAdView.loadAd(adRequest);
	}
	/**
	 * 全局的AsyncHttpClient
	 */
	static AsyncHttpClient	mAsyncHttpClient	= null;

	/**
	 * 获取一个全局的AsyncHttpClient
	 * 
	 * @return
	 */
	public static AsyncHttpClient getClient() {
		// The first call creates the client; later calls from any adapter instance get the same
		// one. Ports 80 and 443 serve http and https, and false keeps the default SSL socket
		// handling.
		if (mAsyncHttpClient == null) {
			mAsyncHttpClient = new AsyncHttpClient(false, 80, 443);
		}
		return mAsyncHttpClient;
	}

	/**
	 * 获取GIF http
	 * 
	 * @param gifImageView
	 * @param model
	 */
	private void getGifHttp(final GifImageView gifImageView, final KnowledgeModel model) {
		getClient().get(model.getContentPic(), new RequestParams(),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Decoding first means bytes that are not a valid gif are neither
							// shown nor saved.
							GifDrawable mGifDrawable = new GifDrawable(responseBody);
							gifImageView.setImageDrawable(mGifDrawable);
							// The argument is the URL tail from its last slash, slash included.
							new MyTask(responseBody).execute(model.getContentPic().substring(model.getContentPic().lastIndexOf("/")));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure is only logged, so the cell stays without a gif.
						error.printStackTrace();
					}
				});
	}

			/**
			 * Inner rather than static so doInBackground can reach mContext; it writes the bytes
			 * off the main thread and onPostExecute logs the resulting file.
			 */
			class MyTask extends AsyncTask<String, Integer, File> {
				byte[] bytes;

				MyTask(byte[] bytes) {
					this.bytes = bytes;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					Utils.print("执行结果===" + result);
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}

				@Override
				protected File doInBackground(String... params) {
					String path = null;
					try {
						 path = Utils.copyByteToSD(mContext, bytes,params[0]);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// An IOException or an empty path gives null, which onPostExecute only logs.
					return !Utils.isEmpty(path) ? new File(path) : null;
				}
			}

	/**
	 * Caches the views found in image_item so each is looked up once per inflated cell.
	 */
	class ViewHolder {
		GifImageView							gifImageView;
		ImageView							quietImageView;
		LinearLayout	adViewContanier;
		NativeExpressAdView mNativeExpressAdView;
		TextView imgTitle;
	}
}
