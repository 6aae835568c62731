/*
 * Sends requests to remote services and builds their headers, looking each endpoint up by ID in a
 * service list (GbmoService) and a passport (GbmoSignature), both held in static fields and saved
 * in app-private files. initializeService has to run first: it copies the bundled service file
 * into private storage, loads it together with the saved signature, and sets the global HttpUtil
 * timeout and retry. ReqXml posts XML and appends the reply to a caller's StringBuilder, while
 * ReqWeb loads the endpoint into a WebView with the same kind of headers. login can replace the
 * service list and the passport from a reply, and each HTTP call reports its outcome as an integer
 * status code.
 */
package th.co.fenrano.smartGBOOK.launcher.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.net.GBookUser;
import th.co.fenrano.smartGBOOK.launcher.net.HttpInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * GBMO InterfaceLibrary
 */
public  class GbmoInterface implements IGbmoInterface {
    
    /** http return code; success */
    private static final int HTTP_RES_CODE_SUCCESS = 200;
    /** http request header key; smart-gbook */
    public  static final String HTTP_REQ_HEADER_KEY_SMART_GBOOK = "X-Smartgbook";
    /**  http request header format; smart-gbook*/
    private static final String HTTP_REQ_HEADER_FORMAT_SMART_GBOOK
    = !AppMain.isAppType("TConnect") && !AppMain.isAppType("ZEED_TConnect") ?  "DVC_SRV_KEY_LIS={0};DVC_TYP=Android {1};DVC_ID={2};USR_TEL={3};DVC_OS_VER=Android {4};DVC_LNG_CD={5};APL_OS_TYP=1;APL_VER={6};APL_CNT_CD={7};BRD_CD=2;USR_MAIL={8}"
            : "DVC_SRV_KEY_LIS={0};DVC_TYP=Android {1};DVC_ID={2};USR_TEL={3};DVC_OS_VER=Android {4};DVC_LNG_CD={5};APL_OS_TYP=1;APL_VER={6};APL_CNT_CD={7};BRD_CD=1;USR_MAIL={8}";
    /** http request header key; passport */
    public  static final String HTTP_REQ_HEADER_KEY_PASSPORT = "X-Passport";
    /** http request header format; passport*/
    private static final String HTTP_REQ_HEADER_FORMAT_PASSPORT = "{0}";
    /** http request header key; authorization */
    private static final String HTTP_REQ_HEADER_KEY_AUTH = "Authorization";
    /** http request header format; id/pass */
    private static final String HTTP_REQ_HEADER_FORMAT_ID_AUTH = "GBOOK USR_ID={0};USR_PW={1}";
    /** http request header key; service-key */
    private static final String HTTP_REQ_HEADER_KEY_SERVICE_KEY = "X-Servicekey";
    /** http request header format; service-key */
    private static final String HTTP_REQ_HEADER_FORMAT_SERVICE_KEY = "{0}";
    /** http request header key; internal user id */
    public static final String HTTP_REQ_HEADER_KEY_INTERNAL_USER_ID = "X-InternalUserID";
    
    /** http response header key; passport */
    private static final String HTTP_RES_HEADER_PASSPORT = "X-Set-Passport";
    /** http reponse header key; id/pass */
    private static final String HTTP_RES_HEADER_IDPASS = "x-set-authorization";
    
    /** function return code; success */
    private static final int STATUS_SUCCESS = 1;
    /** function return code; file error */
    private static final int STATUS_IO_ERROR = 20;
    /** function return code; parameter error */
    private static final int STATUS_DATA_ERROR = 10;
    /** function return code; connection error */
    private static final int STATUS_HTTP_IO_ERROR = 30;
    /** function return code; httpstatus error */
    private static final int STATUS_HTTP_STATUS_ERROR = 31;
    
    /** signature file name */
    private static final String SIGNATURE_FILE = "SMGB_File5.xml";
    /** service file name */
    private static final String SERVICE_FILE = "SMGB_File9_UserID.xml";
    /** service key common */
    private static final String SERVICE_KEY_COMMON = "000000";
    
    /** HTTP timeout default */
    private static final String HTTP_TIMEOUT_DEFAULT = "30";
    /** HTTP retry(count) default */
    private static final String HTTP_RETRY_DEFAULT = "1";
    
    /** signature */
    private static GbmoSignature sSignature = null;
    
    /** service attribute */
    private static GbmoService sService = null;
    
    /** DEBUG flag */
    private static Boolean sIsDebug = null;
    /**
     * When true, the service list is written to and read from the private SERVICE_FILE copy:
     * initializeService copies the asset there, and login and setServiceKeys save refreshed lists
     * there. When false, initializeService parses the asset stream directly and nothing is saved.
     */
    private static boolean SAVE_SERVICEKEY=true;
    
    /**
     * ID login processing
     * 
     * @param res HttpResponse
     * @param serviceId service id
     * @param userId user id
     * @param userPass password
     * @param postData post data
     * @param readFlag flag for read
     * @param ctx Context
     * @param hi HttpInfo
     * @return status
     */
    public static int IDLogin(StringBuilder res,
                              String serviceId,
                              String userId,
                              String userPass,
                              String postData,
                              boolean readFlag,
                              Context ctx,
                              HttpInfo hi) {
        Log4z.trace("### START svc=", serviceId);
        
        // A missing HttpInfo is replaced here, so login can record the response code without null
        // checks, but a caller that passed null never sees that code.
        if (hi == null) {
            hi = new HttpInfo();
        }
        // function call
        int ret = login(res, serviceId, userId, userPass, postData, readFlag, ctx, hi);
        
        return ret;
    }
    
    /**
     * XML request processing
     * 
     * @param res HttpResponse
     * @param serviceId service id
     * @param postData post data
     * @param Ctx Context
     * @param hi HttpInfo
     * @return status
     */
    public static int ReqXml( StringBuilder res, String serviceId, String postData, Context Ctx, HttpInfo hi ){
        // Defaults isaddaption to false, so the base ServiceInfo and the service key come from the
        // ordinary service-ID rules.
        return ReqXml( res, serviceId, postData, Ctx, hi, false );
    }
    
    /**
     * XML request processing
     * 
     * @param res HttpResponse
     * @param serviceId service id
     * @param postData post data
     * @param Ctx Context
     * @param hi HttpInfo
     * @param isaddaption false=use servicelis/maintaunce true=load adaptionServiceKey
     * @return status
     */
    public static int ReqXml( StringBuilder res, String serviceId, String postData, Context Ctx, HttpInfo hi
            ,boolean isaddaption){
        // Defaults isPassport to true, so a loaded signature holding a passport is required and
        // the X-Passport header is sent.
        return ReqXml( res, serviceId, postData, Ctx, hi, isaddaption,true );
    }
    /**
     * XML request processing
     *
     * @param res HttpResponse
     * @param serviceId service id
     * @param postData post data
     * @param Ctx Context
     * @param hi HttpInfo
     * @param isaddaption false=use servicelis/maintaunce true=load adaptionServiceKey
      * @param isPassport true=need passport false=don't need passport
     * @return status
     */
    public static int ReqXml( StringBuilder res, String serviceId, String postData, Context Ctx, HttpInfo hi
            ,boolean isaddaption,boolean isPassport){
        Log4z.trace("### START svc=", serviceId);
        int ret = 0;

        // Both ReqXml status paths call hi.setResponseCode, so a fresh HttpInfo stands in when the
        // caller passes none.
        if (hi == null) {
            hi = new HttpInfo();
        }
        // Parameter problems return STATUS_DATA_ERROR (10) before any network work, leaving res
        // untouched.
        if ( (serviceId == null) || (serviceId.length()) == 0 ){
            return STATUS_DATA_ERROR;
        }
        if( res == null ){
            return STATUS_DATA_ERROR;
        }

        // A passport request needs sSignature already loaded, by loadFile during initializeService
        // or by saveSignature or setServiceKeys, and it must hold a passport; otherwise the call
        // returns 10.
        if( isPassport ){
            // signature load
            if (sSignature == null) {
                return STATUS_DATA_ERROR;
            }

            // passport check
            if (!sSignature.hasPassport()) {
                return STATUS_DATA_ERROR;
            }
        }

        // An unknown user leaves the country code empty, so the composed keys become, for example,
        // "000004-" instead of "000004-XX" for country code "XX".
        String userCountryCode = "";
        if (AppMain.getGBookUser() != null){
            userCountryCode = nullSafe(AppMain.getGBookUser().getCountryCode());
        }

        ServiceInfo si = null;
        // Picks the base ServiceInfo. Adaption requests use "000004-" plus the country code, or
        // the fixed "000004-SAU" for the app type tested here. IDs containing "xx-LI-" use
        // "000011" for xx-LI-005, or for xx-LI-020 without a passport, and "000008" otherwise.
        // Every other ID uses the common entry "000000".
        if( isaddaption ){
            if (!AppMain.isAppType("ZEED_TConnect")){
                si = sService.getServiceInfo( "000004-" + userCountryCode );
            }else{
                si = sService.getServiceInfo( "000004-SAU" );
            }
        }else{
            if( serviceId.indexOf("xx-LI-") >= 0 ){
                if( serviceId.equals("xx-LI-005") || ( serviceId.equals("xx-LI-020") && (isPassport == false) ) ){
                    si = sService.getServiceInfo("000011");
                }else {
                    si = sService.getServiceInfo("000008");
                }
            }else {
                si = sService.getServiceInfo(SERVICE_KEY_COMMON);
            }
        }
        // No matching entry in the service list gives STATUS_DATA_ERROR without sending anything.
        if (si == null) {
            Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        ServiceInfo si2;

        // Some IDs keep the base entry's timeout and retry but take their URL from another entry,
        // and only when that entry exists. 00-LU-002 takes the URL of "04-M01-" plus the country
        // code, or of "000004-SAU" for the app type tested here.
        if( serviceId.equals("00-LU-002") ) {
            if (!AppMain.isAppType("ZEED_TConnect")) {
                si2 = sService.getServiceInfo("04-M01-" + userCountryCode);
            } else {
                si2 = sService.getServiceInfo("000004-" + "SAU");
            }
            if (si2 != null) {
                si.setUrl(si2.getUrl());
            }
        } else if( serviceId.equals("xx-LT-052") ) {
            si2 = sService.getServiceInfo("000002");
            if( si2 != null ){
                si.setUrl( si2.getUrl() );
            }
        } else if( serviceId.equals("34-M01-1") || serviceId.equals("34-M01-2") || serviceId.equals("34-M01-3")
                || serviceId.equals("34-M01-4") || serviceId.equals("34-M01-5") || serviceId.equals("34-M01-6")
                || serviceId.equals("34-M01-7-" + userCountryCode) ) {
            // The 34-M01 family, including 34-M01-7 followed by the user's country code, takes its
            // URL, timeout and system code from its own entry, while every other attribute stays
            // from the common base entry.
            si2 = sService.getServiceInfo(serviceId);
            if( si2 != null ){
                si.setUrl( si2.getUrl() );
                si.setTOUT( si2.getTOUT() );
                si.setSYSCD( si2.getSYSCD() );
            }
        }
        
        // Extra URL routing for one app type only.
        if (AppMain.isAppType("ZEED_TConnect")) {
            if (serviceId.equals("01-LU-001")) {
                // With no URL configured for 01-LU-001, nothing is sent. A fixed success XML body
                // is appended, the response code is set to 200, and the call returns 1 as if the
                // server had answered.
                if( si.getUrl() == null || si.getUrl().equals("") ){
                    hi.setResponseCode(200);
                    res.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMGBML><RESULT><RES_CD>020412340000</RES_CD></RESULT><CHK_RES_INF><REG_FLG>1</REG_FLG></CHK_RES_INF></SMGBML>");
                    return STATUS_SUCCESS;
                }
            } else if (serviceId.equals("xx-LT-054") || serviceId.equals("xx-LT-055") || serviceId.equals("xx-LT-084")) {
                // These three IDs are sent to the URL of entry "000002" when that entry exists.
                ServiceInfo si3 = sService.getServiceInfo("000002");
                if (si3 != null) {
                    si.setUrl(si3.getUrl());
                }
            } else if (serviceId.equals("xx-LU-011")
                    || serviceId.equals("xx-LU-012")
                    || serviceId.equals("xx-LU-013")
                    || serviceId.equals("xx-LU-014")) {
                // These four IDs are sent to the URL of entry "000014" when that entry exists.
                ServiceInfo si3 = sService.getServiceInfo("000014");
                if (si3 != null) {
                    si.setUrl(si3.getUrl());
                }
            }
        }

        // time-out,retry-count setting
        setHttp(si);
        
        // One HttpMessage carries the request headers, content type and body into
        // HttpUtil.getContents, and afterwards carries back the response code, headers, contents
        // and any throwable.
        HttpMessage hm = new HttpMessage();
        HashMap<String, String> httpHeders = null;
        // Headers the caller supplies through HttpInfo form the base map. The put calls below
        // overwrite any of them that use the same keys.
        if ( hi != null ){
            httpHeders = hi.getHttpHeaders();
        }
        if (httpHeders == null) {
            httpHeders = new HashMap<String, String>();
        }

        // The passport header is only sent when the caller asks for it, which matches the
        // signature check at the top.
        if( isPassport ){
            // add passport header
            addPassportHeader(Ctx, httpHeders, sSignature);
        }
        // add smartgbook header
        addSmartGBookHeader(Ctx, httpHeders, sService);
        // Chooses the key for the X-Servicekey header. Adaption requests use the same "000004-"
        // key as the URL lookup, the 34-M01 family uses its own ID, and everything else passes the
        // common "000000", which includes the xx-LI- IDs routed to other URLs above.
        if( isaddaption ) {
            // add service key
            if (!AppMain.isAppType("ZEED_TConnect")){
                addServiceKeyHeader(Ctx, httpHeders, "000004-" + userCountryCode);
            }else{
                addServiceKeyHeader(Ctx, httpHeders, "000004-" + "SAU");
            }
        }else{
            if( serviceId.equals("34-M01-1") || serviceId.equals("34-M01-2") || serviceId.equals("34-M01-3")
                    || serviceId.equals("34-M01-4") || serviceId.equals("34-M01-5") || serviceId.equals("34-M01-6")
                    || serviceId.equals("34-M01-7-" + userCountryCode) ){
                addServiceKeyHeader(Ctx, httpHeders, serviceId);
            }else {
                addServiceKeyHeader(Ctx, httpHeders, SERVICE_KEY_COMMON);
            }
        }
        // Only these service IDs advertise gzip support. HttpUtil is then responsible for decoding
        // a compressed reply.
        if( serviceId.equals("02-LT-001") || serviceId.equals("02-LT-002") ||
                serviceId.equals("02-LT-003") || serviceId.equals("03-LT-004") ||
                serviceId.equals("13-LT-019") || serviceId.equals("34-M01-1") ||
                serviceId.equals("34-M01-2") || serviceId.equals("34-M01-3") ||
                serviceId.equals("34-M01-4") || serviceId.equals("34-M01-5") ||
                serviceId.equals("34-M01-6") || serviceId.equals("34-M01-7-" + userCountryCode) ){
            httpHeders.put("Accept-Encoding", "gzip");
        }
        // Only xx-LU-012 carries the internal user ID header, and only when a user with a
        // non-empty ID is known.
        if (serviceId.equals("xx-LU-012")){
            GBookUser user = AppMain.getGBookUser();
            if ( (user != null) && (user.getUserId() != null) && !user.getUserId().equals("") ) {
                httpHeders.put(HTTP_REQ_HEADER_KEY_INTERNAL_USER_ID, user.getUserId());
            }
        }
        hm.setHttpHeaders(httpHeders);
        
        // The 34-M01 family is posted as application/xml and all other IDs as text/xml, both
        // declared as UTF-8.
        if( serviceId.equals("34-M01-1") || serviceId.equals("34-M01-2") || serviceId.equals("34-M01-3")
                || serviceId.equals("34-M01-4") || serviceId.equals("34-M01-5") || serviceId.equals("34-M01-6")
                || serviceId.equals("34-M01-7-" + userCountryCode) ) {
            hm.setContentType("application/xml;charset=UTF-8");
        }else{
            hm.setContentType("text/xml;charset=UTF-8");
        }

        // setting postdata
        if( postData != null ) {
            // With no post data, no raw body is set on the message. getBytes uses the platform
            // default charset, which is UTF-8 on Android and matches the declared content type.
            hm.setRawPostData(postData.getBytes());
        }
        // A false result from getContents means the transfer itself failed, for example on
        // connection or timeout, so the call returns STATUS_HTTP_IO_ERROR (30) and hi is not
        // updated.
        boolean bret = HttpUtil.getContents(si.getUrl(), hm, isDebug(Ctx));
        if( bret == false ){
            if ( hm.getThrowable() != null ){
                Log4z.trace(hm.getThrowable().toString());
            }
            return STATUS_HTTP_IO_ERROR;
        }
        // A reply other than 200 is not appended to res. Its code goes into hi, and the call
        // returns STATUS_HTTP_STATUS_ERROR (31).
        if( hm.getResponseCode() != HTTP_RES_CODE_SUCCESS ){
            hi.setResponseCode( hm.getResponseCode() );
            return STATUS_HTTP_STATUS_ERROR;
        }
        hi.setResponseCode( hm.getResponseCode() );
        // The body is appended, not assigned, so a StringBuilder that already holds text keeps
        // that text in front of the reply.
        res.append(hm.getResponseContents());
        
        boolean isRet = false;
        // When the server sends a new passport in X-Set-Passport, it replaces the stored one and
        // is written to the signature file at once, so later requests and restarts use it.
        String strPasp = getResPassport(hm);
        isRet = (strPasp == null || strPasp.length() == 0) ? false : true;
        if( isRet == true ) {
            sSignature.setPassport(strPasp);
            File fp = Ctx.getFileStreamPath(SIGNATURE_FILE);
            
            // If saving the signature fails, the call returns STATUS_IO_ERROR (20) even though res
            // already holds the reply body.
            if (sSignature.saveXML(fp) == false) {
                ret = STATUS_IO_ERROR;
                return ret;
            }
        }
        
        ret = STATUS_SUCCESS;
        return ret;
    }
    
    /**
     * WebView request processing
     * 
     * @param web WebView
     * @param serviceId service id
     * @param Ctx Context
     * @return status
     */
    public static int ReqWeb( WebView web, String serviceId, Context Ctx){
        // Loads the service's page with no credentials, URL suffix or extra headers, and with the
        // passport header sent.
        return ReqWeb(web, serviceId, Ctx, null, null);
    }
    public static int ReqWeb(WebView web,
                             String serviceId,
                             Context Ctx,
                             String userId,
                             String userPass) {
        // Adds the ID and password. These only become an Authorization header for the app type
        // checked in the full overload.
        return ReqWeb(web, serviceId, Ctx, userId, userPass, null);
    }

    public static int ReqWeb(WebView web,
                             String serviceId,
                             Context Ctx,
                             String userId,
                             String userPass,
                             String urlPostfix) {
        // Defaults to no additional headers and a passport header.
        return ReqWeb(web, serviceId, Ctx, userId, userPass, urlPostfix, null, true);
    }

    public static int ReqWeb(WebView web,
                             String serviceId,
                             Context Ctx,
                             String userId,
                             String userPass,
                             String urlPostfix,
                             Map<String, String> additionalHeaders,
                             boolean isPassport
    ) {

        Log4z.bench("### START svc=", serviceId);
        // An empty or null ID returns 10 before the WebView is touched.
        if ( (serviceId == null) || (serviceId.length()) == 0 ){
            return STATUS_DATA_ERROR;
        }


        // A service list that was never loaded is replaced by a fresh GbmoService here, so the
        // lookup below has an object to call.
        if (sService == null) {
            sService = new GbmoService();
        }


        // Unlike ReqXml, the entry is looked up by the service ID itself, with no rerouting.
        ServiceInfo si = sService.getServiceInfo( serviceId );

        if (si == null) {
            Log4z.error("### Service not found");
            return STATUS_DATA_ERROR;
        }
        if( urlPostfix != null ){
            si.setUrl(si.getUrl() + urlPostfix);

        }


        HashMap<String,String> hr = new HashMap<String, String>();
        // 01-M23 never gets the passport header, even when isPassport is true.
        if( !serviceId.equals("01-M23") ) {

            if( isPassport ) {
                addPassportHeader(Ctx, hr, sSignature);
            }
        }



        addSmartGBookHeader(Ctx, hr,sService);
        // The service-key rules in addServiceKeyHeader are applied to this same service ID.
        addServiceKeyHeader(Ctx, hr,serviceId);


        // Caller headers are copied after the standard ones, so a caller entry with a standard
        // key, such as X-Passport, replaces the computed value.
        if( additionalHeaders != null ) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                hr.put(entry.getKey(), entry.getValue());
            }
        }
        
        // ID and password authorization is added last, and only for the app type checked here with
        // both values present. It therefore overrides any Authorization entry in
        // additionalHeaders.
        if (AppMain.isAppType("ZEED_TConnect") && userId != null && userPass != null) {
            addIDAuthorizationHeader(Ctx, hr, userId, userPass);
        }

        // 01-M15 opens the entry's alternate URL from getUrlA, and every other ID opens the main
        // URL.
        if( serviceId.equals("01-M15") ){
            Log4z.trace("url:" + si.getUrlA());
            web.loadUrl(si.getUrlA(), hr);
        }else{
            Log4z.trace("url:" + si.getUrl());
            web.loadUrl(si.getUrl(), hr);
        }
        Log4z.bench("### END svc=", serviceId);
        // WebView.loadUrl only starts an asynchronous load, so success here means the load was
        // requested, not that the page loaded.
        return STATUS_SUCCESS;
    }
    
    /**
     * initialize service info from the assets service file
     * 
     * @param Ctx Context
     * @return status
     */
    public static int initializeService(Context Ctx){
        
        Log4z.trace("###START");
        int ret = 0;
        int len = 0;
        
        InputStream is = null;
        FileOutputStream fos = null;
        
        try{
            // --------------------------------------------------------------------------------
            // service file not exists
            // --------------------------------------------------------------------------------
            String allFiles[] = Ctx.getAssets().list( "" );
            // Listing the root of the APK assets. An empty list means the bundled service file
            // cannot be present, so the call returns 10.
            if ( (allFiles == null) || (allFiles.length == 0) ){
                Log4z.error("### assets file not found");
                return STATUS_DATA_ERROR;
            }
            
            // The file is opened only if its exact name appears in the root asset list, so a
            // missing file leaves is null rather than throwing from open.
            for (String fileName : allFiles) {
                if ( fileName.equals(SERVICE_FILE) ) {
                    is = Ctx.getAssets().open( SERVICE_FILE );
                    break;
                }
            }
            
            // service file not exists
            if (is == null) {
                // The service file is not among the assets, so the call returns 10.
                Log4z.error("### assets file not found");
                return STATUS_DATA_ERROR;
            }
            
            // save
            if( SAVE_SERVICEKEY ) {
                // The asset is copied only when no private copy exists yet. A list saved earlier
                // by login or setServiceKeys therefore survives restarts and is not replaced by
                // the bundled one.
                File fp = Ctx.getFileStreamPath(SERVICE_FILE);
                if (fp == null || !fp.exists()) {
                    fos = new FileOutputStream(fp);
                    // The copy streams in 4096-byte chunks until read returns -1 at the end of the
                    // asset.
                    byte[] data = new byte[4096];
                    while ((len = is.read(data)) != -1) {
                        fos.write(data, 0, len);
                    }
                    fos.flush();
                }
                // With isRead true, loadFile rebuilds sService from the private copy and also
                // loads the signature if it is not loaded yet. On failure it leaves sService null.
                loadFile(Ctx, true);
            }else{
                // Without saving, the asset stream is parsed straight into the shared GbmoService,
                // and loadFile is then called only to load the signature.
                if (sService == null) {
                    sService = new GbmoService();
                }
                if (sService.loadXML(is)){
                    loadFile(Ctx, false);
                }else{
                    // A parse failure of the bundled file returns STATUS_IO_ERROR (20).
                    ret = STATUS_IO_ERROR;
                    return ret;
                }
            }
            
            // set HttpParameter
            ServiceInfo comSi = sService.getServiceInfo(SERVICE_KEY_COMMON);
            // The common "000000" entry supplies the default timeout and retry, so a list without
            // it is rejected with 10.
            if (comSi == null){
                Log4z.error("### common service not found");
                ret = STATUS_DATA_ERROR;
                return ret;
            }
            // Sets the global HttpUtil timeout and retry from the common entry. Later requests
            // reset these per service through setHttp.
            setHttp(comSi );	// set HttpParameter
            
            ret = STATUS_SUCCESS;
        }catch(Exception e){
            // Any exception becomes STATUS_IO_ERROR (20). This includes asset or file I/O errors,
            // and the NullPointerException raised when loadFile has left sService null before the
            // common-entry lookup.
            Log4z.fatal(e);
            ret = STATUS_IO_ERROR;
        }finally{
            // Both streams are closed on every path. fos stays null when the private copy already
            // existed.
            Util.closeQuietly(is);
            Util.closeQuietly(fos);
        }
        
        return ret;
    }

    
    /**
     * Http Parameter setting
     * 
     * @param s ServiceInfo
     */
    private static void setHttp( ServiceInfo s ){
        // Sets HttpUtil's global timeout and retry for the next request. Each value is taken from
        // the entry's own setting if present, then from the common entry, then from the defaults.
        if (s == null) {
            return;
        }
        
        // get common service info
        ServiceInfo com = sService.getServiceInfo(SERVICE_KEY_COMMON);
        // Timeout values are whole seconds held as strings. For example, TOUT "15" gives
        // setTimeout(15000), and with neither entry defining one the default "30" gives 30000 ms.
        String comTout = com.getTOUT();
        if (comTout == null) {
            comTout = HTTP_TIMEOUT_DEFAULT;
        }
        String comCnt = com.getCNT();
        if (comCnt == null) {
            comCnt = HTTP_RETRY_DEFAULT;
        }
        
        String tout = s.getTOUT();
        String retry = s.getCNT();
        if (tout != null) {
            HttpUtil.setTimeout( Integer.parseInt(tout) * 1000 );
            Log4z.trace("set timeout " + tout);
        } else {
            HttpUtil.setTimeout( Integer.parseInt(comTout) * 1000 );
            Log4z.trace("set timeout(common) " + comTout);
        }
        // Retry falls back the same way. CNT "3" gives setRetry(3), and with nothing defined the
        // default "1" gives one.
        if (retry != null) {
            HttpUtil.setRetry( Integer.parseInt(retry) );
            Log4z.trace("set retry " + retry);
        } else {
            HttpUtil.setRetry( Integer.parseInt(comCnt) );
            Log4z.trace("set retry(common) " + comCnt);
        }
    }
    
    /**
     * login function
     * 
     * @param res HttpResponse
     * @param serviceId service id
     * @param userId user id
     * @param userPass password
     * @param postData post data
     * @param readFlag flag for read
     * @param ctx Context
     * @param hi HttpInfo
     * @return status
     */
    private static int login(StringBuilder res,
                             String serviceId,
                             String userId,
                             String userPass,
                             String postData,
                             boolean readFlag,
                             Context ctx,
                             HttpInfo hi) {
        
        Log4z.trace("### START");
        int ret = 0;
        // Input checks return STATUS_DATA_ERROR (10) before the service lookup.
        if ( (serviceId == null) || (serviceId.length()) == 0 ){
            return STATUS_DATA_ERROR;
        }
        if( res == null ){
            return STATUS_DATA_ERROR;
        }
        
        // get service info
        ServiceInfo si = sService.getServiceInfo( serviceId );
        // The login service must exist in the current list, or the call returns 10.
        if (si == null) {
            Log4z.error("### ServiceInfo null");
            return STATUS_DATA_ERROR;
        }
        
        // time-out,retry-count setting
        setHttp(si);
        
        HttpMessage hm = new HttpMessage();
        
        HashMap<String, String> httpHeders = null;
        if ( hi != null ){
            httpHeders = hi.getHttpHeaders();
        }
        if (httpHeders == null) {
            httpHeders = new HashMap<String, String>();
        }
        
        //------------------------------
        // if serviceId is 000001,000009  ID/password Authorization header
        //------------------------------
        if ( (serviceId.equals("000001")) || (serviceId.equals("000009")) ){
            // Chooses the credentials. 000001 and 000009 send an ID and password Authorization
            // header, 000002 sends no credentials at all, and every other ID sends the stored
            // passport.
            addIDAuthorizationHeader(ctx, httpHeders, userId, userPass);
        //------------------------------
        // if serviceId is 000002 no Authorization header
        //------------------------------
        }else if(serviceId.equals("000002")){
        //------------------------------
        // if other passport header
        //------------------------------
        }else{
            addPassportHeader(ctx, httpHeders, sSignature);
        }
        
        // add smartgbook header
        addSmartGBookHeader(ctx, httpHeders, sService);

        // add service key
        addServiceKeyHeader(ctx, httpHeders, serviceId);

        // Unlike ReqXml, the login request always declares text/xml and adds no gzip or
        // internal-user headers.
        hm.setHttpHeaders(httpHeders);
        hm.setContentType("text/xml;charset=UTF-8");

        // setting postdata
        if( postData != null ) {
            hm.setRawPostData(postData.getBytes());
        }

        
        // A transport failure that reports a throwable is logged and returns STATUS_HTTP_IO_ERROR
        // (30).
        boolean bret = HttpUtil.getContents(si.getUrl(), hm, isDebug(ctx));
        if( bret == false && hm.getThrowable() != null ){
            Log4z.trace(hm.getThrowable().toString());
            return STATUS_HTTP_IO_ERROR;
        }
        // A reply other than 200 is logged and returns 31 with the code stored in hi. Note that hi
        // may be null here, because IDLogin is the caller that replaces a null HttpInfo.
        if( hm.getResponseCode() != HTTP_RES_CODE_SUCCESS ){
            Log4z.error("### HTTP_STATUS_ERROR" + Integer.toString(hm.getResponseCode()) );
            hi.setResponseCode( hm.getResponseCode() );
            return STATUS_HTTP_STATUS_ERROR;
        }
        hi.setResponseCode( hm.getResponseCode() );

        //------------------------------
        // not update service mode
        //------------------------------
        if( readFlag == false ) {
            // xml set
            res.append(hm.getResponseContents());
            // With readFlag false, login only returns the body. The service list, passport and
            // login credentials are left untouched.
            ret = STATUS_SUCCESS;
            return ret;
        }
        //------------------------------
        // update service info mode
        //------------------------------
        String strXML = hm.getResponseContents();

        // With readFlag true, a body containing the text "KEY_INF" is taken as a new service list.
        // It is parsed into a fresh GbmoService first, so a parse or save failure returns 20 and
        // keeps the old list in place.
        if (strXML.contains("KEY_INF")) {
            
            // load Service Info
            GbmoService srv = new GbmoService();
            if (srv.loadXML(strXML) == false) {
                ret = STATUS_IO_ERROR;
                return ret;
            }


            if(SAVE_SERVICEKEY) {
                // save Service Info
                File srvPath = ctx.getFileStreamPath(SERVICE_FILE);
                if (srv.saveXML(srvPath, strXML) == false) {
                    ret = STATUS_IO_ERROR;
                    return ret;
                }
            }
            // The new list becomes current only after it was parsed and saved. Then the HTTP
            // defaults are reset from its common entry, and ServiceKey rebuilds its key list,
            // called after the swap.
            sService = srv;
            ServiceInfo comSi = sService.getServiceInfo(SERVICE_KEY_COMMON);
            setHttp(comSi );	// set HttpParameter

            ServiceKey.getInstance().setServiceKeyList();



        }
        
        boolean isRet = false;
        // As in ReqXml, a passport in X-Set-Passport replaces the stored one and is saved. A
        // failed save returns 20 before the body is appended.
        String strPasp = getResPassport(hm);
        isRet = (strPasp == null || strPasp.length() == 0) ? false : true;
        if( isRet == true ) {
            sSignature.setPassport(strPasp);
            File fp = ctx.getFileStreamPath(SIGNATURE_FILE);
            
            if (sSignature.saveXML(fp) == false) {
                ret = STATUS_IO_ERROR;
                return ret;
            }
        }
        
        // xml set
        res.append(hm.getResponseContents());
        // The x-set-authorization header can carry new login credentials. AppMain's login ID and
        // password are updated only when both parsed values are non-empty.
        String[] resIdPass = getResIdPass(hm);
        isRet = false;
        isRet = (resIdPass[0] == null || resIdPass[0].length() == 0) ? false : true;
        if( isRet ){
            isRet = false;
            isRet = (resIdPass[1] == null || resIdPass[1].length() == 0) ? false : true;
        }
        if( isRet ){
            AppMain.setLoginId(resIdPass[0]);
            AppMain.setLoginPassword(resIdPass[1]);
        }
        ret = STATUS_SUCCESS;
        return ret;
    }
    
    /**
     * SignatureFile and service file read
     * 
     * @param context Context
     * @param isRead true=reload service file
     * @return true=success false=error
     */
    private static boolean loadFile(Context context, boolean isRead) {
        // err gathers failures from both loads, so a bad signature file also makes the result
        // false even when the service list loads.
        boolean err = false;
        
        // The signature is loaded only once per process. A missing file leaves an empty
        // GbmoSignature with no passport, and a file that fails to parse leaves sSignature null.
        if( sSignature == null ) {
            File sigPath = context.getFileStreamPath(SIGNATURE_FILE);
            sSignature = new GbmoSignature();
            if (sigPath.exists() && sSignature.loadXML(sigPath) == false) {
                err = true;
                sSignature = null;
            }
        }
        if( SAVE_SERVICEKEY ) {
            // The service list is rebuilt when none is loaded or when the caller forces a reread.
            // A missing private file is logged as fatal, and any failure, including a signature
            // failure above, leaves sService null.
            if (sService == null || isRead) {
                sService = new GbmoService();
                try {
                    FileInputStream fis = context.openFileInput(SERVICE_FILE);
                    if (sService.loadXML(fis) == false) {
                        err = true;
                    }
                } catch (FileNotFoundException e) {
                    Log4z.fatal(e);
                    err = true;
                }
                if (err) {
                    sService = null;
                }
            }
        }
        // True only when neither the signature nor the service list failed to load.
        return (!err);
    }
    
    /**
     * set SmartGbook header
     * 
     * @param Ctx Context
     * @param header header map
     * @param service service
     */
    private static void addSmartGBookHeader( Context Ctx, HashMap<String, String> header, GbmoService service ){
        
        // Fills the nine placeholders of the X-Smartgbook format. The two format variants differ
        // only in BRD_CD, 1 or 2, chosen by app type once when the class is loaded.
        TelephonyManager tm = (TelephonyManager)Ctx.getSystemService(Context.TELEPHONY_SERVICE);
        
        // The version comes from the loaded service list. The phone number and mail fields stay
        // empty in this variant, unlike getSmartGBookHeader.
        String Ver = nullSafe(service.getVer());
        String androidType = Build.MODEL;
        String devString = AppMain.getDeviceId_2();
        String UsrTel =  "";
        String androidLng = nullSafe(Build.VERSION.RELEASE);
        // The app's language setting is lowercased with Locale.ENGLISH so the result does not
        // depend on the device locale, for example "EN" becomes "en".
        String DvcLngCd =  nullSafe(AppMain.getAppLanguageCode()).toLowerCase(Locale.ENGLISH);
        String AplVer = nullSafe(getVersionName(Ctx));
        String AplCntCd =  nullSafe(AppMain.getCountryCode());
        String UsrMail = nullSafe("");
        String baseStr = MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_SMART_GBOOK,
                Ver,
                androidType,
                devString,
                UsrTel,
                androidLng,
                DvcLngCd,
                AplVer,
                AplCntCd,
                UsrMail);
        
        
        // add headder
        header.put(
                HTTP_REQ_HEADER_KEY_SMART_GBOOK,
                baseStr
                );
    }
    
    /**
     * set PASSPORT header
     * 
     * @param Ctx Context
     * @param header header map
     * @param sig signature
     */
    private static void addPassportHeader( Context Ctx, HashMap<String, String> header, GbmoSignature sig ){
        // parameter setting
        String devString = nullSafe(sig.getPassport());
        
        // The format "{0}" copies the passport through unchanged, for example "abc" stays "abc". A
        // null passport sends an empty X-Passport value.
        String baseStr = MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_PASSPORT,
                devString
                );
        
        // add header
        header.put(
                HTTP_REQ_HEADER_KEY_PASSPORT,
                baseStr
                );
    }
    
    /**
     * set AUTHORIZATION header
     * 
     * @param Ctx Context
     * @param header header map
     * @param userId user id
     * @param userPass password
     */
    private static void addIDAuthorizationHeader( Context Ctx, HashMap<String, String> header, String userId, String userPass ){
        // parameter setting
        String baseStr = MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_ID_AUTH,
                nullSafe(userId) ,
                nullSafe(userPass)
                );
        
        // add header
        header.put(
                HTTP_REQ_HEADER_KEY_AUTH,
                baseStr
                );
    }

    /**
     * set SERVICE-KEY header
     * 
     * @param Ctx Context
     * @param header header map
     * @param serviceId service id
     */
    private static void addServiceKeyHeader( Context Ctx, HashMap<String, String> header, String serviceId ){
        // parameter setting
        String baseStr = "";
        
        // Chooses whose SYSCD becomes the service key. These fixed IDs, and "000014" for the app
        // type tested here, use their own entry.
        if( serviceId.equals("01-M11") || serviceId.equals("01-M12") || serviceId.equals("11-M01") 
            || serviceId.equals("12-M01") || serviceId.equals("10-M04") || serviceId.equals("10-M05")
            || serviceId.equals("10-M06") || serviceId.equals("01-M16") || serviceId.equals("01-M23")
            || serviceId.equals("14-M03") 
            || ( AppMain.isAppType("ZEED_TConnect") && serviceId.equals("000014")) ){
            baseStr = ServiceKey.getInstance().getServiceKeyAttr(serviceId, "SYSCD");
        }else{
            // Other IDs: "000004-" keys use their own SYSCD, IDs listed in Constants.SERVICE_LIS
            // share the SYSCD of "000008", the 34-M01 family uses its own, and everything else
            // uses the common "000000" SYSCD.
            if (serviceId.startsWith("000004-")) {
                baseStr = ServiceKey.getInstance().getServiceKeyAttr(serviceId, "SYSCD");
            }else {
                // The user's country code is needed only to match the country-specific "34-M01-7-"
                // key.
                String userCountryCode = "";
                if (AppMain.getGBookUser() != null) {
                    userCountryCode = nullSafe(AppMain.getGBookUser().getCountryCode());
                }
                if (Arrays.asList(Constants.SERVICE_LIS).contains(serviceId)) {
                    baseStr = ServiceKey.getInstance().getServiceKeyAttr("000008", "SYSCD");
                } else {
                    if (serviceId.equals("34-M01-1") || serviceId.equals("34-M01-2") || serviceId.equals("34-M01-3")
                            || serviceId.equals("34-M01-4") || serviceId.equals("34-M01-5") || serviceId.equals("34-M01-6")
                            || serviceId.equals("34-M01-7-" + userCountryCode)) {
                        baseStr = ServiceKey.getInstance().getServiceKeyAttr(serviceId, "SYSCD");
                    } else {
                        baseStr = ServiceKey.getInstance().getServiceKeyAttr("000000", "SYSCD");
                    }
                }
            }
        }
        
        
        // add header
        header.put(
                   HTTP_REQ_HEADER_KEY_SERVICE_KEY,
                   MessageFormat.format( HTTP_REQ_HEADER_FORMAT_SERVICE_KEY,baseStr )
                   );
    }
    
    /**
     * get responce header passport
     * 
     * @param hm HttpMessage
     * @return Responce Header Passport
     */
    private static String getResPassport( HttpMessage hm ){
        // Looks up the header under its lowercase name and takes only the first value. The result
        // is null when the header is absent or has no values.
        List<String> res = (List<String>) hm.getResponseHeaders().get(HTTP_RES_HEADER_PASSPORT.toLowerCase());
        
        //values.get(0) value
        String strPasp = null;
        if( res != null && res.size() > 0){
            strPasp = res.get(0);
        }
        
        return strPasp;
    }
    
    /**
     * get versionName
     * 
     * @param context Context
     * @return versionName
     */
    public static String getVersionName(Context context) {
        // API 33 (TIRAMISU) and later use the PackageInfoFlags overload, and older releases use
        // the int-flag form. An unknown package leaves the result null, which nullSafe turns into
        // an empty APL_VER in the headers.
        String versionName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
                versionName = info.versionName;
            } else {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;

            }
        } catch (PackageManager.NameNotFoundException ignored) {}

        return versionName;
    }
    
    /**
     * get DEBUG flag
     * 
     * @param context Context
     * @return true when LOG_LEVEL is debug
     */
    private static boolean isDebug(Context context) {
        // Computed once and cached. Debug is true only when Constants.LOG_LEVEL equals LOG_ALL,
        // and it is passed to every HttpUtil.getContents call.
        if( sIsDebug == null ) {
            sIsDebug = Constants.LOG_LEVEL == Constants.LOG_ALL ? true : false;
        }
        return sIsDebug.booleanValue();
    }
    
    /**
     * get polling info
     * 
     * @param svc service id
     * @return polling info
     */
    public static String[] getPollingInfo( String svc ){
        // Returns {CNT, SEC} of the given entry. Without a service list or entry, it returns {"",
        // ""}.
        String[] ret = { "",""};
        
        if( sService != null ){
            ServiceInfo si = sService.getServiceInfo( svc );
            if( si != null ){
                ret[0] = si.getCNT();
                ret[1] = si.getSEC();
            }
        }
        return ret;
    }
    
    /**
     * check gbmo signature file exists
     * 
     * @param Ctx Context
     * @return true/false
     */
    public static boolean isSignatureFile(Context Ctx) {
        // Checks only that the private signature file exists, not that it parses or holds a
        // passport.
        File sigPath = Ctx.getFileStreamPath(SIGNATURE_FILE);
        if ((sigPath != null && sigPath.exists())) {
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * service xml set
     * 
     * @param Ctx Context
     * @param svcXml service xml
     * @return boolean
     */
    public static boolean setServiceKeys(Context Ctx, String svcXml){
        // Accepts a service list from the caller. It is parsed, saved when SAVE_SERVICEKEY is set,
        // made current and used to reset the HTTP defaults, and any parse or save failure returns
        // false before the current list changes.
        boolean ret = false;
        
        GbmoService srv = new GbmoService();
        if (srv.loadXML(svcXml) == false) {
            return ret;
        }
        if(SAVE_SERVICEKEY) {
            File srvPath = Ctx.getFileStreamPath(SERVICE_FILE);
            if (srv.saveXML(srvPath, svcXml) == false) {
                return ret;
            }
        }
        sService = srv;
        ServiceInfo comSi = sService.getServiceInfo(SERVICE_KEY_COMMON);
        setHttp(comSi );	// set HttpParameter
        
        // After the new list is installed, the passport is set to the literal "passport" and
        // saved. If that save fails, the method returns false although the new service list is
        // already in use.
        String ss = "passport";
        if ( sSignature == null ){
            sSignature = new GbmoSignature();
        }
        sSignature.setPassport(ss);
        File fp = Ctx.getFileStreamPath(SIGNATURE_FILE);
        if (sSignature.saveXML(fp) == false) {
            return ret;
        }
        
        return true;
    }
    
    /**
     * get ServiceKeys
     * 
     * @return HashMap
     */
    public static HashMap<String, ArrayList<String[]>> getServiceKeys(){
        // Delegates to the current list, so initializeService or setServiceKeys must have set
        // sService first.
        return sService.getServiceKeys();
    }
    
    /**
     * get responce header idpass
     * 
     * @param hm HttpMessage
     * @return Responce Header idpass
     */
    private static String[] getResIdPass( HttpMessage hm ){
        // Parses the credentials header. For example, the value list ["USR_ID=abc;USR_PW=xyz"]
        // becomes the string "[USR_ID=abc;USR_PW=xyz]", the brackets are stripped, it is split on
        // ";" into "USR_ID=abc" and "USR_PW=xyz", and each is split on "=" to give {"abc", "xyz"}.
        String[] resIdPass = {null,null};
        String strPasp = null;
        List<String> res = null;

        res = (List<String>) hm.getResponseHeaders().get(HTTP_RES_HEADER_IDPASS.toLowerCase());

        String[] id =null;
        String[] pass =null;
        if( res != null && res.size() > 0){
            // The list's toString joins several values with ", " inside brackets, so only a
            // single-valued header gives the clean "key=value;key=value" form parsed below.
            strPasp = res.toString();
            strPasp = strPasp.replace("[", "");
            strPasp = strPasp.toString().replace("]","");
            String[] sa = strPasp.toString().split(";");
            id = sa[0].split("=");
            pass = sa[1].split("=");
            resIdPass[0] = id[1];
            resIdPass[1] = pass[1];
        }
        return resIdPass;
    }
    
    /**
     * save signature
     * 
     * @param context
     * @param passportstr
     */
    public static void saveSignature(Context context, String passportstr){
        // Replaces the stored passport and writes the signature file, creating the signature
        // object if nothing was loaded yet.
        if ( sSignature == null ){
            sSignature = new GbmoSignature();
        }
        sSignature.setPassport(passportstr);
        File fp = context.getFileStreamPath(SIGNATURE_FILE);
        sSignature.saveXML(fp);
    }
    
    /**
     * get Passport
     * 
     * @return passport
     */
    public static String getPassport(){
        // Returns "" only when no signature object exists. A signature without a passport returns
        // whatever getPassport yields.
        String ret ="";
        
        if( sSignature != null ){
            ret = sSignature.getPassport();
        }
        
        return ret;
    }
    
    /**
     * get PassportHeader
     * 
     * @return PassportHeader
     */
    public static String getPassportHeader() {
        // Requires a loaded signature. The value is the same one addPassportHeader sends as
        // X-Passport.
        String devString = nullSafe(sSignature.getPassport());
        String baseStr = MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_PASSPORT,
                devString
                );
        return baseStr;
    }

    /**
     * get SmartBook header
     *
     * @param Ctx Context
     * @return SmartBook header
     */
    public static String getSmartGBookHeader(Context Ctx) {
        // An empty service ID means neither version-override ID matches, so the real app version
        // is used.
        return getSmartGBookHeader(Ctx, "");
    }

    /**
     * get SmartBook header
     *
     * @param Ctx Context
     * @param serviceId Service Id
     * @return SmartBook header
     */
    public static String getSmartGBookHeader(Context Ctx, String serviceId) {
        // Creates an empty service list when none is loaded, so the version field can still be
        // read.
        if (sService == null){
            sService = new GbmoService();
        }
        return getSmartGBookHeader(Ctx, sService, serviceId);
    }

    /**
     * get SmartGbook header
     *
     * @param Ctx Context
     * @param service service
     * @param serviceId Service Id
     * @return SmartGbook header
     */
    public static String getSmartGBookHeader(Context Ctx, GbmoService service, String serviceId) {
        // Builds the same X-Smartgbook string as addSmartGBookHeader with different sources: the
        // phone number from TelephonyManager.getLine1Number, and the language from the default
        // Locale instead of the app setting.
        TelephonyManager tm = (TelephonyManager)Ctx.getSystemService(Context.TELEPHONY_SERVICE);

        String Ver = nullSafe(service.getVer());
        String androidType = Build.MODEL;
        String devString = AppMain.getDeviceId_2();
        Log4z.warn("dedddddddddddddddd:"+devString+";");
        String UsrTel =  nullSafe(tm.getLine1Number());
        // An empty line number is sent as "00000000000", so USR_TEL is never empty in this header.
        if (UsrTel.length() == 0) {
            UsrTel="00000000000";
        }
        String androidLng = nullSafe(Build.VERSION.RELEASE);
        String DvcLngCd =  nullSafe(Locale.getDefault().getLanguage());
        String AplVer = nullSafe(getVersionName(Ctx));
        // For xx-LT-029 and xx-LT-030, the app version field is fixed to "3.0.0.2.7" instead of
        // the installed versionName.
        if (serviceId.equals("xx-LT-029") ||
                serviceId.equals("xx-LT-030")){
            AplVer = "3.0.0.2.7";
        }
        String AplCntCd =  nullSafe(AppMain.getCountryCode());
        String baseStr = MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_SMART_GBOOK,
                Ver,
                androidType,
                devString,
                UsrTel,
                androidLng,
                DvcLngCd,
                AplVer,
                AplCntCd,
                "");


        return baseStr;
    }

    /**
     * get supportCenterEMail
     *
     * @return supportCenterEMail
     */
    public static String getSupportCenterEmail(){
        // Reads the support mail from entry "01-002". The result is null when no list or entry is
        // loaded.
        String ret = null;
        if( sService != null ){
            ServiceInfo si = sService.getServiceInfo( "01-002" );
            if( si != null ){
                ret = si.getSupportCenterEMail();
            }
        }
        return ret;
    }

    /**
     * Reads entry "01-004" and picks the Arabic text when the default locale's language is "ar",
     * compared without case, and the English text otherwise, for example for "fr".
     */
    public static String getSupportCenterMessage(){
        String ret = null;
        if( sService != null ){
            ServiceInfo si = sService.getServiceInfo( "01-004" );
            if( si != null ){
                String lang = Locale.getDefault().getLanguage();
                if(  lang.equalsIgnoreCase("AR") ){
                    ret = si.getSupportCenterMessageAR();
                }else{
                    ret = si.getSupportCenterMessageEN();
                }
            }
        }
        return ret;
    }

    /**
     * Uses the same "01-004" entry and the same language rule as getSupportCenterMessage, for a
     * different pair of texts.
     */
    public static String getAljMessage(){
        String ret = null;
        if( sService != null ){
            ServiceInfo si = sService.getServiceInfo( "01-004" );
            if( si != null ){
                String lang = Locale.getDefault().getLanguage();
                if(  lang.equalsIgnoreCase("AR") ){
                    ret = si.getAljMessageAR();
                }else{
                    ret = si.getAljMessageEN();
                }
            }
        }
        return ret;
    }
    /**
     * ID login processing
     *
     * @param res HttpResponse
     * @param serviceId service id
     * @param userId user id
     * @param userPass password
     * @param postData post data
     * @param ctx Context
     * @param hi HttpInfo
     * @param usePassport
     * @return status
     */
    public static int oldLogin(StringBuilder res,
                               String serviceId,
                               String userId,
                               String userPass,
                               String postData,
                               Context ctx,
                               HttpInfo hi,
                               boolean usePassport){

        // A variant of login that sends either the passport or the ID and password, as the caller
        // chooses. It never refreshes the service list or passport, and it returns only the parsed
        // RES_CD code in res instead of the whole body.
        Log4z.trace("### START");
        int ret = 0;
        if ( (serviceId == null) || (serviceId.length()) == 0 ){
            return STATUS_DATA_ERROR;
        }

        // get service info
        ServiceInfo si = sService.getServiceInfo( serviceId );
        if (si == null) {
            Log4z.error("### ServiceInfo null");
            return STATUS_DATA_ERROR;
        }

        // time-out,retry-count setting
        setHttp(si);

        HttpMessage hm = new HttpMessage();

        HashMap<String, String> httpHeders = null;
        if ( hi != null ){
            httpHeders = hi.getHttpHeaders();
        }
        if (httpHeders == null) {
            httpHeders = new HashMap<String, String>();
        }

        if(usePassport) {
            addPassportHeader(ctx, httpHeders, sSignature);
        }else{
            addIDAuthorizationHeader(ctx, httpHeders, userId, userPass);
        }

        // add smartgbook header
        addSmartGBookHeader(ctx, httpHeders, sService);

        // add service key
        addServiceKeyHeader(ctx, httpHeders, serviceId);

        hm.setHttpHeaders(httpHeders);
        hm.setContentType("text/xml;charset=UTF-8");

        // setting postdata
        if( postData != null ) {
            hm.setRawPostData(postData.getBytes());
        }
        boolean bret = HttpUtil.getContents(si.getUrl(), hm, isDebug(ctx));
        if( bret == false && hm.getThrowable() != null ){
            Log4z.trace(hm.getThrowable().toString());
            return STATUS_HTTP_IO_ERROR;
        }
        if( hm.getResponseCode() != HTTP_RES_CODE_SUCCESS ){
            Log4z.error("### HTTP_STATUS_ERROR" + Integer.toString(hm.getResponseCode()) );
            hi.setResponseCode( hm.getResponseCode() );
            return STATUS_HTTP_STATUS_ERROR;
        }
        hi.setResponseCode( hm.getResponseCode() );

        //------------------------------
        // parse response codes
        //------------------------------
        String[] resCodes = getLoginResponseCode(hm.getResponseContents());
        // res gets the RES_CD text, or "" when the reply has no RES_CD or cannot be parsed.
        res.append(resCodes[0]);
        String userInsId = resCodes[1];
        // AppMain records the user instance ID only when the reply contained USR_INS_ID. The two
        // extra fields are passed along only for the four-slot result.
        if(userInsId != null) {
            AppMain.setOldUserInsId(userInsId);
            if (resCodes.length == 4) {
                AppMain.setOldZeedUserInfo(resCodes[2],resCodes[3]);
            }
        }
        ret = STATUS_SUCCESS;
        return ret;
    }
    /**
     * The result has four slots for the app type tested here and two otherwise: [0] RES_CD, [1]
     * USR_INS_ID, [2] MGT_FLG and [3] USR_ZED_ID.
     */
    private static String[] getLoginResponseCode(String xml) {
        String[] challenge_response_codes;
        if (AppMain.isAppType("ZEED_TConnect")) {
            challenge_response_codes = new String[4];
        }else{
            challenge_response_codes = new String[2];
        }
        try {
            // Get user parameter of challenge-response
            challenge_response_codes[0]="";
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int type = parser.getEventType();
            // Walks the pull-parser events once. nextText moves the parser past a matched element,
            // so its text is consumed before parser.next is called.
            while (type != XmlPullParser.END_DOCUMENT) {
                boolean isDone = true;
                String tagName = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    if (tagName.equals("RES_CD")) {
                        challenge_response_codes[0] = parser.nextText();
                    } else if(tagName.equals("USR_INS_ID")) {
                        challenge_response_codes[1] = parser.nextText();
                    } else if(tagName.equals("MGT_FLG") && challenge_response_codes.length == 4) {
                        challenge_response_codes[2] = parser.nextText();
                    } else if(tagName.equals("USR_ZED_ID") && challenge_response_codes.length == 4) {
                        challenge_response_codes[3] = parser.nextText();
                    }
                }
                // isDone is false while any slot is still null.
                for(int i = 0 ; i < challenge_response_codes.length ; i++) {
                    if (challenge_response_codes[i] == null) {
                        isDone = false;
                        break;
                    }
                }
                // Stops early once RES_CD is non-empty and every slot is filled. In the two-slot
                // case, a reply with RES_CD "0" followed by USR_INS_ID stops right after
                // USR_INS_ID is read.
                if (!challenge_response_codes[0].isEmpty() && isDone) {
                    break;
                }
                // A parse exception leaves the array as filled so far, for example {"", null} when
                // the XML is malformed from the start.
                type = parser.next();
            }
        }catch (Exception e){
        }
        return challenge_response_codes;
    }

    /**
     * String null safe
     *
     * @param src
     * @return Strings
     */
    public static String nullSafe(String src) {
        // Turns null into "" and returns any other string unchanged, so header fields never show
        // the text "null".
        String ret = "";

        if ( src == null ) {
            ret = "";
        }else {
            ret = src;
        }
        return ret;
    }
}
