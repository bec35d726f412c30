/*
 * Shows a mixed list in a RecyclerView, where each CategoryKnowledgeModel is either a category
 * section or a native express ad slot. getItemViewType reads each model's typeView to pick the row
 * kind, and onCreateViewHolder inflates the matching layout. onBindViewHolder then fills that row.
 * A section row shows the category name, opens DetailActivity with the category ID and name when
 * its header layout is tapped, and feeds the model's child data into a nested OtherGridView. An ad
 * row moves the ad view already held by the model into the recycled container. addAll either
 * replaces the list or appends to it, with a matching change notification.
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
import com.dranolio.app.modles.CategoryKnowledgeModel;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.views.OtherGridView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater = null;
    private Context mContext;
    private int[] gridsize = {};
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;

    private int imgWidth;
    private int imgHeigth;
    private int spaceWidth;
    private int screenWidth;
    private int surplusWidth;
    private int columns;

    private PublicGridImgsAdapter adapter;
    private int advPostion = 0;
    private ArrayList<CategoryKnowledgeModel> modelLists = new ArrayList<CategoryKnowledgeModel>();
    private boolean loadAdvSuccess = false;


    /**
     * The list is held by reference, not copied. gridsize is handed unchanged to every nested grid
     * adapter built in onBindViewHolder.
     */
    public RecyclerViewAdapter(Context mContext, int[] gridsize, ArrayList<CategoryKnowledgeModel> modelLists) {
        loadAdvSuccess = false;
        this.gridsize = gridsize;
        this.mContext = mContext;
        this.modelLists = modelLists;
        this.inflater = LayoutInflater.from(mContext);
    }

    //add一个ArrayList
    public void addAll(ArrayList<CategoryKnowledgeModel> lists, boolean isFresh) {
        loadAdvSuccess = false;
        // A refresh swaps in the new list and redraws everything. Otherwise the items are appended
        // and only the new range is announced.
        if (isFresh) {
            modelLists = lists;
            notifyDataSetChanged();
        } else {
            // ArrayList.addAll returns false for an empty list, so an empty page sends no
            // notification.
            if (modelLists.addAll(lists)) {
                // The inserted range starts at the old size. For example, 10 existing items plus 5
                // new ones gives notifyItemRangeInserted(10, 5).
                notifyItemRangeInserted(modelLists.size() - lists.size(), lists.size());
            }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View convertView = inflater.inflate(R.layout.fragment_detail_item, parent, false);
                holder = new MenuItemViewHolder(convertView);
                break;
            // Any type other than the section type gets the ad container, which agrees with
            // getItemViewType returning only 0 or 1.
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // fall through
            default:
                //这里调用的信息流样式布局文件
                View nativeExpressLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is read again from the model, so the model at this position must still match
        // the holder created for it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                final MenuItemViewHolder mHolder = (MenuItemViewHolder) holder;
                final CategoryKnowledgeModel model = modelLists.get(position);
                mHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("CategoryID", model.getID());
                        intent.putExtra("CategoryName", model.getName());
                        mContext.startActivity(intent);
                    }
                });
                mHolder.sectionTxt.setText(model.getName());
                // A new grid adapter is built on every bind, so the field keeps only the one bound
                // last. The final argument 3 is passed as is.
                adapter = new PublicGridImgsAdapter(mContext, gridsize, model.getChildDatas(), mHolder.otherGridView, 3);
                mHolder.otherGridView.setAdapter(adapter);

                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                // The model must already hold a NativeExpressAdView; this code only attaches it
                // and never creates or loads it.
                NativeExpressAdView adView = (NativeExpressAdView) modelLists.get(position).getmNativeExpressAdView();
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
                // instance than the one used previously for this position. Clear the
                // NativeExpressAdViewHolder of any subviews in case it has a different
                // AdView associated with it, and make sure the AdView for this position doesn't
                // already have a parent of a different recycled NativeExpressAdViewHolder.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A child that still has a parent makes addView throw IllegalStateException, so it
                // is detached first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Add the Native Express ad to the native express ad view.
                adCardView.addView(adView);

        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows, because they live in the same list.
        return modelLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any typeView other than 0 is shown as an ad. For example, typeView 2 gives an ad row.
        return (modelLists.get(position).getTypeView() == 0) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
    }


    /**
     * The {@link MenuItemViewHolder} class.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        TextView sectionTxt;
        OtherGridView otherGridView;
        LinearLayout moreLayout;
        NativeExpressAdView mNativeExpressAdView;
        GifImageView gifImageView;
        ImageView quietImageView;
        LinearLayout nativeExpressAdViewLayout;

        MenuItemViewHolder(View convertView) {
            super(convertView);
            moreLayout = (LinearLayout) convertView.findViewById(R.id.sectionLayout);
            sectionTxt = (TextView) convertView.findViewById(R.id.sectionTxt);
            otherGridView = (OtherGridView) convertView.findViewById(R.id.otherGridView);
            mNativeExpressAdView = (NativeExpressAdView) convertView.findViewById(R.id.mNativeExpressAdView);
            nativeExpressAdViewLayout = (LinearLayout) convertView.findViewById(R.id.nativeExpressAdViewLayout);
            // The ad area inside the section layout is hidden when the row is created, so section
            // rows never show it.
            nativeExpressAdViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The {@link NativeExpressAdViewHolder} class.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps no view references; binding works on itemView directly as the ad
         * container.
         */
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
