/*
 * Runs a paged keyword search: the search button or the keyboard's search key sets the swipe
 * layout refreshing, whose listeners are this activity's onRefresh and onLoadMore, and both end in
 * requestModelsHttp. That method posts the keyword and page number; on a good reply it stores the
 * server's Total in pageCount and adds the parsed items to the static models list, which the
 * adapter shows. pageNum and pageCount are the shared paging state. onRefresh resets to page 1,
 * onLoadMore advances and stops once past pageCount, and the network-check, reply and parse
 * failure paths step a load-more's page back.
 */
package com.dranolio.app.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.RecyclerMessageAdapter;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Static so the anonymous listeners and HTTP callbacks can use it as their Context; it is set
     * in onMainCreate before any view work and points at the last created instance.
     */
    public static Activity myActivity;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerMessageAdapter adapter;
    /**
     * Pages are 1-based; onRefresh resets to 1 and onLoadMore advances it before checking the
     * limit. A load-more that loads nothing gives the page back.
     */
    private int pageNum = 1;
    /**
     * Page limit taken from the reply's Total field and compared against pageNum in onLoadMore; it
     * is reset to 0 when the search box is emptied, so load-more does nothing until a new search
     * succeeds.
     */
    private int pageCount = 0;
    /**
     * Static and handed to the adapter as its list; a refresh clears it before adding, and a
     * load-more appends to it.
     */
    public static ArrayList<KnowledgeModel> models = new ArrayList<>();
    private String TAG = "SearchActivity";

    @Override
    protected void onMainCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        myActivity = this;
        // Order matters: initView finds the views that initEvent attaches listeners to and that
        // initData gives the adapter.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        mClearEditText = (ClearEditText) findViewById(R.id.mClearEditText);
        layout_search.setVisibility(View.VISIBLE);
        layout_back.setVisibility(View.VISIBLE);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the layout refreshing is how a search starts, because its refresh
                // listener, set in initEvent, is onRefresh; an empty keyword only shows a toast.
                if (!Utils.isEmpty(mClearEditText.getText().toString())) {
                    swipeToLoadLayout.setRefreshing(true);
                } else {
                    PublicMethod.showToastMessage(myActivity, "关键字不能为空");
                }
            }
        });

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.baidu_adv);
    }

    private void initData() {
        adapter = new RecyclerMessageAdapter(myActivity, models,false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * isRefresh chooses between replacing the list with page 1 and appending page pageNum; both
     * HTTP callbacks stop both the refresh and load-more spinners whichever gesture started the
     * request.
     */
    private void requestModelsHttp(final boolean isRefresh) {
        if (!Utils.haveInternet(myActivity)) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            // A load-more that loads nothing gives its page back, so the next pull asks for it again.
            if (!isRefresh) pageNum--;
            PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
        } else {
            Utils.print("");
            RequestParams params = new RequestParams();
            // The body is a JSON string sent as the single form field Params, with the route in r;
            // UserID falls back to an empty string when Utils.getIME gives nothing.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("PageNum", pageNum);
                jsonObject.putOpt("CategoryID", "bm");
                jsonObject.putOpt("KeyWord", mClearEditText.getText().toString());
                jsonObject.putOpt("BookWord", "bm");
                String UserID = Utils.getIME();
                if (Utils.isEmpty(UserID)) {
                    UserID = "";
                }
                jsonObject.putOpt("UserID", UserID);
                params.put("Params", jsonObject.toString());
                params.put("r", "knowledge/requestKnowledge");

                HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER_MSG, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        PublicMethod.hideLoadingDialog();
                        if (!isRefresh) pageNum--;
                        PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Utils.print("result==" + result);
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        PublicMethod.hideLoadingDialog();
                        // An empty body is treated like a network error.
                        if (result.isEmpty()) {
                            if (!isRefresh) pageNum--;
                            PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
                        } else {
                            try {
                                JSONObject js = new JSONObject(result);
                                // Result 1 means success: Total becomes the page limit and Datas
                                // is parsed by Gson into KnowledgeModel items, while any other
                                // Result is reported as no more data.
                                if (js.optInt("Result") == 1) {
                                    pageCount = js.optInt("Total");
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    ArrayList<KnowledgeModel> tempList = gson.fromJson(js.getString("Datas"), new TypeToken<ArrayList<KnowledgeModel>>() {}.getType());
                                    if (isRefresh) {
                                        models.clear();
                                    }

                                    // A null or empty Datas adds nothing, but the adapter is still
                                    // handed the list, so a refresh with no hits shows an empty
                                    // list.
                                    if (tempList != null && tempList.size() > 0) models.addAll(tempList);
                                    adapter.addAll(models,isRefresh);
                                } else {
                                    if (!isRefresh) pageNum--;
                                    PublicMethod.showToastMessage(myActivity, "没有更多数据");
                                }
                            } catch (Exception e) {
                                // Reached on malformed JSON or when Datas is missing, since
                                // getString throws for an absent key.
                                e.printStackTrace();
                                if (!isRefresh) pageNum--;
                                PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
                            }
                        }
                    }
                }, false);
            } catch (Exception e) {
                // Reached if building the JSON body or making the post call throws.
                PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
                PublicMethod.hideLoadingDialog();
            }
        }
    }

    private void initEvent() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mClearEditText.addTextChangedListener(onTextWatcher);
        mClearEditText.setOnEditorActionListener(mOnEditorActionListener);
    }

    /**
     * 搜索框键盘搜索事件
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed by returning true; other actions
            // return false so their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(myActivity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (!Utils.isEmpty(mClearEditText.getText().toString())) {
                    swipeToLoadLayout.setRefreshing(true);
                } else {
                    PublicMethod.showToastMessage(myActivity, "关键字不能为空");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 搜索框监听事件
     */
    private TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the text becomes empty, the results and pageCount are reset so no old list or
            // load-more limit stays behind; non-empty edits do not start a search.
            if (s.length() <= 0) {
                models.clear();
                pageCount = 0;
                adapter.addAll(models, true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and session resume here pair with page end and session pause in onPause for
        // the analytics SDK, both keyed by TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Each refresh, including one started by a search, restarts from page 1 with the current
        // keyword.
        pageNum = 1;
        requestModelsHttp(true);
    }

    @Override
    public void onLoadMore() {
        // Example: with pageCount 3 and page 3 loaded, pageNum becomes 4, which is past the limit,
        // so only the spinner stops and no request goes out.
        pageNum += 1;
        if (pageNum > pageCount) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            requestModelsHttp(false);
        }
    }
}
