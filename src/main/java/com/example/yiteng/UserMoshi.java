/*
 * Switches the server endpoints held in DataProvider's static fields between two sets, chosen by a
 * mode string.
 */
package com.example.yiteng;

import com.example.yiteng.data.DataProvider;

public class UserMoshi {
	/**
	 * Only "yonghu" and "admin" change anything; any other string leaves the current endpoints as
	 * they are, and a null argument throws NullPointerException. Because the fields are static,
	 * every later request in the process uses the chosen set.
	 */
	public static void changeuser(String str){
		if(str.equals("yonghu")){

			// This set uses the paths with the SP suffix, e.g. MainPageSP/T for the category
			// screen.
			DataProvider.GET_FENLEI = "http://203.0.113.10:8013/ActivityClass/MainPageSP/F";
			DataProvider.GET_FENLEISHANGPING = "http://203.0.113.10:8013/Activity/ActivityClassSP/";
			DataProvider.GET_SSFENLEI = "http://203.0.113.10:8013/ActivityClass/MainPageSP/T";
			DataProvider.GET_DANPING = "http://203.0.113.10:8013/Goods/GoodsClassSP/";
			DataProvider.GET_MEISHI = "http://203.0.113.10:8013/ActivityClass/MainPageSP/FO";
			DataProvider.GET_MEISHI3 = "http://203.0.113.10:8013/ActivityClass/MainPageSP/YT";
			DataProvider.GET_RIXIANFENDIANDATE = "http://203.0.113.10:8013/DayLimit/ShopSP/";
			DataProvider.GET_RIXIANFENDIANDATEXIANGQING = "http://203.0.113.10:8013/Goods/DayLimitSP/";
			DataProvider.SOUSHUORESULT = "http://203.0.113.10:8013/HotSeek/SP";
		}else if(str.equals("admin")){
			// The same nine endpoints on the same host without the SP suffix; here the HotSeek
			// path ends with a slash.
			DataProvider.GET_FENLEI = "http://203.0.113.10:8013/ActivityClass/MainPage/F";
			DataProvider.GET_FENLEISHANGPING = "http://203.0.113.10:8013/Activity/ActivityClass/";
			DataProvider.GET_SSFENLEI = "http://203.0.113.10:8013/ActivityClass/MainPage/T";
			DataProvider.GET_DANPING = "http://203.0.113.10:8013/Goods/GoodsClass/";
			DataProvider.GET_MEISHI = "http://203.0.113.10:8013/ActivityClass/MainPage/FO";
			DataProvider.GET_MEISHI3 = "http://203.0.113.10:8013/ActivityClass/MainPage/YT";
			DataProvider.GET_RIXIANFENDIANDATE = "http://203.0.113.10:8013/DayLimit/Shop/";
			DataProvider.GET_RIXIANFENDIANDATEXIANGQING = "http://203.0.113.10:8013/Goods/DayLimit/";
			DataProvider.SOUSHUORESULT = "http://203.0.113.10:8013/HotSeek/";
		}
	}
}
