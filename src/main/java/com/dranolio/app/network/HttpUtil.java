/*
 * Sends HTTP requests through one shared AsyncHttpClient. getResponseData and postResponseData
 * first call haveInternet, which shows a toast and stops the request when the device is offline,
 * and can show a loading dialog. They then hand the URL, parameters and handler to getClient with
 * GET or POST. getClient sets or clears the client's Cookie header for that URL and starts the
 * asynchronous request, whose result comes back only through the handler.
 */
package com.dranolio.app.network;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranolio.app.ui.R;
import com.dranolio.app.utils.PreferenceUtils;
import com.dranolio.app.utils.PublicMethod;
import com.dranolio.app.utils.Utils;

public class HttpUtil {

	private static final int GET = 1;
    private static final int POST = 2;
    private static final int PUT = 3;
    public final static int pageSize = 10; 
    
    public static final int HTTP_REQUEST_FAIL = 	0; //http request fail
	public static final int HTTP_REQUEST_SUCCESS = 1; //http request ok
    public static final int HTTP_RESPONESE_SUCCESS = 200; //http responese ok
    
	/**
	 * Created on the first getClient call and reused after that, so its timeouts and default
	 * headers apply to every later request.
	 */
	private static AsyncHttpClient mAsyncHttpClient = null;
	
	/**
	 * 发送请求，requestWay 为 GET 或 POST
	 */
	public static void getClient(Context mContext,final String url,RequestParams params,TextHttpResponseHandler responseHandler,String Tag,int requestWay) {
		if (mAsyncHttpClient == null) {
		    mAsyncHttpClient = new AsyncHttpClient();
		    // 设置链接超时60s
		    mAsyncHttpClient.setConnectTimeout(60 * 1000);
		    // 设置请求超时60s
		    mAsyncHttpClient.setTimeout(60 * 1000);
		    // 设置等待数据超时时间60s
		    mAsyncHttpClient.setResponseTimeout(60 * 1000);
		}

		// Default headers stay on the shared client between calls. The Cookie header is therefore
		// removed when no cookie is stored for this URL; otherwise a cookie set for an earlier
		// request would be sent again.
		if(!Utils.isEmpty(PreferenceUtils.getCookie(url, mContext)))
			mAsyncHttpClient.addHeader("Cookie", PreferenceUtils.getCookie(url, mContext));
		else
			mAsyncHttpClient.removeHeader("Cookie");
		
		if (!Utils.isEmpty(Tag)) {
			responseHandler.setTag(Tag);
		}
		
		// Only 1 (GET) and 2 (POST) send anything. 3 (PUT) and any other value return without a
		// request, so the handler is never called.
		switch (requestWay) {
		case GET:
			mAsyncHttpClient.get(url, params, responseHandler);
			break;
		case POST:
			mAsyncHttpClient.post(url, params, responseHandler);
			break;
		case PUT:
			break;
		default:
			break;
		}
	}
   
	/**
     * 检测网络连接
     * @param mContext
     * @param isShowLoading
     * @param msg
     * @return
     */
    public static boolean haveInternet(Context mContext,boolean isShowLoading,String msg){
    	boolean isHaveInternet=true;
    	if(!Utils.haveInternet(mContext)){//网络不可用
			PublicMethod.showToastMessage(mContext, mContext.getString(R.string.networ_anomalies));
			isHaveInternet=false;
		}else{
			if(isShowLoading){
				// This cast runs only when the network is up and isShowLoading is true, so in that
				// case the caller must pass an Activity.
				PublicMethod.showLoadingDialog((Activity)mContext, msg);
			}
		}
		return isHaveInternet;
    }
    
    /**
     * 请求数据
     * @param mContext
     * @param params
     * @param httpPostURL
     * @param responseHandler
     * @param isShowLoading
     */
    public static void postResponseData(Context mContext,RequestParams params,String httpPostURL,TextHttpResponseHandler responseHandler,boolean isShowLoading){
    	// The catch covers only exceptions thrown while the request is being started; server and
    	// connection errors reach responseHandler instead.
    	if(haveInternet(mContext, isShowLoading, "数据请求中...")){
    	    try {
    	    	getClient(mContext, httpPostURL, params, responseHandler, null, HttpUtil.POST);
    	    } catch (Exception e) {
    			e.printStackTrace();
    			PublicMethod.showToastMessage(mContext, mContext.getString(R.string.networ_anomalies));
    	    }
	    }
    }
    
    /**
     * 请求数据
     * @param mContext
     * @param params
     * @param httpGetURL
     * @param responseHandler
     * @param isShowLoading
     */
    public static void getResponseData(Context mContext,RequestParams params,String httpGetURL,TextHttpResponseHandler responseHandler,boolean isShowLoading){
    	if(haveInternet(mContext, isShowLoading, "数据请求中...")){
    		try {
    			getClient(mContext, httpGetURL, params, responseHandler, null, HttpUtil.GET);
    		} catch (Exception e) {
    			e.printStackTrace();
    			PublicMethod.showToastMessage(mContext, mContext.getString(R.string.networ_anomalies));
    		}
	    }
    }
    
}
