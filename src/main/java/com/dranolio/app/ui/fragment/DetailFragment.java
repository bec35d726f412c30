/*
 * Shows one category's items as a paged list in a RecyclerView inside a SwipeToLoadLayout. Pages
 * are fetched from the API server, and the first page gets a native ad row inserted as its second
 * item. Arguments are read in onCreate and the host activity is stored in onAttach. onCreateView
 * builds and wires the views, then onActivityCreated creates the adapter and turns on the layout's
 * refreshing state. PageNum and PageCount are shared by the PullToRefreshView callbacks, the
 * swipe-layout callbacks and the response handler. For category 9 a segment control replaces the
 * title and can push a GifFragment over the list.
 */
package com.dranolio.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.modles.CategoryKnowledgeModel;
import com.dranolio.app.modles.MessageEvent;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.RecyclerViewAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.PullToRefreshView;
import com.dranolio.app.views.SegmentControl;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves two sets of refresh callbacks, PullToRefreshView header/footer and SwipeToLoadLayout
 * refresh/load-more. Both sets reset or advance the same PageNum and call the same request method.
 */
public class DetailFragment extends BaseSwipeBackFragment implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, OnRefreshListener,
        OnLoadMoreListener {
    /**
     * Used as the page name for MobclickAgent, so onResume and onPause report the start and end of
     * the same page.
     */
    private String TAG = "DetailFragment";
    /**
     * host activity, set in onAttach
     */
    private Activity myActivity;
    private LinearLayout layoutBack, layoutSearch;
    private ListView listView;

    /**
     * Holds the list parsed from the latest successful response. Each response replaces it with a
     * new list, so pages are not collected here. They reach the screen only through
     * adapter.addAll.
     */
    private ArrayList<CategoryKnowledgeModel> models = new ArrayList<CategoryKnowledgeModel>();
    // the category ID
    private int CategoryID;

    /**
     * Filled in initData with the screen width, 100, 100 and 4, and passed unchanged to the
     * adapter.
     */
    private int[] gridsize = new int[4];
    /**
     * One-based number of the page to request. Refresh sets it to 1 and load-more adds 1. Every
     * failure path takes it back by 1 only when it is above 1, so a failure never drives it below
     * 1.
     */
    private int PageNum = 1;
    /**
     * Set from the "Total" field of each successful response and compared with PageNum before any
     * load-more request. It starts at 0, so a load-more before any success moves PageNum to 2,
     * finds 2 > 0 and sends nothing.
     */
    private int PageCount = 0;
    private PullToRefreshView mPullToRefreshView;
    private String titleStr = "";
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private FrameLayout festivalLayout;
    /**
     * Index of the selected segment, 0 for the list and 1 for the GifFragment. The click listener
     * reads it before updating it to decide whether a back-stack pop is needed.
     */
    private int currentIndex = 0;
    private SegmentControl mSegmentControl;
    /**
     * Taken from the layout and destroyed in onDestroy.
     */
    NativeExpressAdView mNativeExpressAdView;
    /** The ad row's view of the first page shown last. */
    private NativeExpressAdView firstPageAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setSwipeBackEnable(true);
        // Inflates with no parent and uses myActivity as the context, so onAttach must have run
        // first.
        View view = LayoutInflater.from(myActivity).inflate(
                R.layout.fragment_detail, null);

        // initialize mobile ads if an app id is configured
        if (!Utils.isEmpty(PreferenceUtils.getADVID())) {
            MobileAds.initialize(getActivity(), PreferenceUtils.getADVID());
        }
        view.findViewById(R.id.mClearEditText).setVisibility(View.GONE);
        view.findViewById(R.id.topBar_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.topBar_title)).setText("");
        ((TextView) view.findViewById(R.id.topBar_title)).setText(titleStr);
        mSegmentControl = (SegmentControl) view.findViewById(R.id.segment_control);
        // Category 9 hides the plain title and shows the two-segment control in its place.
        if (CategoryID == 9) {
            view.findViewById(R.id.topBar_title).setVisibility(View.GONE);
            mSegmentControl.setVisibility(View.VISIBLE);
        }
        layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
        layoutSearch = (LinearLayout) view.findViewById(R.id.layout_search);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullDownView);
        mNativeExpressAdView = (NativeExpressAdView) view.findViewById(R.id.mNativeExpressAdView);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setCacheColorHint(getResources()
                        .getColor(R.color.transparent));
        // A divider height of 10 pixels is set after the divider is removed, so the list rows are
        // spaced by a transparent gap.
        listView.setDividerHeight(10);
        listView.setVerticalScrollBarEnabled(true);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // The RecyclerView with id swipe_target is the content that SwipeToLoadLayout pulls.
        // Load-more is triggered from its scroll listener in initEvent.
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Must come after all the findViewById calls above, because initEvent adds listeners to
        // layoutBack, layoutSearch, mPullToRefreshView and recyclerView.
        initEvent();

        // Needs mSegmentControl, which is assigned above.
        initSegmentControl();
        // Returns the view wrapped by the swipe-back base class, so the swipe gesture enabled at
        // the top of this method applies to it.
        return attachToSwipeBack(view);
    }

    /**
     * Uses white for every state but one, which gets the title-bar colour, and uses the title-bar
     * colour as the control's second colour.
     */
    private void initSegmentControl() {
        mSegmentControl.setColors(Utils.createColorStateList(getResources().getColor(R.color.white),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.titlebg)),
                getResources().getColor(R.color.titlebg));

        mSegmentControl
                        .setmOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
                            @Override
                            public void onSegmentControlClick(int index) {
                                // Tapping segment 0 pops the back stack only when segment 1 was
                                // the one shown. For example, tapping 0 while at 1 removes the
                                // GifFragment, and tapping 0 while at 0 does not pop. Segment 1
                                // pushes a new GifFragment into festivalLayout on the back stack.
                                if (index == 0) {
                                    if (currentIndex == 1) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                    mPullToRefreshView.onHeaderRefreshComplete();
                                } else {
                                    GifFragment mGifFragment = GifFragment.newInstance();
                                    replaceContainer(mGifFragment, R.id.festivalLayout);

                                }
                                // Updated last, so the check above still sees the segment that was
                                // showing before the tap.
                                currentIndex = index;
                            }
                        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the adapter only once the view exists, because initData uses recyclerView.
        initData();
        // Posted to the layout's queue, so the refreshing state is set after the layout has been
        // attached and measured rather than during view creation.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void initNativeAdv() {
    }

    /**
     * Passes an empty bundle. onCreate therefore reads CategoryID 0 and a null title from it, and
     * the fallback value 3 applies only when there are no arguments at all.
     */
    public static DetailFragment newInstance() {
        Bundle bundle = new Bundle();
        DetailFragment mDetailFragment = new DetailFragment();
        mDetailFragment.setArguments(bundle);
        return mDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments are read before super.onCreate, so CategoryID and titleStr are set before
        // onCreateView uses them.
        this.CategoryID = bundle != null ? bundle.getInt("CategoryID") : 3;
        titleStr = bundle != null ? bundle.getString("CategoryName") : "";
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the adapter on the current, still empty, models list. Later pages reach it only
     * through addAll in the response handler.
     */
    private void initData() {
        gridsize = new int[] {
                        ScreenUtils.getScreenWidth(getActivity()), 100, 100,
                        4
        };
        adapter = new RecyclerViewAdapter(myActivity, gridsize, models);
        recyclerView.setAdapter(adapter);

    }

    private void initEvent() {
        // Pairs with the unregister call in onDestroy. Until then onShowMessageEvent receives
        // MessageEvent posts on the main thread.
        EventBus.getDefault().register(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        layoutBack.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops and the list cannot scroll further down (direction 1), the
                // layout is put into loading-more state.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShowMessageEvent(MessageEvent messageEvent) {
        // The event is expected to carry an android.os.Message. Its data bundle is read for the
        // int key "detailFragment", which defaults to -1.
        Message msg = (Message) messageEvent.getMessage();
        int tag = msg.getData().getInt("detailFragment", -1);
        Utils.print("====================onShowMessageEvent========================");
        // Only the value 1 acts, and it returns the segment control to the list segment.
        if (tag == 1) {
            setmSegmentControl();
        }
    }

    private void initLists() {
    }

    /**
     * Sends one page request and handles its reply. Each path that loads nothing ends the swipe
     * indicators and gives back PageNum.
     */
    private void requestCategoryByID() {
        // With no connection nothing is sent, and both swipe indicators are ended here so the
        // layout does not stay in a loading state.
        if (!Utils.haveInternet(myActivity)) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            // A later page that loads nothing gives its number back, so the next pull asks for it
            // again.
            if (PageNum > 1) PageNum--;
            PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
            return;
        }
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a JSON string sent as form field "Params", together with the
            // route "r". It carries the page, the category, an empty keyword, a fixed book word
            // and the user ID, or an empty string when there is none.
            jsonObject.putOpt("PageNum", PageNum);
            jsonObject.putOpt("CategoryID", CategoryID);
            jsonObject.putOpt("KeyWord", "");
            jsonObject.putOpt("BookWord", "emojis");
            String UserID = PreferenceUtils.getUser().getID();
            if (Utils.isEmpty(UserID)) {
                UserID = "";
            }
            jsonObject.putOpt("UserID", UserID);
            params.put("Params", jsonObject.toString());
            params.put("r", "knowledge/requestCategoryByID");
            HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                            PublicMethod.hideLoadingDialog();
                            // A failed request shows the network error text followed by the HTTP
                            // status code.
                            if (PageNum > 1) PageNum--;
                            PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies)
                                            + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String result) {
                            Utils.print("result**********" + result);
                            swipeToLoadLayout.setLoadingMore(false);
                            swipeToLoadLayout.setRefreshing(false);
                            PublicMethod.hideLoadingDialog();
                            // An empty body counts as a failure and gives back the page number.
                            if (result.isEmpty()) {
                                if (PageNum > 1) PageNum--;
                                PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                            } else {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    // Only a "Result" of 1 is treated as data. Its "Total" becomes
                                    // the page limit, and "Datas" is parsed by Gson into a new
                                    // list of CategoryKnowledgeModel.
                                    if (js.optInt("Result") == 1) {
                                        PageCount = js.optInt("Total");
                                        models = new GsonBuilder()
                                                        .serializeNulls()
                                                        .create()
                                                        .fromJson(
                                                                        js.getString("Datas"),
                                                                        new TypeToken<ArrayList<CategoryKnowledgeModel>>() {
                                                                        }.getType());
                                        Utils.print("==================" + models.size());
                                        // on the first page a native ad is inserted as the second item
                                        if (PageNum == 1 && models.size() > 0) {
                                            // Converts the screen width from pixels to dp for
                                            // AdSize. For example, 1080 pixels at density 3.0
                                            // gives an ad 360 dp wide and 100 dp high.
                                            float scale = getActivity().getResources()
                                                    .getDisplayMetrics().density;
                                            NativeExpressAdView adView = new NativeExpressAdView(
                                                    getActivity());
                                            AdSize adSize = new AdSize(
                                                    (int) (ScreenUtils.getScreenWidth(getActivity()) / scale),
                                                    100);
                                            adView.setAdSize(adSize);
                                            adView.setAdUnitId(PreferenceUtils.getSmallNativeAdvID());
                                            // The last first page's ad is released, so its late
                                            // callback no longer acts on a list the adapter dropped.
                                            if (firstPageAdView != null) {
                                                firstPageAdView.setAdListener(null);
                                                firstPageAdView.destroy();
                                            }
                                            firstPageAdView = adView;
                                            CategoryKnowledgeModel model = new CategoryKnowledgeModel();
                                            // View type 1 marks this row as the ad row for the
                                            // adapter. Inserting it at index 1 puts it after the
                                            // first real item.
                                            model.setTypeView(1);
                                            model.setmNativeExpressAdView(adView);
                                            models.add(1, model);
                                        }
                                        // The second argument is true only for page 1.
                                        adapter.addAll(models, PageNum == 1);

                                        // Only runs on page 1, where the ad row was inserted, and
                                        // when index 1 exists. Posted so it runs after the adapter
                                        // has taken this batch; it works on page 1's list, which
                                        // the adapter holds, even after later pages arrive.
                                        if (PageNum == 1 && null != models && models.size() > 1) {
                                            // Captures page 1's own list, because a later page
                                            // replaces the models field.
                                            final ArrayList<CategoryKnowledgeModel> firstPage = models;
                                            recyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) firstPage
                                                                    .get(1).getmNativeExpressAdView();
                                                    if (null != mNativeExpressAdView) {
                                                        // The ad request is sent before the listener is
                                                        // attached. The listener then refreshes row 1 when
                                                        // the ad loads, or removes that row when loading
                                                        // fails.
                                                        mNativeExpressAdView
                                                                        .loadAd(new AdRequest.Builder()
                                                                                        .build());
                                                        mNativeExpressAdView
                                                                        .setAdListener(new AdListener() {
                                                                            @Override
                                                                            public void onAdLoaded() {
                                                                                super.onAdLoaded();
                                                                                adapter.notifyItemChanged(1);
                                                                            }

                                                                            @Override
                                                                            public void onAdFailedToLoad(
                                                                                            int errorCode) {
                                                                                // Removes the ad row and tells the adapter. For
                                                                                // example, 11 rows before removal leave 10, and the
                                                                                // change range then starts at 0 and covers 9 rows.
                                                                                firstPage.remove(1);
                                                                                adapter.notifyItemRemoved(1);
                                                                                adapter.notifyItemRangeChanged(0, firstPage.size() - 1);
                                                                            }

                                                                        });
                                                    } else {
                                                        // When row 1 holds no ad view, the row is removed
                                                        // right away in the same way as a load failure.
                                                        firstPage.remove(1);
                                                        adapter.notifyItemRemoved(1);
                                                        adapter.notifyItemRangeChanged(0, firstPage.size() - 1);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // A reply with a "Result" other than 1 shows a
                                        // no-more-data message and gives back the page number.
                                        if (PageNum > 1) PageNum--;
                                        PublicMethod.showToastMessage(myActivity, "没有更多数据");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parsing or handling error gives back the page number and
                                    // shows a server-failure message.
                                    if (PageNum > 1) PageNum--;
                                    PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                                }
                            }
                        }
                    }, false);
        } catch (Exception e) {
            // An exception while building or sending the request ends the PullToRefreshView header
            // and footer states and hides the loading dialog.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
            PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
            PublicMethod.hideLoadingDialog();
        }

    }

    /**
     * Acts only when the gif segment is selected. It moves the selection back to 0 and updates the
     * control's display, but it does not touch the back stack itself.
     */
    public void setmSegmentControl() {
        if (currentIndex == 1) {
            currentIndex = 0;
            mSegmentControl.setDefaultValue(currentIndex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach. It serves as the context for inflation, toasts, the
        // network check and requests.
        myActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Releases the ad views of the layout and of the list before the fragment is torn down.
        if (mNativeExpressAdView != null) {
            mNativeExpressAdView.destroy();
        }
        if (firstPageAdView != null) {
            firstPageAdView.destroy();
        }
        super.onDestroy();
        // Ends the EventBus registration made in initEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        PageNum = 1;
        requestCategoryByID();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // PageNum is advanced before the limit check, so it stays advanced when no request is sent;
        // a request that loads nothing gives it back.
        PageNum++;
        // For example, with PageCount 3 and PageNum 3, the pull raises PageNum to 4, which is
        // above 3. The toast shows, the footer closes and no request is sent.
        if (PageNum > PageCount) {
            PublicMethod.showToastMessage(myActivity, "没有更多数据啦");
            mPullToRefreshView.onFooterRefreshComplete();
        } else {
            requestCategoryByID();
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops the top back-stack entry. Search pushes a new SearchGridFragment into
        // searchLayout.
        switch (v.getId()) {
            case R.id.layout_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.layout_search:
                SearchGridFragment searchGridFragment = new SearchGridFragment();
                replaceContainer(searchGridFragment, R.id.searchLayout);
                break;
        }
    }

    private void replaceContainer(Fragment replaceFragment, int layout) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations cover enter, exit, pop-enter and pop-exit, so pushing and popping
        // slide the same way.
        fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out,
                        R.anim.push_right_in, R.anim.push_right_out);
        fragmentTransaction.replace(layout, replaceFragment).show(replaceFragment);
        // Adding the transaction to the back stack lets popBackStack, from the back button or
        // segment 0, undo this replace.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onLoadMore() {
        PageNum++;
        if (PageNum > PageCount) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            requestCategoryByID();
        }
    }

    @Override
    public void onRefresh() {
        PageNum = 1;
        requestCategoryByID();
    }

}
