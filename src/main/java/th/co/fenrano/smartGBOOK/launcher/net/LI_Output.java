/*
 * Parses the server's XML responses with Android's pull parser, using one method per response
 * kind. Each method walks the events from the start to the end of the document and acts on tag
 * names: it reads start tags, and for nested lists it also reads end tags. Every parser captures
 * the RES_CD text as the result code. Static parsers return that code, while instance parsers
 * store it in the result field and fill parentMap, which callers read through the getters after
 * the call. The login parser writes into a GBookUser, the LI20 and LI23 parsers return new
 * objects, and the LI40 parser fills collections supplied by the caller. The LI40 parser also
 * filters expiry entries against the current user's licenses.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo.ProductAppCont;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo.ProductAppCont.ProductAppContAppPur;
import th.co.fenrano.smartGBOOK.launcher.net.ProductInfo.ProductAppCont.ProductAppContProd;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class LI_Output {
    /**
     * Each constant is the exact RES_CD text a response may carry. The parsers in this class only
     * return or store that text and never compare it against these constants.
     */
    public static final String   LI05_RES_CD_OK = "030200070000";  //for -2000 Normal End / for -3000 Normal End
    public static final String   LI06_RES_CD_OK = "030100080000";  //for -2000 Normal End
    public static final String   LI20_RES_CD_OK = "030000090000";  //for -1000  Normal End
    public static final String   LI20_RES_CD_OK_13 = "030000090013";  //for -1000 , LI_INPUT既に存在
    public static final String   LI20_RES_CD_NG_02 = "230200090102";  //for -1000 , LI_INPUT異常リクエスト
    public static final String   LI20_RES_CD_NG_03 = "230200090103";  //for -1000 , license key認証失敗
    public static final String   LI20_RES_CD_NG_04 = "230200090104";  //for -1000 , license key保有数エラー
    public static final String   LI20_RES_CD_NG_05 = "230200090105";  //for -1000 , license key ユーザ ID保有エラー
    public static final String   LI21_RES_CD_NG_1301 = "130200101001";  //for -2100 , 既存ユーザが存在しない場合。(異常終了フラグ=00:正常終了)
    public static final String   LI21_RES_CD_NG_2301 = "230200101001";  //for -2100 , 既存ライセンスが存在しない
    public static final String   LI21_RES_CD_NG_2306 = "230200100106";  //for -2100 , 既存ユーザIDが存在しない場合(異常終了フラグ=01:異常終了)
    public static final String   LI21_RES_CD_OK = "030200100000";  //for -2100 Normal End
    public static final String   LI22_RES_CD_OK = "030200110000";  //for -2000 Normal End
    public static final String   LI23_RES_CD_OK = "030200120000";  //for -2000 Normal End
    public static final String   LI24_RES_CD_OK = "030200130000";  //for -2000 Normal End
    public static final String   LI40_RES_CD_OK = "030300140000";  //for -4000 Normal End , ライセンス一覧
    public static final String   LI40_RES_CD_RECOVERY_OK = "030300145011"; //for -4000 ライセンス一覧 License has issued
    public static final String   LI40_RES_CD_RECOVERY_NG_12 = "130300145012"; //for -4000 ライセンス一覧 License has expired（ライセンスが期限切れです。） .
    public static final String   LI40_RES_CD_RECOVERY_NG_13 = "130300145013"; //for -4000 ライセンス一覧 License has not issued（このライセンスは未発行です。） .
    public static final String   LI41_RES_CD_OK = "030300150000";  //for -4100 Normal End , 回復処理ライセンス
    /**
     * A membership list of three result codes for checking an LI41 reply as a group.
     */
    public static final String[] LI41_RES_CD_RECOVERY_RECEIPT_NGS  //for -4100 ライセンス受領処理 返信NG => license has expired or has not issued
            = {"130300155010","130300155012","130300155013"};
    public static final String   LOGIN_RES_CD_OK = "030100030000";  //for -1000  Normal End
    public static final String   LOGIN_RES_CD_OK_03 = "230100030003"; //for -1000  ライセンス失効
    public static final String   LOGIN_RES_CD_OK_08 = "230100030008"; //for -1000  ユーザIDが存在しません
    public static final String   LOGIN_RES_CD_NG_01 = "230100030001"; //for -1000, Input is invalid.
    public static final String   LOGIN_RES_CD_OK_10 = "230100030010"; //for -1000  新しい使用許諾書はアップロードされました
    public static final String   LOGIN_RES_CD_OK_11 = "230100030011"; //for -1000  新しいライセンス情報は同期されました
    /**
     * Both arrays are membership sets for checking a login result code. LOGIN_OK_RESPONSES is the
     * recovery set plus LOGIN_RES_CD_OK_03.
     */
    public static final String[] LOGIN_RECOVERY_RESPONSES =
            { LOGIN_RES_CD_OK,LOGIN_RES_CD_OK_08,LOGIN_RES_CD_OK_11,LOGIN_RES_CD_OK_10 };
    public static final String[] LOGIN_OK_RESPONSES =
            { LOGIN_RES_CD_OK,LOGIN_RES_CD_OK_03,LOGIN_RES_CD_OK_08,LOGIN_RES_CD_OK_11,LOGIN_RES_CD_OK_10 };

    /**
     * Holds the result code from the last instance parse. No instance parser clears it first, so a
     * response without RES_CD leaves the previous call's code in place.
     */
    private String result = null;
    /**
     * The LI05, LI22, LI24 and result-only parsers replace this with a fresh map, keyed by tag
     * name in document order; a repeated tag keeps its last value. The LI20 and LI23 parsers leave
     * it unchanged.
     */
    private Map<String,String> parentMap = null;
    /**
     * No parse method in this class writes it; its content comes only through setChildMapList1.
     */
    private List<Map<String,String>> childMapList1 = null;

    /**
     * Returns "" for null or empty input and returns the input unchanged when it is the literal
     * "30". Otherwise it returns the RES_CD text, or "" if there is none. A parse failure returns
     * the name of the exception type instead of throwing.
     */
    public static String parseResponseLogin( String xmlData, GBookUser user ) {
        Log4z.trace( "###START" );
        String result = null;
        if( xmlData == null || xmlData.equals("") ) {
            result = "";
        } else if(xmlData.equals(Integer.toString(30))) {
            result = xmlData;
        } else {
            Log4z.trace( "### AuthConnector.receiveLogin response: " + xmlData );
            // Expiry dates, use flags and license XML are cleared before parsing, so fields that
            // this response omits do not keep values from an earlier login. If parsing fails
            // partway, the user is left partly updated.
            user.setMapUpdateEndDt( "" );
            user.setTransportationInformationEndDt( "" );
            user.setOpsEndDt( "" );
            user.setMapUpdateUseFlg( "" );
            user.setTransportationInformationUseFlg( "" );
            user.setOpsUseFlg( "" );

            user.setLicenseXml(null, false);

            result = "";
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput( new StringReader( xmlData ) );
                int eventType = parser.getEventType();
                // scope2 holds the USR_EXP_DT_TYP of the current USR_EXP_DT_DTL. It is reset at
                // each detail so that a detail without a type routes nothing. The type must come
                // before USR_EXP_DT and USR_EXP_DT_USE_FLG within a detail.
                String scope2 = "";
                while( eventType != XmlPullParser.END_DOCUMENT ) {
                    if( eventType == XmlPullParser.START_TAG ) {
                        String tagname = parser.getName();
                        if( tagname.equals("RES_CD") ) {
                            // If RES_CD appears more than once, the last occurrence becomes the
                            // result.
                            result = parser.nextText();
                        } else if( tagname.equals("USR_INS_ID") ) {
                            user.setUserId( parser.nextText() );
                        } else if( tagname.equals("APL_AGR_MSG") ) {
                            String value = parser.nextText();
                            // An empty APL_AGR_MSG leaves any terms text the user already had,
                            // because the terms text is not cleared above.
                            if( value.length() != 0 )
                                user.setTermsWord( value );
                        } else if( tagname.equals("USR_CNT_CD") ) {
                            user.setCountryCode( parser.nextText() );
                        } else if( tagname.equals("USR_EXP_DT_DTL") ) {
                            scope2 = "";
                        } else if( tagname.equals("USR_EXP_DT_TYP") ) {
                            scope2 = parser.nextText();
                        } else if( tagname.equals("USR_EXP_DT") ) {
                            // The type values "01", "02" and "03" route to the map-update,
                            // transportation-information and ops setters respectively, and any
                            // other type ignores the date. For example, type 02 followed by a
                            // USR_EXP_DT sets only the transportation-information end date.
                            if( scope2.equals("01") ) {
                                user.setMapUpdateEndDt( parser.nextText() );
                            } else if( scope2.equals("02") ) {
                                user.setTransportationInformationEndDt( parser.nextText() );
                            } else if( scope2.equals("03") ) {
                                user.setOpsEndDt( parser.nextText() );
                            }
                        } else if( tagname.equals("USR_EXP_USE_FLG") ) {
                            if( scope2.equals("01") ) {
                                user.setMapUpdateUseFlg( parser.nextText() );
                            } else if( scope2.equals("02") ) {
                                user.setTransportationInformationUseFlg( parser.nextText() );
                            } else if( scope2.equals("03") ) {
                                user.setOpsUseFlg( parser.nextText() );
                            }
                        } else if( tagname.equals("LCS_INF_LST") ) {
                            // The whole LCS_INF_LST section is cut from the raw response text
                            // rather than rebuilt from events. It is prefixed with an XML
                            // declaration so it can be stored as a standalone document. The parser
                            // still walks the section's children afterwards, so a child tag that
                            // shares a name with a branch above is applied as well.
                            String value = GXmlBase.getXmlSubstring( xmlData, "LCS_INF_LST", true );
                            if( value != null && value.isEmpty() == false ) {
                                String header =
                                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
                                user.setLicenseXml( header + value, true );
                            }
                        }
                    }
                    // nextText leaves the parser on the element's end tag, so this call moves on
                    // to the event after that end tag.
                    eventType = parser.next();
                }
            } catch( IOException exFile ) {
                Log4z.fatal( exFile, "LI_Output.parseResponseLogin" );
                result = "IOException";
            } catch( XmlPullParserException exParser ) {
                Log4z.fatal( exParser, "LI_Output.parseResponseLogin" );
                result = "XmlPullParserException";
            }
            Log4z.trace( "### LI_Output.parseResponseLogin" + " result: " + result );
        }
        return result;
    }

    /**
     * Stores APL_AGR_MSG in a fresh parentMap and RES_CD in result. Parser errors propagate to the
     * caller, and parentMap keeps whatever was read before the failure.
     */
    public void parseResponseLI05( String xmlData ) throws Exception {
        String[] resKeys = new String[]{ "APL_AGR_MSG" };
        parentMap = new LinkedHashMap<String,String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            // getName is null for text and document events, but it is only used in the START_TAG
            // case.
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if( tagname.equals("RES_CD") )
                        result = parser.nextText();
                    else if( Arrays.asList(resKeys).contains( tagname ) )
                        parentMap.put( tagname, parser.nextText() );
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Builds a new LicenseInfo from an LI20 response, and any field the response omits stays at
     * the LicenseInfo default. RES_CD goes to the result field, and parentMap is not touched.
     */
    public LicenseInfo parseResponseLI20ToLicenseInfo( String xmlData ) throws Exception {
        LicenseInfo licenseInfo = new LicenseInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        // scope holds the LCS_EXP_DT_TYP of the current EXP_DT_DTL and routes the day, date and
        // flag tags that follow it. For example, type 03 followed by LCS_EXP_DAY 365 sets the ops
        // days to "365".
        String scope = "";
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if( tagname.equals("RES_CD") ) {
                        result = parser.nextText();
                    } else if( tagname.equals("LCS_INS_CD") ) {
                        licenseInfo.setInsideCode( parser.nextText() );
                    } else if( tagname.equals("LCS_CD") ) {
                        licenseInfo.setCode( parser.nextText() );
                    } else if( tagname.equals("BRD_CD") ) {
                        licenseInfo.setBrandCode( parser.nextText() );
                    } else if( tagname.equals("USR_ID_CNT") ) {
                        licenseInfo.setUserIdCnt( parser.nextText() );
                    } else if( tagname.equals("USR_ID_CNT_MAX") ) {
                        licenseInfo.setUserIdCntMax( parser.nextText() );
                    } else if( tagname.equals("LCS_TYP") ) {
                        licenseInfo.setType( parser.nextText() );
                    } else if( tagname.equals("LCS_CRT_CD") ) {
                        licenseInfo.setCreateCode( parser.nextText() );
                    } else if( tagname.equals("LCS_VCL_MNT") ) {
                        licenseInfo.setCarAdmin( parser.nextText() );
                    } else if( tagname.equals("LCS_CNT_CD") ) {
                        licenseInfo.setCountryCode( parser.nextText() );
                    } else if( tagname.equals("LCS_ACT_EXP_FLG") ) {
                        licenseInfo.setActivateExpired( parser.nextText() );
                    } else if( tagname.equals("EXP_DT_DTL") ) {
                        // Resetting scope at each detail keeps a detail that has no type from
                        // reusing the previous detail's routing.
                        scope = "";
                    } else if( tagname.equals("LCS_EXP_DT_TYP") ) {
                        scope = parser.nextText();
                    } else if( tagname.equals("LCS_EXP_DAY") ) {
                        if( scope.equals("01") ) {
                            licenseInfo.setMapUpdateDays( parser.nextText() );
                        } else if( scope.equals("02") ) {
                            licenseInfo.setTransportationInformationDays( parser.nextText() );
                        } else if( scope.equals("03") ) {
                            licenseInfo.setOpsDays( parser.nextText() );
                        }
                    } else if( tagname.equals("LCS_EXP_DT") ) {
                        if( scope.equals("01") ) {
                            licenseInfo.setMapUpdateEndDt( parser.nextText() );
                        } else if( scope.equals("02") ) {
                            licenseInfo.setTransportationInformationEndDt( parser.nextText() );
                        } else if( scope.equals("03") ) {
                            licenseInfo.setOpsEndDt( parser.nextText() );
                        }
                    } else if( tagname.equals("LCS_USE_FLG") ) {
                        if( scope.equals("01") ) {
                            licenseInfo.setMapUpdateUseFlg( parser.nextText() );
                        } else if( scope.equals("02") ) {
                            licenseInfo.setTransportationInformationUseFlg( parser.nextText() );
                        } else if( scope.equals("03") ) {
                            licenseInfo.setOpsUseFlg( parser.nextText() );
                        }
                    } else if( tagname.equals("VCL_IDN_NO") ) {
                        // The presence of VCL_IDN_NO marks the license as having a vehicle, even
                        // when the text is empty.
                        licenseInfo.setVin( parser.nextText() );
                        licenseInfo.setExistVehicle( true );
                    } else if( tagname.equals("LCS_CAR_NM") ) {
                        licenseInfo.setCarName( parser.nextText() );
                    }
                    break;
            }
            eventType = parser.next();
        }
        return licenseInfo;
    }

    /**
     * Same flow as the LI05 parser, but the value kept in a fresh parentMap is LCS_QR.
     */
    public void parseResponseLI22( String xmlData ) throws Exception {
        final String[] resKeys = new String[]{ "LCS_QR" };
        parentMap = new LinkedHashMap<String,String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if( tagname.equals("RES_CD") )
                        result = parser.nextText();
                    else if( Arrays.asList(resKeys).contains( tagname ) )
                        parentMap.put( tagname, parser.nextText() );
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns a map from license inside code to vehicle image URL, with the pairs in document
     * order. The local map shadows the result field, so the result code is written through
     * this.result.
     */
    public Map<String,String> parseResponseLI23( String xmlData ) throws Exception {
        Map<String,String> result = new LinkedHashMap<String,String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        String licenseInsideCode = null;
        String imageUrl = null;
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if( tagname.equals("RES_CD") ) {
                        this.result = parser.nextText();
                    } else if( tagname.equals("LCS_IMG_DTL") ) {
                        // Each detail starts clean, so values from a previous detail cannot pair
                        // with this one.
                        licenseInsideCode = null;
                        imageUrl = null;
                    } else if( tagname.equals("LCS_INS_CD") ) {
                        licenseInsideCode = parser.nextText();
                    } else if( tagname.equals("LCS_VCL_IMG_URL") ) {
                        imageUrl = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A pair is committed only when the detail closes and both values are present.
                    // A repeated inside code overwrites the earlier URL: details A→u1 then A→u2
                    // give {A=u2}.
                    if( tagname.equals("LCS_IMG_DTL") ) {
                        if( licenseInsideCode != null &&
                                imageUrl != null )
                            result.put( licenseInsideCode, imageUrl );
                    }
                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Same flow as the LI05 parser, but the value kept in a fresh parentMap is NAV_USE_FLG.
     */
    public void parseResponseLI24( String xmlData ) throws Exception {
        final String[] keys = new String[]{ "NAV_USE_FLG" };
        parentMap = new LinkedHashMap<String,String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if    ( tagname.equals("RES_CD") )       result = parser.nextText();
                    else if( Arrays.asList(keys).contains( tagname ) ) {
                        parentMap.put( tagname, parser.nextText() );
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 商品一覧取得[LI40]
     * @param xml 応答XML
     * @param list <出力>商品一覧
     * @param typeExpDate <出力>本体ごと・区分ごとの「利用期限日時」を有効の店頭一覧マップ
     * @return 結果コード
     */
    public static String parseResponseLI40( String xml, List<ProductInfo> list,
                                            Map<String, String> typeExpDate ) {
        // Rebuilds the nested response by keeping one current object per level (LCS_INF, APP_CONT,
        // PROD, APP_PUR). The start tag creates the object, its child tags fill it, and the end
        // tag attaches it to the list of its parent. This relies on the response's nesting: a
        // child tag seen before its container's start tag meets a null holder, and the catch below
        // then ends parsing with the code read so far.
        String result = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput( new StringReader( xml ) ); // input
            int eventType = parser.getEventType();
            ProductInfo productInfo = null;
            List<ProductAppCont> productAppContList = null;
            ProductAppCont productAppCont = null; // 商品一覧
            List<ProductAppContProd> productAppContProdList = null;
            ProductAppContProd productAppContProd = null; // 商品情報
            List<ProductAppContAppPur> productAppContAppPurList = null;
            ProductAppContAppPur productAppContAppPur = null; // 本体ごと・区分ごとの「利用期限日時」
            // <<XMLElement>> ProductInfo:商品一覧.
            // <<XMLElement>> ProductAppCont:商品一覧.
            // <<XMLElement>> ProductAppContProd:商品情報.
            // <<XMLElement>> ProductAppContAppPur:本体ごと・区分ごとの「利用期限日時」.
            String purchPtn = null;// 購入パターン
            while ( eventType != XmlPullParser.END_DOCUMENT ) {
                String tagname = parser.getName();
                switch ( eventType ) {
                    case XmlPullParser.START_TAG:
                        // 返信コード(RES_CD).
                        if ( tagname.equals( "RES_CD" ) )
                        { result = parser.nextText(); }
                            // ProductInfo:商品一覧.
                        else if ( tagname.equals( "LCS_INF" ) )
                        { productInfo = new ProductInfo(); }
                            // ライセンス シンボルコード(LCS_CD).
                        else if( tagname.equals( "LCS_CD" ) )
                        { productInfo.setLcsCd( parser.nextText() ); }
                            // 各種ライセンス固有内部コード(LCS_INS_CD).
                        else if( tagname.equals( "LCS_INS_CD" ) )
                        { productInfo.setLcsInsCd( parser.nextText() ); }
                            // ProductAppCont:商品一覧.
                        else if ( tagname.equals( "APP_CONTS" ) )
                        { productAppContList = new ArrayList<ProductAppCont>(); }
                        else if ( tagname.equals( "APP_CONT" ) )
                        { productAppCont = new ProductAppCont(); }
                            // 商品参照 ID(CONT_REF_ID).
                        else if ( tagname.equals( "CONT_REF_ID" ) )
                        { productAppCont.setContRefId( parser.nextText() ); }
                            // 購買種別(PURCH_TYP).
                        else if( tagname.equals( "PURCH_TYP" ) )
                        { productAppCont.setPurchTyp( parser.nextText() ); }
                            // 購入可有無(IS_AVBL_PURCH).
                        else if( tagname.equals( "IS_AVBL_PURCH" ) )
                        { productAppCont.setIsAvblPurch( parser.nextText() ) ; }
                            // 初回開始曜日リスト(APL_AVL_OF_DAY).
                        else if( tagname.equals( "APL_AVL_OF_DAY" ) )
                        { productAppCont.setAplAvlOfDay( parser.nextText() ) ; }
                            // 親商品参照 ID(PARE_REF_ID).
                        else if( tagname.equals( "PARE_REF_ID" ) )
                        { productAppCont.setPareRefId( parser.nextText() ); }
                            // 商品名(CONT_NAM).
                        else if( tagname.equals( "CONT_NAM" ) )
                        { productAppCont.setContNam( parser.nextText() ) ; }
                            // 商品概略文章(CONT_SMRY).
                        else if( tagname.equals( "CONT_SMRY" ) )
                        { productAppCont.setContSmry( parser.nextText() ); }
                            // 商品注釈文章(CONT_REM).
                        else if( tagname.equals( "CONT_REM" ) )
                        { productAppCont.setContRem( parser.nextText() ); }
                            // ProductAppContProd:商品情報.
                        else if ( tagname.equals( "PRODS" ) )
                        { productAppContProdList = new ArrayList<ProductAppContProd>(); }
                        else if ( tagname.equals( "PROD" ) )
                        { productAppContProd = new ProductAppContProd(); }
                            // 本体OS ID(PLFM_SPEC).
                        else if( tagname.equals( "PLFM_SPEC" ) )
                        { productAppContProd.setPlfmSpec( parser.nextText() ) ; }
                            // 商品参照 ID(PROD_REF_ID).
                        else if( tagname.equals( "PROD_REF_ID" ) )
                        { productAppContProd.setProdRefId( parser.nextText() ); }
                            // 商品名(PROD_NAM).
                        else if( tagname.equals( "PROD_NAM" ) )
                        { productAppContProd.setProdNam( parser.nextText() ) ; }
                            // 商品概略文章(PROD_SMRY).
                        else if( tagname.equals( "PROD_SMRY" ) )
                        { productAppContProd.setProdSmry( parser.nextText() ); }
                            // 商品注釈文章(PROD_REM).
                        else if( tagname.equals( "PROD_REM" ) )
                        { productAppContProd.setProdRem( parser.nextText() ); }
                            // 商品細別説明(APL_PRD_SUB_MSG).
                        else if( tagname.equals( "APL_PRD_SUB_MSG" ) )
                        { productAppContProd.setAplPrdSubMsg( parser.nextText() ); }
                            // 商品販売画像 URL(APL_PRD_IMG_URI).
                        else if( tagname.equals( "APL_PRD_IMG_URI" ) )
                        { productAppContProd.setAplPrdImgUri( parser.nextText() ) ; }
                            // 価格(APL_PRD_DSP_PRI).
                        else if( tagname.equals( "APL_PRD_DSP_PRI" ) )
                        { productAppContProd.setAplPrdDspPri( parser.nextText() ); }
                            // 日付(期間)定義(NUM_OF_DAYS).
                        else if( tagname.equals( "NUM_OF_DAYS" ) )
                        { productAppContProd.setNumOfDays( parser.nextText() ); }
                            // 購入パターン(PURCH_PTN).
                        else if( tagname.equals( "PURCH_PTN" ) ) {
                            purchPtn = parser.nextText();
                            productAppCont.setPurchPtn( purchPtn );
                        }
                            // ライセンスバッククライアントの購入オプション必須区分(LCS_BUY_OPT_MND).
                        else if( tagname.equals( "LCS_BUY_OPT_MND" ) )
                        { productAppCont.setLcsBuyOptMnd( parser.nextText() ); }
                            // ProductAppContAppPur:本体ごと・区分ごとの「利用期限日時」.
                        else if ( tagname.equals( "APP_PURS" ) )
                        { productAppContAppPurList = new ArrayList<ProductAppContAppPur>(); }
                        else if ( tagname.equals( "APP_PUR" ) )
                        { productAppContAppPur = new ProductAppContAppPur(); }
                            // 利用期限区分(LCS_EXP_DT_TYP).
                        else if( tagname.equals( "LCS_EXP_DT_TYP" ) ){
                            productAppContAppPur.setLcsExpDtTyp( parser.nextText() );
                        }
                        // 利用期限日時(LCS_EXP_DT).
                        else if( tagname.equals( "LCS_EXP_DT" ) ){
                            productAppContAppPur.setLcsExpDt( parser.nextText() );
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // ProductInfo:商品一覧.
                        if ( tagname.equals( "LCS_INF" ) ) {
                            // Products are appended to the caller's list as each one closes, so
                            // products finished before a failure stay in the list.
                            list.add( productInfo );
                        }
                        // ProductAppCont:商品一覧.
                        else if ( tagname.equals( "APP_CONTS" ) ) {
                            // The lists are attached by reference when their container closes, so
                            // items added earlier remain part of the attached list.
                            productInfo.setProductAppContList( productAppContList );
                        }
                        else if ( tagname.equals( "APP_CONT" ) ) {
                            productAppContList.add( productAppCont );
                            purchPtn = null;
                        }
                            // ProductAppContProd:商品情報.
                        else if ( tagname.equals( "PRODS" ) ) {
                            productAppCont.setProductAppContProdList( productAppContProdList );
                        }
                        else if ( tagname.equals( "PROD" ) )
                        { productAppContProdList.add( productAppContProd ); }
                            // ProductAppContAppPur:本体ごと・区分ごとの「利用期限日時」.
                        else if ( tagname.equals( "APP_PURS" ) ) {
                            productAppCont.setProductAppContAppPurList( productAppContAppPurList );
                        }
                        else if ( tagname.equals( "APP_PUR" ) ) {
                            // An expiry entry is accepted only when its type is not "02" and
                            // Utility.isActivateExpired is false for this license inside code and
                            // purchase pattern. Type "03" additionally needs the first user
                            // license with the same inside code to pass Utility.isOps, and the
                            // entry is accepted when no license matches.
                            boolean checkActivateExpired = !(productAppContAppPur.getLcsExpDtTyp().equals("02"))
                                    && !Utility.isActivateExpired(
                                    productInfo.getLcsInsCd(), productAppCont.getPurchPtn() );
                            // 該当ライセンスが無い場合は購入可能とする。
                            boolean checkOpsLicense = true;
                            if (checkActivateExpired && productAppContAppPur.getLcsExpDtTyp().equals("03")) {
                                for( LicenseInfo licenseInfo: AppMain.getGBookUser().getLicenseList() ) {
                                    if( licenseInfo.getInsideCode().equals(
                                            productInfo.getLcsInsCd() ) ) {
                                        checkOpsLicense = Utility.isOps( licenseInfo );
                                        break;
                                    }
                                }
                            }
                            // 購入可能かチェックする。
                            if ( checkActivateExpired && checkOpsLicense )
                            {
                                // 本体ごと・区分ごとの「利用期限日時」を作成する。
                                createTypeExpDateMap( typeExpDate, purchPtn,
                                        productAppContAppPur.getLcsExpDt() );
                                // 利用期限日時リストに追加する。
                                productAppContAppPurList.add( productAppContAppPur );
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        }
        catch( Exception ex ) {
            // 解析に失敗した場合はそれまでに取得した結果コードを返す。
        }
        // Returns the RES_CD text, or "" when the response had no RES_CD.
        return result;
    }

    /**
     * [保存] 本体ごと・区分ごとの「利用期限日時」を有効の「店頭一覧」MAPを作成する。
     * ※既に保存済みの場合は、より新しい利用期限日時のときだけ上書きする。
     * @param typeExpDate <出力>本体ごと・区分ごとの「利用期限日時」を有効の店頭一覧マップ
     * @param purchPtn 購入パターン(PURCH_PTN)
     * @param lcsExpDt 利用期限日時(LCS_EXP_DT)
     */
    private static void createTypeExpDateMap(
            Map<String, String> typeExpDate, String purchPtn, String lcsExpDt ) {
        // 既存の利用期限日時が存在する場合。
        if ( typeExpDate.containsKey( purchPtn ) ) {
            // 比較して、最新時間を保存する。
            long existExpMillis = Utility.parseTimeMillis(typeExpDate.get( purchPtn ),
                    Utility.getTimeZone(Constants.UTILITY_TIME_ZONE_UTC), "dd MMM, yyyy");
            // Stored values are written by Utility.formatDateUTC and are read back with the
            // pattern dd MMM, yyyy in UTC. The incoming LCS_EXP_DT is parsed by the other
            // overload, so both must resolve to comparable millisecond values.
            long newExpMillis =
                    Utility.parseTimeMillis( lcsExpDt, Constants.UTILITY_TIME_ZONE_UTC );
            // Only a strictly later time replaces the stored text, and an equal or earlier time
            // keeps the existing entry.
            if ( existExpMillis < newExpMillis ) {
                // 最新時間
                typeExpDate.put( purchPtn, Utility.formatDateUTC( lcsExpDt ) );
            }
        }
        // 新規の利用期限日時の場合。
        else
        { typeExpDate.put( purchPtn, Utility.formatDateUTC( lcsExpDt ) ); }
    }

    /**
     * Reads only the result code. parentMap is replaced with an empty map so that getParentMap
     * does not return values from a previous parse.
     */
    public void parseResponseLI_ResultOnly( String xmlData ) throws Exception {
        parentMap = new LinkedHashMap<String,String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput( new StringReader( xmlData ) );
        int eventType = parser.getEventType();
        while( eventType != XmlPullParser.END_DOCUMENT ) {
            String tagname = parser.getName();
            switch( eventType ) {
                case XmlPullParser.START_TAG:
                    if( tagname.equals("RES_CD") )
                        result = parser.nextText();
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * These accessors are read after an instance parse method has run; the field notes above
     * describe what each one holds after each parser.
     */
    public String getResult() { return result; }
    public void setResult( String value ) { result = value; }

    public Map<String,String> getParentMap() { return parentMap; }
    public void setParentMap( Map<String,String> value ) { parentMap = value; }

    public List<Map<String,String>> getChildMapList1() { return childMapList1; }
    public void setChildMapList1( List<Map<String,String>> value ) { childMapList1 = value; }
}
