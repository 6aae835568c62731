/*
 * Holds product data as a Serializable tree. A ProductInfo carries two codes and a list of
 * ProductAppCont, and each ProductAppCont carries descriptive strings plus two child lists,
 * ProductAppContProd and ProductAppContAppPur. Every String field starts as "", so its getter
 * returns non-null unless a setter stored null. Every list starts null, so callers must check for
 * null before iterating. The classes only store and return values.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;
import java.util.List;

public class ProductInfo implements Serializable {

    /**
     * Explicit id for the outer class. The nested classes declare none, so Java computes theirs
     * from each class's structure, and changing their fields breaks reading older serialized
     * forms.
     */
    private static final long serialVersionUID = 1L;

    private String lcsCd = "";
    private String lcsInsCd = "";
    /**
     * Stays null until setProductAppContList is called; an empty list and "not set" are different
     * states.
     */
    private List<ProductAppCont> productAppContList = null;

    public String getLcsCd() {
        return lcsCd;
    }

    public void setLcsCd(String lcsCd) {
        this.lcsCd = lcsCd;
    }

    public String getLcsInsCd() {
        return lcsInsCd;
    }

    public void setLcsInsCd(String lcsInsCd) {
        this.lcsInsCd = lcsInsCd;
    }

    public List<ProductAppCont> getProductAppContList() {
        return productAppContList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object. Serializing requires the list and its elements to be serializable.
     */
    public void setProductAppContList(List<ProductAppCont> productAppContList) {
        this.productAppContList = productAppContList;
    }

    // 購入機能如何パターン毎の、商品情報とアプリ情報のリスト
    public static class ProductAppCont implements Serializable {
        /**
         * Every String field starts as "", so an unset value reads as empty rather than null.
         */
        private String contRefId = "";
        private String purchTyp = "";
        private String isAvblPurch = "";
        private String aplAvlOfDay = "";
        private String pareRefId = "";
        private String contNam = "";
        private String contSmry = "";
        private String contRem = "";
        /**
         * Null until set; the same null check applies as for the outer list.
         */
        private List<ProductAppContProd> productAppContProdList = null;
        private String purchPtn = "";
        private String lcsBuyOptMnd = "";
        /**
         * Null until set, and kept separate from productAppContProdList.
         */
        private List<ProductAppContAppPur> productAppContAppPurList = null;

        public String getContRefId() {
            return contRefId;
        }

        public void setContRefId(String contRefId) {
            this.contRefId = contRefId;
        }

        public String getPurchTyp() {
            return purchTyp;
        }

        public void setPurchTyp(String purchTyp) {
            this.purchTyp = purchTyp;
        }

        public String getIsAvblPurch() {
            return isAvblPurch;
        }

        public void setIsAvblPurch(String isAvblPurch) {
            this.isAvblPurch = isAvblPurch;
        }

        public String getAplAvlOfDay() {
            return aplAvlOfDay;
        }

        public void setAplAvlOfDay(String aplAvlOfDay) {
            this.aplAvlOfDay = aplAvlOfDay;
        }

        public String getPareRefId() {
            return pareRefId;
        }

        public void setPareRefId(String pareRefId) {
            this.pareRefId = pareRefId;
        }

        public String getContNam() {
            return contNam;
        }

        public void setContNam(String contNam) {
            this.contNam = contNam;
        }

        public String getContSmry() {
            return contSmry;
        }

        public void setContSmry(String contSmry) {
            this.contSmry = contSmry;
        }

        public String getContRem() {
            return contRem;
        }

        public void setContRem(String contRem) {
            this.contRem = contRem;
        }

        public List<ProductAppContProd> getProductAppContProdList() {
            return productAppContProdList;
        }

        /**
         * Stores the given reference directly, without a copy.
         */
        public void setProductAppContProdList(List<ProductAppContProd> productAppContProdList) {
            this.productAppContProdList = productAppContProdList;
        }

        public String getPurchPtn() {
            return purchPtn;
        }

        public void setPurchPtn(String purchPtn) {
            this.purchPtn = purchPtn;
        }

        public String getLcsBuyOptMnd() {
            return lcsBuyOptMnd;
        }

        public void setLcsBuyOptMnd(String lcsBuyOptMnd) {
            this.lcsBuyOptMnd = lcsBuyOptMnd;
        }

        public List<ProductAppContAppPur> getProductAppContAppPurList() {
            return productAppContAppPurList;
        }

        /**
         * Stores the given reference directly, like the other list setters.
         */
        public void setProductAppContAppPurList(List<ProductAppContAppPur> productAppContAppPurList) {
            this.productAppContAppPurList = productAppContAppPurList;
        }


        // アプリ毎の、購入オプションと日数（日数はライセンス定期の場合のみ）のリスト
        public static class ProductAppContAppPur implements Serializable {
            /**
             * Both fields start as "" and have no checks or conversion; whatever string the setter
             * receives is returned.
             */
            private String lcsExpDtTyp = "";
            private String lcsExpDt = "";

            public String getLcsExpDtTyp() {
                return lcsExpDtTyp;
            }

            public void setLcsExpDtTyp(String lcsExpDtTyp) {
                this.lcsExpDtTyp = lcsExpDtTyp;
            }

            public String getLcsExpDt() {
                return lcsExpDt;
            }

            public void setLcsExpDt(String lcsExpDt) {
                this.lcsExpDt = lcsExpDt;
            }
        }

        public static class ProductAppContProd implements Serializable {
            /**
             * Every field here, numOfDays included, is kept as a String with no parsing, so any
             * number format check is up to the caller.
             */
            private String plfmSpec = "";
            private String prodRefId = "";
            private String prodNam = "";
            private String prodSmry = "";
            private String prodRem = "";
            private String aplPrdSubMsg = "";
            private String aplPrdImgUri = "";
            private String aplPrdDspPri = "";
            /**
             * Kept as text. A caller that needs a number must parse it, and the "" default is not
             * a valid number.
             */
            private String numOfDays = "";

            public String getPlfmSpec() {
                return plfmSpec;
            }

            public void setPlfmSpec(String plfmSpec) {
                this.plfmSpec = plfmSpec;
            }

            public String getProdRefId() {
                return prodRefId;
            }

            public void setProdRefId(String prodRefId) {
                this.prodRefId = prodRefId;
            }

            public String getProdNam() {
                return prodNam;
            }

            public void setProdNam(String prodNam) {
                this.prodNam = prodNam;
            }

            public String getProdSmry() {
                return prodSmry;
            }

            public void setProdSmry(String prodSmry) {
                this.prodSmry = prodSmry;
            }

            public String getProdRem() {
                return prodRem;
            }

            public void setProdRem(String prodRem) {
                this.prodRem = prodRem;
            }

            public String getAplPrdSubMsg() {
                return aplPrdSubMsg;
            }

            public void setAplPrdSubMsg(String aplPrdSubMsg) {
                this.aplPrdSubMsg = aplPrdSubMsg;
            }

            public String getAplPrdImgUri() {
                return aplPrdImgUri;
            }

            public void setAplPrdImgUri(String aplPrdImgUri) {
                this.aplPrdImgUri = aplPrdImgUri;
            }

            public String getAplPrdDspPri() {
                return aplPrdDspPri;
            }

            public void setAplPrdDspPri(String aplPrdDspPri) {
                this.aplPrdDspPri = aplPrdDspPri;
            }

            public String getNumOfDays() {
                return numOfDays;
            }

            public void setNumOfDays(String numOfDays) {
                this.numOfDays = numOfDays;
            }
        }
    }
}
