/*
 * Lists KnowledgeModel titles, each row built around an expandable text view. Each row's share
 * action hands the title to a share flow, and its support button copies the title to the
 * clipboard. Row views are reused through a ViewHolder kept in the view's tag, and listeners are
 * set again on each bind. requestCollectByUserID posts a collect or un-collect request to the
 * server and then acts on the reply. On success it flips the model's isCollect flag and the star
 * icon, or, in collected-only mode, drops the row.
 */
package com.dranolio.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ExpandableTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class WordMessageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The list is held by reference and must not be null, since getCount calls size() on it
     * directly.
     */
    private ArrayList<KnowledgeModel> lists;
    private boolean isCollect = false;
    private Context context;
    private LinearLayout selectLayout;
    private static final int TYPE_LEFT_TEXT = 0;
    private static final int TYPE_RIGHT_TEXT = 1;

    /**
     * context is cast to Activity for sharing, so an Activity must be passed. With
     * isCollect true the adapter shows collected items only, and un-collecting one removes its
     * row.
     */
    public WordMessageAdapter(Context context, ArrayList<KnowledgeModel> lists, boolean isCollect) {
        this.lists = lists;
        this.isCollect = isCollect;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Both this and upDateListView replace the list reference and redraw the whole list.
     */
    public void updateList(ArrayList<KnowledgeModel> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    public void upDateListView(ArrayList<KnowledgeModel> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.word_detail_list_item, null);
            mHolder.content = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
            mHolder.CommentLayout = (LinearLayout) view.findViewById(R.id.jokeCommentLayout);
            mHolder.CommentBtn = (ImageView) view.findViewById(R.id.jokeCommentBtn);
            mHolder.CommentNum = (TextView) view.findViewById(R.id.jokeCommentNum);
            mHolder.SupportLayout = (LinearLayout) view.findViewById(R.id.jokeSupportLayout);

            mHolder.SupportBtn = (ImageView) view.findViewById(R.id.jokeSupportBtn);
            mHolder.SupportNum = (TextView) view.findViewById(R.id.jokeSupportNum);
            mHolder.SupportIncrease = (TextView) view.findViewById(R.id.jokeSupportIncrease);
            mHolder.unSupporLayout = (LinearLayout) view.findViewById(R.id.jokeUnSupportLayout);

            mHolder.unSupportBtn = (ImageView) view.findViewById(R.id.jokeUnSupportBtn);
            mHolder.unSupportNum = (TextView) view.findViewById(R.id.jokeUnSupportNum);
            mHolder.unSupportIncrease = (TextView) view.findViewById(R.id.jokeUnSupportIncrease);
            mHolder.ShareLayout = (LinearLayout) view.findViewById(R.id.jokeShareLayout);

            mHolder.shareBtn = (ImageView) view.findViewById(R.id.jokeShareBtn);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        final KnowledgeModel model = getItem(position);

        // Literal backslash-n pairs in the title become real line breaks. For example, "a\\nb" is
        // shown on two lines. A fresh SparseBooleanArray is passed on every bind, and the
        // open-state callback does nothing.
        mHolder.content.setText(model.getTitle().replace("\\n", "\n"), new SparseBooleanArray(), position, new ExpandableTextView.TextViewClickCallBack() {
            @Override
            public void isOpen(boolean isOpen) {
            }
        });


        // The click listener is replaced on each bind, so a recycled row shares the title it
        // currently shows.
        mHolder.ShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.goShare((Activity) context, model.getTitle());
            }
        });


        // The support button copies the title to the clipboard and confirms with a toast; no vote
        // is sent.
        mHolder.SupportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.copy(model.getTitle(), context);
                PublicMethod.showToastMessage(context, "已经复制到剪贴板上");
            }
        });

        return view;
    }

    class ViewHolder {
        LinearLayout CommentLayout;
        ImageView CommentBtn;
        TextView CommentNum;

        LinearLayout SupportLayout;
        ExpandableTextView content;
        ImageView SupportBtn;
        TextView SupportNum;
        TextView SupportIncrease;

        LinearLayout unSupporLayout;
        ImageView unSupportBtn;
        TextView unSupportNum;
        TextView unSupportIncrease;

        LinearLayout ShareLayout;
        ImageView shareBtn;
    }

    /**
     * Sends the model's current collect state, and the reply decides how local state changes. The
     * callback reads lists.get(position) again when it runs, so position must still point to the
     * same model at that moment.
     */
    private void requestCollectByUserID(final int position, final ImageView collectIcon) {
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            // State carries the value from before the toggle, where "1" means the item is already
            // collected.
            obj.put("State", lists.get(position).getIsCollect());
            obj.put("MsgID", lists.get(position).getID());
            obj.put("SourceID", 1);
            String UserID = Utils.getIME();
            if (Utils.isEmpty(UserID)) {
                // A missing device ID is sent as an empty UserID rather than left out.
                UserID = "";
            }
            obj.putOpt("UserID", UserID);
            obj.put("BookWord", "bm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("Params", obj.toString());
        params.put("r", "collectMessage/collectMessage");
        // With no connection, no request is made and only the network-error toast is shown.
        if (!Utils.haveInternet(context)) {
            PublicMethod.showToastMessage(context, context.getString(R.string.networ_anomalies));
        } else {
            try {
                HttpUtil.postResponseData(context, params, Config.URL_API_SERVER, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PublicMethod.showToastMessage(context, context.getString(R.string.networ_anomalies));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("收藏===" + result);
                        // An empty response body is treated as a network error.
                        if (result.isEmpty()) {
                            PublicMethod.showToastMessage(context, context.getString(R.string.networ_anomalies));
                        } else {
                            try {
                                JSONObject object = new JSONObject(result);
                                // Only Result 1 counts as success. A missing key reads as 0
                                // through optInt and shows the failure toast.
                                if (object.optInt("Result") == 1) {
                                    // "1" here means the item was collected before the call, so
                                    // this branch un-collects it.
                                    if (lists.get(position).getIsCollect().equals("1")) {
                                        if (isCollect) {
                                            // In collected-only mode the row is removed and the
                                            // list redrawn. For example, removing position 2 of 5
                                            // leaves 4 rows, and the later rows shift up by one.
                                            lists.remove(position);
                                            updateList(lists);
                                        } else {
                                            lists.get(position).setIsCollect("0");
                                            collectIcon.setImageResource(R.mipmap.btn_star);
                                            PublicMethod.showToastMessage(context, "已取消收藏");
                                        }

                                    } else {
                                        // The item was not collected, so it is marked "1" and the
                                        // icon switches to the filled star.
                                        lists.get(position).setIsCollect("1");
                                        collectIcon.setImageResource(R.mipmap.btn_already_star);
                                        PublicMethod.showToastMessage(context, "已收藏");
                                    }
                                } else {
                                    PublicMethod.showToastMessage(context, "操作失败");
                                }
                            } catch (Exception e) {
                                // A reply that is not valid JSON is logged and reported as a
                                // network error.
                                e.printStackTrace();
                                PublicMethod.showToastMessage(context, context.getString(R.string.networ_anomalies));
                            }
                        }
                    }
                }, false);

            } catch (Exception e) {
                // Covers exceptions thrown while the request is being started, before any callback
                // runs.
                PublicMethod.showToastMessage(context, context.getString(R.string.networ_anomalies));
            }
        }

    }
}
