/*
 * Fills list rows from ChannelItem entries, each showing a name, a circular icon and a count in
 * parentheses. Tapping a row opens MessageActivity with that item passed as the "model" extra.
 * getView reuses row views through a ViewHolder stored in the view's tag. updateList swaps in a
 * new list reference and redraws.
 */
package com.dranolio.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.MessageActivity;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.CircleImageView;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * The list may be null; getCount and getItem treat null as empty.
     */
    public ArrayList<ChannelItem> models;//标签
    private int tag = 0;
    public ViewHolder checkView;//选中视图
    public int checkPostion = -1;//选中视图索引


    public void updateList(ArrayList<ChannelItem> modelsBeans) {
        this.models = modelsBeans;
        notifyDataSetChanged();
    }

    public ArrayList<ChannelItem> getListData() {

        return models;
    }

    /**
     * The list is held by reference. tag is only stored here.
     */
    public TypeAdapter(Context context, ArrayList<ChannelItem> result, int tag) {
        mContext = context;
        models = result;
        inflater = LayoutInflater.from(mContext);
        this.tag = tag;
    }


    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        // Returns null for a null or empty list. For a non-empty list, an out-of-range position
        // throws from ArrayList.get.
        return models == null ? null : (models.size() == 0 ? null : models.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view = convertView;
        if (view == null) {
            mHolder = new ViewHolder();
            // The row is inflated with a null parent, so the layout params of the XML root are not
            // applied.
            view = inflater.inflate(R.layout.homedetail_list_item, null);
            mHolder.type_icon = (CircleImageView) view.findViewById(R.id.type_icon);
            mHolder.typename = (TextView) view.findViewById(R.id.typename);
            mHolder.typeCount = (TextView) view.findViewById(R.id.typeCount);
            // The knowledge section of this shared row layout is hidden in every row.
            view.findViewById(R.id.knowledgeLayout).setVisibility(View.GONE);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final ChannelItem model = getItem(position);
        mHolder.typename.setText(model.getName());
        // The listener is set again on each bind, so a recycled row opens the item it now shows
        // and not its earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                // ChannelItem is passed whole as an extra, so it must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("model", model);
                mContext.startActivity(intent);
            }
        });
        if (!Utils.isEmpty(model.getIcon())) {
            // The icon path is appended to Config.URL_API_FILE. The same drawable is given for
            // both image fallbacks.
            ImageDownUtil.cacheImageRequest(mHolder.type_icon, Config.URL_API_FILE + model.getIcon(), R.drawable.account_dark, R.drawable.account_dark);

        } else {
            // No icon: a recycled row shows the placeholder, not the icon or pending load of its last row.
            ImageDownUtil.cacheImageRequest(mHolder.type_icon, "", R.drawable.account_dark, R.drawable.account_dark, null);
        }
        // The count is wrapped in parentheses, so "12" shows as "(12)", and an empty count shows
        // "(0)".
        if (!Utils.isEmpty(model.getCount())) {
            mHolder.typeCount.setText("(" + model.getCount() + ")");
        } else {
            mHolder.typeCount.setText("(0)");
        }

        return view;
    }

    /**
     * Only type_icon, typename and typeCount are filled by this adapter.
     */
    class ViewHolder {
        CircleImageView type_icon;
        TextView typename;
        TextView Item_title;
        TextView typeCount;

        TextView city_name;
        TextView Item_contentInfo;
        ImageView ContentInfoPic;


        ImageView StarBtn;
        TextView StarNum;
        TextView StarIncrease;
        LinearLayout StarLayout;

        LinearLayout DeleteLayout;

        LinearLayout CollectLayout;
        ImageView CollectBtn;

        LinearLayout CommentLayout;
        ImageView CommentBtn;
        TextView CommentNum;

        TextView knowledgeContent;
        LinearLayout knowledgeLayout;
        LinearLayout typeLayout;
    }
}
