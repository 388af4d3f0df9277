/*
 * Holds the request URLs, built on two server roots, and one fetch routine that screens call with
 * a full URL. getDataFromSer downloads the text and, for some endpoints, falls back to a copy
 * stored in shared preferences under that same URL when the download yields nothing. It stores
 * every non-empty result back there, then picks a handling branch by matching the URL against the
 * constants. Some endpoints return a typed list. The rest leave the raw text in the static field
 * res and return null, so a caller must read res after its own call and before any other call
 * resets it.
 */
package com.example.yiteng.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.yiteng.util.JSONUtil;
import com.example.commenttest.MyLog;
import com.example.yiteng.util.MyTools;
import com.example.commenttest.SP;
import com.example.yitengsp.vo.Busvo;
import com.example.yitengsp.vo.ChaxunXQ;
import com.example.yitengsp.vo.HuodongInfo;
import com.example.yitengsp.vo.HuodongPic;
import com.example.yitengsp.vo.Rixianfendian;

import java.util.List;

public class DataProvider {
	
	private static final String TAG = "DataProvider";
	

	public static final String iRid = "00000000-0000-0000-0000-000000000000";

	public static final String SERVER_ROOT = "http://203.0.113.10:8013/";
	public static final String SERVER_ROOT2 = "http://203.0.113.10:8014/";

	/**
	 * Single static slot for the raw response of the last call; every call sets it to null first,
	 * and it stays null when nothing was fetched, when a typed list was returned or when the URL
	 * matches no branch.
	 */
	public static String res;

	public static final String GET_HOMEPIC = SERVER_ROOT
			+ "MainPage/MainPageAndJumpSPNew";// 获取主页图片

	public static final String GET_CHAXUNPIC = SERVER_ROOT + "Store/Src";// 获取门店信息

	public static final String GET_HUODONGPIC = SERVER_ROOT
			+ "ActivityClass/allSP";// 首页管理

	public static final String GET_HUODONG2 = SERVER_ROOT + "ActivityClass/SP";// 顶部活动轮滚

	public static final String GET_BUS = SERVER_ROOT + "FreeBus/Store/";// 巴士数据

	public static final String GET_HUODONG3 = SERVER_ROOT + "CountClass/";
	// 获取活动数据

	public static final String GET_HUODONGSCEND = SERVER_ROOT
			+ "SubActivity/Class/00000000-0000-0000-0000-000000000001";// 文化沙龙

	public static final String GET_SHIPINGSY = "http://trace.example/data/";// 溯源

	public static String GET_FENLEI = SERVER_ROOT
			+ "ActivityClass/MainPage/F";// 分类信息

	public static String GET_MEISHI = SERVER_ROOT
			+ "ActivityClass/MainPage/FO";// 美食教室

	public static String GET_MEISHI3 = SERVER_ROOT
			+ "ActivityClass/MainPage/YT";// 体验中心
	
	public static String GET_SSFENLEI = SERVER_ROOT+"ActivityClass/MainPage/T";

	public static String GET_FENLEISHANGPING = SERVER_ROOT
			+ "Activity/ActivityClass/";// 分类商品信息

	public static String GET_DANPING = SERVER_ROOT
			+ "Goods/GoodsClass/";// 单品商品

	public static final String GET_SHANGPINGINFO = SERVER_ROOT
			+ "Goods/GoodsDetail/";// 商品详情数据

	public static String GET_HUODONGFAINLLY = SERVER_ROOT
			+ "ActivityDetails/Activity/";// 活动详情数据

	public static final String GET_RIXIANFENDIAN = SERVER_ROOT
			+ "Store/all";// 获得每日限量分店

	public static String GET_RIXIANFENDIANDATE = SERVER_ROOT
			+ "DayLimit/Shop/";// 每日限量分店日期

	public static String GET_RIXIANFENDIANDATEXIANGQING = SERVER_ROOT
			+ "Goods/DayLimit/";// 每日限量分店详情

	public static final String GET_STOREXQ = SERVER_ROOT + "Store/";// 获得店铺详情

	public static final String RENMENSOUSHUO = SERVER_ROOT + "HotSeek/all";
	// 获得热门搜索

	public static String SOUSHUORESULT = SERVER_ROOT + "HotSeek/SP";// 热门搜索的结果

	public static final String DENGLU = SERVER_ROOT
			+ "MemberCardService/Info?cardNo=";
	// 登录

	public static final String HUIYUANXQ = SERVER_ROOT
			+ "MemberCardService/Detail"
			+ "?cardNo=";
	

	/**
	 * Has no server root in front, so it only works as a substring test against full URLs.
	 */
	public static String CYNENO = "APPActivity/?personInfo=";

	public static final String GETCHUOJIANGMINGDAN = SERVER_ROOT
			+ "APPActivity/winner/";

	public static final String GETJILU = SERVER_ROOT
			+ "APPActivity/mine/";
	
	public static final String GETHUIFU = SERVER_ROOT+"Message/get?key=";
	
	public static final String GUKELIUYAN = SERVER_ROOT+"Message/add?content=";
	
	public static final String GETCHOUJIANG = SERVER_ROOT + "APPActivity?personInfo=";
	
	public static final String GETCHOUJIANGIMFORMATION =SERVER_ROOT + "APPActivity/";

	/**
	 * REGISTER, LOGIN, CHANGEINFO and GETXIEYI hold the same string, so a test against any one of
	 * them also matches the other three.
	 */
	public static String REGISTER = SERVER_ROOT2 + "InterfaceNew/Handler.ashx";

	public static String LOGIN = SERVER_ROOT2 + "InterfaceNew/Handler.ashx";

	public static String CHANGEINFO = SERVER_ROOT2 + "InterfaceNew/Handler.ashx";
	
	public static String GETXIEYI = SERVER_ROOT2 + "InterfaceNew/Handler.ashx";





	/**
	 * 从服务器获取list类型的数据，不返回list的接口把原始数据放在res中
	 */
	public static List<?> getDataFromSer(final Context ctx,
			String requestType, String key, String uid,String password,String cardNo) {
		
		res=null;
		
		try {
			String line = null;
			// GETCHOUJIANGIMFORMATION is a prefix of GETCHUOJIANGMINGDAN, GETJILU and any
			// root-prefixed CYNENO URL, so every lottery URL skips this download and is fetched as
			// UTF-8 below.
			if (!requestType.contains(GET_SHIPINGSY)
					&& !requestType.contains(GETCHOUJIANGIMFORMATION)
					&& !requestType.contains(GETCHUOJIANGMINGDAN)) {// 不是溯源和抽奖，从广域网获取
				line = MyTools.getURLData(requestType);
							
			}
			// Only URLs outside this list fall back to the stored copy; trace, search-result,
			// lottery and message URLs are never served from the store, so a failed download of
			// them ends as empty.
			if (line == null && !requestType.contains(GET_SHIPINGSY)
					&& !requestType.contains(SOUSHUORESULT)
					&& !requestType.contains(GETCHOUJIANGIMFORMATION)
					&& !requestType.contains(GETCHUOJIANGMINGDAN)
					&&!requestType.contains(CYNENO)
					&&!requestType.contains(GETJILU)
					&&!requestType.contains(GETHUIFU)
					&&!requestType.contains(GUKELIUYAN)				
					) {
				// 广域网没拿到，从本地获取
				line = SP.getSp(ctx).getString(requestType, null);		
			}			
			// These URLs are fetched only here, with UTF-8 decoding, and never from the store.
			if(requestType.contains(GET_SHIPINGSY)
					||requestType.contains(GETCHOUJIANGIMFORMATION)
					||requestType.contains(GETCHUOJIANGMINGDAN)
					)
				{
				line =MyTools.getURLDatautf8(requestType);	
				
				}				
			// Returns null with res still null, which the trace screen reads as no data for the
			// product.
			if (TextUtils.isEmpty(line)) {// 数据为空
				MyLog.e(TAG, "getDataFromSer，获取到的数据为空");
				return null;
			} else {
				// The key is the whole URL, query included, so each distinct query gets its own
				// stored copy; a value just read from the store is written back unchanged.
				SharedPreferences.Editor spedit = SP.getSpEdit(ctx);
				spedit.putString(requestType, line);// 保存数据到本地
				spedit.commit();
			}
			MyLog.i(TAG, "getDataFromSer，获取到的数据是：" + line);
			List<?> list = null;
			res=null;
			// These endpoints hand back raw text for the caller to parse itself.
			if (requestType.contains(GET_HOMEPIC)||requestType.contains(RENMENSOUSHUO)
					||requestType.contains(GUKELIUYAN)||requestType.contains(SOUSHUORESULT)
					||requestType.contains(GET_CHAXUNPIC)

			)
			{// 返回值例外
				res=line;	
			} else if (requestType.contains(GET_BUS)) {// 巴士数据
				list = JSONUtil.getInstance().toList(line, Busvo.class);
			} else if (requestType.contains(GET_HUODONGPIC)) {
				list = JSONUtil.getInstance().toList(line, HuodongPic.class);
			} else if (requestType.contains(GET_FENLEISHANGPING)
					||requestType.contains(GET_DANPING)
					) {// 分类商品活动
				res=line;						
				
			} else if (requestType.contains(GET_SHANGPINGINFO)) {// 获得商品详情数据
				res = line;
			} else if (requestType.equalsIgnoreCase(GET_RIXIANFENDIAN)) {// 每日限量分店
				list = JSONUtil.getInstance().toList(line, Rixianfendian.class);
			} else if (requestType.contains(GET_FENLEI)
					|| requestType.contains(GET_HUODONGFAINLLY) 
					|| requestType.contains(GET_STOREXQ)
					|| requestType.contains(GET_SSFENLEI)
					|| requestType.contains(GET_MEISHI)
					|| requestType.contains(GET_MEISHI3)) {
				res = line;
			} else if (requestType.contains(GET_HUODONG3)) {
				list = JSONUtil.getInstance().toList(line, HuodongInfo.class);
			} else if (requestType.contains(HUIYUANXQ)) {
				list = JSONUtil.getInstance().toList(line, ChaxunXQ.class);
			} else if (requestType.contains(GET_SHIPINGSY)
					||requestType.contains(DENGLU)
					||requestType.contains(GETCHOUJIANGIMFORMATION)
					||(requestType.contains(GETCHUOJIANGMINGDAN)
					&&requestType.contains(GETJILU))
				) {
				res = line;
			} else if (requestType.contains(GET_RIXIANFENDIANDATE)
					||requestType.contains(GET_RIXIANFENDIANDATEXIANGQING)
					||requestType.contains(GET_HUODONG2)//活动轮滚
					||requestType.contains(GET_HOMEPIC)) {//首页
				res = line;
			} else if (requestType.equalsIgnoreCase(GET_HUODONGSCEND)) {//文化沙龙
				res = line;
			} else if (requestType.equalsIgnoreCase(CYNENO)) {//摇一摇
				res = line;
			} else if (requestType.contains(GETHUIFU)) {//获取留言回复
				res = line;
			} else if (requestType.contains(REGISTER)) {//会员注册
				res = line;
			} 
			MyLog.i(TAG, "调用接口:getDataFromSer成功");
			// Non-null only for bus, activity-picture, daily-limit store, activity-info and
			// member-detail URLs; a URL that matches no branch returns null with res null, even
			// though its text was stored.
			return list;
		} catch (Exception e) {
			MyLog.e(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
			return null;
		}
	}

}
