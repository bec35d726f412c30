/*
 * Searches a remote service for knowledge entries by keyword within one category and shows them in
 * a paged image grid. Fragment arguments set the category and an origin tag. A header refresh
 * resets to page 1 and calls requestModelsHttp. It starts from the search button, or the first
 * time the fragment becomes visible with an empty list. A footer pull advances the page while it
 * stays within the server's total. Parsed results replace or extend the shared models list that
 * the grid adapter renders. A footer load that fails steps the page counter back.
 */
package com.dranolio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.dranolio.app.ui.adapter.PublicGridImgsAdapter;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.ScreenUtils;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ClearEditText;
import com.dranolio.app.views.PullToRefreshView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchGridFragment extends BaseSwipeBackFragment{
	private static final String TAG = "SearchGridFragment";
	ArrayList<KnowledgeModel> models = new ArrayList<KnowledgeModel>();
	private ClearEditText mClearEditText;

	private GridView mGridView;
	private PublicGridImgsAdapter adapter;
	private PullToRefreshView mPullToRefreshView;

	private String KeyWord = "";
	private String CategoryID = "1";
	private String CategoryName = ""; 
	/**
	 * 1-based number of the page last requested; the header refresh resets it to 1 and each footer
	 * pull raises it.
	 */
	private int PageNum = 1;
	/**
	 * Set from the server's Total field on each successful response; footer pulls compare PageNum
	 * against it.
	 */
	private int PageCount = 0;
	private int[] gridsize = new int[4];
	Activity myActivity;
	ImageView detail_loading;
	private LinearLayout layoutSearch;
	private LinearLayout layoutBack;

	/**
	 * When 1, every loaded item is flagged as collected before it joins the list.
	 */
	private int fromTag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		Bundle args = getArguments();
		// With arguments present but no CategoryID key, getString yields null, and
		// JSONObject.putOpt later skips a null value, so the request carries no CategoryID.
		CategoryID =  args != null ? args.getString("CategoryID") : "1";
		CategoryName = args != null ? args.getString("CategoryName") : ""; 
		// Bundle.getInt returns 0 when the key is absent, so items are marked only when FromTag is
		// explicitly 1.
		fromTag = args != null ? args.getInt("FromTag") : 0; 
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onAttach(Activity activity) {
		myActivity = activity;
		super.onAttach(activity);
	}

	public SearchGridFragment() {
		
	}

	/**
	 * The bundle is empty, so onCreate reads null for CategoryID and CategoryName.
	 */
	public static SearchGridFragment newInstance() {
		Bundle args = new Bundle();
		SearchGridFragment fragment = new SearchGridFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater = LayoutInflater.from(getActivity()); 
		View view = inflater.inflate(R.layout.fragment_detail_grid, null);
		mClearEditText = (ClearEditText) view.findViewById(R.id.mClearEditText);
		view.findViewById(R.id.topBar_title).setVisibility(View.VISIBLE);
		layoutSearch = (LinearLayout)view.findViewById(R.id.layout_search);
		layoutBack = (LinearLayout)view.findViewById(R.id.layout_back);
		
		// Screen width followed by three fixed values, passed to the adapter unchanged.
		gridsize = new int[] { ScreenUtils.getScreenWidth(getActivity()), 100, 100, 4};
		mGridView = (GridView) view.findViewById(R.id.knowledge_gridView);
		
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullDownView);
		mPullToRefreshView.setVisibility(View.VISIBLE);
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
				// The counter advances before the check. With PageCount 3, a pull from page 3
				// makes it 4, which fails the check, so the pull only shows a toast and ends the
				// footer spinner.
				PageNum++;
				if (PageNum <= PageCount) {
					requestModelsHttp(false);
				} else {
					PublicMethod.showToastMessage(myActivity, "没有更多数据啦");
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		});
		adapter = new PublicGridImgsAdapter(myActivity, gridsize, models, mGridView, 1);
		mGridView.setAdapter(adapter);
		
		layoutSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searching needs non-empty text; otherwise only a toast appears.
				if(mClearEditText.getText().toString().length()!=0){
					mPullToRefreshView.headerRefreshing();
				}else{
					PublicMethod.showToastMessage(getActivity(), "请输入关键字");
				}
				
			}
		});
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return attachToSwipeBack(view);
	}

	/**
	 * Builds a JSON Params string for the knowledge/searchKnowledge route and posts it
	 * asynchronously. isRefresh decides whether a successful page replaces the list or is
	 * appended. It also decides whether a failed load gives its page number back.
	 */
	private void requestModelsHttp(final boolean isRefresh) {
		if (!Utils.haveInternet(myActivity)) {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			// A footer pull that loads nothing gives its page back, so the next pull asks for it again.
			if (!isRefresh) PageNum--;
			PublicMethod.showToastMessage(myActivity, getString(R.string.networ_anomalies));
			return;
		}
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("PageNum", PageNum);
			jsonObject.putOpt("CategoryID", CategoryID);
			// The keyword is read live from the edit text each time, so a footer pull uses
			// whatever text is currently typed.
			jsonObject.putOpt("KeyWord", mClearEditText.getText().toString());
			jsonObject.putOpt("BookWord", "emojis");
			String UserID = PreferenceUtils.getUser().getID();
			// A missing user ID is sent as an empty string.
			if (Utils.isEmpty(UserID)) {
				UserID = "";
			}
			jsonObject.putOpt("UserID", UserID);
			params.put("Params", jsonObject.toString());
			params.put("r", "knowledge/searchKnowledge");
			// Either refresh kind may have started this request, so each callback ends both the
			// header and footer spinners.
			HttpUtil.postResponseData(myActivity, params,Config.URL_API_SERVER, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					PublicMethod.hideLoadingDialog();
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					if (!isRefresh) PageNum--;
					PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies) + statusCode );
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result) {
					Utils.print("result==" + result);
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					PublicMethod.hideLoadingDialog();
					// An empty body is treated like a network failure.
					if (result.isEmpty()) {
						if (!isRefresh) PageNum--;
						PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
					} else {
						try {
							JSONObject js = new JSONObject(result);
							int resultCode = js.optInt("Result");
							// Only a Result of 1 counts as success; any other value rolls back a
							// footer page and shows a toast.
							if (resultCode == 1) {
								PageCount = js.optInt("Total");
								ArrayList<KnowledgeModel> tempList = new GsonBuilder()
										.serializeNulls().create().fromJson(js.getString("Datas"),
												new TypeToken<ArrayList<KnowledgeModel>>() {}.getType());
								// The clear happens only after a successful parse, so a failed
								// refresh leaves the old items on screen.
								if (isRefresh) {
									models.clear();
								}
								if (tempList != null && tempList.size() > 0) {
									if (fromTag == 1) {
										for (int i = 0; i < tempList.size(); i++) {
											tempList.get(i).setFromCollected(true);
										}
									}
									models.addAll(tempList);
								}
								// The adapter receives the same list object that was just cleared
								// or extended.
								adapter.updateList(models);
								if (PageNum + 1 <= PageCount) {
								}
								if (models.size() == 0) {
								}
							} else {
								if (!isRefresh) PageNum--;
								PublicMethod.showToastMessage(myActivity, "没有更多数据");
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (!isRefresh) PageNum--;
							PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
						}
					}
				}
			}, false);
		} catch (Exception ex) {
			PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			PublicMethod.hideLoadingDialog();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Only an empty list triggers a load. A background thread waits 2 ms, then posts
			// message 1, which the handler runs on its own looper thread to start a header
			// refresh.
			if (models == null || models.size() == 0) {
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
			} else {
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public static final int SET_NEWSLIST = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. Only
	 * message 1 has a case in the switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getArguments();
			switch (msg.what) {
			case 1:
				mPullToRefreshView.headerRefreshing();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is dropped with the view; onCreateView builds a new one.
		adapter = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause, both under TAG, so every resume is matched
		// by a pause.
		MobclickAgent.onPageStart(TAG); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
