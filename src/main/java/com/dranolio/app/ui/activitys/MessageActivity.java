/*
 * Shows a paged list of knowledge items for the category passed in the launching intent, with
 * pull-to-refresh and pull-to-load-more. Pulls on the swipe layout call onRefresh or onLoadMore,
 * which set pageNum and then call requestModelsHttp. Its response handler stops the spinners,
 * fills the static models list and hands that list to the adapter. Each successful response sets
 * pageCount, which bounds later load-more pulls. Because models is static, every instance of this
 * screen shares one list, and a refresh empties it for all of them.
 */
package com.dranolio.app.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.modles.ChannelItem;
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

public class MessageActivity extends BaseActivity implements
		OnLoadMoreListener, OnRefreshListener {
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	public static Activity myActivity;
	/**
	 * Static and shared by all instances. The adapter is built on this same list, and a refresh
	 * clears it before new items are added.
	 */
	public static ArrayList<KnowledgeModel> models = new ArrayList<KnowledgeModel>();
	private RecyclerMessageAdapter adapter;
	private ChannelItem model;
	/**
	 * The 1-based page sent as PageNum. onRefresh resets it to 1 and onLoadMore steps it up.
	 */
	private int pageNum = 1;
	/**
	 * Set from the response's Total and compared with pageNum, so it is read as a count of pages.
	 * It stays 0 until the first success.
	 */
	private int pageCount = 0;
	private AdView adView;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		myActivity = this;
		// initEvent must run before initData, so the refresh started by setRefreshing(true) in
		// initData reaches the registered onRefresh.
		initView();
		initEvent();
		initData();
	}

	private void initView() {

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		mClearEditText = (ClearEditText) findViewById(R.id.mClearEditText);
		mClearEditText.setVisibility(View.GONE);
		layout_search.setVisibility(View.INVISIBLE);
		topBar_title = (TextView) findViewById(R.id.topBar_title);
		topBar_title.setVisibility(View.VISIBLE);
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		adView = Utils.addAdv((RelativeLayout) findViewById(R.id.baidu_adv),
				this, "2", 0, 0);
	}

	private void initData() {
		// The launching intent must carry a ChannelItem under "model". Its name titles the screen
		// and its ID is sent as CategoryID in every request.
		model = (ChannelItem) getIntent().getSerializableExtra("model");
		topBar_title.setText(model.getName());

		adapter = new RecyclerMessageAdapter(myActivity, models, false);
		recyclerView.setAdapter(adapter);
		// No request is made here directly. The first page is fetched through onRefresh once this
		// starts the refresh.
		swipeToLoadLayout.setRefreshing(true);
	}

	/**
	 * 获取知识库
	 */
	private void requestModelsHttp(final boolean isRefresh) {
		// With no network, both spinners are stopped, since the call may come from either a
		// refresh or a load-more.
		if (!Utils.haveInternet(myActivity)) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
			// A load-more that loads nothing gives its page back, so the next pull asks for it again.
			if (!isRefresh) pageNum--;
			PublicMethod.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
		} else {

			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("PageNum", pageNum);
				jsonObject.putOpt("CategoryID", model.getID());
				jsonObject.putOpt("KeyWord", "");
				jsonObject.putOpt("BookWord", "bm");
				// A device ID that Utils.isEmpty reports as empty is sent as an empty UserID
				// instead of being left out.
				String UserID = Utils.getIME();
				if (Utils.isEmpty(UserID)) {
					UserID = "";
				}
				jsonObject.putOpt("UserID", UserID);
				params.put("Params", jsonObject.toString());
				params.put("r", "knowledge/requestKnowledge");

				HttpUtil.postResponseData(this, params,
						Config.URL_API_SERVER_MSG,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								// A failure stops both spinners and the loading dialog, and a
								// load-more steps its page back as in the offline branch.
								swipeToLoadLayout.setRefreshing(false);
								swipeToLoadLayout.setLoadingMore(false);
								PublicMethod.hideLoadingDialog();
								if (!isRefresh) pageNum--;
								PublicMethod.showToastMessage(myActivity,
										getString(R.string.networ_anomalies));
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String result) {
								Utils.print("result==" + result);
								swipeToLoadLayout.setRefreshing(false);
								swipeToLoadLayout.setLoadingMore(false);
								PublicMethod.hideLoadingDialog();
								if (result.isEmpty()) {
									if (!isRefresh) pageNum--;
									PublicMethod
											.showToastMessage(
													myActivity,
													getString(R.string.networ_anomalies));
								} else {
									try {
										JSONObject js = new JSONObject(result);
										// Result 1 means the page was served. Any other value is
										// treated as no more data and shown with a fixed message.
										int resultCode = js.optInt("Result");
										if (resultCode == 1) {
											// Total is refreshed on every success. For example,
											// Total 3 lets load-more reach pages 2 and 3 only.
											pageCount = js.optInt("Total");
											GsonBuilder builder = new GsonBuilder();
											Gson gson = builder
													.serializeNulls().create();
											ArrayList<KnowledgeModel> tempList = gson
													.fromJson(
															js.getString("Datas"),
															new TypeToken<ArrayList<KnowledgeModel>>() {
															}.getType());
											// A refresh replaces the list and a load-more appends
											// to it. For example, a second page of ten items after
											// a first page of ten leaves twenty.
											if (isRefresh) {
												models.clear();
											}
											if (tempList != null
													&& tempList.size() > 0) {
												models.addAll(tempList);
											}
											// The whole accumulated list is passed with the
											// refresh flag, not just the new page.
											adapter.addAll(models, isRefresh);

										} else {
											if (!isRefresh) pageNum--;
											PublicMethod
													.showToastMessage(
															myActivity,
															"没有更多数据");
										}

									} catch (Exception e) {
										// JSON or Gson errors, such as a missing Datas key, land
										// here and undo a load-more's page step.
										e.printStackTrace();
										if (!isRefresh) pageNum--;
										PublicMethod.showToastMessage(
												myActivity, "服务器连接失败,请稍候访问");
									}
								}
							}

						}, false);
			} catch (Exception e) {
				// Reached only when building or posting the request throws.
				PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
				PublicMethod.hideLoadingDialog();
			}
		}
	}

	private void initEvent() {
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page and session timing go to the analytics SDK, and onPause closes them.
		MobclickAgent.onPageStart("MessageActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("MessageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The ad view from initView is released before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Advances the page before checking it against pageCount. With Total 3, a pull at page 3 makes
	 * pageNum 4 and only the spinner is stopped. While pageCount is still 0, every load-more stops
	 * here. A request that loads nothing gives the page back.
	 */
	@Override
	public void onLoadMore() {
		pageNum = pageNum + 1;
		if (pageNum > pageCount) {
			swipeToLoadLayout.setLoadingMore(false);
		} else {
			requestModelsHttp(false);
		}
	}

	@Override
	public void onRefresh() {
		// Every refresh restarts at page 1, so a later load-more asks for page 2.
		pageNum = 1;
		requestModelsHttp(true);
	}
}
