/*
 * Declares private fields for a member account; since no methods are declared, the class exposes
 * none of them directly.
 */
package com.privodex.kid.bean;

public class member {

	private String pass;

	private String email;

	private String nickname;

	private String photo;

	private String sns_userid;

	private int sns_type;

	private String baby_birthday;

	private int sex;

	private String status;

	private String intro;

	private String datetime;
}
