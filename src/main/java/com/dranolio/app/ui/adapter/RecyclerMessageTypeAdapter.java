/*
 * Shows ChannelItem categories in a RecyclerView, each row with an icon, a name and a count in
 * parentheses that opens MessageActivity with the item when tapped. Items whose getTypeView is not
 * 0 become ad rows that host the item's own NativeExpressAdView, moved in from any earlier parent.
 * addAll either replaces the list or appends to it and announces only the new range, updateList
 * replaces it, and getListData and the public models field expose that same list.
 */
package com.dranolio.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.MessageActivity;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.CircleImageView;

import java.util.ArrayList;

/**
 * 消息类型适配器
 *
 */
public class RecyclerMessageTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context mContext;
	public ArrayList<ChannelItem> models;
	private LayoutInflater inflater = null;
	private static final int MENU_ITEM_VIEW_TYPE = 0;
	private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
	private int tag = 0;
	public RecyclerMessageTypeAdapter(Context mContext, ArrayList<ChannelItem> models,int tag) {
		this.mContext = mContext;
		this.models = models;
		this.inflater = LayoutInflater.from(mContext);
		this.tag = tag;
	}

	/**
	 * With isFresh the list is replaced and redrawn; otherwise lists is appended into the current
	 * list object and only the tail is announced, e.g. 10 existing plus 5 new gives
	 * notifyItemRangeInserted(10, 5). An empty lists makes models.addAll return false, so nothing
	 * is announced.
	 */
	public void addAll(ArrayList<ChannelItem> lists, boolean isFresh) {
		if(isFresh)
		{
			models = lists;
			notifyDataSetChanged();
		}else
		{
			if(models.addAll(lists)){
				notifyItemRangeInserted(models.size() - lists.size(), lists.size());
			}
		}
	}
	
	public void updateList(ArrayList<ChannelItem> models) {
		this.models = models;
		notifyDataSetChanged();
	}
	
    public ArrayList<ChannelItem> getListData()
	{
		return models;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            	  View convertView = LayoutInflater.from(mContext).inflate(R.layout.homedetail_list_item, parent, false);
                  holder = new MenuItemViewHolder(convertView);
                  break;
            // Any view type other than 0 gets the ad container layout.
            default:
            	View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
        }
        
        
		return holder;
 	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		 int viewType = getItemViewType(position);
	        switch (viewType) {
	            case MENU_ITEM_VIEW_TYPE:
	                MenuItemViewHolder mHolder = (MenuItemViewHolder) holder;
	                setDataSource(mHolder, position);
	                break;
	            default:
	            	NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
	                NativeExpressAdView adView =
	                        (NativeExpressAdView) models.get(position).getmNativeExpressAdView();
	                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
	                // Clearing first drops an ad left from the item this recycled holder showed
	                // before.
	                if (adCardView.getChildCount() > 0) {
	                    adCardView.removeAllViews();
	                }
	                // A View can have only one parent, so the ad must leave its old container
	                // before addView.
	                if (adView.getParent() != null) {
	                    ((ViewGroup) adView.getParent()).removeView(adView);
	                }
	                adCardView.addView(adView);
	        }
	}

	private void setDataSource(MenuItemViewHolder mHolder, int position) {
		// The click reads the captured item, not the position, so it always opens the item this
		// row was bound to.
		final ChannelItem model =models.get(position);
		mHolder.typename.setText(model.getName());
		mHolder.contentView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MessageActivity.class);
				// The item travels as an Intent extra, so ChannelItem has to fit one of putExtra's
				// Serializable or Parcelable forms.
				intent.putExtra("model", model);
				mContext.startActivity(intent);
			}
		});
		if(!Utils.isEmpty(model.getIcon())){
			// The icon URL is Config.URL_API_FILE_MSG followed by the item's icon name.
			ImageDownUtil.cacheImageRequest(mHolder.type_icon, Config.URL_API_FILE_MSG+model.getIcon(), R.drawable.account_dark, R.drawable.account_dark);	
		}else{
			// No icon: a recycled row shows the placeholder, not the icon or pending load of its last row.
			ImageDownUtil.cacheImageRequest(mHolder.type_icon, "", R.drawable.account_dark, R.drawable.account_dark, null);
		}
		// A count like "5" shows as "(5)"; a null or empty count shows "(0)".
		if(!Utils.isEmpty(model.getCount())){
			mHolder.typeCount.setText("("+model.getCount()+")");
		}else{
			mHolder.typeCount.setText("(0)");
		}
	}

	@Override
	public int getItemCount() {
		// models must not be null; no empty-list fallback exists here.
		return models.size();
	}

	
	@Override
    public int getItemViewType(int position) {
		return models.get(position).getTypeView();
    }

	/**
	 * Only contentView, type_icon, typename and typeCount are set by the constructor; the other
	 * fields stay null.
	 */
	public class MenuItemViewHolder extends RecyclerView.ViewHolder {
		ImageView CollectBtn;
		LinearLayout CollectLayout;
		TextView Item_contentInfo;
		ImageView ContentInfoPic;
		LinearLayout DeleteLayout;
		ImageView CommentBtn;
		LinearLayout CommentLayout;
		LinearLayout typeLayout;
		LinearLayout knowledgeLayout;
		TextView knowledgeContent;
		CircleImageView type_icon;
		TextView typename;
		TextView typeCount;
		TextView city_name;
		TextView CommentNum;
		ImageView StarBtn;
		LinearLayout StarLayout;
		TextView StarIncrease;
		TextView StarNum;
		TextView Item_title;
		View contentView;
		MenuItemViewHolder(View view) {
			super(view);
			contentView = view;
			type_icon = (CircleImageView) view.findViewById(R.id.type_icon);
			typename = (TextView) view.findViewById(R.id.typename);
			typeCount = (TextView) view.findViewById(R.id.typeCount);
			// Hidden once when the row is inflated; binding never shows it again, so recycled rows
			// keep it hidden.
			view.findViewById(R.id.knowledgeLayout).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Has no fields because the ad container is the holder's itemView.
	 */
	public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

}
