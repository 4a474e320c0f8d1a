/*
 * Wraps a list of Diys items in one diys property.
 */
package com.privodex.kid.bean;

import java.util.List;

public class Diy_List_Bean {
	
	private List<Diys> diys;

	public List<Diys> getDiys()
	{
		return diys;
	}

	public void setDiys(List<Diys> diys)
	{
		this.diys = diys;
	}

}
