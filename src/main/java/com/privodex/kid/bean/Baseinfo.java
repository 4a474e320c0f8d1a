/*
 * Holds one member's profile fields as strings, set through setters and read through getters. Two
 * setters rewrite their input rather than storing it: the photo setter prefixes a fixed
 * member-asset URL, and the level setter turns the level into the URL of a level badge image. As a
 * result, getPhoto and getLevel return image addresses ready to load rather than the raw values.
 */
package com.privodex.kid.bean;

public class Baseinfo {

	private String photo;

	private String nickname;

	private String favorite_count;

	private String diy_count;

	private String idol_count;

	private String fans_count;

	private String following;

	private String score;

	private String level;

	private String intro;

	private String baby_birthday;

	private String sex;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		// Stores an absolute URL, not the raw file name. A null argument becomes the text "null"
		// appended to the prefix.
		this.photo = "http://www.sample-site.example/app/member_assets/" + photo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}

	public String getDiy_count() {
		return diy_count;
	}

	public void setDiy_count(String diy_count) {
		this.diy_count = diy_count;
	}

	public String getIdol_count() {
		return idol_count;
	}

	public void setIdol_count(String idol_count) {
		this.idol_count = idol_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		// Builds a badge image URL from the level, so getLevel never returns the plain number; for
		// example, level "3" gives the prefix followed by level3.png.
		this.level = "http://www.sample-site.example/app/member_assets/level" + level
				+ ".png";
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBaby_birthday() {
		return baby_birthday;
	}

	public void setBaby_birthday(String baby_birthday) {
		this.baby_birthday = baby_birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
