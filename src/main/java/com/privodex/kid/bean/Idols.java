/*
 * Holds one member in an idols list, with the same fields as Fans: id, photo, nickname, and fans
 * and idol counts as Strings. The two classes share no common type, so code that shows both must
 * map each one separately.
 */
package com.privodex.kid.bean;

public class Idols {

	private String member_id;

	private String photo;

	private String nickname;

	private String fans_count;

	private String idol_count;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getIdol_count() {
		return idol_count;
	}

	public void setIdol_count(String idol_count) {
		this.idol_count = idol_count;
	}

}
