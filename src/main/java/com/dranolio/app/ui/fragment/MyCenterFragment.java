/*
 * The personal-centre screen is a swipe-back fragment. onCreateView inflates the layout, cuts the
 * shared top bar down to a title, binds every view field, then wires the listeners and fills in
 * the stored user's name and photo, in that order, because both steps use the fields just bound.
 * Row clicks go through onClick to other activities, sharing, the app store or app exit. Touches
 * on the head area call expand only while no user is stored; expand slides the two login icons 168
 * pixels each way and back. The sharing helper gets the handler so it can post results back, and
 * message 1 refreshes the name and collapses the icons.
 */
package com.dranolio.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dranolio.app.libs.swipebackfragment.BaseSwipeBackFragment;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.oauth.AuthPublicMethod;
import com.dranolio.app.ui.R;
import com.dranolio.app.ui.activitys.DetailActivity;
import com.dranolio.app.ui.activitys.MainActivity;
import com.dranolio.app.ui.activitys.MoreAppActivity;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;
import com.dranolio.app.views.CircleImageView;
import com.dranolio.app.views.ClearEditText;

import java.util.HashMap;

public class MyCenterFragment extends BaseSwipeBackFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set in onAttach before onCreateView runs. It is the context for inflation, intents and
     * toasts, and the target of overridePendingTransition.
     */
    private Activity myActivity;
    private ClearEditText mClearEditText;
    private CircleImageView login_tencent, center_photo, login_qq;
    private TextView topBar_title, userName, zhuxiao;
    private LinearLayout layout_back, layout_search, knowledge_head;
    /**
     * The bound rows are told apart in onClick by view id, not by these fields.
     */
    private TableRow tableRow1, tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, tableRow7, tableRow8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so nothing is attached here; the returned view is attached by
        // the fragment framework.
        View view = LayoutInflater.from(myActivity).inflate(R.layout.fragment_mycenter, null);
        layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        layout_search = (LinearLayout) view.findViewById(R.id.layout_search);
        mClearEditText = (ClearEditText) view.findViewById(R.id.mClearEditText);
        mClearEditText.setVisibility(View.GONE);
        topBar_title = (TextView) view.findViewById(R.id.topBar_title);

        // Back button, search box and search layout are hidden so only the title shows in the
        // shared top bar.
        layout_back.setVisibility(View.GONE);
        layout_search.setVisibility(View.GONE);
        mClearEditText.setVisibility(View.GONE);
        topBar_title.setVisibility(View.VISIBLE);
        topBar_title.setText("个人中心");

        login_tencent = (CircleImageView) view.findViewById(R.id.center_tencent);
        center_photo = (CircleImageView) view.findViewById(R.id.center_photo);
        knowledge_head = (LinearLayout) view.findViewById(R.id.knowledge_head);
        login_qq = (CircleImageView) view.findViewById(R.id.center_qq);
        userName = (TextView) view.findViewById(R.id.userName);
        tableRow1 = (TableRow) view.findViewById(R.id.tableRow1);
        tableRow2 = (TableRow) view.findViewById(R.id.tableRow2);
        tableRow3 = (TableRow) view.findViewById(R.id.tableRow3);
        tableRow4 = (TableRow) view.findViewById(R.id.tableRow4);
        tableRow5 = (TableRow) view.findViewById(R.id.tableRow5);
        tableRow6 = (TableRow) view.findViewById(R.id.tableRow6);
        tableRow7 = (TableRow) view.findViewById(R.id.tableRow7);
        zhuxiao = (TextView) view.findViewById(R.id.zhuxiao);

        initEventListener();
        initData(view);
        return view;
    }

    private void initEventListener() {
        login_qq.setOnClickListener(this);
        center_photo.setOnClickListener(this);
        login_tencent.setOnClickListener(this);
        knowledge_head.setOnTouchListener(this);
        tableRow1.setOnClickListener(this);
        tableRow2.setOnClickListener(this);
        tableRow3.setOnClickListener(this);
        tableRow4.setOnClickListener(this);
        tableRow5.setOnClickListener(this);
        tableRow6.setOnClickListener(this);
        tableRow7.setOnClickListener(this);
    }

    private void initData(View view) {

        view.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        // The photo and name are shown only when a stored user has a non-empty name; otherwise the
        // layout's defaults stay.
        if (PreferenceUtils.getUser() != null &&
                !Utils.isEmpty(PreferenceUtils.getUser().getName())) {
            ImageDownUtil.cacheImageRequest(center_photo, PreferenceUtils.getUser().getPhoto(), R.drawable.account_dark, R.drawable.account_dark);
            userName.setText(PreferenceUtils.getUser().getName());
        }

    }

    /**
     * myActivity is stored before calling super so it is already set when onCreateView uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        myActivity = activity;
        super.onAttach(activity);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page tracking pairs onPageEnd here with onPageStart in onResume under the same page name, so
     * each visible period is counted once.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCenterFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCenterFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Opens DetailActivity with a category name and FromTag 1, which that activity
            // receives as extras.
            case R.id.tableRow1: {
                Intent intent = new Intent(myActivity, DetailActivity.class);
                intent.putExtra("CategoryName", "我的收藏");
                intent.putExtra("FromTag", 1);
                startActivity(intent);
                break;
            }
            case R.id.tableRow2:
                startActivity(new Intent(myActivity, MoreAppActivity.class));
                // This must be called after startActivity for the slide-in and slide-out pair to
                // apply to that transition.
                this.myActivity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
                break;
            case R.id.tableRow3:
                // A new helper is made on every click and given the handler, so anything it posts
                // lands in handleMessage on this fragment.
                mPublicMethod = new AuthPublicMethod(myActivity, handler);
                HashMap<String, String> parmas = new HashMap<>();
                parmas.put("content", "2016猴年最热的微信祝福语大全,短信集合,2000多种微信动态图片随时发送微信好友，" +
                        "任何地点，任何时间都为您准备好最精美的短信，" +
                        "精美的祝福话语，让您的祝福准时准点送到他的身边；节日祝福、贺词大全、爱情宝典、" +
                        "趣味搞笑等7大分类、170小分类、6万条精美短信应有尽有，您可随时收藏，随时邮件发送、短信发送，它会为您时刻记录发送过的短信，" +
                        "万条精选短信任您挑，短信群发快速准确，保您永无后顾之忧。");

                parmas.put("title", "送祝福，送快乐");
                parmas.put("targetUrl", PreferenceUtils.getDownUrl());
                mPublicMethod.setShareContent(parmas, true);
                break;
            case R.id.tableRow4:
                // The market scheme is handled by an installed app store. If none exists,
                // startActivity throws ActivityNotFoundException, which is caught below so the
                // click shows a toast instead of crashing.
                Uri uri = Uri.parse("market://details?id=com.eforp.wrh.interesting");
                Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intents);
                } catch (ActivityNotFoundException e) {
                    // No app store on the device.
                    PublicMethod.showToastMessage(myActivity, "未找到应用市场");
                }
                break;
            case R.id.tableRow5:
                Utils.print("===============");
                myActivity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
                break;
            case R.id.tableRow7:
                MainActivity.exitAPP();
                break;
            // Ids with no case here, such as tableRow6, are ignored.
            default:
                break;
        }
    }

    /**
     * isanim records whether the icons sit in the shifted position, which sets the direction of
     * the next expand. isaniming is set by the first icon's start callback and cleared by either
     * icon's end callback, so a call during a running slide returns early.
     */
    private boolean isanim = false, isaniming = false;
    private TranslateAnimation animation;

    public void expand() {
        if (isanim) {
            if (isaniming)
                return;
            // In the shifted state this moves login_tencent back left by 168 while login_qq moves
            // right by 168, undoing the else branch.
            animation = new TranslateAnimation(0, -168, 0, 0);
            animation.setInterpolator(new BounceInterpolator());
            animation.setDuration(500);
            // Repeat mode only matters when the repeat count is above zero; at the default count
            // of zero the animation plays once.
            animation.setRepeatMode(Animation.REVERSE);
            animation.setFillAfter(true);
            // startAnimation only schedules the animation and the callbacks fire on later frames,
            // so the listener attached just after still receives onAnimationStart.
            login_tencent.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation a) {//结束
                    // Fill-after only draws the view at its offset, so the real bounds are moved
                    // to match. For example, left 300 and width 60 become bounds 132 to 192. The
                    // animation is then cleared so the offset is not applied twice.
                    int left = login_tencent.getLeft() - 168;
                    int top = login_tencent.getTop();
                    int width = login_tencent.getWidth();
                    int height = login_tencent.getHeight();
                    login_tencent.clearAnimation();
                    login_tencent.layout(left, top, left + width, top + height);
                    isaniming = false;
                }

                public void onAnimationRepeat(Animation a) {//循环
                }

                public void onAnimationStart(Animation a) {//开始
                    isaniming = true;
                }
            });
            //第二个动画和第一个动画同时播放

            animation = new TranslateAnimation(0, 168, 0, 0);
            animation.setInterpolator(new BounceInterpolator());
            animation.setDuration(500);
            animation.setRepeatMode(Animation.RESTART);
            animation.setFillAfter(true);
            login_qq.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation a) {//结束
                    int left = login_qq.getLeft() + 168;
                    int top = login_qq.getTop();
                    int width = login_qq.getWidth();
                    int height = login_qq.getHeight();
                    login_qq.clearAnimation();
                    login_qq.layout(left, top, left + width, top + height);
                    isaniming = false;
                    // When the icons return, the photo placeholder is replaced by the default
                    // account image if no stored user has an ID, or by the stored user's photo
                    // otherwise.
                    if (PreferenceUtils.getUser() == null || Utils.isEmpty(PreferenceUtils.getUser().getID())) {
                        center_photo.setImageResource(R.drawable.account_dark);
                    } else {
                        ImageDownUtil.cacheImageRequest(center_photo, PreferenceUtils.getUser().getPhoto(), R.drawable.account_dark, R.drawable.account_dark);
                    }
                }

                public void onAnimationRepeat(Animation a) {//循环
                }

                public void onAnimationStart(Animation a) {//开始
                }
            });
        } else {
            if (isaniming)
                return;
            // While the icons are spread apart, the centre photo shows the weibo icon.
            center_photo.setImageResource(R.mipmap.ic_drawer_weibo);
            // login_tencent moves right by 168 and login_qq left by 168; the end listeners then
            // move the real bounds by the same amounts.
            TranslateAnimation animation = new TranslateAnimation(0, 168, 0, 0);
            //设置插值器
            animation.setInterpolator(new BounceInterpolator());
            // 持续时间
            animation.setDuration(500);
            // 循环模式
            animation.setRepeatMode(Animation.REVERSE);
            // 播放完后不回归原位
            animation.setFillAfter(true);
            login_tencent.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation a) {
                    int left = login_tencent.getLeft() + 168;//获取当前控件 上下左右位置
                    int top = login_tencent.getTop();
                    int width = login_tencent.getWidth();
                    int height = login_tencent.getHeight();
                    login_tencent.clearAnimation();//清空动画
                    login_tencent.layout(left, top, left + width, top + height);//定位
                    isaniming = false;
                }

                public void onAnimationRepeat(Animation a) {
                }

                public void onAnimationStart(Animation a) {
                    isaniming = true;
                }
            });

            //第二个动画和第一个动画同时播放

            animation = new TranslateAnimation(0, -168, 0, 0);
            animation.setInterpolator(new BounceInterpolator());
            animation.setDuration(500);
            animation.setRepeatMode(Animation.RESTART);

            animation.setFillAfter(true);
            login_qq.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation a) {
                    int left = login_qq.getLeft() - 168;
                    int top = login_qq.getTop();
                    int width = login_qq.getWidth();
                    int height = login_qq.getHeight();

                    login_qq.clearAnimation();
                    login_qq.layout(left, top, left + width, top + height);
                    isaniming = false;
                }

                public void onAnimationRepeat(Animation a) {

                }

                public void onAnimationStart(Animation a) {
                }
            });
        }
        // The flag flips as soon as the animations are scheduled, not when they end, so the next
        // call already runs the other branch.
        isanim = !isanim;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch event reaches this, but expand only runs for a visitor with no stored name.
        // It returns false so the touch is not consumed and later events still arrive.
        if (PreferenceUtils.getUser() == null || Utils.isEmpty(PreferenceUtils.getUser().getName())) {
            expand();
        }
        return false;
    }

    private AuthPublicMethod mPublicMethod;
    /**
     * Created with the no-argument constructor while the fragment is built, so it runs on that
     * thread's Looper. The annotation only silences the lint warning about an inner handler
     * holding the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1: //登陆时候
                    // Message 1 reads the stored user directly, so it relies on a user having been
                    // saved before the message is posted. It shows the name, switches the label to
                    // the logout text and calls expand to bring the icons back.
                    userName.setText(PreferenceUtils.getUser().getName());
                    zhuxiao.setText("注销账号");
                    expand();
                    break;
            }
        }


    };

    /**
     * Only passes the result to the base class; this fragment does no result handling of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
