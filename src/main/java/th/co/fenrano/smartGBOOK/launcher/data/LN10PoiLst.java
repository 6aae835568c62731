/*
 * Mutable POI record mapped from a POI_LST element with all five elements required; unlike the
 * other POI classes, its coordinates parse straight to doubles. The setters let code change
 * records after parsing or build them by hand.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "POI_LST")
public class LN10PoiLst {
    @Element(name = "POI_TYPE")
    private String poi_type;

    @Element(name = "POI_SEQ_NO")
    private int poi_seq_no;

    @Element(name = "POI_NAM")
    private String poi_nam;

    /**
     * A POI_LAT or POI_LON text that is not a number makes parsing fail instead of giving a
     * default value.
     */
    @Element(name = "POI_LAT")
    private double poi_lat;

    @Element(name = "POI_LON")
    private double poi_lon;

    public String getPoi_type() {
        return poi_type;
    }

    public void setPoi_type(String poi_type) {
        this.poi_type = poi_type;
    }

    public int getPoi_seq_no() {
        return poi_seq_no;
    }

    public void setPoi_seq_no(int poi_seq_no) {
        this.poi_seq_no = poi_seq_no;
    }

    public String getPoi_nam() {
        return poi_nam;
    }

    public void setPoi_nam(String poi_nam) {
        this.poi_nam = poi_nam;
    }

    public double getPoi_lat() {
        return poi_lat;
    }

    public void setPoi_lat(double poi_lat) {
        this.poi_lat = poi_lat;
    }

    public double getPoi_lon() {
        return poi_lon;
    }

    public void setPoi_lon(double poi_lon) {
        this.poi_lon = poi_lon;
    }
}
