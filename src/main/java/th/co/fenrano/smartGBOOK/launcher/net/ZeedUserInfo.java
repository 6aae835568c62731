/*
 * Serializable account holder with string credentials, a registration flag and a list of
 * ZeedVihicleInfo entries, plus shared flag and brand code constants. ZeedVihicleInfo compares
 * against ACTIVATE_EXP_FLG.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZeedUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String zeedId  = "";
    private String zeedPw  = "";
    private String tscRegFlg = "";
    /**
     * Starts as an empty list. The setter stores the given reference, so a null list can replace
     * it.
     */
    private List<ZeedVihicleInfo> vihicleInfoList = new ArrayList<ZeedVihicleInfo>();

    public static final String TSC_REG_FLG = "1"; // TSC登録済み
    /**
     * ZeedVihicleInfo.isLcsExpired compares its expiry flag to this value.
     */
    public static final String ACTIVATE_EXP_FLG = "1";
    /**
     * Brand codes are kept as strings: "1" for Toyota and "2" for Lexus.
     */
    public static final String BRAND_TOYOTA   = "1";
    public static final String BRAND_LEXUS  	= "2";

    public String getZeedId() {
        return zeedId;
    }
    public void setZeedId(String zeedId) {
        this.zeedId = zeedId;
    }
    public String getZeedPw() {
        return zeedPw;
    }
    public void setZeedPw(String zeedPw) {
        this.zeedPw = zeedPw;
    }
    public String getTscRegFlg() {
        return tscRegFlg;
    }
    public void setTscRegFlg(String tscRegFlg) {
        this.tscRegFlg = tscRegFlg;
    }
    public List<ZeedVihicleInfo> getVihicleInfoList() {
        return vihicleInfoList;
    }
    public void setVihicleInfoList(List<ZeedVihicleInfo> vihicleInfoList) {
        this.vihicleInfoList = vihicleInfoList;
    }

}
