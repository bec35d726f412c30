/*
 * Shows a row of channel tabs over a ViewPager with one DrawKnowledgeFragment page per locally
 * stored ChannelItem whose Selected is "1" and whose ParentID equals the static parentID. When the
 * view is built, the items are read from the xUtils database. If none are found, the tabs and
 * pages are cleared and a category request is posted; its reply replaces the ChannelItem table,
 * which is then re-read and rebuilt. Tab index, page index and list index are kept equal, so a tab
 * click moves the pager and a page change calls selectTab. The floating buttons switch parentID
 * and refetch, and a result from the channel screen reloads from the database.
 */
package com.dranolio.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.libs.floatingactionbutton.FloatingActionButton;
import com.dranolio.app.libs.floatingactionbutton.FloatingActionsMenu;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.ChannelActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.SearchActivity;
import com.dranolio.app.ui.adapter.MainPagerAdapter;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;
import com.dranolio.app.views.ColumnHorizontalScrollView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 函数介绍：首页
 */
public class WordFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    /**
     * 频道管理页回调跳转标识
     */
    public static final int CHANNELREQUEST = 1;

    /**
     * 调整返回的RESULTCODE
     */
    public static final int CHANNELRESULT = 10;

    /**
     * 请求的ParentID
     */
    public static String parentID = "-6";

    /**
     * Assigned in onAttach, which runs before onCreateView, so every later use as a context
     * (inflation, intents, toasts, colours) has a value.
     */
    private Activity myActivity;

    private ProgressDialog progressDia;

    /**
     * 左侧返回按钮
     */
    private LinearLayout layout_back;

    /**
     * 右侧搜索按钮
     */
    private LinearLayout layout_search;

    /**
     * 右侧搜索按钮图标
     */
    private ImageView layout_right_icon;

    /**
     * 搜索框
     */
    private ClearEditText mClearEditText;

    /**
     * 标题
     */
    private TextView topBar_title;

    /**
     * 頂部進度條
     */
    private ProgressBar top_progress;

    /**
     * 進度
     */
    private ImageView top_refresh;

    /**
     * 添加对象
     */
    private ImageView top_more;

    /**
     * 頂部列表
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;

    /**
     * Holds the tab TextViews; child index, the view id set on each child, the userChannelList
     * index and the pager page index are all the same number.
     */
    LinearLayout mRadioGroup_content;

    /**
     * Passed with rl_column and the shade images to the scroll view's setParam each time the tabs
     * are rebuilt.
     */
    LinearLayout ll_more_columns;

    RelativeLayout rl_column;

    /**
     * Opens the channel screen for a result; see onActivityResult.
     */
    private ImageView button_more_columns;

    /**
     * 內容元素
     */
    private ViewPager mViewPager;

    public ImageView shade_left;

    public ImageView shade_right;

    /**
     * 悬浮按钮
     */
    private FloatingActionsMenu multiple_actions;

    private FloatingActionButton action_a;

    private FloatingActionButton action_b;

    private FloatingActionButton action_c;

    private FloatingActionButton action_d;

    private FloatingActionButton action_e;

    private FloatingActionButton action_f;

    /**
     * 更多按钮
     */
    private ImageView btn_category;

    /**
     * 电脑版本
     */
    private RelativeLayout computer_adv;

    /**
     * user_channelList 用户选中的数据列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

    /**
     * 当前界面的对象
     */
    public static MainActivity mainActivity;

    /**
     * 选择的位置
     */
    private int columnSelectIndex = 0;

    /**
     * 屏幕的宽度
     */
    private int mScreenWidth = 0;

    /**
     * 可被选择的item宽度
     */
    private int mItemWidth = 0;

    /**
     * 内容页面
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Recreated on every initFragment call, around the newly built fragments list.
     */
    private MainPagerAdapter mAdapetr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Integer division truncates, for example a screenWidth of 1080 gives 1080 / 7 = 154.
        super.onCreate(savedInstanceState);
        mScreenWidth = EforpApplication.screenWidth;
        mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with myActivity and a null root rather than the supplied inflater and
        // container, so the fragment must already be attached.
        View view = LayoutInflater.from(myActivity).inflate(R.layout.activity_home, null);
        initView(view);
        initData();
        // Swipe-back is turned off for this screen, but the view is still wrapped by
        // attachToSwipeBack and the wrapper is what gets returned.
        setSwipeBackEnable(false);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Configures the top bar as a title bar: the edit box is hidden, the back area is
        // invisible yet still takes space, and the search area opens SearchActivity.
        layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
        layout_right_icon = (ImageView) view.findViewById(R.id.btn_search);

        mClearEditText = (ClearEditText) view.findViewById(R.id.mClearEditText);
        mClearEditText.setVisibility(View.GONE);

        topBar_title = (TextView) view.findViewById(R.id.topBar_title);
        topBar_title.setVisibility(View.VISIBLE);
        layout_back.setVisibility(View.INVISIBLE);
        layout_search.setVisibility(View.VISIBLE);
        layout_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myActivity, SearchActivity.class);
                startActivity(intent);
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);
        button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        shade_left = (ImageView) view.findViewById(R.id.shade_left);
        shade_right = (ImageView) view.findViewById(R.id.shade_right);

        //点击事件
        action_a = (FloatingActionButton) view.findViewById(R.id.action_a);
        action_b = (FloatingActionButton) view.findViewById(R.id.action_b);
        action_c = (FloatingActionButton) view.findViewById(R.id.action_c);
        action_d = (FloatingActionButton) view.findViewById(R.id.action_d);
        action_e = (FloatingActionButton) view.findViewById(R.id.action_e);

        // All five buttons are routed to this fragment's onClick, which switches on the view id.
        action_a.setOnClickListener(this);
        action_b.setOnClickListener(this);
        action_c.setOnClickListener(this);
        action_d.setOnClickListener(this);
        action_e.setOnClickListener(this);


        multiple_actions = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions);

        //显示广告布局暂时取消掉
        view.findViewById(R.id.baidu_adv).setVisibility(View.GONE);

        button_more_columns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent_channel = new Intent(myActivity, ChannelActivity.class);
                intent_channel.putExtra("parentID", parentID);
                // The current parentID goes with the request so the channel screen works on the
                // same group; the reply arrives in onActivityResult under CHANNELREQUEST.
                startActivityForResult(intent_channel, CHANNELREQUEST);
            }
        });
    }

    private void initData() {

        setChangelView();

    }

    /**
     * 当栏目项发生变换时候调用
     */
    public void setChangelView() {
        // Empties the old list before initColumnData swaps in a new query result; if that query
        // throws, the list stays empty and the server fetch runs.
        userChannelList.clear();
        initColumnData();
    }

    /**
     * 初始化数据
     */
    private void initColumnData() {
        try {
            // On DbException the list keeps its previous value, which after setChangelView is the
            // empty list just cleared.
            userChannelList = (ArrayList<ChannelItem>) EforpApplication.dbUtils.selector(ChannelItem.class).where("Selected", "=", "1").and("ParentID", "=", parentID).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null or empty result means nothing is cached locally for this parentID, so the old tabs
        // and pages go and the list is fetched from the server. Otherwise tabs and pages are built
        // from the cache.
        if (userChannelList == null || userChannelList.size() == 0) {
            Utils.print("=======================================");
            // A null result becomes an empty list so initTabColumn and initFragment can call
            // size(); they then remove the old tabs and build zero pages before the request goes
            // out.
            userChannelList = new ArrayList<ChannelItem>();
            initTabColumn();
            initFragment();
            requestModelsHttp();
        } else {
            initTabColumn();
            initFragment();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        myActivity = activity;
        super.onAttach(activity);
    }

    /**
     * 初始化Column栏目
     */
    private void initTabColumn() {
        // Every rebuild starts with the first tab selected, whatever was selected before.
        columnSelectIndex = 0;
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // Called before the tabs are added, with the container still empty.
        mColumnHorizontalScrollView.setParam(myActivity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, not density-scaled.
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(myActivity);
            columnTextView.setTextAppearance(myActivity, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The id is the list index, so the click handler can find its channel with v.getId().
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            ColorStateList mColorStateLis = ContextCompat.getColorStateList(myActivity, R.color.gray_tab);
            columnTextView.setTextColor(mColorStateLis);
            // Only index 0 matches because columnSelectIndex was just reset, so the first tab is
            // highlighted white and its name becomes the title.
            if (columnSelectIndex == i) {
                topBar_title.setText(userChannelList.get(i).getName());
                columnTextView.setSelected(true);
                columnTextView.setTextColor(ContextCompat.getColorStateList(myActivity, R.color.white));
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks all tabs, greys the ones that were not clicked, and moves the pager to
                    // the clicked tab's child index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            ((TextView) localView).setTextColor(ContextCompat.getColorStateList(myActivity, R.color.gray_tab));
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);

                            ((TextView) localView).setTextColor(ContextCompat.getColorStateList(myActivity, R.color.white));
                        }
                    }
                    topBar_title.setText(userChannelList.get(v.getId()).getName());
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Records the selection so the title below reads the matching channel.
        columnSelectIndex = tab_postion;

        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab on screen: a tab at left 600 and width 120 with a 1080-pixel
            // screen gives 600 + 60 - 540 = 120.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            // Exactly one tab, the one at tab_postion, ends up selected and white; the rest are
            // grey.
            if (j == tab_postion) {
                ischeck = true;
                ((TextView) checkView).setTextColor(ContextCompat.getColorStateList(myActivity, R.color.white));
            } else {
                ischeck = false;
                ((TextView) checkView).setTextColor(ContextCompat.getColorStateList(myActivity, R.color.gray_tab));
            }
            checkView.setSelected(ischeck);
            // Not reached when there are no tabs, because the loop runs zero times.
            topBar_title.setText(userChannelList.get(columnSelectIndex).getName());
        }
    }


    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Pages are rebuilt from scratch to match the tab list one to one.
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putSerializable("model", userChannelList.get(i));
            // Only the first page gets First = 1, and every page after it is marked not visible to
            // the user.
            data.putInt("First", i == 0 ? 1 : 0);
            DrawKnowledgeFragment newfragment = new DrawKnowledgeFragment();
            newfragment.setArguments(data);
            if (i != 0) {
                newfragment.setUserVisibleHint(false);
            }
            fragments.add(newfragment);
        }
        mAdapetr = new MainPagerAdapter(getChildFragmentManager(), mViewPager, fragments);
        mAdapetr.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {


            @Override
            public void onExtraPageSelected(int position) {
                // The old page is read from getCurrentItem before setCurrentItem moves the pager,
                // so its visibility hint is turned off before the new page's is turned on.
                fragments.get(mViewPager.getCurrentItem()).setUserVisibleHint(false);
                fragments.get(position).setUserVisibleHint(true);
                mViewPager.setCurrentItem(position);
                selectTab(position);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Mirrors the adapter callback: moves the pager and updates the tab highlight and
            // title for the selected page.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CHANNELREQUEST that returns CHANNELRESULT reloads; any other result code or
        // request code leaves the tabs as they are.
        switch (requestCode) {
            case CHANNELREQUEST:
                if (resultCode == CHANNELRESULT) {
                    setChangelView();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求模板
     */
    private void requestModelsHttp() {
        // Without connectivity only a toast is shown and no request is made, so the existing tabs
        // stay in place.
        if (!Utils.haveInternet(myActivity)) {
            PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                // The body sends a JSON string under "Params", for example
                // {"ParentID":"-6","BookWord":"bm"}, with the route under "r".
                jsonObject.putOpt("ParentID", parentID);
                jsonObject.putOpt("BookWord", "bm");

                params.put("Params", jsonObject.toString());
                params.put("r", "category/requestCategory");

                HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER_MSG, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On failure the tabs and pages are not rebuilt, so a parentID changed by
                        // a button keeps showing the previous group's tabs.
                        PublicMethod.hideLoadingDialog();
                        PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("result==" + result);
                        PublicMethod.hideLoadingDialog();
                        // An empty body is handled here before JSON parsing; a body that cannot be
                        // parsed falls to the catch below with the same kind of toast.
                        if (result.isEmpty()) {
                            PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
                        } else {
                            try {
                                JSONObject js = new JSONObject(result);
                                // Only Result == 1 is handled as success; any other value shows
                                // the server-error toast.
                                if (js.optInt("Result") == 1) {
                                    ArrayList<ChannelItem> tempList = new GsonBuilder().serializeNulls().create().fromJson(js.getString("Datas"), new TypeToken<ArrayList<ChannelItem>>() {
                                    }.getType());
                                    try {
                                        // Deletes every ChannelItem row, for all ParentIDs, before
                                        // saving the new list, so the table holds only what this
                                        // reply returned.
                                        EforpApplication.dbUtils.delete(ChannelItem.class);
                                        EforpApplication.dbUtils.saveOrUpdate(tempList);
                                        // Re-reads with the same Selected and ParentID filter used
                                        // in initColumnData, so the tabs come from the database
                                        // rather than from the raw reply.
                                        userChannelList = (ArrayList<ChannelItem>) EforpApplication.dbUtils.selector(ChannelItem.class).where("Selected", "=", "1").and("ParentID", "=", parentID).findAll();
                                        Utils.print("获取类别集合" + String.valueOf(userChannelList));
                                        initTabColumn();
                                        initFragment();
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                            }
                        }
                    }
                }, true);

            } catch (Exception e) {
                // Covers errors while building the JSON or posting; the loading dialog is hidden
                // here as well.
                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each action button stores its own fixed parentID in the static field, always fetches
        // from the server without checking the database first, and then toggles the floating menu;
        // the new parentID is also what the channel screen receives later.
        switch (v.getId()) {
            case R.id.layout_search:
                Intent intent = new Intent(myActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.action_a:
                parentID = "-6";
                requestModelsHttp();
                multiple_actions.toggle();
                break;
            case R.id.action_b:
                parentID = "-2";
                requestModelsHttp();
                multiple_actions.toggle();
                break;
            case R.id.action_c:
                parentID = "-1";
                requestModelsHttp();
                multiple_actions.toggle();
                break;
            case R.id.action_d:
                parentID = "-3";
                requestModelsHttp();
                multiple_actions.toggle();
                break;
            case R.id.action_e:
                parentID = "-4";
                requestModelsHttp();
                multiple_actions.toggle();
                break;
        }
    }
}
