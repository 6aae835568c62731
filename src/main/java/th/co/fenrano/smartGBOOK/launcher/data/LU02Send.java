package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An 00-LU-002 location notice: the REG_LOC block that LocationConnector sends.
 */
@Root(name = "SMGBML", strict = false)
public class LU02Send {

	@Element(name = "REG_LOC", required = false)
	private LU02RegLoc regLoc;

	public LU02RegLoc getRegLoc() {
		return regLoc;
	}
}
