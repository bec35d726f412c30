/*
 * Runs the app's home screen. It inflates a top bar, an ad slot, a row of category tiles and three
 * image grids, then fills the grids first from a cached server response and then from a fresh
 * request. The first grid starts with four placeholder items built locally. Once a response with
 * Result 1 parses, setDataSources replaces the contents of all three adapters and stores that
 * response, plus any ad and download settings it carries, in preferences. Tile clicks either start
 * DetailActivity or push a DetailFragment into the activity's detailContainer, each with a
 * category id and name. A looping banner pager is also defined, and handler, ScrollTask and
 * MyPageChangeListener share currentItem as the raw pager position, which counts one padding page
 * at each end.
 */
package com.dranolio.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.adapter.PublicGridImgsAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.CycleViewPager;
import com.dranolio.app.views.OtherGridView;
import com.dranolio.app.views.RippleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick method serves every view that initEvent
 * registers; the RippleView completion callback is implemented with an empty body.
 */
public class HomeFragment extends BaseSwipeBackFragment implements View.OnClickListener,RippleView.OnRippleCompleteListener {
    private Activity myActivity;
    private LinearLayout home_viewPager_bottom_dotLinearLayout;
    private ScheduledExecutorService scheduledExecutorService;
    private FrameLayout home_frameLayout_viewPage;
    private CycleViewPager viewPager;
    private MyAdapter mAdapter;
    private MyPageChangeListener myPageChangeListener;
    /**
     * Raw position in the CycleViewPager, counting the padding page at each end, so it ranges from
     * 0 to dots.size() + 1. The handler, ScrollTask and MyPageChangeListener all write it.
     */
    private int currentItem = 0;
    private TextView tv_title;
    /**
     * Drawable resource ids for the banner. initImage builds one dot and one ImageView for each
     * entry, and MyAdapter takes its page count from this list.
     */
    private List<Integer> list = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> dots;
    private OtherGridView otherGridView;
    private OtherGridView otherGridView2;
    private OtherGridView otherGridView3;
    private PublicGridImgsAdapter adapter;
    private PublicGridImgsAdapter adapter2;
    private PublicGridImgsAdapter adapter3;
    private LinearLayout menu_bqb;
    private LinearLayout menu_kagx;
    private LinearLayout menu_qltp;
    private LinearLayout menu_drmr;
    private LinearLayout menu_laqg;
    private LinearLayout menu_ltwh;
    private LinearLayout menu_zfzy;
    private LinearLayout menu_qtfl;
    private RippleView home_fiveline_layout;
    private RippleView home_dictionnary_layout;
    private RippleView home_tophot_layout;
    private RippleView home_nametest_layout;
    private RippleView home_online_layout;
    private RippleView home_surname_layout;
    /**
     * Backs adapter, the first grid. It holds the placeholders from initLists until setDataSources
     * assigns the parsed Jrtj_datas list, and until then all three adapters are built on it.
     * jgz_lists and xnal_lists later feed adapter2 and adapter3 the same way.
     */
    private ArrayList<KnowledgeModel> jrtl_lists = new ArrayList<>();
    private ArrayList<KnowledgeModel> jgz_lists = new ArrayList<>();
    private ArrayList<KnowledgeModel> xnal_lists = new ArrayList<>();
    /**
     * initLists replaces this with the screen width, 100, 100 and 4, and that same array is passed
     * to all three grid adapters; the zeros exist only before initLists runs.
     */
    private int[] gridsize = new int[4];
    private LinearLayout jgzLayout,xnalLayout;
    private AdView adView;
    private RelativeLayout baidu_adv;

    /**
     * Only message what 1 is handled. It steps the pager one page forward, wrapping over
     * dots.size() + 2 raw positions: with four dots the positions are 0 to 5, so currentItem 5
     * becomes (5 + 1) % 6 = 0. The no-argument Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted() && msg.getData() != null) {
                switch (msg.what) {
                    case 1:
                        // dots stays null until initImage runs, so an early message returns here
                        // instead of failing on dots.size().
                        if (dots == null || dots.size() == 0) {
                            return;
                        }
                        currentItem = (currentItem + 1) % (dots.size() + 2);
                        viewPager.setCurrentItem(currentItem);
                        break;
                }
            }
        };
    };

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setSwipeBackEnable(false);
        EforpApplication.screenWidth= ScreenUtils.getScreenWidth(getActivity());
        // Inflated with a null parent, so the layout parameters declared on the XML root are not
        // applied to it.
        View view = LayoutInflater.from(myActivity).inflate(R.layout.fragment_home, null);
        // The shared top bar is reduced to a title: back and search are hidden, and the edit field
        // is removed from layout with GONE.
        view.findViewById(R.id.layout_back).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.layout_search).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.mClearEditText).setVisibility(View.GONE);
        view.findViewById(R.id.topBar_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.topBar_title)).setText("首页");
        otherGridView = (OtherGridView) view.findViewById(R.id.otherGridView);
        otherGridView2 = (OtherGridView) view.findViewById(R.id.otherGridView2);
        otherGridView3 = (OtherGridView) view.findViewById(R.id.otherGridView3);
        home_tophot_layout = (RippleView) view.findViewById(R.id.home_tophot_layout);
        jgzLayout = (LinearLayout) view.findViewById(R.id.jgzLayout);
        xnalLayout = (LinearLayout) view.findViewById(R.id.xnalLayout);

        menu_bqb = (LinearLayout) view.findViewById(R.id.menu_bqb);
        menu_kagx = (LinearLayout) view.findViewById(R.id.menu_kagx);
        menu_qltp = (LinearLayout) view.findViewById(R.id.menu_qltp);
        menu_drmr = (LinearLayout) view.findViewById(R.id.menu_drmr);
        menu_laqg = (LinearLayout) view.findViewById(R.id.menu_laqg);
        menu_ltwh = (LinearLayout) view.findViewById(R.id.menu_ltwh);
        menu_zfzy = (LinearLayout) view.findViewById(R.id.menu_zfzy);
        menu_qtfl = (LinearLayout) view.findViewById(R.id.menu_qtfl);

        viewPager = (CycleViewPager) view.findViewById(R.id.viewPager);
        home_frameLayout_viewPage = (FrameLayout) view.findViewById(R.id.viewPagerLayout);
        home_viewPager_bottom_dotLinearLayout = (LinearLayout) view.findViewById(R.id.dotLinearLayout);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        baidu_adv=(RelativeLayout) view.findViewById(R.id.baidu_adv);
        adView=Utils.addAdv(baidu_adv,myActivity, "1",0,0);
        // initLists has to run before the adapters are built, because it replaces gridsize and
        // seeds jrtl_lists, and all three adapters receive both here.
        initLists();
        // All three adapters start on the same placeholder list; setDataSources later gives each
        // one its own list through updateList.
        adapter = new PublicGridImgsAdapter(getActivity(), gridsize,
                jrtl_lists, otherGridView, 0);
        otherGridView.setAdapter(adapter);
        adapter2 = new PublicGridImgsAdapter(getActivity(), gridsize,
                jrtl_lists, otherGridView2, 1);
        otherGridView2.setAdapter(adapter2);
        adapter3 = new PublicGridImgsAdapter(getActivity(), gridsize,
                jrtl_lists, otherGridView3, 2);
        otherGridView3.setAdapter(adapter3);
        // initData runs last because setDataSources calls updateList on all three adapters, which
        // are null before the lines above run.
        initEvent();
        initData();
        return attachToSwipeBack(view);
    }

    /**
     * Renders the cached response at once, then asks the server. A successful reply calls
     * setDataSources again and overwrites both the grids and the cache.
     */
    private void initData() {
        setDataSources(PreferenceUtils.getHomeCatchDatas());
        requestSectionModelsHttp();
    }

    private void requestSectionModelsHttp() {
        // With no connection, the cached response is rendered again, or a network toast is shown
        // when nothing is cached; no request is sent in either case.
        if (!Utils.haveInternet(myActivity)) {
            if (!Utils.isEmpty(PreferenceUtils.getHomeCatchDatas())) {
                setDataSources(PreferenceUtils.getHomeCatchDatas());
            } else {
                PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
            }
        } else {
            RequestParams params = new RequestParams();
            final JSONObject jsonObject = new JSONObject();
            try {
                // The request body is a single JSON string in the Params form field, with page 1
                // and category "1" fixed; the r field names the server route.
                jsonObject.putOpt("PageNum", 1);
                jsonObject.putOpt("CategoryID", "1");
                jsonObject.putOpt("KeyWord", "");
                jsonObject.putOpt("BookWord", "emojis");
                // A missing user id is sent as an empty string rather than left out, so the UserID
                // key is present in every request body.
                String UserID = PreferenceUtils.getUser().getID();
                if (Utils.isEmpty(UserID)) {
                    UserID = "";
                }
                jsonObject.putOpt("UserID",UserID);
                params.put("Params", jsonObject.toString());
                params.put("r", "knowledge/requestHomeKnowledge");
                Utils.print("p=" + jsonObject.toString());
                Utils.print("r=knowledge/requestHomeKnowledge");
                Utils.print(Config.URL_API_SERVER+"?r=knowledge/requestHomeKnowledge&=Params="+ jsonObject.toString());
                HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PublicMethod.hideLoadingDialog();
                        PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies) + statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("result==" + result);
                        // An empty body is handled like a network failure. Anything else goes to
                        // setDataSources, which reports its own parse errors.
                        if (result.isEmpty()) {
                            PublicMethod.hideLoadingDialog();
                            PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                        } else {
                            PublicMethod.hideLoadingDialog();
                            setDataSources(result);
                        }
                    }
                }, true);
            } catch (Exception e) {
                // Reached when building the parameters or the post call throws. No callback will
                // run, so the toast and the dialog hiding happen here instead.
                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }
        }
    }

    /**
     * Parses a home response and applies it; both the network reply and the cached copy arrive
     * here. An empty string does nothing at all, not even a toast.
     */
    private void setDataSources(String result) {
        Utils.print("result==" + result);
        if (!result.isEmpty()) {
            try {
                JSONObject js = new JSONObject(result);
                // optInt yields 0 when Result is missing or not a number. Such a response takes
                // the else branch and shows the no-more-data toast without touching the grids or
                // the cache.
                if (js.optInt("Result") == 1) {
                    //后台控制广告id
                    String bannerHome=js.optString("bannerHome");
                    // Each setting is written only when non-empty, so a response that omits one
                    // keeps the value stored from an earlier response.
                    if (!Utils.isEmpty(bannerHome)) {
                        PreferenceUtils.setBannerIDHome(bannerHome);
                    }
                    String bannerDetail=js.optString("bannerDetail");
                    if (!Utils.isEmpty(bannerDetail)) {
                        PreferenceUtils.setBannerIDetail(bannerDetail);
                    }
                    String nativeSmall=js.optString("nativeSmall");
                    if (!Utils.isEmpty(nativeSmall)) {
                        PreferenceUtils.setSmallNativeAdvID(nativeSmall);
                    }
                    String nativeSmallDetail=js.optString("nativeSmallDetail");
                    if (!Utils.isEmpty(nativeSmallDetail)) {
                        PreferenceUtils.setSmallNativeDetailAdvID(nativeSmallDetail);
                    }

                    String advID = js.optString("advID");
                    if (!Utils.isEmpty(advID)) {
                        PreferenceUtils.setADVID(advID);
                    }
                    String bindAdvID = js.optString("bindAdvID");
                    if (!Utils.isEmpty(bindAdvID)) {
                        PreferenceUtils.setBindAdv(bindAdvID);
                    }
                    String appdownUrl = js.optString("appdownUrl");
                    if (!Utils.isEmpty(appdownUrl)) {
                        PreferenceUtils.setDownUrl(appdownUrl);
                    }
                    // getString throws when a key is absent, so a response missing any of the
                    // three lists drops into the catch. By then the ad settings above are already
                    // saved, but the cache and the grids are not updated.
                    jgz_lists = new GsonBuilder().serializeNulls().create().fromJson(js.getString("Jgz_datas"), new TypeToken<ArrayList<KnowledgeModel>>() {}.getType());
                    jrtl_lists = new GsonBuilder().serializeNulls().create().fromJson(js.getString("Jrtj_datas"), new TypeToken<ArrayList<KnowledgeModel>>() {}.getType());
                    xnal_lists = new GsonBuilder().serializeNulls().create().fromJson(js.getString("Xnal_datas"), new TypeToken<ArrayList<KnowledgeModel>>() {}.getType());
                    Utils.print("size"+jgz_lists.size());
                    Utils.print("size"+jrtl_lists.size());
                    Utils.print("size"+xnal_lists.size());
                    // The raw response is stored whole once its three lists have parsed, so the next
                    // launch can render it through initData without a network round trip.
                    PreferenceUtils.setHomeCatchDatas(result);

                    // The first grid shows Jrtj_datas, the second Jgz_datas and the third
                    // Xnal_datas.
                    adapter.updateList(jrtl_lists);
                    adapter2.updateList(jgz_lists);
                    adapter3.updateList(xnal_lists);
                } else {
                    PublicMethod.showToastMessage(myActivity, "没有更多数据");
                }
            } catch (Exception e) {
                // JSON errors, a missing list key and Gson parse failures all end here with a
                // toast. No list reaches the adapters unless all three have parsed.
                e.printStackTrace();
                PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
            }
        }
    }

    private void initEvent() {
        // Registers the eight category tiles and the two section headers; onClick then dispatches
        // each click by view id.
        menu_bqb.setOnClickListener(this);
        menu_kagx.setOnClickListener(this);
        menu_qltp.setOnClickListener(this);
        menu_drmr.setOnClickListener(this);
        menu_laqg.setOnClickListener(this);
        menu_ltwh.setOnClickListener(this);
        menu_zfzy.setOnClickListener(this);
        menu_qtfl.setOnClickListener(this);
        jgzLayout.setOnClickListener(this);
        xnalLayout.setOnClickListener(this);
    }


    public static HomeFragment newInstance() {
        // An empty Bundle is attached so getArguments returns a non-null value for this fragment.
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the grid sizing array and appends four placeholder items to jrtl_lists so the first
     * grid has content before any data arrives. Each item has category "1", empty content and
     * link, and a remote image address.
     */
    private void initLists() {

        gridsize = new int[]{ScreenUtils.getScreenWidth(getActivity()), 100, 100, 4};

        KnowledgeModel molde = new KnowledgeModel();
        molde.setCategoryID("1");
        molde.setContent("");
        molde.setContentLink("");
        molde.setContentPic("http://qq.yh31.com/tp/zjbq/201612281850203783.gif");
        jrtl_lists.add(molde);

        KnowledgeModel molde1 = new KnowledgeModel();
        molde1.setCategoryID("1");
        molde1.setContent("");
        molde1.setContentLink("");
        molde1.setContentPic("http://qq.yh31.com/tp/zjbq/201611101200118619.gif");
        jrtl_lists.add(molde1);

        KnowledgeModel molde2 = new KnowledgeModel();
        molde2.setCategoryID("1");
        molde2.setContent("");
        molde2.setContentLink("");
        molde2.setContentPic("http://qq.yh31.com/tp/zjbq/201610201654181853.gif");
        jrtl_lists.add(molde2);


        KnowledgeModel molde3 = new KnowledgeModel();
        molde3.setCategoryID("1");
        molde3.setContent("");
        molde3.setContentLink("");
        molde3.setContentPic("http://pic6.huitu.com/res/20130116/84481_20130116142820494200_1.jpg");
        jrtl_lists.add(molde3);
    }

    private void initViewPager() {
        // Creates the banner adapter and page listener, sizes the banner frame to the full screen
        // width at an 800 by 350 ratio, then builds the pages and dots.
        mAdapter = new MyAdapter(myActivity);
        myPageChangeListener = new MyPageChangeListener();
        DisplayMetrics metrics = new DisplayMetrics();
        myActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int home_width = metrics.widthPixels;
        ViewGroup.LayoutParams lp = home_frameLayout_viewPage.getLayoutParams();
        lp.width = home_width;
        // Integer arithmetic: a screen 1080 px wide gives 1080 * 350 / 800 = 472, with the
        // fraction dropped.
        lp.height = home_width * 350 / 800;// 比例设置宽高
        home_frameLayout_viewPage.setLayoutParams(lp);
        initImage();
    }

    /**
     * Builds one dot and one center-cropped ImageView for each drawable id in list, marks the
     * first dot as current and shows the first title. titles needs at least as many entries as
     * list, because the page listener indexes both with the same value.
     */
    private void initImage() {

        titles.add("春节快乐");
        titles.add("生日问候");
        titles.add("爱情密语");
        titles.add("搞笑整蛊");
        dots = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View view = new View(myActivity);
            view.setId(i);
            if (i == 0) {
                tv_title.setText(titles.get(i));
                view.setBackgroundResource(R.mipmap.viewpage_bottom_current_dot);
            } else {
                view.setBackgroundResource(R.mipmap.viewpage_bottom_dot);
            }
            // Gallery.LayoutParams is a plain ViewGroup.LayoutParams subclass, and 20 by 20 here
            // are pixels, not dp.
            view.setLayoutParams(new Gallery.LayoutParams(20, 20));
            home_viewPager_bottom_dotLinearLayout.addView(view);
            dots.add(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            ImageView imageView = new ImageView(myActivity);
            // Here this is the fragment, not the anonymous listener above, so banner taps reach
            // onClick. The ImageViews get no id, so they fall to its default branch.
            imageView.setOnClickListener(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(list.get(i));
            imageViews.add(i, imageView);
        }
        // change must come before setAdapter, because getCount reads mPaths, which stays null
        // until change sets it.
        mAdapter.change(list);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(myPageChangeListener);

    }

    @Override
    public void onAttach(Activity activity) {
        // The lifecycle calls onAttach before onCreateView, so myActivity is set by the time the
        // layout is inflated and the network callbacks run.
        myActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so each visible span of
        // the fragment is reported as one page view.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Pager adapter whose page count is the size of the list passed to change, so change has to be
     * called before the pager asks for a count.
     */
    public class MyAdapter extends PagerAdapter {
        ViewHolder holder = null;
        private List<Integer> mPaths;
        private boolean touching;
        private static final int POST_DELAYED_TIME = 2000;

        public MyAdapter(Activity mActivity) {
        }

        public void change(List<Integer> paths) {
            mPaths = paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page matches when the view is the very object that instantiateItem returned for
            // it.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        public class ViewHolder {
            ImageView img;
        }
    }

    /**
     * Reads the current page under the viewPager lock and hands the advance to handler, so the
     * page change itself happens on the handler's thread.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Syncing currentItem to the pager's real position first means the handler's +1
                // advances from wherever a manual swipe left the pager, so a pager at 3 goes to 4.
                currentItem = viewPager.getCurrentItem();
                // The message carries no data; what = 1 is the only case handleMessage acts on.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Converts raw pager positions, which include a padding page at each end, into the real slide
     * index used for the title and dots.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index of the dot currently marked, so the next selection can clear exactly that one.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {
            // With four slides getCount is 4, so position 0 maps to 3, position 5 maps to 0, and
            // position 3 maps to 2.
            int realPosition = position;
            if (position == 0) {
                realPosition = mAdapter.getCount() - 1;
            } else if (position == mAdapter.getCount() + 1) {
                realPosition = 0;
            } else {
                realPosition = position - 1;
            }
            // currentItem keeps the raw position, matching the dots.size() + 2 range that the
            // handler wraps over.
            currentItem = position;
            // The modulo by imageViews.size() keeps the index inside the slide lists; titles and
            // dots are indexed with the same value.
            tv_title.setText(titles.get(realPosition % imageViews.size()));
            // The old dot is cleared before the new one is set, so selecting the same index twice
            // still leaves that dot marked current.
            dots.get(oldPosition).setBackgroundResource(
                    R.mipmap.viewpage_bottom_dot);
            dots.get(realPosition % imageViews.size())
                    .setBackgroundResource(
                            R.mipmap.viewpage_bottom_current_dot);
            oldPosition = realPosition % imageViews.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        // menu_bqb and jgzLayout start DetailActivity with the category id as a String extra.
        // Every other tile pushes a DetailFragment with the id as an int argument, so each
        // receiver has to read the type its sender writes.
        switch (v.getId()) {
            case R.id.menu_bqb:
                Intent intent = new Intent(myActivity, DetailActivity.class);
                intent.putExtra("CategoryID", "2");
                intent.putExtra("CategoryName", "表情包");
                startActivity(intent);
                break;
            case R.id.menu_kagx:
                DetailFragment mDetailFragment = DetailFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("CategoryID", 3);
                args.putString("CategoryName", "可爱搞笑");
                mDetailFragment.setArguments(args);
                replaceContainer(mDetailFragment,R.id.detailContainer);
                break;
            case R.id.menu_qltp:
                DetailFragment mDetailFragment2 = DetailFragment.newInstance();
                Bundle args2 = new Bundle();
                args2.putInt("CategoryID", 4);
                args2.putString("CategoryName", "群聊图片");
                mDetailFragment2.setArguments(args2);
                replaceContainer(mDetailFragment2,R.id.detailContainer);
                break;
            case R.id.menu_drmr:
                DetailFragment mDetailFragment3 = DetailFragment.newInstance();
                Bundle args3 = new Bundle();
                args3.putInt("CategoryID", 5);
                args3.putString("CategoryName", "教训惩罚");
                mDetailFragment3.setArguments(args3);
                replaceContainer(mDetailFragment3,R.id.detailContainer);
                break;
            case R.id.menu_laqg:
                DetailFragment mDetailFragment4 = DetailFragment.newInstance();
                Bundle args4 = new Bundle();
                args4.putInt("CategoryID", 7);
                args4.putString("CategoryName", "恋爱情感");
                mDetailFragment4.setArguments(args4);
                replaceContainer(mDetailFragment4,R.id.detailContainer);
                break;
            case R.id.menu_ltwh:
                DetailFragment mDetailFragment5 = DetailFragment.newInstance();
                Bundle args5 = new Bundle();
                args5.putInt("CategoryID", 6);
                args5.putString("CategoryName", "聊天问候");
                mDetailFragment5.setArguments(args5);
                replaceContainer(mDetailFragment5,R.id.detailContainer);
                break;
            case R.id.menu_zfzy:
                DetailFragment mDetailFragment6 = DetailFragment.newInstance();
                Bundle args6 = new Bundle();
                args6.putInt("CategoryID", 9);
                args6.putString("CategoryName", "祝福祝愿");
                mDetailFragment6.setArguments(args6);
                replaceContainer(mDetailFragment6,R.id.detailContainer);
                break;
            case R.id.menu_qtfl:
                DetailFragment mDetailFragment7 = DetailFragment.newInstance();
                Bundle args7 = new Bundle();
                args7.putInt("CategoryID", 11);
                args7.putString("CategoryName", "其他分类");
                mDetailFragment7.setArguments(args7);
                replaceContainer(mDetailFragment7,R.id.detailContainer);
                break;
            case R.id.jgzLayout:
                Intent intent2 = new Intent(myActivity, DetailActivity.class);
                intent2.putExtra("CategoryID", "1");
                intent2.putExtra("CategoryName", "金馆长");
                startActivity(intent2);
                break;
            case R.id.xnalLayout:
                DetailFragment mDetailFragment8 = DetailFragment.newInstance();
                Bundle args8 = new Bundle();
                args8.putInt("CategoryID", 8);
                args8.putString("CategoryName", "喜怒哀乐");
                mDetailFragment8.setArguments(args8);
                replaceContainer(mDetailFragment8,R.id.detailContainer);
                break;
            // Views with no matching id, such as the banner images, do nothing.
            default:
                break;
        }
    }

    /**
     * 用目标Fragment替换指定容器的内容，并加入回退栈
     *
     * @param replaceFragment 目标Fragment
     * @param layout 容器id
     */
    private void replaceContainer(Fragment  replaceFragment,int layout) {
        // Uses the activity's fragment manager, so the container id is looked up in the activity's
        // view hierarchy rather than inside this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The same enter and exit animations are given for both pushing and popping.
        fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
        fragmentTransaction.replace(layout, replaceFragment).show(replaceFragment);
        // The transaction is added to the back stack, so Back reverses the replace and shows the
        // previous content again.
        fragmentTransaction.addToBackStack(null);
        // commit schedules the transaction on the main thread instead of running it at once.
        fragmentTransaction.commit();
    }
    /**
     * Ripple completion callback required by the interface; its body is empty, so it has no
     * effect.
     */
    @Override
    public void onComplete(RippleView rippleView) {
    }
}
