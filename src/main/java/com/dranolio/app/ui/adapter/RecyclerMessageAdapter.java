/*
 * Binds KnowledgeModel items to a RecyclerView, with each item's getTypeView choosing a text row
 * or a row that hosts a NativeExpressAdView carried by the item itself. Text rows show the title
 * in an ExpandableTextView, with a share button and a copy button that puts the title on the
 * clipboard and shows a toast. Ad rows clear their container and move the item's ad view into it,
 * detaching it first from any earlier parent. addAll swaps in a new list and redraws every row.
 */
package com.dranolio.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.ExpandableTextView;

import java.util.ArrayList;

/**
 * Simple RecyclerViewAdapter
 *
 */
public class RecyclerMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Both pairs of constants reuse 0 and 1; only MENU_ITEM_VIEW_TYPE is tested, and every other
     * type value is handled as an ad row.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private static final int TYPE_LEFT_TEXT = 0; // 左边文字布局
    private static final int TYPE_RIGHT_TEXT = 1; // 右边文字布局
    private ArrayList<KnowledgeModel> lists;
    private LayoutInflater layoutInflater;
    private Context context;
    private LinearLayout selectLayout;
    private boolean isCollect = false;
    /**
     * context is cast to Activity for sharing, so it must be one.
     */
    public RecyclerMessageAdapter(Context context, ArrayList<KnowledgeModel> lists,boolean isCollect) {
        this.lists = lists;
        this.isCollect = isCollect;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Replaces the list reference whatever isFresh holds, then redraws every row.
	 */
	public void addAll(ArrayList<KnowledgeModel> lists, boolean isFresh) {
		this.lists = lists;
		notifyDataSetChanged();
	}
	private boolean loadAdvSuccess = false;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes straight from the item's getTypeView, so the data decides where ads
        // appear.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
            	  View convertView = LayoutInflater.from(context).inflate(R.layout.word_detail_list_item, parent, false);
                  holder = new MenuItemViewHolder(convertView);
                  break;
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
                // The ad view lives on the model, so every item with a non-zero type must carry
                // one.
                NativeExpressAdView adView =
                        (NativeExpressAdView) lists.get(position).getmNativeExpressAdView();
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // Clearing first drops an ad left over from the item this recycled holder showed
                // before.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View may have only one parent, so addView would throw if the ad were still
                // inside the holder that showed this item earlier.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
        }
    }
    private void setDataSource(MenuItemViewHolder mHolder, final int position) {
    	Utils.print(lists.get(position).toString());
    	final KnowledgeModel model = lists.get(position);
    	// A new, empty state map is passed on each bind, so nothing the text view stores in it
    	// outlasts the bind.
    	SparseBooleanArray collapsedStatus = new SparseBooleanArray();
        // Turns the two-character sequence backslash-n into a real line break, e.g. "a\nb" typed
        // literally shows as two lines; the open callback does nothing.
        mHolder.content.setText(lists.get(position).getTitle().replace("\\n", "\n"), collapsedStatus, position,new ExpandableTextView.TextViewClickCallBack()
		{
			
			@Override
			public void isOpen(boolean isopen)
			{
			}
		});
        mHolder.ShareLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Utils.goShare((Activity)context, model.getTitle());
			}
		});
        mHolder.SupportBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Uses the captured model, so the copy acts on the item bound to this row.
				Utils.copy(model.getTitle(), context);
				PublicMethod.showToastMessage(context, "已经复制到剪贴板上");
			}
		});
    }

    @Override
    public int getItemCount() {
        // lists must not be null; no empty-list fallback exists here.
        return lists.size();
    }

    @Override
    public int getItemViewType(int position) {
		return lists.get(position).getTypeView();
    }

    /**
     * Looks up every row view once when a row is inflated; setDataSource reads content,
     * ShareLayout and SupportBtn.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder{
        ExpandableTextView content;
        LinearLayout CommentLayout;
        ImageView CommentBtn;
        TextView CommentNum;
        LinearLayout SupportLayout;
        ImageView SupportBtn;
        TextView SupportNum;
        TextView SupportIncrease;
        LinearLayout ShareLayout;
        ImageView shareBtn;
        LinearLayout unSupporLayout;
        ImageView unSupportBtn;
        TextView unSupportNum;
        TextView unSupportIncrease;
        MenuItemViewHolder(View view) {
            super(view);
            content = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
            CommentLayout = (LinearLayout) view.findViewById(R.id.jokeCommentLayout);
            CommentBtn = (ImageView) view.findViewById(R.id.jokeCommentBtn);
            CommentNum = (TextView) view.findViewById(R.id.jokeCommentNum);
            SupportLayout = (LinearLayout) view.findViewById(R.id.jokeSupportLayout);
            SupportBtn = (ImageView) view.findViewById(R.id.jokeSupportBtn);
            SupportNum = (TextView) view.findViewById(R.id.jokeSupportNum);
            SupportIncrease = (TextView) view.findViewById(R.id.jokeSupportIncrease);
            unSupporLayout = (LinearLayout) view.findViewById(R.id.jokeUnSupportLayout);
            unSupportBtn = (ImageView) view.findViewById(R.id.jokeUnSupportBtn);
            unSupportNum = (TextView) view.findViewById(R.id.jokeUnSupportNum);
            unSupportIncrease = (TextView) view.findViewById(R.id.jokeUnSupportIncrease);
            ShareLayout = (LinearLayout) view.findViewById(R.id.jokeShareLayout);
            shareBtn = (ImageView) view.findViewById(R.id.jokeShareBtn);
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
