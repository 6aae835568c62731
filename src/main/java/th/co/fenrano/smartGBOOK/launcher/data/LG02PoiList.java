/*
 * One point of interest from a POI_LST element: type, sequence number, name and coordinates are
 * required, while address, phone, text and URL may be absent and then stay null. Coordinates are
 * kept as the raw strings from the XML, so callers parse them themselves.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "POI_LST")
public class LG02PoiList {

    @Element(name = "POI_TYPE")
    private String poiType;

    /**
     * POI_SEQ_NO must parse as an int, or reading the whole element fails.
     */
    @Element(name = "POI_SEQ_NO")
    private int poiSeqNo;

    @Element(name = "POI_NAM")
    private String poiName;

    @Element(name = "POI_LAT")
    private String poiLat;

    @Element(name = "POI_LON")
    private String poiLon;

    /**
     * required=false lets an entry parse without an address; the getter then returns null.
     */
    @Element(name = "POI_ADR", required = false)
    private String poiAddress;

    @Element(name = "POI_TEL", required = false)
    private String poiTel;

    @Element(name = "POI_TXT", required = false)
    private String poiText;

    @Element(name = "POI_URL", required = false)
    private String poiUrl;

    public String getPoiType() {
        return poiType;
    }

    public int getPoiSeqNo() {
        return poiSeqNo;
    }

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
