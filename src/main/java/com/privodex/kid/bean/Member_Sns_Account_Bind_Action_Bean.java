/*
 * Same three Strings as the login reply. Nothing here checks status, so a reader should compare it
 * before saving member_id or nickname.
 */
package com.privodex.kid.bean;

/**
 * SNS bind reply: status "success" plus the member id and nickname to save.
 */
public class Member_Sns_Account_Bind_Action_Bean {

	private String status;

	private String member_id;

	private String nickname;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
