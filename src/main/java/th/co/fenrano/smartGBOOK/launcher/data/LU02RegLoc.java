/*
 * Holds the location registration parameters that Simple XML maps to and from elements: a
 * data-kind number, a nested user location and a nested destination list. RegLocBuilder fills one
 * instance through the ordinary setters and hands that same instance back.
 */
package th.co.fenrano.smartGBOOK.launcher.data;

import org.simpleframework.xml.Element;

/**
 * Location registration parameters: data kind, user location and destination list.
 */
public class LU02RegLoc {

    /**
     * Every element here has required = false, so when a tag is absent on read the field keeps its
     * default: 0 for this int and null for the two nested objects.
     */
    @Element(name = "DAT_KND", required = false)
    private int dat_knd;

    @Element(name = "USR_LOC", required = false)
    private LU02UsrLoc lu02UsrLoc;

    @Element(name = "USR_DES_LST", required = false)
    private LU02UsrDesLst usrDesLst;

    public int getDat_knd() {
        return this.dat_knd;
    }

    public void setDat_knd(int dat_knd) {
        this.dat_knd = dat_knd;
    }

    public LU02UsrDesLst getUsrDesLst() {
        return this.usrDesLst;
    }

    public void setUsrDesLst(LU02UsrDesLst usrDesLst) {
        this.usrDesLst = usrDesLst;
    }

    public LU02UsrLoc getLu02UsrLoc() {
        return this.lu02UsrLoc;
    }

    public void setLu02UsrLoc(LU02UsrLoc lu02UsrLoc) {
        this.lu02UsrLoc = lu02UsrLoc;
    }

    /**
     * Each setter writes straight into the one instance made in the constructor, and build()
     * returns that instance rather than a copy, so later builder calls still change it.
     */
    public static class RegLocBuilder {
        private LU02RegLoc mInstance;

        public RegLocBuilder() {
            mInstance = new LU02RegLoc();
        }

        public RegLocBuilder setDat_knd(int dat_knd) {
            mInstance.setDat_knd(dat_knd);
            return this;
        }

        public RegLocBuilder setUsrLoc(LU02UsrLoc lu02UsrLoc) {
            mInstance.setLu02UsrLoc(lu02UsrLoc);
            return this;
        }

        public RegLocBuilder setUsrDesLst(LU02UsrDesLst usrDesLst) {
            mInstance.setUsrDesLst(usrDesLst);
            return this;
        }

        public LU02RegLoc build() {
            return mInstance;
        }
    }
}
