/*
 * Serializable per-vehicle record whose string fields all start empty. Three checks derive
 * booleans from them: two test for a non-empty old user id or license code, and one compares the
 * expiry flag with ZeedUserInfo.ACTIVATE_EXP_FLG.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;

public class ZeedVihicleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vclIdnNo  = "";
    private String vclCarNm  = "";
    private String brandCd   = "";
    private String insLscCd  = "";
    private String lscCd     = "";
    /**
     * Kept as an unparsed string. The expiry check reads only lscExpFlg, not this date.
     */
    private String lscExpDate= "";
    private String lscExpFlg = "";
    private String oldUserInsId = "";

    public String getVclIdnNo() {
        return vclIdnNo;
    }
    public void setVclIdnNo(String vclIdnNo) {
        this.vclIdnNo = vclIdnNo;
    }
    public String getVclCarNm() {
        return vclCarNm;
    }
    public void setVclCarNm(String vclCarNm) {
        this.vclCarNm = vclCarNm;
    }
    public String getBrandCd() {
        return brandCd;
    }
    public void setBrandCd(String brandCd) {
        this.brandCd = brandCd;
    }
    public String getInsLscCd() {
        return insLscCd;
    }
    public void setInsLscCd(String insLscCd) {
        this.insLscCd = insLscCd;
    }
    public String getLscCd() {
        return lscCd;
    }
    public void setLscCd(String lscCd) {
        this.lscCd = lscCd;
    }

    public String getLscExpDate() {
        return lscExpDate;
    }
    public void setLscExpDate(String lscExpDate) {
        this.lscExpDate = lscExpDate;
    }
    public String getLscExpFlg() {
        return lscExpFlg;
    }
    public void setLscExpFlg(String lscExpFlg) {
        this.lscExpFlg = lscExpFlg;
    }

    public String getOldUserInsId() {
        return oldUserInsId;
    }
    public void setOldUserInsId(String oldUserInsId) {
        this.oldUserInsId = oldUserInsId;
    }

    /**
     * Returns false for both null and "". For example, " " counts as present because whitespace is
     * not trimmed.
     */
    public boolean haveOldUserId() {
        if (oldUserInsId == null || oldUserInsId.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Tests the lscCd field despite the Lcs spelling in the method name. Null or empty gives
     * false.
     */
    public boolean haveLcsCd() {
        if (lscCd == null || lscCd.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * equals is called on the constant, so a null flag yields false instead of throwing. Only the
     * exact string "1" counts as expired.
     */
    public boolean isLcsExpired() {
        return ZeedUserInfo.ACTIVATE_EXP_FLG.equals(lscExpFlg);
    }

}
