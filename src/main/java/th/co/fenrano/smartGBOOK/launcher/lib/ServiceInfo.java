/*
 * Holds one set of service settings as plain strings. It has a no-argument constructor that
 * setters then fill, and a copy constructor that duplicates another instance field by field. Every
 * field is a String stored without parsing or validation, so null and empty values pass through
 * unchanged. Several fields use accessor names that differ from the field name, such as getTOUT
 * for timeout and getCHD for limitDays, so a search by field name misses their callers. The copy
 * constructor checks AppMain.isAppType at call time, so what it copies depends on the app type in
 * effect then.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import th.co.fenrano.smartGBOOK.launcher.AppMain;

/**
 * Declared without an access modifier, so only classes in the same package can create or name it.
 */
class ServiceInfo {
	/**
	 * Every field starts as null and stays null until a setter or the copy constructor assigns it.
	 * Number-like values such as count and interval are kept as unparsed text.
	 */
	private String svc;
	private String url;
	private String count;
	private String interval;
	/**
	 * Read and written through getTOUT and setTOUT.
	 */
	private String timeout;
	/**
	 * Read and written through getPOS and setPOS.
	 */
	private String primaryLocationProvider;
	/**
	 * Read and written through getCHD and setCHD. The three per-variant day limits further down
	 * use NCHD, LCHD and PCHD instead.
	 */
	private String limitDays;
	/**
	 * Read and written through getCNT and setCNT, and repeatInterval below through getSEC and
	 * setSEC.
	 */
	private String repeatCount;
	private String repeatInterval;
	private String callTelNo;
	private String systemCd;
	private String supportTelNo;
	private String urla;
	private String errcnt;
	private String cmpcnt;
	/**
	 * These two and repeatIntervalMin are reached through the SEC1, SEC2 and MIN accessors.
	 */
	private String repeatInterval_1;
	private String repeatInterval_2;
	private String repeatIntervalMin;
	private String serviceCode;
	/**
	 * The four numbered fields use getTEL1 to getTEL4, and callOutTelNo uses getOUTTEL.
	 */
	private String callTelNo1;
	private String callTelNo2;
	private String callTelNo3;
	private String callTelNo4;
	private String callOutTelNo;
	/**
	 * These five fields are the only ones the copy constructor copies conditionally. Their
	 * accessors read and write them with no condition.
	 */
	private String supportCenterEMail;
	private String supportCenterMessageEN;
	private String supportCenterMessageAR;
	private String aljMessageEN;
	private String aljMessageAR;
	private String speedCameraInfoOfFreeUser;
	private String speedCameraInfoOfDist;
	private String supTel;
	private String supEmail;
	private String url1;
	private String url2;
	private String svcTime;
	private String text;
	private String title1;
	private String title2;
	private String text1;
	private String text2;
	private String text3;
	private String limitDaysNavi;
	private String limitDaysLite;
	private String limitDaysPro;

	/**
	 * Leaves every field null, for callers to populate through the setters.
	 */
	public ServiceInfo() {
	}

	/**
	 * Copies each field from info through its getter, so a null info makes the first getter call
	 * throw NullPointerException. The copy shares the same String references. Because String is
	 * immutable, a later setter on either object replaces only its own reference and leaves the
	 * other object unchanged.
	 */
	public ServiceInfo(ServiceInfo info) {
		this.svc = info.getSvc();
		this.url = info.getUrl();
		this.count = info.getCount();
		this.interval = info.getInterval();
		this.timeout = info.getTOUT();
		this.primaryLocationProvider = info.getPOS();
		this.limitDays = info.getCHD();
		this.repeatCount = info.getCNT();
		this.repeatInterval = info.getSEC();
		this.callTelNo = info.getTEL();
		this.systemCd = info.getSYSCD();
		this.supportTelNo = info.getSTEL();
		this.urla = info.getUrlA();
		this.errcnt = info.getErrCnt();
		this.cmpcnt = info.getCmpCnt();
		this.repeatInterval_1 = info.getSEC1();
		this.repeatInterval_2 = info.getSEC2();
		this.repeatIntervalMin = info.getMIN();
		this.serviceCode = info.getServiceCode();
		this.callTelNo1 = info.getTEL1();
		this.callTelNo2 = info.getTEL2();
		this.callTelNo3 = info.getTEL3();
		this.callTelNo4 = info.getTEL4();
		this.callOutTelNo = info.getOUTTEL();
		// The support-center and ALJ fields are copied only when the app type check passes.
		// Otherwise they stay null in the copy even if info holds values, so code reading them
		// from a copy must expect null.
		if (AppMain.isAppType("ZEED_TConnect")) {
			this.supportCenterEMail = info.getSupportCenterEMail();
			this.supportCenterMessageEN = info.getSupportCenterMessageEN();
			this.supportCenterMessageAR = info.getSupportCenterMessageAR();
			this.aljMessageEN = info.getAljMessageEN();
			this.aljMessageAR = info.getAljMessageAR();
		}
		// Copying resumes unconditionally here. A field added to the class must also be added to
		// this constructor, or copies will carry null for it.
		this.speedCameraInfoOfFreeUser = info.getSpeedCameraInfoOfFreeUser();
		this.speedCameraInfoOfDist = info.getSpeedCameraInfoOfDist();

		this.supTel = info.getSupTel();
		this.supEmail = info.getSupEmail();
		this.url1 = info.getUrl1();
		this.url2 = info.getUrl2();
		this.svcTime = info.getSvcTime();
		this.text = info.getText();
		this.title1 = info.getTitle1();
		this.title2 = info.getTitle2();
		this.text1 = info.getText1();
		this.text2 = info.getText2();
		this.text3 = info.getText3();
		// The three variant day limits come from the NCHD, LCHD and PCHD getters, separately from
		// limitDays, which was copied earlier through getCHD.
		this.limitDaysNavi = info.getNCHD();
		this.limitDaysLite = info.getLCHD();
		this.limitDaysPro = info.getPCHD();
	}

	public String getSvc() {
		return svc;
	}

	public void setSvc(String svc) {
		this.svc = svc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getTOUT() {
		return timeout;
	}

	public void setTOUT(String timeout) {
		this.timeout = timeout;
	}

	public String getPOS() {
		return primaryLocationProvider;
	}

	public void setPOS(String primaryLocationProvider) {
		this.primaryLocationProvider = primaryLocationProvider;
	}

	public String getCHD() {
		return limitDays;
	}

	public void setCHD(String limitDays) {
		this.limitDays = limitDays;
	}

	public String getCNT() {
		return repeatCount;
	}

	public void setCNT(String repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getSEC() {
		return repeatInterval;
	}

	public void setSEC(String repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public String getTEL() {
		return callTelNo;
	}

	public void setTEL(String callTelNo) {
		this.callTelNo = callTelNo;
	}

	public String getSYSCD() {
		return systemCd;
	}

	public void setSYSCD(String systemCd) {
		this.systemCd = systemCd;
	}

	public String getSTEL() {
		return supportTelNo;
	}

	public void setSTEL(String supportTelNo) {
		this.supportTelNo = supportTelNo;
	}

	public String getUrlA() {
		return urla;
	}

	public void setUrlA(String urla) {
		this.urla = urla;
	}

	public String getErrCnt() {
		return errcnt;
	}

	public void setErrCnt(String errcnt) {
		this.errcnt = errcnt;
	}

	public String getCmpCnt() {
		return cmpcnt;
	}

	public void setCmpCnt(String cmpcnt) {
		this.cmpcnt = cmpcnt;
	}

	public String getSEC1() {
		return repeatInterval_1;
	}

	public void setSEC1(String repeatInterval_1) {
		this.repeatInterval_1 = repeatInterval_1;
	}

	public String getSEC2() {
		return repeatInterval_2;
	}

	public void setSEC2(String repeatInterval_2) {
		this.repeatInterval_2 = repeatInterval_2;
	}

	public String getNCHD() {
		return limitDaysNavi;
	}

	public void setNCHD(String limitDaysNavi) {
		this.limitDaysNavi = limitDaysNavi;
	}

	public String getLCHD() {
		return limitDaysLite;
	}

	public void setLCHD(String limitDaysLite) {
		this.limitDaysLite = limitDaysLite;
	}

	public String getPCHD() {
		return limitDaysPro;
	}

	public void setPCHD(String limitDaysPro) {
		this.limitDaysPro = limitDaysPro;
	}

	public String getMIN() {
		return this.repeatIntervalMin;
	}
	public void setMIN(String repeatIntervalMin) {
		this.repeatIntervalMin = repeatIntervalMin;
	}

	public String getServiceCode() {
		return this.serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getTEL1() {
		return callTelNo1;
	}
	public void setTEL1(String callTelNo1) {
		this.callTelNo1 = callTelNo1;
	}
	public String getTEL2() {
		return callTelNo2;
	}
	public void setTEL2(String callTelNo2) {
		this.callTelNo2 = callTelNo2;
	}
	public String getTEL3() {
		return callTelNo3;
	}
	public void setTEL3(String callTelNo3) {
		this.callTelNo3 = callTelNo3;
	}
	public String getTEL4() {
		return callTelNo4;
	}
	public void setTEL4(String callTelNo4) {
		this.callTelNo4 = callTelNo4;
	}
	/**
	 * getOUTTEL and setOUTTEL work on callOutTelNo, a field distinct from the callTelNo behind
	 * getTEL.
	 */
	public String getOUTTEL() {
		return callOutTelNo;
	}
	public void setOUTTEL(String callOutTelNo) {
		this.callOutTelNo = callOutTelNo;
	}

	public String getSpeedCameraInfoOfFreeUser() {
		return this.speedCameraInfoOfFreeUser;
	}
	public void setSpeedCameraInfoOfFreeUser(String speedCameraInfoOfFreeUser) {
		this.speedCameraInfoOfFreeUser = speedCameraInfoOfFreeUser;
	}
	public String getSpeedCameraInfoOfDist() {
		return this.speedCameraInfoOfDist;
	}

	public void setSpeedCameraInfoOfDist(String speedCameraInfoOfDist) {
		this.speedCameraInfoOfDist = speedCameraInfoOfDist;
	}

	public String getSupTel() {
		return this.supTel;
	}

	public void setSupTel(String supTel) {
		this.supTel = supTel;
	}

	public String getSupEmail() {
		return this.supEmail;
	}

	public void setSupEmail(String supEmail) {
		this.supEmail = supEmail;
	}

	public String getUrl1() {
		return this.url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl2() {
		return this.url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getSvcTime() {
		return this.svcTime;
	}

	public void setSvcTime(String svcTime) {
		this.svcTime = svcTime;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText1() {
		return this.text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return this.text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return this.text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getTitle1() {
		return this.title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getTitle2() {
		return this.title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	/**
	 * These accessors have no app type check, so an instance built with the no-argument
	 * constructor can hold support-center values under any app type. Only the copy constructor
	 * restricts them.
	 */
	public String getSupportCenterEMail() {
		return this.supportCenterEMail;
	}
	public void setSupportCenterEMail(String supportCenterEMail) {
		this.supportCenterEMail = supportCenterEMail;
	}
	public String getSupportCenterMessageEN() {
		return this.supportCenterMessageEN;
	}
	public void setSupportCenterMessageEN(String supportCenterMessageEN) {
		this.supportCenterMessageEN = supportCenterMessageEN;
	}
	public String getSupportCenterMessageAR() {
		return this.supportCenterMessageAR;
	}
	public void setSupportCenterMessageAR(String supportCenterMessageAR) {
		this.supportCenterMessageAR = supportCenterMessageAR;
	}
	public String getAljMessageEN() {
		return this.aljMessageEN;
	}
	public void setAljMessageEN(String aljMessageEN) {
		this.aljMessageEN = aljMessageEN;
	}
	public String getAljMessageAR() {
		return this.aljMessageAR;
	}
	public void setAljMessageAR(String aljMessageAR) {
		this.aljMessageAR = aljMessageAR;
	}
}
