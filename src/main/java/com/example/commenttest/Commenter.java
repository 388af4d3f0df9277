/*
 * Immutable value for one comment: its mid, author login, text and time, all strings set once in
 * the constructor and exposed through getters.
 */
package com.example.commenttest;

public class Commenter {

	/**
	 * Sent as replayID in reply broadcasts to identify the comment being answered.
	 */
	private String mid;
	private String login;
	private String content;
	private String datetime;
	public Commenter(String mid, String login, String content, String datetime) {
		super();
		this.mid = mid;
		this.login = login;
		this.content = content;
		this.datetime = datetime;
	}
	public String getMid() {
		return mid;
	}
	public String getLogin() {
		return login;
	}
	public String getContent() {
		return content;
	}
	public String getDatetime() {
		return datetime;
	}
	
	
}
