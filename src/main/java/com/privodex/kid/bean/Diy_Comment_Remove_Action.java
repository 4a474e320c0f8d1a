/*
 * Carries only the status String of a reply, null until set.
 */
package com.privodex.kid.bean;

public class Diy_Comment_Remove_Action {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
