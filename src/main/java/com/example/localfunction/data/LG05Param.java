/*
 * Request body for the LG-05 usage call: Simple writes the single int as USAGE_CD under an SMGBML
 * root.
 */
package com.example.localfunction.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG05Param {
    /** 利用状況コード（既定値は0） */
	@Element(name = "USAGE_CD")
	private int usageCode;

	/**
	 * Without an explicit code, USAGE_CD is written as 0.
	 */
	public LG05Param() {
		this.usageCode = 0;
	}

	public LG05Param(int phoneUsageCode) {
		this.usageCode = phoneUsageCode;
	}

	public int getUsageCode() {
		return usageCode;
	}
}
