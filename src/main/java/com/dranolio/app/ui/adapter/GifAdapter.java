/*
 * Binds each row of a list of KnowledgeModel items to an animated GIF from the network, caching
 * the bytes on storage so later binds can decode from the local file. getView works out a cache
 * file from the item's contentPic and decodes it if present, otherwise calls getGifHttp, which
 * downloads through one shared static AsyncHttpClient and hands the bytes to MyTask to write in
 * the background. Tapping a row reveals its operation bar and hides the bar of the row tapped
 * before, using the selectLayout field shared by all rows. The send button shares the GIF through
 * AuthPublicMethod, so the Context must be an Activity.
 */
package com.dranolio.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.oauth.AuthPublicMethod;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifAdapter extends BaseAdapter {
    /**
     * The one operation bar currently shown across all rows, or null before any row is tapped.
     */
    private LinearLayout selectLayout;
    private boolean isCollect = false;
    private ArrayList<KnowledgeModel> lists;
    private LayoutInflater layoutInflater;
    private Context context;
    private final static int TYPE_LEFT_TEXT = 0;
    private final static int TYPE_RIGHT_TEXT = 1;
    /**
     * Static, so every GifAdapter instance shares one client through getClient.
     */
    static AsyncHttpClient mAsyncHttpClient;
    private AuthPublicMethod mPublicMethod;

    /**
     * The Context is cast to Activity when sharing, so passing a non-Activity context fails only
     * on the first send tap.
     */
    public GifAdapter(Context context, ArrayList<KnowledgeModel> lists, boolean isCollect) {
        this.lists = lists;
        this.isCollect = isCollect;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to it appear
     * after the next notifyDataSetChanged.
     */
    public void updateList(ArrayList<KnowledgeModel> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires lists to be non-null; a null list throws here.
        return lists.size();
    }

    @Override
    public KnowledgeModel getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<KnowledgeModel> getListBean() {
        return lists;
    }

    /**
     * Behaves exactly like updateList.
     */
    public void upDateListView(ArrayList<KnowledgeModel> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Rows are always inflated from one layout, gif_lef; recycled rows reuse the ViewHolder stored
     * in the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final KnowledgeModel model = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.gif_lef, null);

            holder.leftOperation = (LinearLayout) convertView.findViewById(R.id.leftOperation);
            holder.leftSend = ((ImageView) convertView.findViewById(R.id.leftsend));
            holder.leftCollect = ((ImageView) convertView.findViewById(R.id.leftcollect));
            holder.gifImageView = (GifImageView) convertView.findViewById(R.id.giv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // contentPic must contain both '/' and '.', since lastIndexOf returns -1 otherwise and
        // substring(-1) throws. For "/up/a/b.gif" the name part is "/b.gif" and the extension
        // ".gif", giving PATH_SYSTEM_CACHE + "/gif/" + Utils.MD5("/b.gif") + ".gif".
        Utils.print(Config.PATH_SYSTEM_CACHE + "/gif/" + Utils.MD5((model.getContentPic().substring(
                model.getContentPic().lastIndexOf("/"))))
                + model.getContentPic().substring(model.getContentPic().lastIndexOf(".")));
        //本地文件
        final File localFile = new File(Config.PATH_SYSTEM_CACHE + "/gif/" + Utils.MD5((model
                .getContentPic().substring(model.getContentPic().lastIndexOf("/")))) + model.getContentPic()
                .substring(model.getContentPic().lastIndexOf(".")));
        // The view remembers which item it shows now, so a download for the item it showed before
        // does not land in it.
        holder.gifImageView.setTag(model);
        // A cached file that GifDrawable cannot read is treated like a missing one and downloaded
        // again.
        if (localFile.exists()) {
            try {
                holder.gifImageView.setImageDrawable(new GifDrawable(localFile));
            } catch (IOException e1) {
                getGifHttp(holder.gifImageView, model);
            }
        } else {
            getGifHttp(holder.gifImageView, model);
        }
        // Each bind hides the bar, so a recycled view does not show the bar of the row it held
        // before.
        holder.leftOperation.setVisibility(View.INVISIBLE);
        holder.leftSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cached file the share gets its local path and a fresh AuthPublicMethod.
                // Without one it shows a loading dialog and shares only the remote path, reusing
                // any earlier AuthPublicMethod.
                if (localFile.exists()) {
                    mPublicMethod = new AuthPublicMethod((Activity) context, null);
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("content", "最热的微信祝福语大全,短信集合,2000多种微信动态图片随时发送微信好友，" +
                            "任何地点，任何时间都为您准备好最精美的短信，精美的祝福话语，让您的祝福准时准点送到他的身边；" +
                            "节日祝福、贺词大全、爱情宝典、趣味搞笑等7大分类、170小分类、6万条精美短信应有尽有，" +
                            "您可随时收藏，随时邮件发送、短信发送，它会为您时刻记录发送过的短信，万条精选短信任您挑，" +
                            "短信群发快速准确，保您永无后顾之忧。");
                    parmas.put("title", "送祝福，送快乐");
                    parmas.put("path", Config.URL_API_FILES + model.getContentPic());
                    parmas.put("localpath", localFile.getPath());
                    mPublicMethod.setShareGif(parmas, true);
                } else {
                    PublicMethod.showLoadingDialog(context, "图片处理中...");
                    if (mPublicMethod == null) {
                        mPublicMethod = new AuthPublicMethod((Activity) context, null);
                    }
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("content", "还在等什么呢，马上出手吧，最全最热的短信集合，" +
                            "任何地点，任何时间都为您准备好最精美的短信，让您的祝福准时准点送到他的身边；" +
                            "节日、娱乐、爱情、主题等7大分类、170小分类、6万条精美短信应有尽有，您可随时收藏，" +
                            "短信发送，它会为您时刻记录发送过的短信，万条精选短信任您挑，保您永无后顾之忧。");
                    parmas.put("title", "送祝福，送快乐");
                    parmas.put("path", Config.URL_API_FILES + model.getContentPic());
                    mPublicMethod.setShareGif(parmas, true);
                }
            }
        });
        holder.leftCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.leftCollect.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Hiding the previous bar before showing this one keeps at most one operation bar visible
        // at a time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectLayout != null) {
                    selectLayout.setVisibility(View.INVISIBLE);
                }
                selectLayout = holder.leftOperation;
                selectLayout.setVisibility(View.VISIBLE);
            }
        });

        return convertView;
    }

    /**
     * Creates the client on first use and returns the same instance afterwards.
     */
    public static AsyncHttpClient getClient() {
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient();
        }
        return mAsyncHttpClient;
    }

    /**
     * Downloads the GIF into the given view, while the view still shows that item. The bytes are
     * cached only after GifDrawable accepts them. On a decode IOException the failure toast shows
     * and MyTask never starts.
     */
    private void getGifHttp(final GifImageView gifImageView, final KnowledgeModel model) {
        // The URL is URL_API_FILES joined to contentPic, the same value the send button passes as
        // "path".
        getClient().get(Config.URL_API_FILES + model.getContentPic(), new RequestParams(), new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(responseBody);
                            // Compares by identity, so only the exact model object last bound to
                            // this view may set the image; a view rebound to another item keeps
                            // its own picture.
                            if (gifImageView.getTag() == model) {
                                gifImageView.setImageDrawable(gifDrawable);
                            }
                            // Caching runs whatever the tag check decided, so a download that
                            // finished after its view moved on is still saved. MyTask receives the
                            // same name part (from the last '/') that getView uses to build the
                            // cache file name.
                            new MyTask(responseBody).execute(
                                    model.getContentPic().substring(model.getContentPic().lastIndexOf("/")));
                        } catch (IOException e) {
                            e.printStackTrace();
                            PublicMethod.showToastMessage(context, "图片获取失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                            error) {
                        PublicMethod.showToastMessage(context, "图片获取失败");
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Writes one downloaded byte array off the main thread; the result file is only printed in
     * onPostExecute.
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
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            Utils.print("执行结果===" + file);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Both an IOException from Utils.copyByteToSD and an empty returned path give a null
         * result instead of throwing.
         */
        @Override
        protected File doInBackground(String... params) {
            String path = null;
            try {
                path = Utils.copyByteToSD(context, bytes, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = null;
            if (!Utils.isEmpty(path)) {
                file = new File(path);
            }

            return file;
        }

    }

    /**
     * getView fills only leftOperation, leftSend, leftCollect and gifImageView.
     */
    class ViewHolder {
        private LinearLayout leftOperation, rightOperation;
        ImageView leftSend, leftCollect, rightSend, rightCollect;
        GifImageView gifImageView;
        private TextView rightMessageContent, leftMessageContent, eAddress, eCommentTime,
                eCommentContent, wReplyTime, wReplyContent;
        private LinearLayout eCommentGridView, wReplyGridView;
    }


}
