/*
 * Shows one category's items in a four-column grid, loaded from a server one page at a time, and
 * turns the first cell of one random full row into a full-width native ad. Arguments read in
 * onCreate set the category, the title, and which server route the request uses. onActivityCreated
 * builds the adapter and shows the refresh indicator. The refresh and load-more gestures of both
 * SwipeToLoadLayout and PullToRefreshView set PageNum and call requestModelsHttp. Its response
 * handler merges pages into the shared models list, moves the ad marker, and posts a runnable that
 * loads the ad or reverts the cell.
 */
package com.dranolio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.DetailRecyclerViewAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.PullToRefreshView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DetailGridFragment extends BaseSwipeBackFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "DetailGridFragment";
    private GridView mGridView;
    Activity myActivity;
    ImageView detail_loading;
    /**
     * Holds every page loaded so far, in order. A refresh clears it before refilling, and the ad
     * cell is addressed by index into it as randCellNum * 4.
     */
    ArrayList<KnowledgeModel> models = new ArrayList<KnowledgeModel>();
    private PullToRefreshView mPullToRefreshView;
    /**
     * Always empty in this class, but still sent with each request.
     */
    private String KeyWord = "";
    private String CategoryID = "1";
    private String CategoryName = "";
    /**
     * One-based number of the page most recently asked for. Load-more raises it before requesting,
     * and each failed or empty load-more lowers it again.
     */
    private int PageNum = 1;
    /**
     * Taken from "Total" in the last successful response and compared against PageNum as a page
     * count. Before any response it is 0, so every load-more is refused.
     */
    private int PageCount = 0;
    /**
     * Passed to the adapter. The first value is the screen width in pixels, and the last matches
     * the grid's four columns.
     */
    private int[] gridsize = new int[4];
    public static final int SET_NEWSLIST = 0;
    /**
     * 0 selects the knowledge route. Any other value selects the collected-messages route, and 1
     * also flags each loaded item as collected.
     */
    private int fromTag = 0;
    private LinearLayout layoutBack;
    private LinearLayout layoutSearch;
    /**
     * Row index of the current ad cell, whose item sits at randCellNum * 4, the first cell of that
     * row. It is kept between responses so the next response can turn that item back into an
     * ordinary cell.
     */
    private int randCellNum = 0;
    /** The ad cell's view that the last page picked. */
    private NativeExpressAdView pickedAdView;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private DetailRecyclerViewAdapter adapter;
    private GridLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. The bundle from newInstance() carries the same
        // defaults, "1" and "", as a missing bundle.
        Bundle bundle = getArguments();
        // If a bundle exists but lacks a key, getString gives null here rather than the fallback.
        // FromTag falls back to 0 through getInt.
        CategoryID = bundle != null ? bundle.getString("CategoryID") : "1";
        CategoryName = bundle != null ? bundle.getString("CategoryName")
                : "";
        fromTag = bundle != null ? bundle.getInt("FromTag") : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for toasts, string lookups and the HTTP call, which all run later from callbacks.
        myActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Puts no FromTag in the bundle, so fragments made here always use the knowledge route.
     */
    public static DetailGridFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("CategoryID", "1");
        args.putString("CategoryName", "");
        DetailGridFragment fragment = new DetailGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_detail_grid, null);
        // The search box is removed from the layout and the title takes its place. The search
        // button is only INVISIBLE, so it still keeps its space in the top bar.
        view.findViewById(R.id.mClearEditText).setVisibility(View.GONE);
        view.findViewById(R.id.topBar_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.topBar_title)).setText(CategoryName);
        view.findViewById(R.id.layout_search).setVisibility(View.INVISIBLE);


        layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
        layoutSearch = (LinearLayout) view.findViewById(R.id.layout_search);


        // onActivityCreated builds the same array again before it is handed to the adapter.
        gridsize = new int[]{
                ScreenUtils.getScreenWidth(getActivity()),
                100, 100, 4};

        mGridView = (GridView) view.findViewById(R.id.knowledge_gridView);

        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.mPullDownView);

        // A header pull restarts at page 1 and asks for the list to be replaced rather than
        // appended to.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                PageNum = 1;
                requestModelsHttp(true);
            }
        });

        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number goes up before the check. With PageNum 3 and PageCount 3 it
                // becomes 4, which is over the count, so a toast shows and no request is made.
                // PageNum then stays at 4 until a refresh sets it back to 1.
                PageNum = PageNum + 1;
                if (PageNum > PageCount) {
                    PublicMethod.showToastMessage(myActivity, "没有更多数据啦");
                    mPullToRefreshView.onFooterRefreshComplete();
                } else {
                    requestModelsHttp(false);
                }
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping just this fragment.
                getActivity().finish();
            }
        });
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        // Four spans here match the four columns in gridsize and the 4 used to place the ad cell.
        layoutManager = new GridLayoutManager(getActivity(), 4);

        // Ad rows (view type 1) span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter at layout time, so the adapter that onActivityCreated sets
                // must already be in place when the grid first lays out.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 4;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Returns the view wrapped by the base class for swipe-back, not the inflated view itself.
        return attachToSwipeBack(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridsize = new int[]{ScreenUtils.getScreenWidth(getActivity()), 100, 100, 4};
        // The adapter gets the same models list this fragment fills, along with the GridView and a
        // column count of 4.
        adapter = new DetailRecyclerViewAdapter(myActivity, gridsize, models, mGridView, 4);
        recyclerView.setAdapter(adapter);
        // Posting delays setRefreshing until the layout's queued run, after the current setup pass
        // has finished.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * isRefresh true means page 1 replaces the list, and false means the page is appended. Without
     * a connection, no request is made: both loading indicators stop and a toast shows.
     */
    private void requestModelsHttp(final boolean isRefresh) {
        if (!Utils.haveInternet(myActivity)) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            // A load-more that loads nothing gives its page back, so the next pull asks for it again.
            if (!isRefresh) PageNum--;
            PublicMethod.showToastMessage(myActivity,
                    getString(R.string.networ_anomalies));
        } else {
            // The server gets the query as a JSON string under "Params" and the route under "r".
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("PageNum", PageNum);
                jsonObject.putOpt("CategoryID", CategoryID);
                jsonObject.putOpt("KeyWord", KeyWord);
                jsonObject.putOpt("BookWord", "emojis");
                String UserID = PreferenceUtils.getUser().getID();
                // A user with no ID is sent as an empty string, so the key is always present.
                UserID = Utils.isEmpty(UserID) ? "" : UserID;
                jsonObject.putOpt("UserID", UserID);

                params.put("Params", jsonObject.toString());
                params.put("r",
                        fromTag == 0 ? "knowledge/requestKnowledge"
                                : "collectMessage/collectMessageFind");
                // Both callbacks stop the two layouts' indicators and hide the loading dialog
                // before anything else happens.
                HttpUtil.postResponseData(myActivity, params,
                        Config.URL_API_SERVER, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseString, Throwable throwable) {
                                PublicMethod.hideLoadingDialog();
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                mPullToRefreshView.onHeaderRefreshComplete();
                                mPullToRefreshView.onFooterRefreshComplete();
                                if (!isRefresh) PageNum--;
                                // The HTTP status code is added to the end of the network-error
                                // message.
                                PublicMethod.showToastMessage(myActivity,
                                        myActivity.getString(R.string.networ_anomalies)
                                                + statusCode);
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, String result) {

                                Utils.print("result==" + result);
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                mPullToRefreshView.onHeaderRefreshComplete();
                                mPullToRefreshView.onFooterRefreshComplete();
                                PublicMethod.hideLoadingDialog();
                                // An empty body is treated as a network error, and a load-more
                                // gives its page back.
                                if (result.isEmpty()) {
                                    if (!isRefresh) PageNum--;
                                    PublicMethod.showToastMessage(myActivity,
                                            myActivity.getString(R.string.networ_anomalies));
                                } else {
                                    try {
                                        JSONObject js = new JSONObject(result);
                                        // Only Result 1 is taken as data. Any other value shows a
                                        // no-more-data toast and gives back a load-more page.
                                        if (js.optInt("Result") == 1) {
                                            PageCount = js.optInt("Total");
                                            GsonBuilder builder = new GsonBuilder();
                                            Gson gson = builder.serializeNulls().create();
                                            ArrayList<KnowledgeModel> tempList = gson.fromJson(js
                                                    .getString("Datas"), new TypeToken<ArrayList<KnowledgeModel>>() {
                                            }
                                                    .getType());
                                            // The list is cleared only after the parse has
                                            // succeeded, so a refresh whose "Datas" fails to parse
                                            // keeps the old items on screen.
                                            if (isRefresh) {
                                                models.clear();
                                            }
                                            // A page with no items adds nothing and does not move
                                            // the ad, but the adapter is still updated below.
                                            if (null != tempList && tempList.size() > 0) {

                                                if (fromTag==1) {
                                                    for (int i = 0; i < tempList.size(); i++) {
                                                        tempList.get(i).setFromCollected(true);
                                                    }
                                                }
                                                models.addAll(tempList);
                                                // The previous ad item goes back to an ordinary cell
                                                // with no ad view. The bounds check matters after a
                                                // refresh: if the old randCellNum was 5 (index 20)
                                                // and the new list has 12 items, the reset is
                                                // skipped.
                                                if (randCellNum * 4 < models.size()) {
                                                    models.get(randCellNum * 4).setTypeView(0);
                                                    models.get(randCellNum * 4).setmNativeExpressAdView(null);
                                                }

                                                // Integer division floors, so cellNum is the
                                                // number of full rows of four. With 10 items cellNum
                                                // is 2, so randCellNum is 0 or 1 and the ad goes at
                                                // index 0 or 4. With fewer than 4 items, cellNum is
                                                // 0 and the ad goes at index 0, which exists because
                                                // at least one item was just added.
                                                int cellNum = models.size() / 4;
                                                // Math.random is in [0, 1), so the result ranges
                                                // from 0 to cellNum - 1, or is 0 when cellNum is 0.
                                                randCellNum = (int) (Math.random() * cellNum);
                                                Utils.print(randCellNum + "cellNum" + cellNum);
                                                // 测量广告大小
                                                float scale = getActivity().getResources().getDisplayMetrics().density;
                                                NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(getActivity());
                                                // AdSize takes dp, so the pixel width is divided by
                                                // density. A 1080-pixel screen at density 3 gives
                                                // 360 dp wide by 100 dp high.
                                                AdSize adSize = new AdSize((int) (ScreenUtils.getScreenWidth(getActivity()) / scale), 100);
                                                mNativeExpressAdView.setAdSize(adSize);
                                                mNativeExpressAdView.setAdUnitId(PreferenceUtils.getSmallNativeDetailAdvID());
                                                // The last page's ad is released, so its late
                                                // callback no longer turns off this page's cell.
                                                if (pickedAdView != null) {
                                                    pickedAdView.setAdListener(null);
                                                    pickedAdView.destroy();
                                                }
                                                pickedAdView = mNativeExpressAdView;
                                                // Type 1 makes the span lookup give this item all
                                                // four columns, and the adapter gets the view to
                                                // show in it.
                                                models.get(randCellNum * 4).setmNativeExpressAdView(mNativeExpressAdView);
                                                models.get(randCellNum * 4).setTypeView(1);
                                            }
                                            // The isRefresh flag lets the adapter tell a replaced
                                            // list from an appended one.
                                            adapter.addAll(models, isRefresh);
                                            if (models != null && models.size() > 0) {
                                                // Posted so it runs after the adapter update. It
                                                // reads randCellNum when it runs, not when it is
                                                // posted.
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) models.get(randCellNum * 4).getmNativeExpressAdView();
                                                        // 申请广告
                                                        if (null != mNativeExpressAdView) {
                                                            // The listener is attached right after loadAd on the
                                                            // same main-thread turn, so it is in place before
                                                            // any load callback arrives.
                                                            mNativeExpressAdView.loadAd(new AdRequest.Builder().build());
                                                            mNativeExpressAdView.setAdListener(new AdListener() {
                                                                @Override
                                                                public void onAdLoaded() {
                                                                    super.onAdLoaded();
                                                                }

                                                                @Override
                                                                public void onAdFailedToLoad(int errorCode) {
                                                                    // A failed ad turns its cell back into an ordinary
                                                                    // item, and the whole list is resubmitted as a
                                                                    // refresh so the row is laid out again.
                                                                    models.get(randCellNum * 4).setTypeView(0);
                                                                    adapter.addAll(models, true);
                                                                }
                                                            });
                                                        } else {
                                                            // With no ad view on the chosen item, the cell is
                                                            // kept ordinary and the list is resubmitted the same
                                                            // way.
                                                            models.get(randCellNum * 4).setTypeView(0);
                                                            adapter.addAll(models, true);
                                                        }
                                                    }
                                                });
                                            }
                                            if (PageNum + 1 <= PageCount) {
                                            }
                                            if (models.size() == 0) {
                                            }
                                        } else {
                                            // Any Result value other than 1 lands here, including
                                            // on a refresh. Only a load-more gives its page back.
                                            if (!isRefresh) PageNum--;
                                            PublicMethod.showToastMessage(myActivity,
                                                    "没有更多数据");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Parse errors land here, such as a body that is not JSON
                                        // or has no "Datas" key. A load-more gives its page back,
                                        // as in the other error paths.
                                        if (!isRefresh) PageNum--;
                                        PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                                    }
                                }
                            }
                        }, false);
            } catch (Exception e) {
                // Reached when building the request throws, before any callback exists.
                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visible with nothing loaded: a worker thread waits briefly and then sends message 1,
        // which starts the header refresh. Visible with data: message 0 is sent instead.
        if (isVisibleToUser) {
            if (models == null || models.size() == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The handler was made on the thread that built the fragment, so its work
                        // runs there even though it is sent from this worker thread.
                        handler.obtainMessage(1).sendToTarget();
                    }
                }).start();
            } else {
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDestroy() {
        // Only the ad view picked last is still held here, since each new page destroys the one
        // before it.
        if (pickedAdView != null) {
            pickedAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer under TAG. onPause ends it with the same name, so the
        // two calls stay paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onLoadMore() {
        // Same bounds rule as the footer listener. Over PageCount, only the SwipeToLoadLayout
        // indicator is stopped.
        PageNum = PageNum + 1;
        if (PageNum > PageCount) {
            PublicMethod.showToastMessage(myActivity, "没有更多数据啦");
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            requestModelsHttp(false);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1, and requestModelsHttp clears the list once the first page parses.
        PageNum = 1;
        requestModelsHttp(true);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getArguments();
            // Message 1 starts the PullToRefreshView header refresh. SET_NEWSLIST and other codes
            // do nothing here.
            switch (msg.what) {
                case SET_NEWSLIST:
                    break;
                case 1:
                    mPullToRefreshView.headerRefreshing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
