/*
 * Request body for the LG-01 launcher call. Simple XML writes an instance as an SMGBML root whose
 * four child elements follow the fixed order given by @Order. Launcher fills it through the
 * four-argument constructor and serializes it with a Persister.
 */
package com.example.localfunction.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
@Order(elements = { "SCRN_ID", "LOCAL_FUNC_ID", "LOCAL_FUNC_REQ", "COUNTRY_CD" })
public class LG01Param {
    /** 画面ID */
	@Element(name = "SCRN_ID")
    private String screenId;

    /** ローカル機能のID */
	@Element(name = "LOCAL_FUNC_ID")
    private String localFunctionId;

    /** ローカル機能リクエスト */
	@Element(name = "LOCAL_FUNC_REQ")
	private String localFunctionRequest;

    /** 国コード */
	@Element(name = "COUNTRY_CD")
	private String countryCode;

	public LG01Param() {
	}

	// Arguments map by position: phoneId goes to LOCAL_FUNC_ID, phoneRequest to LOCAL_FUNC_REQ and
	// phoneCountryId to COUNTRY_CD.
	public LG01Param(String screenId, String phoneId, String phoneRequest, String phoneCountryId) {
		this.screenId = screenId;
		this.localFunctionId = phoneId;
		this.localFunctionRequest = phoneRequest;
		this.countryCode = phoneCountryId;
	}

	public String getScreenId() {
		return screenId;
	}

	public String getLocalFunctionId() {
		return localFunctionId;
	}

	public String getLocalFunctionRequest() {
		return localFunctionRequest;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
