/*
 * Shows one channel's content in a pull-to-refresh list. A channel whose haveChild is "1" lists
 * its sub-categories; any other channel lists knowledge items page by page. Refresh and load-more
 * callbacks from SwipeToLoadLayout start one of two HTTP requests, and their handlers fill the
 * shared models or modelcs list and pass it to whichever adapter the current view holds. Becoming
 * visible with no data starts a refresh through the handler, and each non-empty knowledge page
 * puts one native ad into a randomly chosen item while releasing the previous page's ad view.
 */
package com.dranolio.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.adapter.RecyclerMessageAdapter;
import com.dranolio.app.ui.adapter.RecyclerMessageTypeAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.MyDecoration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class DrawKnowledgeFragment extends Fragment implements
		OnRefreshListener, OnLoadMoreListener {
	/**
	 * A tab that already has data sends this message, and handleMessage leaves the list as it is;
	 * message 1 starts a refresh instead.
	 */
	public static final int SET_NEWSLIST = 0;
	private static final String TAG = "DrawKnowledgeFragment";
	Activity myActivity;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private RecyclerMessageAdapter kadapter;
	private RecyclerMessageTypeAdapter tadapter;
	/**
	 * Knowledge items from every page loaded so far: refresh clears it, load-more appends to it,
	 * and it outlives the view, so a recreated adapter starts from it.
	 */
	ArrayList<KnowledgeModel> models = new ArrayList<KnowledgeModel>();
	/**
	 * Sub-categories, replaced as a whole by each category response that parses.
	 */
	ArrayList<ChannelItem> modelcs = new ArrayList<ChannelItem>();
	private String KeyWord = "";
	/**
	 * The 1-based page sent as "PageNum"; onRefresh sets it to 1 and onLoadMore increases it.
	 */
	private int PageNum = 1;
	/**
	 * Example: with Total 3 and PageNum 3, the next pull makes PageNum 4, and 4 > 3 stops
	 * load-more without a request.
	 */
	private int PageCount = 0;
	private ChannelItem modelc;
	ImageView detail_loading;

	// 谷歌广告信息
	private NativeExpressAdView mNativeExpressAdView;
	/** The ad cell's view that the last page picked. */
	private NativeExpressAdView pickedAdView;
	/**
	 * Index into models of the item that holds the ad; the next page resets that item before it
	 * picks a new index.
	 */
	private int randCellNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must carry a ChannelItem under "model", because every later callback reads
		// its haveChild value to choose the list type.
		modelc = (ChannelItem) getArguments().getSerializable("model");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for toasts, adapters and network checks, including in HTTP callbacks that arrive
		// after the view is gone.
		myActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_homedetail, null);
		swipeToLoadLayout = (SwipeToLoadLayout) view
				.findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		recyclerView.setLayoutManager(layoutManager);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

		// Only the exact string "1" selects the category list and its adapter; any other value
		// uses the knowledge list.
		if (modelc.getHaveChild().equals("1")) {
			recyclerView.addItemDecoration(new MyDecoration(getActivity(),
					0));
			tadapter = new RecyclerMessageTypeAdapter(myActivity, modelcs, 1);
			recyclerView.setAdapter(tadapter);
		} else {
			recyclerView.addItemDecoration(new MyDecoration(getActivity(),
					0));
			kadapter = new RecyclerMessageAdapter(myActivity, models, false);
			recyclerView.setAdapter(kadapter);
		}
		// When the "First" argument is 1, the refresh header shows at once, and the layout's
		// refresh callback, onRefresh, loads the first page.
		if (getArguments().getInt("First", 0) == 1) {
			swipeToLoadLayout.setRefreshing(true);
		}
		return view;
	}

	/**
	 * Each branch of the response handler first stops both spinners and hides the loading dialog,
	 * so no outcome leaves the list stuck in a loading state.
	 */
	private void requestModelsHttp(final boolean isRefresh) {
		if (!Utils.haveInternet(myActivity)) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
			// A load-more that loads nothing gives its page back, so the next pull asks for it again.
			if (!isRefresh) PageNum--;
			PublicMethod.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("PageNum", PageNum);
			jsonObject.putOpt("CategoryID", modelc.getID());
			jsonObject.putOpt("KeyWord", KeyWord);
			jsonObject.putOpt("BookWord", "bm");
			// UserID falls back to "" when Utils.getIME gives nothing, so the key is always sent.
			String UserID = Utils.getIME();
			if (Utils.isEmpty(UserID)) {
				UserID = "";
			}
			jsonObject.putOpt("UserID", UserID);
			params.put("Params", jsonObject.toString());
			// "r" names the server route, and the JSON object travels as a single string under
			// "Params".
			params.put("r", "knowledge/requestKnowledge");
			HttpUtil.postResponseData(myActivity, params,
					Config.URL_API_SERVER_MSG,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							swipeToLoadLayout.setRefreshing(false);
							swipeToLoadLayout.setLoadingMore(false);
							PublicMethod.hideLoadingDialog();
							if (!isRefresh) PageNum--;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							Utils.print("result==" + result);
							swipeToLoadLayout.setRefreshing(false);
							swipeToLoadLayout.setLoadingMore(false);
							PublicMethod.hideLoadingDialog();
							if (result.isEmpty()) {
								if (!isRefresh) PageNum--;
								PublicMethod
										.showToastMessage(
												myActivity,
												myActivity.getString(R.string.networ_anomalies));
								return;
							}

							try {
								JSONObject js = new JSONObject(result);
								// optInt gives 0 when "Result" is missing or not a number, which
								// leads to the no-more-data branch.
								int Ret = js.optInt("Result");
								if (Ret == 1) {
									PageCount = js.optInt("Total");
									Gson gson = new GsonBuilder()
											.serializeNulls().create();
									ArrayList<KnowledgeModel> tempList = gson
											.fromJson(
													js.getString("Datas"),
													new TypeToken<ArrayList<KnowledgeModel>>() {
													}.getType());

									// Clearing before appending makes a refresh replace the list,
									// while a load-more keeps earlier pages.
									if (isRefresh) {
										models.clear();
									}
									if (tempList != null && tempList.size() > 0) {
										models.addAll(tempList);
										// 清除上一次的广告位
										if (randCellNum < models.size()) {
											models.get(randCellNum).setTypeView(0);
											models.get(randCellNum)
													.setmNativeExpressAdView(null);
										}
										// The index covers the whole list, not only the new page:
										// with 25 items it is anything from 0 to 24.
										randCellNum = (int) (Math.random() * models
												.size());
										float scale = getActivity()
												.getResources()
												.getDisplayMetrics().density;
										// 实例化NativeExpressAdView
										NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(
												getActivity());
										// The width in dp is screen pixels divided by density: for
										// example, 1080 px at density 3 gives 360. The height is
										// fixed at 100 dp.
										AdSize adSize = new AdSize(
												(int) (ScreenUtils
														.getScreenWidth(getActivity()) / scale),
												100);

										mNativeExpressAdView.setAdSize(adSize);
										mNativeExpressAdView
												.setAdUnitId(PreferenceUtils
														.getSmallNativeDetailAdvID());
										// The last page's ad is released, so its late callback no
										// longer turns off this page's cell.
										if (pickedAdView != null) {
											pickedAdView.setAdListener(null);
											pickedAdView.destroy();
										}
										pickedAdView = mNativeExpressAdView;

										models.get(randCellNum)
												.setmNativeExpressAdView(
														mNativeExpressAdView);
										models.get(randCellNum).setTypeView(1);
									}

									// The page's view, and with it the adapter, may be gone by now;
									// the next view's adapter takes models as they are.
									if (kadapter != null)
										kadapter.addAll(models, isRefresh);

									if (models != null && models.size() > 0) {
										// Posting defers the ad load to the view's message queue,
										// so it runs after this callback has handed the list to
										// the adapter.
										recyclerView.post(new Runnable() {
											@Override
											public void run() {
												// randCellNum is read when the runnable runs, so it
												// names the item chosen by the latest page.
												NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) models
														.get(randCellNum)
														.getmNativeExpressAdView();
												// If the chosen item has no ad view, the else branch
												// turns its cell back into a plain item.
												if (mNativeExpressAdView != null) {
													// 请求广告
													mNativeExpressAdView
															.loadAd(new AdRequest.Builder()
																	.build());
													mNativeExpressAdView
															.setAdListener(new AdListener() {
																@Override
																public void onAdLoaded() {
																	super.onAdLoaded();
																}

																@Override
																public void onAdFailedToLoad(
																		int errorCode) {
																	// 去掉当前的广告
																	models.get(
																			randCellNum)
																			.setTypeView(
																					0);
																	// The page's view may be gone by the time the
																	// ad fails; its adapter is null then.
																	if (kadapter != null)
																		kadapter.notifyItemChanged(randCellNum);
																}
															});
												} else {
													// 去掉当前的广告
													models.get(randCellNum)
															.setTypeView(0);
													kadapter.notifyItemChanged(randCellNum);
												}
											}
										});
									}
								} else {
									// A Result other than 1 counts as no data: the page is given
									// back and the no-more-data toast shows.
									if (!isRefresh) PageNum--;
									PublicMethod.showToastMessage(myActivity,
											"没有更多数据");
								}
							} catch (Exception e) {
								// Parse failures, such as a missing "Datas" key, also give the
								// page back before the toast.
								e.printStackTrace();
								if (!isRefresh) PageNum--;
								PublicMethod.showToastMessage(myActivity,
										"服务器连接失败,请稍候访问");
							}
						}
					}, false);
		} catch (Exception e1) {
			PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			PublicMethod.hideLoadingDialog();
		}
	}

	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * fragment; message 1 shows the refresh header, which leads to onRefresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getArguments();
			switch (msg.what) {
			case SET_NEWSLIST:
				break;
			case 1:
				// 开始二级界面刷新
				swipeToLoadLayout.setRefreshing(true);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * When the tab becomes visible, this checks the list for the channel's type: an empty list
	 * starts a refresh, and a filled one only sends SET_NEWSLIST.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			boolean isHaveDatas = false;
			if (modelc.getHaveChild().equals("1")) {
				if (modelcs != null && modelcs.size() > 0) {
					isHaveDatas = true;
				}
			} else {
				if (models != null && models.size() > 0) {
					isHaveDatas = true;
				}
			}
			if (isHaveDatas) {
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			} else {
				// The background thread waits 2 ms and then sends message 1 through handler, so
				// setRefreshing runs on the handler's thread and not on this one.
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapters go with the view, and callbacks that test them for null skip them; the next
		// onCreateView builds new adapters over the kept lists.
		kadapter = null;
		tadapter = null;
	}

	@Override
	public void onDestroy() {
		// Only the latest page's ad view is destroyed here, because each earlier one was destroyed
		// when a newer page replaced it.
		if (pickedAdView != null) {
			pickedAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause mark, under TAG, the time the fragment
		// is resumed.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Loads the channel's sub-categories in a single request with no paging, sending the channel
	 * ID as ParentID, and replaces modelcs with whatever the reply lists.
	 */
	private void requestTypeModelsHttp() {
		if (!Utils.haveInternet(myActivity)) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
			PublicMethod.showToastMessage(myActivity,
					getString(R.string.networ_anomalies));
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("ParentID", modelc.getID());
			jsonObject.putOpt("BookWord", "bm");
			params.put("Params", jsonObject.toString());
			params.put("r", "category/requestCategory");
			HttpUtil.postResponseData(myActivity, params,
					Config.URL_API_SERVER_MSG,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							swipeToLoadLayout.setRefreshing(false);
							swipeToLoadLayout.setLoadingMore(false);
							PublicMethod.hideLoadingDialog();
							PublicMethod.showToastMessage(myActivity,
									myActivity.getString(R.string.networ_anomalies));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							Utils.print("result==" + result);
							swipeToLoadLayout.setRefreshing(false);
							swipeToLoadLayout.setLoadingMore(false);
							PublicMethod.hideLoadingDialog();
							if (result.isEmpty()) {
								PublicMethod
										.showToastMessage(
												myActivity,
												myActivity.getString(R.string.networ_anomalies));
								return;
							}
							try {
								JSONObject js = new JSONObject(result);
								int Ret = js.optInt("Result");
								if (Ret == 1) {
									// Total is kept only when Result is 1, yet "Datas" is parsed
									// whatever Result holds.
									PageCount = js.optInt("Total");
								}
								Gson gson = new GsonBuilder().serializeNulls()
										.create();
								ArrayList<ChannelItem> tempList = gson
										.fromJson(
												js.getString("Datas"),
												new TypeToken<ArrayList<ChannelItem>>() {
												}.getType());

								// The list is cleared even when the reply has no items, so an
								// empty "Datas" leaves an empty list.
								modelcs.clear();
								if (tempList != null && tempList.size() > 0) {
									modelcs.addAll(tempList);
								}
								if (tadapter != null)
									tadapter.updateList(modelcs);
							} catch (Exception e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(myActivity,
										"服务器连接失败,请稍候访问");
							}
						}
					}, false);
		} catch (Exception e1) {
			PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			PublicMethod.hideLoadingDialog();
		}
	}

	@Override
	public void onLoadMore() {
		// PageNum is increased before the check; a request that loads nothing gives it back.
		// PageCount is the "Total" from the last successful response and starts at 0, so load-more
		// does nothing until a first page has arrived. onRefresh resets PageNum to 1.
		PageNum++;
		if (PageNum > PageCount) {
			swipeToLoadLayout.setRefreshing(false);
			swipeToLoadLayout.setLoadingMore(false);
		} else {
			// Category channels load no further pages, so load-more only stops the spinners here.
			if (modelc.getHaveChild().equals("1")) {
				swipeToLoadLayout.setRefreshing(false);
				swipeToLoadLayout.setLoadingMore(false);
			} else {
				requestModelsHttp(false);
			}

		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1 for both list types.
		PageNum = 1;
		if (modelc.getHaveChild().equals("1")) {
			requestTypeModelsHttp();
		} else {
			requestModelsHttp(true);
		}
	}

}
