/*
 * Shows a pull-to-refresh, paged list of items fetched from the server and filtered by a category
 * chosen in a second list. Creating the view first requests the categories; on success that
 * handler selects the first category and loads page 1 of the items. Choosing a category, pulling
 * down, or becoming visible with nothing loaded also reloads page 1, while pulling up appends the
 * next page. PageNum, PageCount and models are shared by the pull listener callbacks, both HTTP
 * handlers and the Handler, all of which run on the main thread. The fragment registers with
 * EventBus when its view is created and posts an event and unregisters in onDestroy.
 */
package com.dranolio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.interfaces.GifAdpaterItemClickListener;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.modles.MessageEvent;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.GTypeAdapter;
import com.dranolio.app.ui.adapter.GifAdapter;
import com.dranolio.app.ui.adapter.TypeAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;
import com.dranolio.app.views.PullDownView;
import com.dranolio.app.views.ScrollOverListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GifFragment extends BaseSwipeBackFragment implements PullDownView.OnPullDownListener {
    private static final String TAG = "GifFragment";
    private ScrollOverListView listview;
    public static final int SET_NEWSLIST = 0;
    Activity myActivity;
    private GifAdapter kadapter;
    private TypeAdapter tadapter;
    /**
     * Backing list handed to GifAdapter: a successful refresh clears and refills it, and a
     * successful load-more appends to it.
     */
    ArrayList<KnowledgeModel> models = new ArrayList<>();

    private PullDownView mPullDownView;
    /**
     * Sent as KeyWord with every item request; nothing in this class changes it from the empty
     * string.
     */
    private String KeyWord = "";
    /**
     * 1-based page sent with each item request; every refresh resets it to 1, onMore raises it,
     * and a failed load-more lowers it again.
     */
    private int PageNum = 1;
    /**
     * The server's "Total" from the last successful item response, compared against PageNum + 1 to
     * decide whether a further page exists.
     */
    private int PageCount = 0;
    private DetailFragment mDetailFragment;
    private GifAdpaterItemClickListener callBack;
    private ListView gtype_list;
    private GTypeAdapter mGTypeAdapter;
    private ChannelItem modelc;
    /**
     * Categories shown in gtype_list; each successful category response replaces the whole list.
     */
    private ArrayList<ChannelItem> typeModels = new ArrayList<>();
    private RelativeLayout baiduAdv;
    ImageView detail_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as the context for adapters, toasts and HTTP calls; onAttach runs before
        // onCreateView, so it is set by the time the adapters are built.
        myActivity = activity;
        super.onAttach(activity);
    }

    public static GifFragment newInstance() {
        Bundle args = new Bundle();
        GifFragment fragment = new GifFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_gif, null);
        // The shared title bar is shown with only the back button and a fixed title; the search
        // box is hidden.
        view.findViewById(R.id.search_title_bar).setVisibility(View.VISIBLE);
        LinearLayout layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        LinearLayout layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
        ClearEditText mClearEditText = (ClearEditText) view.findViewById(R.id.mClearEditText);
        mClearEditText.setVisibility(View.GONE);
        TextView topBar_title = (TextView) view.findViewById(R.id.topBar_title);

        layout_back.setVisibility(View.VISIBLE);
        layout_search.setVisibility(View.INVISIBLE);
        mClearEditText.setVisibility(View.GONE);
        topBar_title.setVisibility(View.VISIBLE);
        topBar_title.setText("节日祝福");
        mPullDownView = (PullDownView) view.findViewById(R.id.homedetail_listview);
        listview = mPullDownView.getListView();
        // These divider settings are overridden a few lines below by a null divider with height
        // 20, so those later calls decide the final look.
        listview.setDivider(new ColorDrawable(getResources().getColor(
                R.color.gray))); // 设置分割线的颜色
        listview.setDividerHeight(1); // 设置分割线的高度
        listview.setCacheColorHint(getResources().getColor(
                R.color.transparent));
        listview.setDivider(null);
        listview.setCacheColorHint(getResources().getColor(
                R.color.transparent));
        listview.setDividerHeight(20);
        listview.setPadding(10, 0, 10, 10);
        listview.setVerticalScrollBarEnabled(true);
        kadapter = new GifAdapter(myActivity, models, false);
        listview.setAdapter(kadapter);
        listview.setVerticalScrollBarEnabled(true);
        mPullDownView.setOnPullDownListener(this);
        // The header shows the refreshing state at once, although the first item request only
        // starts after the categories have arrived.
        listview.setState(ScrollOverListView.REFRESHING);
        listview.changeHeaderViewByState();
        PageNum = 1;

        baiduAdv = (RelativeLayout) view.findViewById(R.id.baidu_adv);
        gtype_list = (ListView) view.findViewById(R.id.gtype_list);
        // Must run before GTypeAdapter is built, otherwise the adapter would receive a null
        // callBack.
        initCallBack();
        mGTypeAdapter = new GTypeAdapter(myActivity, typeModels, callBack);
        gtype_list.setAdapter(mGTypeAdapter);
        // Starts the load chain: categories first, then page 1 of the items from inside that
        // response's handler.
        requestTypeModelsHttp();
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        EventBus.getDefault().register(this);

        return view;
    }


    /**
     * The ID passed to getTypeID is ignored; requestModelsHttp reads the category from
     * mGTypeAdapter instead, always starting again at page 1.
     */
    private void initCallBack() {
        callBack = new GifAdpaterItemClickListener() {

            @Override
            public void getTypeID(String ID) {
                PageNum = 1;
                requestModelsHttp(true);
            }
        };
    }

    private void requestTypeModelsHttp() {
        // With no network the pull header and footer are closed so they stop spinning, a toast is
        // shown and no request is sent.
        if (!Utils.haveInternet(myActivity)) {
            mPullDownView.RefreshComplete();
            mPullDownView.notifyDidMore();
            PublicMethod.showToastMessage(myActivity,getString(R.string.networ_anomalies));
        }else {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                // The category request carries ParentID 0 and the fixed BookWord; the "r"
                // parameter names the server route.
                jsonObject.putOpt("ParentID", 0);
                jsonObject.putOpt("BookWord", "bm");
                params.put("Params", jsonObject.toString());
                params.put("r", "category/requestGCategory");
                HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER_MSG, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mPullDownView.RefreshComplete();
                        mPullDownView.notifyDidMore();
                        PublicMethod.hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("result==" + result);
                        mPullDownView.RefreshComplete();
                        mPullDownView.notifyDidMore();
                        PublicMethod.hideLoadingDialog();
                        // An empty body is treated the same as a network failure.
                        if (result.isEmpty())
                            PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                        else {
                            try {
                                JSONObject js = new JSONObject(result);
                                // Only Result == 1 is used; any other value leaves the old
                                // categories and loads no items.
                                if (js.optInt("Result") == 1) {
                                    GsonBuilder gsonb = new GsonBuilder();
                                    Gson gson = gsonb.serializeNulls().create();
                                    ArrayList<ChannelItem> tempList = gson.fromJson(js.getString("Datas"), new TypeToken<ArrayList<ChannelItem>>() {
                                    }.getType());
                                    typeModels.clear();
                                    if (tempList != null && tempList.size() > 0)
                                        typeModels.addAll(tempList);
                                    // Resets the selection to the first category and reloads page
                                    // 1, so every successful category response also replaces the
                                    // item list.
                                    mGTypeAdapter.setSelectedPosition(typeModels, 0);
                                    PageNum = 1;
                                    requestModelsHttp(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicMethod.showToastMessage(myActivity,"服务器连接失败,请稍候访问");
                            }
                        }
                    }
                }, true);
            } catch (Exception e) {
                PublicMethod.showToastMessage(myActivity,"无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }
        }
    }

    /**
     * Loads page PageNum for the selected category; isRefresh true replaces models with the
     * result, false appends to it, and it is also passed as the last argument of postResponseData.
     */
    private void requestModelsHttp(boolean isRefresh) {
        if (!Utils.haveInternet(myActivity)) {
            mPullDownView.RefreshComplete();
            mPullDownView.notifyDidMore();
            // A load-more that loads nothing gives its page back, so the next pull asks for it again.
            if (!isRefresh) PageNum--;
            PublicMethod.showToastMessage(myActivity,getString(R.string.networ_anomalies));
        }else {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("PageNum", PageNum);
                jsonObject.putOpt("CategoryID", mGTypeAdapter.getSelectedPosition());
                jsonObject.putOpt("KeyWord", KeyWord);
                jsonObject.putOpt("BookWord", "bm");
                // UserID falls back to "" when Utils.isEmpty reports it empty, so the key is
                // always present in the request.
                String UserID = Utils.getIME();
                if (Utils.isEmpty(UserID))
                    UserID = "";
                jsonObject.putOpt("UserID", UserID);
                params.put("Params", jsonObject.toString());
                params.put("r", "knowledge/requestGKnowledge");

                HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER_MSG, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mPullDownView.RefreshComplete();
                        mPullDownView.notifyDidMore();
                        PublicMethod.hideLoadingDialog();
                        if (!isRefresh) PageNum--;
                        PublicMethod.showToastMessage(myActivity,myActivity.getString(R.string.networ_anomalies));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("result==" + result);
                        mPullDownView.RefreshComplete();
                        mPullDownView.notifyDidMore();
                        PublicMethod.hideLoadingDialog();
                        if (result.isEmpty()) {
                            if (!isRefresh) PageNum--;
                            PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                        } else {
                            try {
                                JSONObject js = new JSONObject(result);
                                if (js.optInt("Result") == 1) {
                                    // Example: Total 3. After page 2, 2 + 1 <= 3, so the footer
                                    // stays and auto-fetch stays on; after page 3, 4 > 3, so both
                                    // are turned off.
                                    PageCount = js.optInt("Total");
                                    GsonBuilder gsonb = new GsonBuilder();
                                    Gson gson = gsonb.serializeNulls().create();
                                    ArrayList<KnowledgeModel> tempList = gson.fromJson(js.getString("Datas"), new TypeToken<ArrayList<KnowledgeModel>>() {
                                    }.getType());
                                    // Clearing happens only after the response parsed, so a failed
                                    // refresh keeps the old items on screen.
                                    if (isRefresh)
                                        models.clear();
                                    if (tempList != null && tempList.size() > 0)
                                        models.addAll(tempList);

                                    kadapter.updateList(models);
                                    if (PageNum + 1 <= PageCount) {
                                        mPullDownView.addFootView();
                                        mPullDownView.enableAutoFetchMore(true, 1);
                                    } else {
                                        mPullDownView.removeFootView();
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                    }
                                    // An empty list overrides the check above: no footer or
                                    // auto-fetch, even if Total reports more pages.
                                    if (models.size() == 0) {
                                        mPullDownView.removeFootView();
                                        mPullDownView.enableAutoFetchMore(false, 1);
                                    }

                                } else {
                                    // Any Result other than 1 is reported as no more data.
                                    if (!isRefresh) PageNum--;
                                    PublicMethod.showToastMessage(myActivity,"没有更多数据");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!isRefresh) PageNum--;
                                PublicMethod.showToastMessage(myActivity,"服务器连接失败,请稍候访问");
                            }
                        }
                    }
                }, isRefresh);
            } catch (Exception e) {
                PublicMethod.showToastMessage(myActivity,"无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();

            }
        }
    }

    /**
     * When shown with items already loaded, only a SET_NEWSLIST message is posted. When empty, the
     * ad container's visibility follows the stored Isinsert flag, and a background thread waits
     * briefly and posts message 1 so the handler starts a page-1 refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//判断是否可见
        if (isVisibleToUser) {
            if (models != null && models.size() > 0) {
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            } else {
                if (PreferenceUtils.getIsinsert().equalsIgnoreCase("true"))
                    baiduAdv.setVisibility(View.GONE);
                else
                    baiduAdv.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.obtainMessage(1).sendToTarget();
                    }
                }).start();
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * message 1 shows the refreshing header, resets to page 1 and requests the items.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle args = getArguments();
            switch (msg.what) {
                case 1:
                    listview.setState(ScrollOverListView.REFRESHING);
                    listview.changeHeaderViewByState();
                    PageNum = 1;
                    requestModelsHttp(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        kadapter = null;
        tadapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event carries detailFragment = 1 in its Bundle; posting before unregistering means
        // this fragment's own subscriber can still receive it.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("detailFragment", 1);
        msg.setData(bundle);
        EventBus.getDefault().post(new MessageEvent(msg));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        Message message = (Message) messageEvent.getMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are paired under the same name: start in onResume, end in onPause.
        MobclickAgent.onPageStart("GifFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GifFragment");
    }

    private void showAdv() {
    }

    @Override
    public void onRefresh() {
        PageNum = 1;
        requestModelsHttp(true);
    }

    @Override
    public void onMore() {
        // The page is raised before the request is made. Past page 10 the footer and auto-fetch
        // are switched off and nothing is sent, e.g. after page 10 the next pull makes PageNum 11
        // and it stays there until a refresh resets it to 1.
        PageNum++;
        if (PageNum > 10) {
            mPullDownView.removeFootView();
            mPullDownView.enableAutoFetchMore(false, 1);
        } else {
            requestModelsHttp(false);
        }
    }
}
