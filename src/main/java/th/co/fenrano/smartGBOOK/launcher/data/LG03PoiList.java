/*
 * One point of interest with a required name and coordinates and optional address, phone, text and
 * URL; optional fields stay null when their element is missing, and every value is returned as the
 * raw string.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "POI_LST")
public class LG03PoiList {

    @Element(name = "POI_NAM")
    private String poiName;

    @Element(name = "POI_LAT")
    private String poiLat;

    @Element(name = "POI_LON")
    private String poiLon;

    /**
     * required=false lets the record parse without POI_ADR; the same holds for the three fields
     * below, whose getters then return null.
     */
    @Element(name = "POI_ADR", required = false)
    private String poiAddress;

    @Element(name = "POI_TEL", required = false)
    private String poiTel;

    @Element(name = "POI_TXT", required = false)
    private String poiText;

    @Element(name = "POI_URL", required = false)
    private String poiUrl;


    public String getPoiName() {
        return poiName;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public String getPoiLon() {
        return poiLon;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public String getPoiTel() {
        return poiTel;
    }

    public String getPoiText() {
        return poiText;
    }

    public String getPoiUrl() {
        return poiUrl;
    }
}
