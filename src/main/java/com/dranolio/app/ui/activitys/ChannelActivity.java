/*
 * Loads the channels whose ParentID matches the intent's parentID from the shared database and
 * adds each one as a tappable TextView to one of two containers, chosen by its Selected value. A
 * tap flips that value, writes only that column back and rebuilds both containers from the list in
 * memory. Because redraws use the in-memory list, a failed database update still shows the new
 * state.
 */
package com.dranolio.app.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolio.app.applications.EforpApplication;
import com.dranolio.app.modles.ChannelItem;
import com.dranolio.app.ui.R;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * 频道管理：点击频道在“我的频道”和“更多频道”之间移动，保存 Selected；
 * 离开时返回 CHANNELRESULT(10)，调用方据此重新读取已选频道
 */
public class ChannelActivity extends Activity implements View.OnClickListener {
    public static final int CHANNELRESULT = 10;
    private LinearLayout selectedLayout, otherLayout;
    private List<ChannelItem> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // Set up front so the same result reaches the caller whether the user leaves with the back
        // key or the back bar.
        setResult(CHANNELRESULT);
        selectedLayout = (LinearLayout) findViewById(R.id.selectedLayout);
        otherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        // Hides the search controls of the shared top bar on this screen.
        findViewById(R.id.layout_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.mClearEditText).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.topBar_title)).setText("频道管理");
        findViewById(R.id.layout_back).setOnClickListener(this);
        try {
            channels = EforpApplication.dbUtils.selector(ChannelItem.class)
                    .where("ParentID", "=", getIntent().getStringExtra("parentID")).findAll();
        } catch (DbException e) {
            // On failure channels stays null and showChannels leaves both containers empty.
            e.printStackTrace();
        }
        showChannels();
    }

    private void showChannels() {
        // Clears both containers first, so each call rebuilds from scratch without duplicates.
        selectedLayout.removeAllViews();
        otherLayout.removeAllViews();
        if (channels == null) {
            return;
        }
        for (ChannelItem item : channels) {
            // Inflated with no parent, so layout_ attributes on the item root are dropped and the
            // container's defaults apply.
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.channel_item, null);
            view.setText(item.getName());
            // The tag carries the model back to onClick.
            view.setTag(item);
            view.setOnClickListener(this);
            ("1".equals(item.getSelected()) ? selectedLayout : otherLayout).addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
            return;
        }
        ChannelItem item = (ChannelItem) v.getTag();
        // Only the exact string 1 counts as selected; any other value, null included, becomes 1.
        item.setSelected("1".equals(item.getSelected()) ? "0" : "1");
        try {
            // Writes only the Selected column of this row.
            EforpApplication.dbUtils.update(item, "Selected");
        } catch (DbException e) {
            e.printStackTrace();
        }
        showChannels();
    }
}
