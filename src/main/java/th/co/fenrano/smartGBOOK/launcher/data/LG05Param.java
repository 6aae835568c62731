/*
 * Reads a single required USAGE_CD integer from an SMGBML element and returns it unchanged.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SMGBML")
public class LG05Param {

    @Element(name = "USAGE_CD")
    private int usageCode;

    public int getUsageCode() {
        return usageCode;
    }
}
