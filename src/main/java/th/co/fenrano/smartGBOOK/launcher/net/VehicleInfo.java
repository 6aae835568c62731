/*
 * Serializable holder for vehicle and dealer strings, all starting as empty strings. Most fields
 * are filled by setVehicleXml, which keeps the fragment it is given and then parses it by tag
 * name. VehicleConnector.receiveGetVehicleInfo supplies that fragment, and
 * receiveRegistVehicleInfo sets the image path separately.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.util.Xml;

import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class VehicleInfo implements Serializable {
    /**
     * Fixed serialization version, so serialized instances stay readable only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String vclDaCd      = "";
    private String vclIdnNo     = "";
    private String vclMdlTyp    = "";
    private String vclBdyCol    = "";
    private String vclCarNo     = "";
    private String vclCarNm     = "";
    private String vclDvcFlg    = "";
    private String vclNewOldTyp = "";

    private String dlrNam     = "";
    private String dlrStrNam  = "";
    private String dlrStrTel  = "";
    private String dlrStrAdd  = "";
    private String dlrStfNam  = "";
    private String dlrStfTel  = "";
    private String dlrStfNam2 = "";
    private String dlrStfTel2 = "";
    /**
     * Public, so callers may read or overwrite it directly as well as through the accessors.
     * setVehicleXml replaces it when the fragment holds INS_LICENSE_CODE.
     */
    public String insLicenseCode = "";
    /**
     * Keeps the raw fragment exactly as passed, even when parsing it later fails.
     */
    public String vehicleXml = "";

    /**
     * Set from the LCS_VCL_IMG_PTH element of a register response.
     */
    private String lcsVclImgPas = ""; // for registVehicle

    public String getVclDaCd() {
        return vclDaCd;
    }
    public void setVclDaCd(String vclDaCd) {
        this.vclDaCd = vclDaCd;
    }
    public String getVclIdnNo() {
        return vclIdnNo;
    }
    public void setVclIdnNo(String vclIdnNo) {
        this.vclIdnNo = vclIdnNo;
    }
    public String getVclMdlTyp() {
        return vclMdlTyp;
    }
    public void setVclMdlTyp(String vclMdlTyp) {
        this.vclMdlTyp = vclMdlTyp;
    }
    public String getVclBdyCol() {
        return vclBdyCol;
    }
    public void setVclBdyCol(String vclBdyCol) {
        this.vclBdyCol = vclBdyCol;
    }
    public String getVclCarNo() {
        return vclCarNo;
    }
    public void setVclCarNo(String vclCarNo) {
        this.vclCarNo = vclCarNo;
    }
    public String getVclCarNm() {
        return vclCarNm;
    }
    public void setVclCarNm(String vclCarNm) {
        this.vclCarNm = vclCarNm;
    }
    public String getVclDvcFlg() {
        return vclDvcFlg;
    }
    public void setVclDvcFlg(String vclDvcFlg) {
        this.vclDvcFlg = vclDvcFlg;
    }
    public String getVclNewOldTyp() {
        return vclNewOldTyp;
    }
    public void setVclNewOldTyp(String vclNewOldTyp) {
        this.vclNewOldTyp = vclNewOldTyp;
    }
    public String getDlrNam() {
        return dlrNam;
    }
    public void setDlrNam(String dlrNam) {
        this.dlrNam = dlrNam;
    }
    public String getDlrStrNam() {
        return dlrStrNam;
    }
    public void setDlrStrNam(String dlrStrNam) {
        this.dlrStrNam = dlrStrNam;
    }
    public String getDlrStrTel() {
        return dlrStrTel;
    }
    public void setDlrStrTel(String dlrStrTel) {
        this.dlrStrTel = dlrStrTel;
    }
    public String getDlrStrAdd() {
        return dlrStrAdd;
    }
    public void setDlrStrAdd(String dlrStrAdd) {
        this.dlrStrAdd = dlrStrAdd;
    }
    public String getDlrStfNam() {
        return dlrStfNam;
    }
    public void setDlrStfNam(String dlrStfNam) {
        this.dlrStfNam = dlrStfNam;
    }
    public String getDlrStfTel() {
        return dlrStfTel;
    }
    public void setDlrStfTel(String dlrStfTel) {
        this.dlrStfTel = dlrStfTel;
    }
    public String getDlrStfNam2() {
        return dlrStfNam2;
    }
    public void setDlrStfNam2(String dlrStfNam2) {
        this.dlrStfNam2 = dlrStfNam2;
    }
    public String getDlrStfTel2() {
        return dlrStfTel2;
    }
    public void setDlrStfTel2(String dlrStfTel2) {
        this.dlrStfTel2 = dlrStfTel2;
    }
    public String getInsLicenseCode() {
        return insLicenseCode;
    }
    public void setInsLicenseCode(String insLicenseCode) {
        this.insLicenseCode = insLicenseCode;
    }
    public String getVehicleXml() {
        return vehicleXml;
    }
    /**
     * Fields whose tags are absent from the fragment keep their previous values rather than being
     * reset. If a tag appears twice, the last value wins.
     */
    public void setVehicleXml(String vehicleXml) {
        this.vehicleXml = vehicleXml;

        // A null or empty fragment is still stored, but no field changes.
        if (vehicleXml == null || vehicleXml.isEmpty()) {
            return;
        }

        // The declaration is prepended to the fragment, so the fragment must have a single root,
        // like the RES_VCL_INF wrapper built by VehicleConnector.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + vehicleXml;

        /* Parse XML - start ------------------------------------------------------------- */
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput( new StringReader( xml) );

            int     eventType  = xpp.getEventType();
            String  qname = "";

            while ( eventType != XmlPullParser.END_DOCUMENT) {
                // Null on non-tag events, so names are only compared inside the START_TAG branch.
                qname = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                   if (qname.equals("INS_LICENSE_CODE")) {
                       // Tags are matched at any depth. If an element has child elements, nextText
                       // throws; the catch below then ends parsing with only the fields read
                       // before it set.
                       insLicenseCode = xpp.nextText();
                   } else if (qname.equals("VCL_DA_CD")) {
                       vclDaCd = xpp.nextText();
                    } else if (qname.equals("VCL_IDN_NO")) {
                        vclIdnNo = xpp.nextText();
                    } else if (qname.equals("VCL_MDL_TYP")) {
                        vclMdlTyp = xpp.nextText();
                    } else if (qname.equals("VCL_BDY_COL")) {
                        vclBdyCol = xpp.nextText();
                    } else if (qname.equals("VCL_CAR_NO")) {
                        vclCarNo = xpp.nextText();
                    } else if (qname.equals("VCL_CAR_NM")) {
                        vclCarNm = xpp.nextText();
                    } else if (qname.equals("VCL_DVC_FLG")) {
                        vclDvcFlg = xpp.nextText();
                    } else if (qname.equals("VCL_NEW_OLD_TYP")) {
                        vclNewOldTyp = xpp.nextText();
                    } else if (qname.equals("DLR_NAM")) {
                        dlrNam = xpp.nextText();
                    } else if (qname.equals("DLR_STR_NAM")) {
                        dlrStrNam = xpp.nextText();
                    } else if (qname.equals("DLR_STR_TEL")) {
                        dlrStrTel = xpp.nextText();
                    } else if (qname.equals("DLR_STR_ADD")) {
                        dlrStrAdd = xpp.nextText();
                    } else if (qname.equals("DLR_STF_NAM")) {
                        dlrStfNam = xpp.nextText();
                    } else if (qname.equals("DLR_STF_TEL")) {
                        dlrStfTel = xpp.nextText();
                    } else if (qname.equals("DLR_STF_NAM_2")) {
                        dlrStfNam2 = xpp.nextText();
                    } else if (qname.equals("DLR_STF_TEL_2")) {
                        dlrStfTel2 = xpp.nextText();
                    }

                }

                // Advancing after nextText moves past the end tag it stopped on.
                eventType = xpp.next();
           }
        }catch (Exception e2) {
        }
        /* Parse XML - end --------------------------------------------------------------- */

    }
    public String getLcsVclImgPas() {
        return lcsVclImgPas;
    }
    public void setLcsVclImgPas(String lcsVclImgPas) {
        this.lcsVclImgPas = lcsVclImgPas;
    }

}
