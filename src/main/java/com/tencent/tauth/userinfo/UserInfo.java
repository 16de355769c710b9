/*
 * Holder for a nickname and three avatar icon strings at sizes 30, 50 and 100; only the nickname
 * has a getter, and the icons appear only in toString.
 */
package com.tencent.tauth.userinfo;

/**
 * 存储用户信息的model类
 * 
 * 重要的方法是{@link #getNickname()},它用来返回用户的昵称
 */
public final class UserInfo {
	/**
	 *  用户的昵称
	 */
	private String nickname;
	/**
	 *  用户头像(icon_30)
	 */
	private String icon30;
	/**
	 * 用户头像(icon_50)
	 */
	private String icon50;
	/**
	 * 用户头像(icon_100)
	 */
	private String icon100;
	
	public UserInfo(String nickname, String icon30, String icon50, String icon100) {
		this.nickname = nickname;
		this.icon30 = icon30;
		this.icon50 = icon50;
		this.icon100 = icon100;
	}
	
	public final String getNickname() {
		return this.nickname;
	}
	
	/**
	 * Prints one field per line, and a null field shows as the text null.
	 */
	public final String toString() {
		return "nickname: " + this.nickname + "\n" + "icon_30: " + this.icon30 + "\n"
		        + "icon_50: " + this.icon50 + "\n" + "icon_100: " + this.icon100 + "\n";
	}
}
