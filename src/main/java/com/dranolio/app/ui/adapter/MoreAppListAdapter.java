/*
 * Shows a list of MoreAppModel entries, each with a name and an icon fetched by URL through
 * ImageDownUtil. Tapping a row opens the entry's URL with an ACTION_VIEW intent from the hosting
 * Activity, using a slide transition. The list may be null, which counts as empty.
 */
package com.dranolio.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranolio.app.modles.MoreAppModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Context must be an Activity, since the click handler casts it to start the intent.
 */
public class MoreAppListAdapter extends BaseAdapter {

	private ArrayList<MoreAppModel> knowledgeModelList;
	private LayoutInflater inflater = null;
	private Context mContext;
	private List<String> mSections;
	private List<Integer> mPositions;

	public MoreAppListAdapter(Context context,
			ArrayList<MoreAppModel> knowledgeModelList) {
		this.mContext = context;
		this.knowledgeModelList = knowledgeModelList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list object without copying it and redraws; null is allowed and shows no
	 * rows.
	 */
	public void updateList(ArrayList<MoreAppModel> knowledgeModelList) {
		this.knowledgeModelList = knowledgeModelList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return knowledgeModelList == null ? 0 : knowledgeModelList.size();
	}

	@Override
	public MoreAppModel getItem(int position) {
		// Returns null for a null or empty list; getView is not reached then, because getCount
		// reports 0.
		return (knowledgeModelList == null || knowledgeModelList.size() == 0) ? null
				: knowledgeModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.moreapp_list_item, null);
			mHolder.appName = (TextView) convertView.findViewById(R.id.appName);
			mHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.appIcon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The model is read again on every bind, so a recycled row gets the current entry's name,
		// icon and click target.
		final MoreAppModel model = getItem(position);
		mHolder.appName.setText(model.getAppName());
		// The icon URL is URL_API_MOREAPP_FILE joined to the model's icon path, with account_dark
		// passed for both fallback drawables.
		ImageDownUtil.cacheImageRequest(mHolder.appIcon,
				Config.URL_API_MOREAPP_FILE + model.getIconUrl(),
				R.drawable.account_dark, R.drawable.account_dark);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored URL is opened as given, so whatever app handles that URI receives it.
				Uri uri = Uri.parse(model.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}

}
