/*
 * Same shape as LG02Param's message, except that each inline POI_LST entry maps to LG03PoiList,
 * which carries no type or sequence number.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG03Param {

    /**
     * POI_NUM is read on its own and not compared with the number of parsed entries.
     */
    @Element(name = "POI_NUM")
    private int poiNum;

    @ElementList(inline = true, name = "POI_LST" )
    private List<LG03PoiList> poiList;

    @Element(name = "COUNTRY_CD")
    private String countryCd;

    @Element(name = "SET_POI_FROM")
    private String poifrom;

    public int getPoiNum() {
        return poiNum;
    }

    public List<LG03PoiList> getPoiList() {
        return poiList;
    }

    public String getCountryCD() {
        return countryCd;
    }

    public String getPoiFrom() {
        return poifrom;
    }
}
