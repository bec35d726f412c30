/*
 * Collects the string constants used to build requests. They include parameter names such as
 * "KeyWord", "PageNum" and "UserID", and slash-separated paths such as "category/requestCategory"
 * and "knowledge/searchKnowledge". The constants are grouped by area: categories and knowledge,
 * collected messages, user fields and general keys.
 */
package com.dranolio.app.network;

/** 
 * @ClassName: NetParams 
 * @Description: post方法名 
 */
public class NetParams {
	
	
	public static final String KEYWORD = 			"KeyWord";
	
	
	/**
	 * A request carries the value text, not the constant name. Renaming a constant leaves requests
	 * unchanged, but editing its string changes what the server receives.
	 */
	public static final String ROUTE = 			"r";
	public static final String BOOKWORD_MESSAGE = 			"bm";
	
	public static final String PARAMS = 			"Params";

	//++++++++++++++++ 分类与知识 ++++++++++++++++++++++++//
	public static final String CATEGORY_PID = 		"ParentID";
	
	public static final String BOOKWORD = 			"BookWord";
	/**
	 * These paths are plain strings with no compile-time check, so a mistyped one still compiles.
	 */
	public static final String CATEGORY_REQUESTGCATEGORY = 	"category/requestGCategory";
	public static final String CATEGORY_REQUESTCATEGORY = 	"category/requestCategory";
	
	public static final String KNOWLEDGE_REQUESTCATEGORYBYID = 	"knowledge/requestCategoryByID";	//获取具体分类信息
	
	public static final String KNOWLEDGE_REQUESTHOMEKNOWLEDGE = 	"knowledge/requestHomeKnowledge";	//获取首页知识
	public static final String KNOWLEDGE_SEARCHKNOWLEDGE = 			"knowledge/searchKnowledge";		//搜索知识
	public static final String KNOWLEDGE_REQUESTGKNOWLEDGE = 		"knowledge/requestGKnowledge";	//获取分类中的知识
	public static final String KNOWLEDGE_REQUESTKNOWLEDGESHARENUM = 		"knowledge/shareNum";	//增加知识分享次数
	public static final String KNOWLEDGE_REQUESTKNOWLEDGE = 		"knowledge/requestKnowledge";	//获取一项知识详情
	
	public static final String COLLECT_MESSAGE_COC = 		"collectMessage/collectMessageFind";
	public static final String COLLECT_MESSAGE_HOTC = 		"collectMessage/collectMessage";
	
	/**
	 * The _S and _N suffixes do not match the key text: _S is "SourceID" and _N is "MsgID". Check
	 * the value before using either constant.
	 */
	public static final String COLLECT_NAME_S = 			"SourceID";
	public static final String COLLECT_NAME_N = 			"MsgID";
	 
	public static final String adv_i = 					"YOUR_AD_ID_I";
	public static final String adv_f = 					"YOUR_AD_ID_F";
	public static final String adv_c = 					"YOUR_AD_ID_C";
	
	
	//++++++++++++++++ 用户 ++++++++++++++++++++++++//
	public static final String USER_SAVEUSER = 				"user/saveUser";	//	保存用户
	public static final String UserSex = 					"Sex";
	public static final String UserSource = 				"FromType";
	public static final String UserPhoto = 					"Photo";
	public static final String UserAcount = 				"Acount";
	public static final String UserPsd = 					"Password";
	public static final String UserName = 					"Name";
	public static final String USER_ID = 					"UserID";
	
	public static final String sinianid = 					"34";
	public static final String chunjieid = 					"42";			// 春节
	public static final String shengriid = 					"4";			//生日
	
	
	//++++++++++++++++ 常规 ++++++++++++++++++++++++//
	public static final String PAGE_NUM = 					"PageNum";
	public static final String CATEGORY_ID =				"CategoryID";
	public static final String STATE = 						"State";
}
