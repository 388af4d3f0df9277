/*
 * Fetches comment data or posts a reply over HTTP on an AsyncTask. It parses the JSON array of
 * arrays into the static resultList and reports the outcome by broadcast. A request whose URL
 * contains MParent is treated as a post and also shows a toast. resultList, isLast and paramsstr
 * are static, so every request shares them, and the last request to finish decides what
 * onPostExecute sees.
 */
package com.example.commenttest;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.yiteng.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据类
 *
 */
public class RequestCommentData {
	/**评论数据加载成功*/
	public static final String  REQUESTCOMMENTDATAREQUESTSUCCRESS = "RequestCommentDataRequestSuccress";
	/**评论数据加载失败*/
	public static final String  REQUESTCOMMENTDATAREQUESTFAIL = "RequestCommentDataRequestFail";
	/**评论数据是最后一页*/
	public static final String  COMMENTDATAISLAST = "CommentDataIsLast";
	/** 点击更多回复发送点击Item的位置 */
	public final static String SEND_PRESS_POSITION_ACTION = "pressPostion";
	/**点击更多回复发送信息*/
	public final static String SEND_MOREREPLAY_PRESS_POSITION_ACTION = "SEND_MOREREPLAY_PRESS_POSITION_ACTION";
	/** 通知更多回复开始加载评论  */
	public static final String START_MORE_REPLAY_ACTION = "Start_More_Replay_Action";
	/**评论主题地址*/
	public static final String commentURL = "http://203.0.113.10:8014/InterfaceNew/Handler.ashx?Type=MESSAGE&";
	/**评论二级地址*/
	public static final String commentDataURL = "http://203.0.113.10:8014/InterfaceNew/Handler.ashx?Type=MESSAGEInfo";
	/**是否是第一页*/
	public static boolean isFirst = true;
	/**判断是否是最后一页*/
	public static boolean isLast = false;
	/**评论集合*/
	public static ArrayList<ArrayList<Commenter>> resultList = new ArrayList<ArrayList<Commenter>>();
	/**
	 * URL of the most recent request, set on the background thread and read in onPostExecute to
	 * tell a post from a plain fetch.
	 */
	public static String paramsstr = "";
	/**
	 * 上拉/下拉抓取评论网络数据
	 * 
	 * @param context
	 * @param commentDataURL 请求地址
	 * @param refurbish 是否先清空已有评论
	 */
	public static void getCommentData(final Context context,String commentDataURL, final boolean refurbish) {
		// doInBackground fetches and parses off the main thread; onPostExecute then broadcasts and
		// dismisses the loading dialog on the main thread.
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				Log.d("Log", "请求路径："+params[0]);
				String results = com.example.yiteng.util.MyTools.getURLData(params[0]);
				Log.d("Log", "请求结果："+results);
				// The literal text "null" is treated the same as no response and is never parsed.
				if (results != null && !results.equals("null")){
					analyzeData(results);
				}
				paramsstr = params[0];
				return results;
			}

			/**解析评论Json数据*/
			private ArrayList<ArrayList<Commenter>> analyzeData(String results) {
				try {
					// With refurbish, old groups are dropped before parsing, so the list holds
					// only this response.
					if (refurbish) {
						resultList.clear();
					}
					JSONArray jsonArray = new JSONArray(results);
					// An empty array marks the last page; nothing in this class sets isLast back
					// to false.
					if (jsonArray.length() == 0) {
						isLast = true;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONArray jArray = jsonArray.optJSONArray(i);
						// An inner array whose text contains "msg" stops parsing of the remaining
						// groups. Groups already added are kept.
						boolean hasMsg = jArray.toString().contains("msg");
						if (hasMsg) {
							break;
						}
						ArrayList<Commenter> arrayList = new ArrayList<Commenter>();
						for (int j = 0; j < jArray.length(); j++) {
							// getString throws JSONException when "msg" is absent; the exception
							// is caught and printed, so ordinary objects go on to read their
							// fields. An object that has "msg" ends this group.
							JSONObject jo = jArray.optJSONObject(j);
							try {
								String msg = jo.getString("msg");
								if (msg != null) {
									Log.d("Log", "msg="+msg);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A missing field throws a JSONException that the outer catch handles.
							// This abandons the current group and the rest, but keeps groups
							// already added.
							String mid = jo.getString("mid");
							String login = jo.getString("login");
							String content = jo.getString("content");
							String datetime = jo.getString("datetime");
							Commenter commenter = new Commenter(mid, login,
									content, datetime);
							arrayList.add(commenter);
						}
						resultList.add(arrayList);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return resultList;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null or "null" result broadcasts failure. Otherwise success is broadcast when
				// isLast is set or resultList is non-empty, and nothing is broadcast when neither
				// holds. The loading dialog is dismissed in every case.
				if (result == null || result.equals("null")){
				
					context.sendBroadcast(new Intent(REQUESTCOMMENTDATAREQUESTFAIL));
				}else{
					if (paramsstr.contains("MParent")){
						Toast.makeText(MyApplication.getInstance().getApplicationContext(), "发布成功", Toast.LENGTH_LONG).show();
					}
					if (isLast){
						Toast.makeText(context, "已经是最后一页", Toast.LENGTH_LONG).show();
						context.sendBroadcast(new Intent(REQUESTCOMMENTDATAREQUESTSUCCRESS));
					}
				else if (resultList.size() != 0)
					context.sendBroadcast(new Intent(REQUESTCOMMENTDATAREQUESTSUCCRESS));
				}
				com.example.yiteng.util.MyTools.dismissLoadingDialog();
			}
		};
		asyncTask.execute(commentDataURL);
	}
}
