/*
 * Backs a list of knowledge categories: each row shows the category name, a nested grid of its
 * child items built by PublicGridImgsAdapter, and, on the row at advPostion, a native express ad.
 * Tapping a row's section header opens DetailActivity with that category's ID and name. updateList
 * swaps the backing list and redraws. The class also keeps a shared HTTP client and helpers that
 * download a GIF into a GifImageView and then write the same bytes to storage through MyTask on a
 * background thread.
 */
package com.dranolio.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dranolio.app.modles.CategoryKnowledgeModel;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.OtherGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DetailAdapter extends BaseAdapter {
    private Context mContext;
    private int screenWidth;
    private int imgWidth, imgHeigth, spaceWidth, columns,surplusWidth;

    private LayoutInflater inflater = null;
    private ArrayList<CategoryKnowledgeModel> modelLists;
    private PublicGridImgsAdapter adapter;
    /**
     * Passed unchanged to the grid adapter of each row.
     */
    private int[] gridsize = new int[0];

    /**
     * Row index that carries the ad; the default 0 puts it in the first row and -1 turns ads off.
     */
    private int advPostion = 0;
    /**
     * Set by the ad listener to whether the last ad request succeeded.
     */
    private boolean loadAdvSuccess = false;

    public DetailAdapter(Context mContext,int[] gridsize, ArrayList<CategoryKnowledgeModel> modelLists) {
        this.gridsize = gridsize;
        this.mContext = mContext;
        this.modelLists = modelLists;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after the next notifyDataSetChanged.
     */
    public void updateList(ArrayList<CategoryKnowledgeModel> modelLists){
        this.modelLists = modelLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelLists == null ? 0 : modelLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing or empty list; getCount is 0 then, so getView is not asked
        // for rows.
        if (modelLists == null || modelLists.size() == 0) {
            return null;
        } else {
            return modelLists.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Final so the header click listener can read this row's ID and name.
        final CategoryKnowledgeModel model = (CategoryKnowledgeModel) getItem(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_detail_item, parent, false);
            mHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.sectionLayout);
            mHolder.sectionTxt = (TextView) convertView.findViewById(R.id.sectionTxt);
            mHolder.otherGridView = (OtherGridView) convertView.findViewById(R.id.otherGridView);
            mHolder.mNativeExpressAdView = (NativeExpressAdView) convertView.findViewById(R.id.mNativeExpressAdView);
            mHolder.nativeExpressAdViewLayout = (LinearLayout) convertView.findViewById(R.id.nativeExpressAdViewLayout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Reassigned on every bind, otherwise a recycled view would open the category of the row
        // it was first built for.
        mHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, DetailActivity.class);
                mIntent.putExtra("CategoryID", model.getID());
                mIntent.putExtra("CategoryName", model.getName());
                mContext.startActivity(mIntent);
            }
        });
        mHolder.sectionTxt.setText(model.getName());

        // A new grid adapter is built on each bind, and the field holds only the most recent one.
        adapter = new PublicGridImgsAdapter(mContext,gridsize, model.getChildDatas(),mHolder.otherGridView, 3);
        mHolder.otherGridView.setAdapter(adapter);

        // Recycled views may come from the ad row, so every other row hides the ad layout
        // explicitly and drops the ad row's listener, whose ad may still be loading.
        if(advPostion == -1 || advPostion != position){
            mHolder.nativeExpressAdViewLayout.setVisibility(View.GONE);
            mHolder.mNativeExpressAdView.setAdListener(null);
        }else{
            // The ad row requests a new ad each time it is bound; its layout keeps its visibility
            // until onAdLoaded shows it or onAdFailedToLoad hides it.
            AdRequest adRequest = new AdRequest.Builder().build();
            mHolder.mNativeExpressAdView.loadAd(adRequest);
            // A final copy so the anonymous ad listener can reach this row's layout.
            final ViewHolder holder = mHolder;
            mHolder.mNativeExpressAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadAdvSuccess = true;
                    holder.nativeExpressAdViewLayout.setVisibility(View.VISIBLE);
                    PublicMethod.showToastMessage(mContext,"onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadAdvSuccess = false;
                    holder.nativeExpressAdViewLayout.setVisibility(View.GONE);
                    PublicMethod.showToastMessage(mContext,"onAdFailedToLoad"+errorCode);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views on the row through setTag so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout moreLayout;
        OtherGridView otherGridView;
        TextView sectionTxt;

        NativeExpressAdView mNativeExpressAdView;
        LinearLayout nativeExpressAdViewLayout;
        ImageView quietImageView;
        GifImageView gifImageView;
    }

    /**
     * Builds a fixed sample list of four KnowledgeModel items, each in category 1 with empty
     * content and link and its own picture URL.
     */
    private ArrayList<KnowledgeModel> initLists() {
        ArrayList<KnowledgeModel> models = new ArrayList<>();
        KnowledgeModel molde = new KnowledgeModel();
        molde.setCategoryID("1");
        molde.setContent("");
        molde.setContentLink("");
        molde.setContentPic("http://qq.yh31.com/tp/zjbq/201612281850203783.gif");
        models.add(molde);

        KnowledgeModel molde1 = new KnowledgeModel();
        molde1.setCategoryID("1");
        molde1.setContent("");
        molde1.setContentLink("");
        molde1.setContentPic("http://qq.yh31.com/tp/zjbq/201611101200118619.gif");
        models.add(molde1);

        KnowledgeModel molde2 = new KnowledgeModel();
        molde2.setCategoryID("1");
        molde2.setContent("");
        molde2.setContentLink("");
        molde2.setContentPic("http://qq.yh31.com/tp/zjbq/201610201654181853.gif");
        models.add(molde2);

        KnowledgeModel molde3 = new KnowledgeModel();
        molde3.setCategoryID("1");
        molde3.setContent("");
        molde3.setContentLink("");
        molde3.setContentPic("http://pic6.huitu.com/res/20130116/84481_20130116142820494200_1.jpg");
        models.add(molde3);

        return models;
    }

    static AsyncHttpClient mAsyncHttpClient;
    /**
     * Lazily creates one static client that every DetailAdapter instance shares.
     */
    public static AsyncHttpClient getClient() {
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient();
        }
        return mAsyncHttpClient;
    }

    private void getGifHttp(final GifImageView gifImageView,final KnowledgeModel model) {
        // Downloads the bytes at the model's ContentPic URL, shows them as an animated GifDrawable
        // and then saves them; a GIF decode failure and an HTTP failure show the same toast.
        getClient().get(model.getContentPic(), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    gifImageView.setImageDrawable(new GifDrawable(responseBody));//显示gif图
                    // The file name is everything from the last slash, slash included: a URL
                    // ending in a/b/c.gif gives /c.gif.
                    new MyTask(responseBody).execute(model.getContentPic().substring(model.getContentPic().lastIndexOf("/")));//存储图片
                } catch (IOException e) {
                    e.printStackTrace();
                    PublicMethod.showToastMessage(mContext, "图片获取失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                PublicMethod.showToastMessage(mContext, "图片获取失败");
                error.printStackTrace();
            }
        });
    }

    /**
     * Writes the downloaded bytes off the main thread; its one parameter is the file name and its
     * result is the written File, or null.
     */
    class MyTask extends AsyncTask<String,Integer,File> {
        byte[] bytes;
        MyTask(byte[] bytes){
            this.bytes = bytes;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Only logs the saved file, or null when saving failed.
            Utils.print("执行结果===" + file);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected File doInBackground(String... params) {
            String path = null;
            try {
                path = Utils.copyByteToSD(mContext,bytes,params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException leaves path null, so that case and an empty path both return null.
            if(!Utils.isEmpty(path)){
                return new File(path);
            }
            return null;
        }
    }
}
