/*
 * Shows one KnowledgeModel picture in a dialog anchored to the bottom of the screen, with a send
 * action and a collect/uncollect toggle. show() stores the model and listener, builds the dialog,
 * wires the buttons and picks a viewer by extension: jpg, jpeg and png go to the still ImageView,
 * and anything else is treated as a GIF. A GIF is read from the local cache file when it exists;
 * otherwise it is downloaded through one shared AsyncHttpClient, displayed, and handed to a
 * background task that writes the bytes to storage. The collect button posts a JSON request, and
 * on success flips the model's isCollect flag between "0" and "1" and reports the new value to the
 * listener.
 */
package com.dranolio.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranolio.app.listener.CollectCallBack;
import com.dranolio.app.modles.KnowledgeModel;
import com.dranolio.app.network.Config;
import com.dranolio.app.network.HttpUtil;
import com.dranolio.app.network.imageloader.ImageDownUtil;
import com.dranolio.app.oauth.AuthPublicMethod;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageDetailDialog implements View.OnClickListener {

	private Dialog dialog;
	private Activity myActivity;
	private TextView sendBtn, collectBtn;
	private KnowledgeModel model;
	private GifImageView gifImg;
	private ImageView quietImg;
	private CollectCallBack.CollectCallBackListener mCollectCallBackListener;
	/**
	 * Static and created lazily by getClient(), so every dialog instance shares one client.
	 */
	static AsyncHttpClient mAsyncHttpClient;
	
	public ImageDetailDialog(Activity myActivity) {
		this.myActivity = myActivity;
	}
	
	/**
	 * Each call creates a new Dialog and replaces the stored model and listener. The views must be
	 * looked up before initEvent() and initData() run, because both read the view fields.
	 */
	public void show(KnowledgeModel model, CollectCallBack.CollectCallBackListener mCollectCallBackListener) {
		this.model = model;
		this.mCollectCallBackListener = mCollectCallBackListener;
		dialog = new Dialog(myActivity, R.style.AnimationDropDownUp);
		LayoutInflater mInflater = LayoutInflater.from(myActivity);
		View view = mInflater.inflate(R.layout.image_detail_dialog,
				null);
		sendBtn = (TextView) view.findViewById(R.id.sendBtn);
		collectBtn = (TextView) view.findViewById(R.id.collectBtn);
		gifImg = (GifImageView) view.findViewById(R.id.giv_img);
		quietImg = (ImageView) view.findViewById(R.id.quiet_img);
		dialog.setContentView(view);
		initEvent();
		initData();
		dialog.setCanceledOnTouchOutside(true);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom gravity with WRAP_CONTENT height makes the dialog sit at the bottom edge and take
		// only the height of its content.
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setWindowAnimations(R.style.AnimationDropDownUp);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	private void initEvent() {
		sendBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
	}

	/**
	 * The dialog only exists after show(), so calling this first throws a NullPointerException.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	private void initData() {
		// The extension is the text after the last dot, so ".../a/b.GIF" gives "GIF". With no dot,
		// lastIndexOf returns -1, the +1 makes it 0, and the whole URL becomes the extension,
		// which falls into the GIF branch.
		String ext = model.getContentPic().substring(model.getContentPic().lastIndexOf(".")+1);
		// "0" means not yet collected and shows the collect label; any other value shows the
		// cancel label.
		collectBtn.setText(model.getIsCollect().equals("0")?"表情收藏":"取消收藏");
		if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")) {
			gifImg.setVisibility(View.GONE);
			quietImg.setVisibility(View.VISIBLE);
			ImageDownUtil.cacheImageRequest(quietImg, model.getContentPic(), R.drawable.account_dark,  R.drawable.account_dark);
		} else {
			// cached GIF: MD5 of the file name part plus the original extension
			File localFile = new File(Config.PATH_SYSTEM_CACHE + "/gif/"
					+ Utils.MD5(model.getContentPic().substring(model.getContentPic().lastIndexOf("/"))) + model.getContentPic().substring(model.getContentPic().lastIndexOf(".")));
			if (localFile.exists()) {
				try {
					GifDrawable mGifDrawable = new GifDrawable(localFile);
					gifImg.setImageDrawable(mGifDrawable);
				} catch (IOException e) {
					getGifHttp(gifImg, model);
				}
			} else {
				getGifHttp(gifImg, model);
			}
		}
	}
	
	/**
	 * The first call creates the client, and every later call returns that same instance.
	 */
	public static AsyncHttpClient getClient() {
		if (mAsyncHttpClient == null) {
			mAsyncHttpClient = new AsyncHttpClient();
		}

		return mAsyncHttpClient;
	}
	
	/**
	 * Sends a GET with empty params. On success the bytes are decoded and shown, and only then is
	 * MyTask started, with the last path segment (including its leading "/", e.g. "/x.gif") as its
	 * argument.
	 */
	private void getGifHttp(final GifImageView gifImageView,final  KnowledgeModel model) {
		getClient().get(model.getContentPic(),
				new RequestParams(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						GifDrawable mGifDrawable;
						try {
							mGifDrawable = new GifDrawable(responseBody);
							gifImageView.setImageDrawable(mGifDrawable);			
							new MyTask(responseBody).execute(model.getContentPic().substring(model.getContentPic().lastIndexOf("/")));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A failed download is only logged, and the GIF view keeps whatever it
						// showed before.
						error.printStackTrace();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBtn:
			// The dialog is closed before the share parameters are built. "path" is the remote
			// picture URL and "localpath" is sent empty.
			dialog.dismiss();
			AuthPublicMethod mPublicMethod = new AuthPublicMethod(myActivity, null);
			HashMap<String, String> parmas = new HashMap<String,String>();
			parmas.put("content", "最热的微信祝福语大全,短信集合,2000多种微信动态图片随时发送微信好友，任何地点，任何时间都为您准备好最精美的短信，精美的祝福话语，让您的祝福准时准点送到他的身边；节日祝福、贺词大全、爱情宝典、趣味搞笑等7大分类、170小分类、6万条精美短信应有尽有，您可随时收藏，随时邮件发送、短信发送，它会为您时刻记录发送过的短信，万条精选短信任您挑，短信群发快速准确，保您永无后顾之忧。");
			parmas.put("title", "送祝福，送快乐");
			parmas.put("path", model.getContentPic());
			parmas.put("localpath", "");	
			parmas.put("ID", model.getID());		
			mPublicMethod.setShareGif(parmas, true);
			break;
		case R.id.collectBtn:
			requestCollectOrDis();
			break;
		default:
			break;
		}
	}
	
	// 判断是执行收藏还是取消收藏
	private void requestCollectOrDis() {
		/* 检测网络 */
		boolean isInternet = Utils.haveInternet(myActivity);
		// With no connection the request is never sent; the user only sees a toast.
		if (!isInternet) {
			PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
		} else {
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("SourceID", "0");
				jsonObject.putOpt("MsgID", model.getID());
				jsonObject.putOpt("BookWord", "emojis");
				String UserID = PreferenceUtils.getUser().getID();
				// Any ID that Utils.isEmpty reports as empty is sent as an empty string.
				if (Utils.isEmpty(UserID)) {
					UserID = "";
				}
				jsonObject.putOpt("UserID", UserID);
				// State carries the current flag: 0 when not yet collected, 1 when already
				// collected.
				jsonObject.putOpt("State", model.getIsCollect().equals("0")?0:1);
				params.put("Params", jsonObject.toString());
				params.put("r", "collectMessage/collectMessage");
				Utils.print(jsonObject.toString());
				HttpUtil.postResponseData(myActivity, params, Config.URL_API_SERVER, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						PublicMethod.showToastMessage(myActivity, "操作失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						Utils.print("result**********" + result);
						if (result.isEmpty()) {
							PublicMethod.showToastMessage(myActivity, myActivity.getString(R.string.networ_anomalies));
						} else {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resultCode = jsonObject.optInt("Result");
								// optInt returns 0 when "Result" is missing, so a reply without it
								// counts as a failure.
								if (resultCode == 1) {
									// The toast text is chosen from the old flag, so this must run
									// before the flip below.
									PublicMethod.showToastMessage(myActivity, model.getIsCollect().equals("0")?"已收藏":"已删除");
									model.setIsCollect(model.getIsCollect().equals("0")?"1":"0");
									collectBtn.setText(model.getIsCollect().equals("0")?"表情收藏":"取消收藏");
									// Passes the new flag as an int; for example, "0" flips to
									// "1", and the listener receives 1.
									mCollectCallBackListener.onclick(Integer.valueOf(model.getIsCollect()));
								} else {
									PublicMethod.showToastMessage(myActivity, "操作失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
								PublicMethod.showToastMessage(myActivity, "服务器连接失败,请稍候访问");
							}

						}
					}
				}, false);
			} catch (Exception e1) {
				PublicMethod.showToastMessage(myActivity, "无法连接服务器，请检查网络");
			}
		}
	}
	
	/**
	 * Writes the downloaded GIF bytes off the UI thread; the resulting File is only logged.
	 */
	class MyTask extends AsyncTask<String, Integer, File> {
		
		byte[] bytes;
		MyTask(byte[] bytes) {
			this.bytes = bytes;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			Utils.print("执行结果===" + result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected File doInBackground(String... params) {
			String path = null;
			try {
				path = Utils.copyByteToSD(myActivity, bytes, params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(!Utils.isEmpty(path)) {
				return new File(path);
			} else {
				return null;
			}			
		}
	}
}
