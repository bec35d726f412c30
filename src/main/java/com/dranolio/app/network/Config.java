/*
 * Holds app-wide settings as static fields: request codes, server URLs, database names, timeouts,
 * image keys and cache directory paths. Most values are fixed when the class loads. A caller must
 * assign PATH_SYSTEM_CACHE before calling init, which builds the temp and data directory paths
 * from it and creates both directories on disk.
 */
package com.dranolio.app.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class Config {
	public static final int RESULT_CODE_BASE =				0;
	public static final int REQUEST_CODE_BASE =				0;
	/**
	 * Request codes count up from REQUEST_CODE_BASE, so with a base of 0 this one is 1.
	 */
	public static final int REQUEST_CODE_LOGIN_CAPTURE =	REQUEST_CODE_BASE+1; 
	
	/* app version */
	public static String APP_VERSION = "1.1.1";
	
	/* temp data */
	public static String PATH_SYSTEM_CACHE;
	/**
	 * Stays null until init runs, which sets it to PATH_SYSTEM_CACHE plus "/temp/".
	 */
	public static String PATH_TEMP;
	public static String PATH_DATA;
	
	/* db info */
	public static final String DB_NAME = "bename";
	public static String DATABASE_NAME = "eforp";
	public static int DATABASE_VERSION = 1;
    
	/* service API */
	public static String URL_API_SERVER_MSG = "https://msg.host.example/message/index.php";
	public static String URL_API_FILE_MSG = "https://msg.host.example/message/";
	public static String URL_API_MOREAPP = "https://apps.host.example/app/index.php";
	public static String URL_API_MOREAPP_FILE = "https://apps.host.example/app/";
	public static String URL_API_FILES = "https://files.host.example/";
	public static String URL_API_SERVER = "https://api.host.example/emoji/index.php";
	public static String URL_API_FILE = "https://sinacloud.net";
	/**
	 * Nothing in this class assigns API_VERSION or the URL_GET_* fields below, so they read null
	 * unless assigned elsewhere.
	 */
	public static String API_VERSION;
	
	/* program info */
	public static String URL_GET_MENUS; //get menus info
	public static String URL_GET_MENU_BG; //get bg_menu pix
	public static String URL_LOGIN;	//login
	public static String URL_GET_LOGIN_BG;
	public static String URL_GET_RELEASE; //get release tips
	public static String URL_GET_MESSAGE_INFO; //get message info
	public static String URL_UPDATA_PSD;	// updata psd. 
	
	/* network param */
	public final static int TIME_OUT = 20000;  
	/**
	 * These match HttpUtil.HTTP_REQUEST_FAIL and HttpUtil.HTTP_REQUEST_SUCCESS, which are 0 and 1.
	 */
	public static final int HTTP_REQUEST_FAIL = 	0; //http request fail
	public static final int HTTP_REQUEST_OK = 		1; //http request ok
	
	/* service data */  
	public static final String IMAGE_BG_MENU = "bg_menu";
	public static final String IMAGE_BG_LOGIN = "bg_login";
	public static final String IMAGE_ICON_MENU_NORMAL = "icon_menu_normal";
	public static final String IMAGE_ICON_MENU_SELECTED = "icon_menu_selected";
	
	public static Properties props;
	
	/**
	 * PATH_SYSTEM_CACHE must be set first; if it is still null, string concatenation gives the
	 * relative path "null/temp/".
	 */
	public static void init(Context context) throws IOException{
		PATH_TEMP = PATH_SYSTEM_CACHE+"/temp/";
    	File cache = new File(PATH_TEMP);
    	// mkdirs also creates any missing parent directories and leaves an existing directory as
    	// it is, so calling init again does not disturb existing directories.
    	cache.mkdirs();
    	
    	PATH_DATA = PATH_SYSTEM_CACHE+"/data/";
    	File data = new File(PATH_DATA);
    	data.mkdirs();
	}
	    
    /* +++++++++++++++++++++++++++++++++++ WebView global +++++++++++++++++++++++++++++++++++++++++++++ */
	public static final String WEB_VIEWPORT = "<meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\">";
    
	/* +++++++++++++++++++++++++++++++++++ SHARE global +++++++++++++++++++++++++++++++++++++++++++++ */
    public static String SHARE_URL = "Course/MobileVideoCourses/ShareVideoCourse";
	
}
