/*
 * Shows a horizontal row of tab labels above a ViewPager with one DrawKnowledgeFragment page per
 * ChannelItem. The pages come from rows in the local database that have Selected "1" and the
 * current static parentID. If no such rows exist, the tabs and pages are built empty and the
 * server is asked for the channel list; its reply replaces the stored ChannelItem rows and the
 * view is rebuilt. The floating action buttons switch parentID and refetch from the server.
 * Returning from ChannelActivity with CHANNELRESULT rereads the database. Tab clicks and page
 * changes keep the highlighted tab, the title and the scroll position in step.
 */
package com.dranolio.app.ui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.libs.floatingactionbutton.FloatingActionButton;
import com.dranolio.app.libs.floatingactionbutton.FloatingActionsMenu;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.MainPagerAdapter;
import com.dranolio.app.ui.fragment.DrawKnowledgeFragment;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;
import com.dranolio.app.views.ColumnHorizontalScrollView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class HomeDetailActivity extends FragmentActivity implements View.OnClickListener{

    /** 自定义HorizontalScrollView */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Holds one TextView per channel; a child's index, its view id and its position in
     * userChannelList are the same number.
     */
    LinearLayout mRadioGroup_content;

    LinearLayout ll_more_columns;
    RelativeLayout rl_column;


    private ImageView button_more_columns;

    private ViewPager mViewPager;
    public ImageView shade_left;
    public ImageView shade_right;

    /**head 顶部的返回和刷新按钮*/
    private LinearLayout layout_back;
    private LinearLayout layout_search;
    private ImageView layout_right_icon;
    private TextView topBar_title;

    private ImageView top_more;
    private ImageView top_refresh;
    private ProgressBar top_progress;

    private ImageView btn_category;
    private ClearEditText mClearEditText;


    /** 定义Acitivity*/
    private Activity myActivity;

    private ProgressDialog progressDia;

    /**当前的 userchannel*/
    private ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();

    /**  当前选中的栏目  */
    private int columnSelectIndex = 0;

    /** ViewPager适配器*/
    private MainPagerAdapter mAdapetr;

    /** 屏幕宽度*/
    private int mScreenWidth = 0;
    /** Item宽度*/
    private int mItemWidth = 0;
    /**
     * Kept parallel to userChannelList: page i is built from channel i, and both lists are rebuilt
     * together.
     */
    private ArrayList<Fragment> fragments=new ArrayList();
    public static MainActivity mainActivity;

    /**  跳转到栏目管理界面的请求码 */
    public static final int CHANNELREQUEST = 1;
    /**  设置栏目的跳转结果*/
    public static final int CHANNELRESULT = 10;

    private FloatingActionButton action_a, action_b, action_c, action_d, action_e, action_f;
    private RelativeLayout computer_adv;
    private FloatingActionsMenu multiple_actions;

    /**
     * Static, so every instance of this activity shares it; it filters the database read, is sent
     * in the server request and is passed on to ChannelActivity. The default "-6" is the same
     * group that action_a selects.
     */
    public static String parentID = "-6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        myActivity = this;
        mScreenWidth=EforpApplication.screenWidth;
        // Integer division: a 1080-pixel-wide screen gives 154.
        mItemWidth= mScreenWidth/7;// 一个Item宽度为全部宽度的1/7

        initView();//view
        initData();// data


    }

    private void initView(){

        layout_back=(LinearLayout)findViewById(R.id.layout_back);
        layout_search=(LinearLayout)findViewById(R.id.layout_search);
        layout_right_icon=(ImageView)findViewById(R.id.btn_search);
        mClearEditText=(ClearEditText)findViewById(R.id.mClearEditText);
        // The inline search box stays hidden; tapping the search area opens SearchActivity
        // instead.
        mClearEditText.setVisibility(View.GONE);
        topBar_title=(TextView)findViewById(R.id.topBar_title);
        topBar_title.setVisibility(View.VISIBLE);
        layout_back.setVisibility(View.VISIBLE);
        layout_search.setVisibility(View.VISIBLE);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myActivity,SearchActivity.class);
                startActivity(intent);
            }
        });

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout)findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout)findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout)findViewById(R.id.rl_column);
        button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);

        action_a=(FloatingActionButton)findViewById(R.id.action_a);
        action_b=(FloatingActionButton)findViewById(R.id.action_b);
        action_c=(FloatingActionButton)findViewById(R.id.action_c);
        action_d=(FloatingActionButton)findViewById(R.id.action_d);
        action_e=(FloatingActionButton)findViewById(R.id.action_e);
        action_a.setOnClickListener(this);
        action_b.setOnClickListener(this);
        action_c.setOnClickListener(this);
        action_d.setOnClickListener(this);
        action_e.setOnClickListener(this);
        // action_f is never bound to a view
        if (action_f != null) {
            action_f.setOnClickListener(this);
        }
        multiple_actions=(FloatingActionsMenu)findViewById(R.id.multiple_actions);


        RelativeLayout laout=(RelativeLayout) findViewById(R.id.baidu_adv);


        /** 首页的 栏目管理按钮，跳转到栏目管理界面*/
        button_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_channel = new Intent(myActivity, ChannelActivity.class);
                // ChannelActivity edits the same channel group; its result comes back to
                // onActivityResult under CHANNELREQUEST.
                intent_channel.putExtra("parentID",parentID);
                startActivityForResult(intent_channel, CHANNELREQUEST);
            }
        });


    }


    private void initData(){

        setChangelView();

    }


    /**
     * Clears the list and then reloads it. Both the first load and the return from ChannelActivity
     * run through here.
     */
    public void setChangelView() {
        userChannelList.clear();
        initColumnData();
    }


    /*
     * 获取Column栏目 数据
     * */
    private void initColumnData(){
        try {
            // A DbException leaves userChannelList as the list that was just cleared, so the empty
            // branch below runs and the server is asked.
            userChannelList = (ArrayList<ChannelItem>)EforpApplication.dbUtils.selector(ChannelItem.class)
                    .where("Selected", "=", "1")
                    .and("ParentID", "=", parentID)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null or empty result means no cached channels are selected for this parentID, so the
        // old tabs and pages go and the server is asked for them. Otherwise tabs and pages are
        // built straight from the database.
        if (userChannelList==null || userChannelList.size()==0){
            userChannelList = new ArrayList<ChannelItem>();
            // With an empty list, initTabColumn removes every tab and initFragment installs an
            // adapter with no pages, so stale pages go before the network reply arrives.
            initTabColumn();
            initFragment();
            requestModelsHttp();
        }else {
            initTabColumn();
            initFragment();
        }

    }

    /**
     * 初始化Column栏目项
     * */
    private void initTabColumn(){
        // Every rebuild starts with the first tab selected.
        columnSelectIndex = 0;
        mRadioGroup_content.removeAllViews();
        int count =userChannelList.size();
        // Hands the scroll view the screen width, the tab container and the shade and more-column
        // views again on each rebuild.
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for(int i = 0; i< count; i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The id is the tab's index, which the click handler below uses to find the channel
            // name.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            ColorStateList mColorStateLis=ContextCompat.getColorStateList(this, R.color.black);
            columnTextView.setTextColor(mColorStateLis);
            // Only tab 0 starts selected, with white text, and it sets the top bar title.
            if(columnSelectIndex == i){
                topBar_title.setText(userChannelList.get(i).getName());
                columnTextView.setSelected(true);
                columnTextView.setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab: the clicked one is selected, turned white and the pager is
                    // moved to its index; all others are cleared to black.
                    for(int i=0;i<mRadioGroup_content.getChildCount();i++){
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v){
                            localView.setSelected(false);
                            ((TextView)localView).setTextColor(ContextCompat.getColorStateList(HomeDetailActivity.this, R.color.black));
                        }else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                            ((TextView)localView).setTextColor(ContextCompat.getColorStateList(HomeDetailActivity.this, R.color.white));
                        }
                    }
                    // Because each tab's id is its index, this returns the clicked channel's name.
                    topBar_title.setText(userChannelList.get(v.getId()).getName());
                }
            });
            mRadioGroup_content.addView(columnTextView,i ,params);
        }

    }

    /**
     * 当栏目项发生变化时候调用
     * */
    private void selectTab(int tab_postion) {
        // Records the new position, scrolls it to the middle of the row, then recolours every tab.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the tab on screen: with left 600, width 200 and a 1080 screen, scrollX = 600
            // + 100 - 540 = 160.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Only the tab at tab_postion turns white and selected; every other tab is set to
            // black and unselected.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                ((TextView)checkView).setTextColor(ContextCompat.getColorStateList(this, R.color.white));
            } else {
                ischeck = false;
                ((TextView)checkView).setTextColor(ContextCompat.getColorStateList(this, R.color.black));
            }
            checkView.setSelected(ischeck);
            topBar_title.setText(userChannelList.get(columnSelectIndex).getName());
        }
    }


    /**  初始化 Fragment
     * */
    private void initFragment() {
        // Emptied first so pages from a previous parentID or an earlier list are not kept when the
        // new adapter is built.
        fragments.clear();//清空
        int count =userChannelList.size();
        for(int i = 0; i< count; i++){
            Bundle data = new Bundle();
            data.putSerializable("model", userChannelList.get(i));
            // Only page 0 gets First = 1.
            data.putInt("First", i == 0 ? 1 : 0); //First =1 代表第一次 加载当前的fagment
            DrawKnowledgeFragment newfragment = new DrawKnowledgeFragment();
            newfragment.setArguments(data);
            // Pages after the first start with their user-visible hint off; the page-change
            // listener below turns it on when a page is selected.
            if (i!=0)
                newfragment.setUserVisibleHint(false);
            fragments.add(newfragment);
        }

        // A new adapter is created on every rebuild and given the pager and the shared fragments
        // list.
        mAdapetr = new MainPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
        mAdapetr.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                // Reads the current item before setCurrentItem(i) changes it, so the previously
                // shown page loses its visible hint and the newly selected one gains it.
                fragments.get(mViewPager.getCurrentItem()).setUserVisibleHint(false);
                fragments.get(i).setUserVisibleHint(true);
                mViewPager.setCurrentItem(i);
                selectTab(i);
            }
        });
        //默认选择第一个页面-位置0
        mViewPager.setCurrentItem(0);
    }

    /**ViewPager切换的监听方法*/
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        //  覆写该方法实现设置选中标题的居中并显示手指触碰的背景
        @Override
        public void onPageSelected(int position) {
            // Moves the pager and runs selectTab so the tab row follows a swipe.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };





    /*
     * 接受 传递回来的 用户栏目变化后的新的栏目
     *
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHANNELREQUEST:
                //判断是否回退成功 并退出码为results ?
                if (resultCode == CHANNELRESULT) {

                       setChangelView();

                }
                break;
            default:
                break;
        }
    }





    /**
     * 获取栏目列表数据
     */
    private void requestModelsHttp() {

        // When offline, only a toast is shown and no request is sent, so the current tabs stay
        // even if parentID has just changed.
        if (!Utils.haveInternet(myActivity)) {
            PublicMethod.showToastMessage(myActivity,getString(R.string.networ_anomalies));
            return;
        }
        RequestParams params = new RequestParams();
        JSONObject jsonObject=new JSONObject();
        try {
            // The same parentID that the tabs are read back by from the database.
            jsonObject.putOpt("ParentID", parentID);
            jsonObject.putOpt("BookWord", "bm");
            // The JSON body travels as a string in the Params field, and the r field names
            // category/requestCategory.
            params.put("Params",jsonObject.toString());
            params.put("r", "category/requestCategory");

            HttpUtil.postResponseData(myActivity,params, Config.URL_API_SERVER_MSG, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the loading dialog is hidden and a toast is shown; the tabs and
                    // pages are left unchanged.
                    PublicMethod.hideLoadingDialog();
                    PublicMethod.showToastMessage(myActivity,getString(R.string.networ_anomalies));

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    Utils.print("result==" + result);
                    PublicMethod.hideLoadingDialog();
                    // An empty response body is treated the same as a network error.
                    if (result.isEmpty()) {
                        PublicMethod.showToastMessage(myActivity,getString(R.string.networ_anomalies));
                    } else {
                        try {
                            JSONObject js = new JSONObject(result);
                            // Only a Result of 1 counts as success; any other value, including a
                            // missing field (optInt gives 0), shows the server-failure toast.
                            if (js.optInt("Result") == 1) {
                                ArrayList<ChannelItem> tempList = new ArrayList<>();
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                // Datas must be a JSON array of ChannelItem objects; a parse error
                                // falls through to the outer catch.
                                tempList=gson.fromJson(js.getString("Datas"), new TypeToken<ArrayList<ChannelItem>>(){}.getType());
                                try {
                                    // Deletes every stored ChannelItem row, whatever its ParentID,
                                    // and then saves the whole response.
                                    EforpApplication.dbUtils.delete(ChannelItem.class);
                                    EforpApplication.dbUtils.saveOrUpdate(tempList);
                                    // parentID is read here when the reply arrives, not when the
                                    // request was sent. Only rows with Selected "1" in that group
                                    // become tabs.
                                    userChannelList = (ArrayList<ChannelItem>)EforpApplication.dbUtils.selector(ChannelItem.class).where("Selected","=","1").and("ParentID","=",parentID).findAll();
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
            },true);
        } catch (Exception e1) {
            // Reached if building the request or posting it throws.
            PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
            PublicMethod.hideLoadingDialog();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below for the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_back:
                this.onBackPressed();
                break;
            case R.id.layout_search:
                intent = new Intent(myActivity, SearchActivity.class);
                startActivity(intent);
                break;

            // Each floating button sets parentID first, because requestModelsHttp reads it for the
            // request and the database filter, then collapses the menu. The current tabs stay
            // until the reply arrives.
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
