/*
 * Lists ChannelItem categories as rows of name and "(count)" and highlights the selected row. The
 * selection is stored both as a position and as the item's name, and rows are highlighted by
 * matching that name, so any items that share the name are highlighted together. Clicking a row
 * selects it, redraws the list and passes the item's ID to the GifAdpaterItemClickListener.
 * getSelectedPosition turns the stored position back into an ID.
 */
package com.dranolio.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.interfaces.GifAdpaterItemClickListener;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.ui.R;
import com.dranolio.app.views.CircleImageView;

import java.util.ArrayList;

public class GTypeAdapter extends BaseAdapter {
	public ArrayList<ChannelItem> models;// 传递过来的对象集合
	private Context mContext;
	private LayoutInflater inflater = null;
	private int tag = 0;
	public ViewHolder checkView;
	/**
	 * -1 means no selection has been made yet.
	 */
	private int selectedPos = -1;
	private String selectedText = "";
	private int normalDrawbleId;
	private Drawable selectedDrawble;
	private GifAdpaterItemClickListener callBack;

	public GTypeAdapter(Context pContext, ArrayList<ChannelItem> mlist,GifAdpaterItemClickListener callBack) {
		this.mContext = pContext;
		models = mlist;
		this.callBack=callBack;
		normalDrawbleId = R.drawable.listitem_selector_item;
		selectedDrawble = this.mContext.getResources().getDrawable(R.mipmap.choose_item_selected);
		inflater = LayoutInflater.from(this.mContext);
		this.tag = tag;
	}

	/**
	 * Ignored when mlist is null or position is not below its size; a negative position reaches
	 * get and throws.
	 */
	public void setSelectedPosition(ArrayList<ChannelItem> mlist, int position) {
		if (mlist != null && (position < mlist.size())) {
			models = mlist;
			selectedPos = position;
			selectedText = models.get(position).getName();
			notifyDataSetChanged();
		}
	}

	/**
	 * The position and list are stored even when out of range, in which case selectedText keeps
	 * its old value; no redraw happens, so the caller must refresh the list.
	 */
	public void setSelectedPositionNoNotify(int position, ArrayList<ChannelItem> mlist) {
		selectedPos = position;
		models = mlist;
		if (models != null && (position < models.size())) {
			selectedText = models.get(position).getName();
		}
	}

	/**
	 * An out-of-range selection is reset to 0 first. The item's ID is returned, not the position,
	 * and null while there is no item.
	 */
	public String getSelectedPosition() {
		// Example: with 3 items and selectedPos 5, it becomes 0 and the first item's ID is
		// returned.
		if (models == null || selectedPos < 0 || selectedPos >= models.size()) {
			selectedPos = 0;
		}
		if (models == null || models.size() == 0) {
			return null;
		}
		return models.get(selectedPos).getID();
	}

	public void updateList(ArrayList<ChannelItem> mlist) {
		models = mlist;
		notifyDataSetChanged();
	}

	public ArrayList<ChannelItem> getListData() {
		return models;
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		// Null is returned only for a null or empty list; any other out-of-range position throws
		// from get.
		if (models == null || models.size() == 0) {
			return null;
		}
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		final View view;
		// A new row builds its holder once and keeps it in the view tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.gtype_list_item, null);
			mHolder.typename = (TextView) view.findViewById(R.id.typename);
			mHolder.typeCount = (TextView) view.findViewById(R.id.typeCount);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}
		final ChannelItem model = getItem(position);
		mHolder.typename.setText(model.getName());
		mHolder.typeCount.setText("("+model.getCount()+")");
		// The listener is set again on each call so that it captures this row's current position
		// and model.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(models, position);
				callBack.getTypeID(model.getID());
			}
		});
		// Compares names rather than positions, so the highlight follows the name after the list
		// is replaced.
		if (selectedText != null && selectedText.equals(model.getName())) {
			view.setBackgroundDrawable(selectedDrawble);
		} else {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(normalDrawbleId));
		}
		return view;

	}

	// 为某项目创建各view的持有对象
	class ViewHolder {
		TextView typename, typeCount;
		CircleImageView type_icon;
		LinearLayout knowledgeLayout;

		ImageView CollectBtn;
		ImageView StarBtn;// 赞
		ImageView ContentInfoPic;// 内容主图
		ImageView CommentBtn;
		LinearLayout StarLayout;
		LinearLayout DeleteLayout;// 删除
		LinearLayout CommentLayout;
		LinearLayout CollectLayout;
		TextView Item_contentInfo,knowledgeContent;// 内容
		TextView Item_title;// 标题
		TextView StarNum;// 赞的数量
		TextView StarIncrease;
		TextView CommentNum;// 评论的数量
		TextView city_name;// 城市
		LinearLayout typeLayout;
	}
}
