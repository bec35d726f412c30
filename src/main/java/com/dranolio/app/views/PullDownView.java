/*
 * Combines a ScrollOverListView and an empty-state panel in one layout, and turns the list's
 * motion and scroll callbacks into refresh and load-more calls on an OnPullDownListener. A refresh
 * fires on finger-up when the list's static canRefleash flag is set. RefreshComplete() posts a
 * message so the list's header is reset through the handler. Load-more is started by a footer tap
 * or by reaching the bottom of a list that overflows the screen; both set mIsFetchMoreing, and the
 * caller must call notifyDidMore() to clear it, otherwise no further load-more runs. The listener
 * starts as a no-op, so callbacks before setOnPullDownListener do nothing.
 */
package com.dranolio.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranolio.app.ui.R;
import com.dranolio.app.utils.NetworkUtils;

public class PullDownView extends RelativeLayout implements
		ScrollOverListView.OnScrollOverListener {

	/**
	 * Raw-Y distance in pixels from the down point; smaller moves are reported as consumed by
	 * onMotionMove.
	 */
	private static final int START_PULL_DEVIATION = 50;

	private RelativeLayout mFooterView;
	private ProgressBar mFooterLoadingView;
	private TextView mFooterTextView;

	private boolean mEnableAutoFetchMore;
	/**
	 * Blocks overlapping onMore calls; it is set on a footer tap or an auto-fetch and cleared only
	 * by WHAT_DID_MORE.
	 */
	private boolean mIsFetchMoreing;

	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;
	private boolean mIsPullUpDone;
	private float mMotionDownLastY;

	private LinearLayout view_no_data_lay;
	private TextView view_no_data_tv;
	private Context context;

	/**
	 * Keeps addFootView and removeFootView idempotent, so the footer is never attached twice.
	 */
	private boolean isAddFootView = false;
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;

	/**
	 * Built during construction, so its messages run on the thread that created the view; this
	 * lets notifyDidMore and RefreshComplete be called from other threads.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_DID_REFRESH:
				mListView.onRefreshComplete();
				break;

			case WHAT_DID_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("加载更多");
				mFooterLoadingView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	public PullDownView(Context context) {
		super(context);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderViewAndFooterViewAndListView(context);
	}

	public OnPullDownListener getPullDownListener() {
		return mOnPullDownListener;
	}

	/**
	 * Scrolls to the top, puts the header into the refreshing state and calls onRefresh directly,
	 * without any drag.
	 */
	public void autoRefresh() {
		getListView().setSelection(0);
		getListView().setState(ScrollOverListView.REFRESHING);
		getListView().changeHeaderViewByState();
		mOnPullDownListener.onRefresh();
	}

	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	/**
	 * Besides resetting the header, this sets the empty-panel text from the current connectivity;
	 * it does not change the panel's visibility.
	 */
	public void RefreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
		if (!NetworkUtils.isNetworkConnected(context)) {
			setTextNoData("哎呦！网络出问题了!");
		} else {
			setTextNoData("没有数据");
		}
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/**
	 * index reaches the list only when enabling; disabling just hides the footer spinner.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		if (enable) {
			mListView.setBottomPosition(index);
		} else {
			mFooterLoadingView.setVisibility(View.GONE);
		}
		mEnableAutoFetchMore = enable;
	}

	private void initHeaderViewAndFooterViewAndListView(final Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);

		mFooterView = (RelativeLayout) inflater.inflate(
				R.layout.pulldown_footer, null);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = (ProgressBar) mFooterView
				.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mIsFetchMoreing) {
					mIsFetchMoreing = true;
					mFooterTextView.setText("数据加载中...");
					mFooterLoadingView.setVisibility(View.VISIBLE);
					mOnPullDownListener.onMore();
				}
			}
		});

		view_no_data_lay = (LinearLayout) inflater.inflate(
				R.layout.view_no_data, null);
		view_no_data_tv = (TextView) view_no_data_lay
				.findViewById(R.id.view_no_data_tv);
		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setCacheColorHint(0);

		mListView.setOnSetAdapterListener(new ScrollOverListView.OnSetAdapterListener() {

			@Override
			public void onSetAdapter(ListAdapter adapter) {
				// An empty adapter shows the panel; hiding it again is left to the layout listener
				// below.
				if (adapter.getCount() == 0) {
					view_no_data_lay.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}

			}
		});

		mListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (mListView.getAdapter() != null) {
					// Exactly 1 item counts as empty here: a count of 1 shows the panel with retry
					// text, while 0 or 2 and more show the list.
					if (mListView.getAdapter().getCount() == 1) {
						view_no_data_lay.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						setTextNoData("暂无数据，点击重试!");
					} else {
						view_no_data_lay.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// A tap on the panel retries the refresh only when a network is connected; otherwise it
		// only updates the text.
		view_no_data_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtils.isNetworkConnected(context)) {
					setTextNoData("哎呦！网络不给力!");
				} else {
					mOnPullDownListener.onRefresh();
				}
			}
		});
		mListView.setDividerHeight(0);

		view_no_data_lay.setVisibility(View.GONE);

		// The panel is added after the list, so it draws on top when both are visible.
		addView(mListView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(view_no_data_lay, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// The initial visibility depends on connectivity at construction time only.
		if (!NetworkUtils.isNetworkConnected(this.context)) {
			setTextNoData("哎呦！网络不给力!");
			view_no_data_lay.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		} else {
			view_no_data_lay.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		// A no-op default keeps every call to mOnPullDownListener non-null before a real listener
		// is set.
		mOnPullDownListener = new OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
			}
		};

	}

	public void setTextNoData(String msg) {
		view_no_data_tv.setText(msg);
	}

	public void removeFootView() {
		if (isAddFootView) {
			isAddFootView = false;
			mListView.removeFooterView(mFooterView);
		}
	}

	public void addFootView() {
		if (!isAddFootView) {
			isAddFootView = true;
			mListView.addFooterView(mFooterView);
		}
	}

	/*
	 * 判断是否充满屏幕
	 */
	private boolean isFillScreenItem() {

		// Counts the visible rows without footers and compares them with the total. Example: first
		// 0, last 9, 1 footer gives 9 visible; a count of 21 gives 20 total, so this returns true.
		int firstCompletelyVisiblePos = mListView.getFirstVisiblePosition();
		int lastCompletelyVisiblePos = mListView.getLastVisiblePosition()
				- mListView.getFooterViewsCount();
		int visibleItemCount = lastCompletelyVisiblePos
				- firstCompletelyVisiblePos + 1;

		int totalItemCount = mListView.getCount()
				- mListView.getFooterViewsCount();
		if (visibleItemCount < totalItemCount) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {

		// Does nothing while auto-fetch is off or a load is already running.
		if (!mEnableAutoFetchMore || mIsFetchMoreing) {
			return false;
		}
		// 判断是否充满数据
		if (isFillScreenItem()) {
			mIsFetchMoreing = true;
			mFooterTextView.setText("数据加载中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			mOnPullDownListener.onMore();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsPullUpDone = false;
		mMotionDownLastY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (mIsPullUpDone) {
			return true;
		}

		// Moves within 50 px of the down point are reported as consumed.
		if ((int) Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		// The flag is static and shared by every instance; it is cleared before onRefresh, so one
		// release fires one refresh.
		if (ScrollOverListView.canRefleash) {
			ScrollOverListView.canRefleash = false;
			mOnPullDownListener.onRefresh();
		}
		return false;
	}

	public void setHideHeader() {
		mListView.showRefresh = false;
	}

	public void setShowHeader() {
		mListView.showRefresh = true;
	}

	/**
	 * Disabling auto-fetch ignores the index, so the 1 has no effect here.
	 */
	public void setHideFooter() {
		mFooterView.setVisibility(View.GONE);
		mFooterTextView.setVisibility(View.GONE);
		mFooterLoadingView.setVisibility(View.GONE);
		enableAutoFetchMore(false, 1);
	}

	public void setShowFooter() {
		mFooterView.setVisibility(View.VISIBLE);
		mFooterTextView.setVisibility(View.VISIBLE);
		mFooterLoadingView.setVisibility(View.GONE);
		// Shows the footer without its spinner and enables auto-fetch with bottom position 1.
		enableAutoFetchMore(true, 1);
	}

	public interface OnPullDownListener {
		void onMore();

		void onRefresh();
	}
}
