/*
 * Shows a list of other apps fetched from a server, refreshed by pulling down. The list view
 * starts in the refreshing state and initData issues the first request; later pulls reach
 * requestModelsHttp through the pull-down listener. Every request asks for page 1, the footer is
 * hidden and onMore does nothing, so the list is only ever replaced, never extended. The top-bar
 * back button and the system back key both close the screen with the same slide transition.
 */
package com.dranolio.app.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.modles.MoreAppModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.MoreAppListAdapter;
import com.dranolio.app.ui.adapter.ScaleInAnimationAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;
import com.dranolio.app.views.PullDownView;
import com.dranolio.app.views.ScrollOverListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MoreAppActivity extends BaseActivity implements View.OnClickListener {
	private ScrollOverListView listView;
	/**
	 * Set in initView and used as the context by the request and its callbacks, so initView has to
	 * run before requestModelsHttp.
	 */
	private Activity myActivity;
	private PullDownView mPullDownView;

	private LinearLayout layout_back;
	private LinearLayout layout_search;
	private TextView topBar_title;
	private ClearEditText mClearEditText;

	/**
	 * The backing list is owned here. The adapter receives it through updateList after a response.
	 */
	private ArrayList<MoreAppModel> models = new ArrayList<MoreAppModel>();
	private MoreAppListAdapter adapter;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_moreapp);
		setNeedBackGesture(true);
		initView();
		initData();
	}

	private void initView() {
		myActivity = this;
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_search = (LinearLayout) findViewById(R.id.layout_search);
		mClearEditText = (ClearEditText) findViewById(R.id.mClearEditText);
		layout_search.setVisibility(View.INVISIBLE);
		mClearEditText.setVisibility(View.GONE);
		topBar_title = (TextView) findViewById(R.id.topBar_title);
		topBar_title.setVisibility(View.VISIBLE);
		topBar_title.setText("更多应用");
		layout_back.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.moreapp_listview);
		// The footer is hidden because more-loading is never used on this screen.
		mPullDownView.setHideFooter();
		listView = mPullDownView.getListView();
		listView.setDivider(null);
		adapter = new MoreAppListAdapter(this, models);
		// The header is put into its refreshing state up front, since initData starts a request
		// right after.
		listView.setState(ScrollOverListView.REFRESHING);
		listView.changeHeaderViewByState();
		// The list view is given the animating wrapper instead of the adapter itself, and the
		// wrapper is also handed the list view.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
				adapter, 0.0f);
		scaleInAnimationAdapter.setListView(listView);
		listView.setAdapter(scaleInAnimationAdapter);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// Pulling down always reloads the single page.
				requestModelsHttp(true);

			}

			@Override
			public void onMore() {

			}
		});

	}

	private void initData() {
		requestModelsHttp(true);

	}

	private void requestModelsHttp(final boolean isRefresh) {
		if (!Utils.haveInternet(myActivity)) {
			// Both the refresh and the more indicators are closed, whichever one is active.
			mPullDownView.RefreshComplete();
			mPullDownView.notifyDidMore();
			PublicMethod.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
		} else {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				// The page is fixed at "1", so only one page of apps is ever requested.
				jsonObject.putOpt("PageNum", "1");
				jsonObject.putOpt("BookWord", "qmb");
				// UserID comes from the stored user, and an empty ID is sent as an empty string.
				if (Utils.isEmpty(PreferenceUtils.getUser().getID())) {
					jsonObject.putOpt("UserID", "");
				} else {
					jsonObject.putOpt("UserID", PreferenceUtils.getUser()
							.getID());
				}
				params.put("Params", jsonObject.toString());
				params.put("r", "main/RequestApp");
				// isRefresh is passed on to HttpUtil, and every caller in this class passes true.
				HttpUtil.postResponseData(myActivity, params,
						Config.URL_API_MOREAPP,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								// A failure only closes the indicators and the dialog. No message
								// is shown and the list is left unchanged.
								mPullDownView.RefreshComplete();
								mPullDownView.notifyDidMore();
								PublicMethod.hideLoadingDialog();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String result) {
								Utils.print("result==" + result);
								mPullDownView.RefreshComplete();
								mPullDownView.notifyDidMore();
								PublicMethod.hideLoadingDialog();
								if (result.isEmpty()) {
									BaseActivity
											.showToastMessage(
													myActivity,
													getString(R.string.networ_anomalies));
								} else {
									try {
										final JSONObject js = new JSONObject(
												result);
										int resultCode = js.optInt("Result");
										// Result 1 carries the app list in Datas. Otherwise the
										// server's Info text is shown.
										if (resultCode == 1) {
											GsonBuilder builder = new GsonBuilder();

											Gson gson = builder
													.serializeNulls().create();
											ArrayList<MoreAppModel> tempList = gson
													.fromJson(
															js.getString("Datas"),
															new TypeToken<ArrayList<MoreAppModel>>() {
															}.getType());

											if (isRefresh) {
												models.clear();
											}
											// A refresh clears models first. The adapter is handed
											// the whole list when the response had items.
											if (tempList != null
													&& tempList.size() > 0) {
												models.addAll(tempList);
												adapter.updateList(models);
											}
											// With nothing to show, the emptied list is handed to
											// the adapter, the footer is removed and automatic
											// fetching of more is turned off.
											if (models.size() == 0) {
												adapter.updateList(models);
												mPullDownView.removeFootView();
												mPullDownView.enableAutoFetchMore(
														false,
														1);
											}
										} else {
											PublicMethod.showToastMessage(
													myActivity,
													js.optString("Info"));
										}

									} catch (Exception e) {
										// Malformed JSON or a missing Datas key ends here with a
										// fixed message.
										e.printStackTrace();
										PublicMethod.showToastMessage(
												myActivity, "服务器连接失败,请稍候访问");
									}
								}
							}
						}, isRefresh);
			} catch (Exception e) {
				// Reached when building or posting the request throws.
				Toast.makeText(myActivity, "无法连接服务器，请检查网络", Toast.LENGTH_SHORT)
						.show();
				PublicMethod.hideLoadingDialog();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide transition is applied after finishing, and onClick repeats it for the top-bar
		// back button.
		myActivity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session timing go to the analytics SDK, and onPause closes them.
		MobclickAgent.onPageStart("MoreAppActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreAppActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only layout_back is registered with this listener, so any click here counts as back. It
		// calls the superclass back directly, matching onBackPressed above.
		super.onBackPressed();
		myActivity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);

	}

}
