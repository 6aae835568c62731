/*
 * Simple XML mapping of an SMGBML request naming a screen, a local function, a request flag and a
 * country code, all four elements required.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG01Param {
    @Element(name = "SCRN_ID")
    private int screenID;

    @Element(name = "LOCAL_FUNC_ID")
    private int localFunctionID;

    // check local function
    @Element(name = "LOCAL_FUNC_REQ")
    private int localFuncReq;

    @Element(name = "COUNTRY_CD")
    private String countrycode;

    public int getScreenID() {
        return screenID;
    }

    public int getLocalFunctionID() {
        return localFunctionID;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other number reads as false.
     */
    public boolean getLocalFuncReq() {
        return localFuncReq == 1;
    }

    public String getCountryCode(){
        return countrycode;
    }
}
