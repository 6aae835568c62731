/*
 * Talks to remote servers on behalf of an in-vehicle unit. Each public method takes a raw frame
 * from the unit, cuts fixed byte ranges out of it, and reports back through a
 * DALibConnectorListener. clientAuthentication and hmacInfo post the same small SMGBML XML
 * document and put the frame's chip ID or HMAC in the X-G-Authorization header; tripInfo posts the
 * trip payload as JSON; requestTime makes no network call and only checks the VIN against the
 * user's license list. The static fields carry state between calls, so clientAuthentication must
 * run before tripInfo, which pads the chip ID stored there. Server settings come from ServiceKey
 * entries, and network calls are asynchronous, so listener methods run on OkHttp's background
 * threads.
 */
package th.co.fenrano.smartGBOOK.launcher.dalibcon;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.DAConnector;
import th.co.fenrano.smartGBOOK.launcher.net.LicenseInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.XMLParser;

public class DALibConnector {

    private static String TAG = "DAConnector";

    //ヘッダーkey
    private static final String HTTP_REQ_HEADER_KEY_SMART_GBOOK	=	"X-Smartgbook";		//Smart G-BOOK Payload
    private static final String HTTP_REQ_HEADER_KEY_PASSPORT	=	"X-Passport";		//Smart G-BOOK Passport ID
    private static final String HTTP_REQ_HEADER_KEY_E_AUTH		=	"X-E-Authorization";	//e-Authorization
    private static final String HTTP_REQ_HEADER_KEY_G_AUTH		=	"X-G-Authorization";	//G-Book Authorization
    /**
     * Response header, not request header: clientAuthentication reads its value as "<scheme>
     * <base64>" and hands the decoded second part to the listener.
     */
    private static final String HTTP_RES_HEADER_KEY_G_AUTH		=	"X-G-Authenticate";	//Ｇ-BOOKでエンコードしたランダム値

    private static final String HTTP_REQ_HEADER_KEY_SERVICE_KEY	=	"X-Servicekey";		//Targetシステム区分コード
    private static final String HTTP_REQ_HEADER_KEY_CONTENT_TYPE = "Content-Type";		//http通信内容タイプ

    //ServiceKey Query Tag
    private static final String SERVICEKEY_ATTR_SEC1 = "SEC1";
    private static final String SERVICEKEY_ATTR_SEC2 = "SEC2";

    private static final String SERVICEKEY_CLIENT_AUTH = "15-M01";

    private static final String SERVICEKEY_EDAM = "000015";

    /**
     * Set by clientAuthentication from frame bytes 47 to 56, and read by tripInfo when building
     * SecurityChipId; tripInfo throws NullPointerException if this was never set.
     */
    public static String chipID;
    /**
     * Keeps the Base64 text from the last X-G-Authenticate header, before decoding.
     */
    static String rnd;
    /**
     * Set by hmacInfo to the Base64 form of the 32 HMAC bytes and sent as "Hmac <value>".
     */
    public static String hmac;
    /**
     * Set only by clientAuthentication; hmacInfo and tripInfo use their own eCode parameter
     * instead.
     */
    public static String eCode;
    static String lastCarInfo;
    static Integer statusCode;

    /*
     *OkHttpClientを作成する
     */
    private static OkHttpClient createHttpClient() {

        //通信内容をログに残す（認証ヘッダーは伏せる）
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // HEADERS level logs request and response lines and headers but no bodies, and the four
        // redacted headers below show as masked values in the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        interceptor.redactHeader(HTTP_REQ_HEADER_KEY_PASSPORT);
        interceptor.redactHeader(HTTP_REQ_HEADER_KEY_E_AUTH);
        interceptor.redactHeader(HTTP_REQ_HEADER_KEY_G_AUTH);
        interceptor.redactHeader(HTTP_RES_HEADER_KEY_G_AUTH);

        // Limiting protocols to HTTP/1.1 means OkHttp never negotiates HTTP/2 with these servers.
        OkHttpClient mClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addNetworkInterceptor(interceptor)
                .build();

        return mClient;

    }
    /**
     * クライアント認証
     */
    public static void clientAuthentication(final Context context, byte[] data, String eCode, final DALibConnectorListener listener) {

        // Bytes 47 up to but not including 57 give a 10-character ASCII chip ID; the parameter
        // eCode shadows the static field, hence the class-qualified assignment below.
        chipID = new String(Arrays.copyOfRange(data, 47, 57), StandardCharsets.US_ASCII);
        DALibConnector.eCode = eCode;

        // Service key "000000" supplies URL, TOUT and SYSCD, which hmacInfo reads as well.
        final String url = ServiceKey.getInstance().getServiceKeyAttr("000000", "URL");
        String timeout = ServiceKey.getInstance().getServiceKeyAttr("000000", "TOUT");
        String systemCode = ServiceKey.getInstance().getServiceKeyAttr("000000", "SYSCD");

        // Only URL and SYSCD are required; a missing TOUT is handled by the NumberFormatException
        // catch below, since Integer.parseInt(null) throws it. On this early return the listener
        // is not called.
        if (url == null || systemCode == null) {
            Log.e(TAG, "clientAuthentication: URL is null. : " );
            return;
        }

        /** RequestBodyデータを作成 */
        StringBuffer stringBuffer = new StringBuffer();
        // Same body as hmacInfo; the two requests differ only in the X-Smartgbook code (05001
        // here, 05005 there) and the X-G-Authorization scheme.
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<"+"SMGBML"+">\n")
                .append("  <"+"COMMON"+" />\n")
                .append("  <"+"VEH_CLI_AUT"+" />\n")
                .append("</"+"SMGBML"+">");

        // A non-numeric or absent TOUT leaves OkHttp's default connect timeout in place.
        OkHttpClient client = createHttpClient();
        try {
            client = client.newBuilder()
                    .connectTimeout(Integer.parseInt(timeout), TimeUnit.SECONDS)
                    .build();
        } catch (NumberFormatException e) {
            Log.d(TAG, "TOUT不正のためタイムアウトを設定しない");
        }

        /** リクエストボディ作成 */
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/xml"), stringBuffer.toString());

        // eCode must be non-null, since trim() is called on it while the request is built.
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)														/**POST*/
                .addHeader(HTTP_REQ_HEADER_KEY_CONTENT_TYPE, "text/xml")					/**Content-Type*/
                .addHeader(HTTP_REQ_HEADER_KEY_PASSPORT, GbmoInterface.getPassportHeader())	/**X-Passport*/
                .addHeader(HTTP_REQ_HEADER_KEY_SMART_GBOOK, GbmoInterface.getSmartGBookHeader(context, "05001"))			/**X-Smartgbook*/
                .addHeader(HTTP_REQ_HEADER_KEY_E_AUTH, eCode.trim())						/**X-E-Authori*/
                .addHeader(HTTP_REQ_HEADER_KEY_G_AUTH, "Realm " + chipID)					/**G-Authorization*/
                .addHeader(HTTP_REQ_HEADER_KEY_SERVICE_KEY, systemCode)				/**X-Servicekey*/
                .build();

        //非同期通信
        Call call = client.newCall(request);
        // enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker thread,
        // and exactly one of them fires for each call.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: data " + e.getLocalizedMessage() );
                listener.responseFailed(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.w(TAG, "onResponse: data " + response.body().toString());
                // Stays false unless a usable X-G-Authenticate header is found; the HTTP status
                // code is never checked.
                boolean b = false;

                String gAuthHeader = response.headers().get(HTTP_RES_HEADER_KEY_G_AUTH);
                // Headers stay readable after close because they are held in the Response; only
                // the body is released, and it is never read here.
                response.close();
                if (gAuthHeader != null) {
                    // The value must contain a space: for "<scheme> <token>" the token after the
                    // first space is Base64-decoded; a value with no space leaves b false.
                    String[] spl = gAuthHeader.split(" ");
                    if (spl.length > 1) {
                        String encString = spl[1];
                        byte[] decBytes = Base64.decode(encString, Base64.DEFAULT);
                        b = true;

                        rnd = encString;
                        listener.responseSuccess(decBytes);
                    }
                }
                // No header, or one without a second token, is reported as a failure with both
                // arguments null.
                if (b == false) {
                    listener.responseFailed(null, null);
                }
            }
        });

    }

    public static void hmacInfo(final Context context, byte[] data, String eCode, final DALibConnectorListener listener)  {
        int readIndex=46;
        int hmacLen = 32;
        // The readIndex += hmacLen expression is evaluated as the copy's end argument, so the
        // range is bytes 46 to 77 (46 + 32 = 78, exclusive), and NO_WRAP keeps the Base64 text on
        // one line for the header.
        String hmacStr = Base64.encodeToString(Arrays.copyOfRange(data, readIndex, readIndex += hmacLen),Base64.NO_WRAP );
        hmac = hmacStr;
        Log.d(TAG, "hmacInfo: HMAC");
        Log.d(TAG,"センター通信を行う LT-21 クライアント認証 HMAC照合");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<"+"SMGBML"+">\n")
                .append("  <"+"COMMON"+" />\n")
                .append("  <"+"VEH_CLI_AUT"+" />\n")
                .append("</"+"SMGBML"+">");

        Log.d(TAG, "PioneerDAController:Pioneer HMAC情報 xml: " + stringBuffer);

        String number = ServiceKey.getInstance().getServiceKeyAttr(SERVICEKEY_CLIENT_AUTH, "CNT");
        String key1 = ServiceKey.getInstance().getServiceKeyAttr(SERVICEKEY_CLIENT_AUTH, SERVICEKEY_ATTR_SEC1);
        String key2 = ServiceKey.getInstance().getServiceKeyAttr(SERVICEKEY_CLIENT_AUTH, SERVICEKEY_ATTR_SEC2);

        int cnt = Integer.parseInt(number);
        String url = ServiceKey.getInstance().getServiceKeyAttr("000000", "URL");
        String systemCode = ServiceKey.getInstance().getServiceKeyAttr("000000", "SYSCD");
        if (url == null || systemCode == null) {
            Log.e(TAG, "clientAuthentication: URL is null. : " );
            return;
        }

        // Unlike clientAuthentication, no TOUT timeout is applied, so the OkHttp default connect
        // timeout holds.
        OkHttpClient client = createHttpClient();

        /** リクエストボディ作成 */
        RequestBody body = RequestBody
                .create(MediaType.parse("application/xml"), stringBuffer.toString());
        final Request request = new Request.Builder()
                .url(url)
                .post(body)																/**POST*/
                .addHeader(HTTP_REQ_HEADER_KEY_CONTENT_TYPE, "text/xml")					/**Content-Type*/
                .addHeader(HTTP_REQ_HEADER_KEY_PASSPORT, GbmoInterface.getPassportHeader())	/**X-Passport*/
                .addHeader(HTTP_REQ_HEADER_KEY_SMART_GBOOK, GbmoInterface.getSmartGBookHeader(context, "05005"))			/**X-Smartgbook*/
                .addHeader(HTTP_REQ_HEADER_KEY_E_AUTH, eCode.trim())						/**X-E-Authori*/
                .addHeader(HTTP_REQ_HEADER_KEY_G_AUTH, "Hmac " + hmac)		/**X-G-Authorization*/
                .addHeader(HTTP_REQ_HEADER_KEY_SERVICE_KEY, systemCode)					/**X-Servicekey*/
                .build();

        //非同期通信
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: data " + e.getLocalizedMessage() );
                listener.responseFailed(request, e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.w(TAG, "onResponse: data " + response.body().toString());

                // isSuccessful covers codes 200 to 299; anything else skips parsing and goes to
                // responseFailed.
                if (response.isSuccessful()) {
                    String stringBody = null;
                    try {
                        stringBody = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    /*
                     * レスポンス本文が取得できない場合は、
                     * 結果コード0014XXXX0000をparseする。
                     */
                    if (stringBody == null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                                .append("<"+"SMGBML"+">\n")
                                .append("<"+"RESULT"+">\n")
                                .append("<"+"RES_CD"+">0014XXXX0000</"+"RES_CD"+">\n")
                                .append("</"+"RESULT"+">")
                                .append("</"+"SMGBML"+">");


                        stringBody = stringBuffer.toString();
                    }
                    // A substituted body still goes through the same parser, so an unreadable body
                    // is judged by the fixed result code.
                    String resCd = XMLParser.parseTscResponse(stringBody, 1);
                    /** レスポンス結果を告知 */
                    byte[] resultByte = new byte[1];
                    // Only exactly 200 counts, so a 204 gives byte 1 even though isSuccessful was
                    // true. String.valueOf turns a null code into the text "null" instead of
                    // throwing.
                    if (response.code() == 200 && String.valueOf(resCd).matches(DAConnector.RESULT_PATTERN_OK)) {
                        resultByte[0] = 0;
                    } else {
                        resultByte[0] = 1;
                    }
                    // For any 2xx the listener gets responseSuccess; the single byte carries the
                    // outcome, 0 for success and 1 for failure.
                    listener.responseSuccess(resultByte);
                } else {
                    // Non-2xx ends with responseFailed carrying the request and a null exception.
                    response.close();
                    listener.responseFailed(request, null);
                }

            }
        });
        return;
    }

    public static void tripInfo(Context context, byte[] data, String eCode, final DALibConnectorListener listener){
        // Bytes 1 and 2 hold the frame length, so at least 3 bytes are needed before they are
        // read.
        if (data == null || data.length < 3) {
            Log.e(TAG, "tripInfo: frame too short");
            listener.responseFailed(null, null);
            return;
        }
        int receivedLength = data.length;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        byte[] flameLen = Arrays.copyOfRange(data, 1, 3);
        Log.d(TAG, "flameLen_length:"+ flameLen.length);

        // The two length bytes go into the low half of a zeroed 4-byte big-endian int, so the
        // length is read unsigned, 0 to 65535; for example 0x01, 0x2C gives 300.
        byte[] maxByte = new byte[4];
        maxByte[0] = 0;
        maxByte[1] = 0;
        maxByte[2] = flameLen[0];
        maxByte[3] = flameLen[1];
        ByteBuffer buffer = ByteBuffer.wrap(maxByte);

        /** flame長値 本来のサイズ */
        int max = buffer.getInt();

        Log.d(TAG, "max:"+String.valueOf(receivedLength));
        Log.d(TAG, "flameMax:"+String.valueOf(max));


        // The usable length is the smaller of the bytes received and the declared frame length.
        if ( receivedLength > max )
        {
            receivedLength = max;
        }
        int MSG_HEAD = 3;			/** ヘッダサイズ */
        // Six bytes come off: the 3 header bytes before the payload and 3 trailing bytes after it.
        // For example, 320 bytes received with a declared 300 gives 294, so the payload is bytes 3
        // to 296.
        receivedLength-=6;
        // A declared or received length under 6 fails here instead of making copyOfRange throw on
        // a negative range.
        if (receivedLength < 0) {
            Log.e(TAG, "tripInfo: invalid frame length");
            listener.responseFailed(null, null);
            return;
        }

        // メッセージデータを取得
        byte[] bytes = Arrays.copyOfRange(data, MSG_HEAD, MSG_HEAD+receivedLength);

        /** メッセージデータ（Base64） */
        String messageData = Base64.encodeToString(bytes,0);

        /** チップIDを40桁まで0埋め */
        StringBuilder zeroAdd = new StringBuilder(chipID);
        // Appends '0' until the text is 40 characters, so a 10-character chip ID gets 30 zeros; an
        // ID already 40 or longer is left as is.
        for ( int i=zeroAdd.length() ; i < 40 ; i++ )
        {
            zeroAdd.append("0");
        }

        /** VIN */
        String vin = new String(Arrays.copyOfRange(data, 39, 56), StandardCharsets.US_ASCII);
        // The VIN comes from bytes 39 to 55 (17 ASCII characters); copyOfRange pads with zero
        // bytes if the frame ends before byte 56.
        Log.d(TAG, "vin:"+vin);

        /** vinCnt */
        String vinCnt = null;
        //VIN紐づく国名を取得
        List<LicenseInfo> licenseInfolist = AppMain.getGBookUser().getLicenseList();
        if ( licenseInfolist != null ) {
            for (LicenseInfo licenseInfo : licenseInfolist) {
                // matches treats vin as a regular expression that must match the whole stored VIN,
                // so for letters and digits this is an exact comparison; the first match's country
                // code is used.
                if (licenseInfo.getVin().matches(vin)) {
                    vinCnt = licenseInfo.getCountryCode();
                    Log.d(TAG, "vinCnt:"+vinCnt);
                    break;
                }
            }
        }


        /** 送信データ作成 */
        Map<String, String> map = new HashMap<String, String>();
        // Key order in the JSON follows HashMap iteration and is not fixed; VehicleCountry is left
        // out when no license matched.
        map.put("eCode", eCode);
        map.put("SecurityChipId", zeroAdd.toString());
        map.put("VehicleData", messageData);
        map.put("VIN", vin);
        if ( vinCnt != null ) {
            map.put("VehicleCountry", vinCnt);
        }

        Gson gson = new Gson();
        String json = gson.toJson(map);

        String serviceKey = "000015";
        Map<String, String> requestMap = ServiceKey.getInstance().getServiceKeyAttrs(serviceKey);
        // When service key 000015 is not configured, the method returns without calling the
        // listener.
        if (requestMap == null) {
            return;
        }
        String url = requestMap.get("URL");
        url = url + "/RegistVehicleInformations";
        Log.d(TAG, "url:"+url);
        OkHttpClient mClient = createHttpClient();
        // TOUT from the same service key sets the connect timeout; if it is absent or not numeric,
        // the default stays.
        try {
            String timeout = requestMap.get("TOUT");
            mClient = mClient.newBuilder()
                    .connectTimeout(Integer.parseInt(timeout), TimeUnit.SECONDS)
                    .build();
        } catch (NumberFormatException e) {
            Log.d(TAG, "TOUT不正のためタイムアウトを設定しない");
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // This request sends a different header set from the XML calls: getPassport() instead of
        // getPassportHeader(), X-Smartgbook built without a code, and no authorization headers.
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader(HTTP_REQ_HEADER_KEY_SMART_GBOOK, GbmoInterface.getSmartGBookHeader(context))			/**X-Smartgbook*/
                .addHeader(HTTP_REQ_HEADER_KEY_PASSPORT, GbmoInterface.getPassport())			/**X-Passport*/
                .addHeader(HTTP_REQ_HEADER_KEY_CONTENT_TYPE, "application/json")					/**Content-Type*/
                .build();
        Date start = new Date();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback () {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: data " + e.getLocalizedMessage() );
                listener.responseFailed(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                /*
                 * レスポンス結果を告知
                 */
                byte[] resByteArray = new byte[1];
                boolean isSuccess = false;
                // Any status other than 200 leaves isSuccess false, so the listener still gets
                // responseSuccess, with byte 1.
                if (response.code() == 200) {
                    try {
                        String stringBody = response.body().string();
                        Type type = new TypeToken<Map<String, Object>>(){}.getType();
                        // In a Map<String, Object> Gson reads JSON numbers as Double, which is why
                        // the code below goes through toString and parseDouble; a quoted numeric
                        // string parses the same way.
                        Map<String, Object> urlResponse = gson.fromJson(stringBody, type);

                        //ResultCode判別
                        if( urlResponse != null && urlResponse.containsKey("ResultCode") )
                        {
                            // Malformed JSON, a null value or a non-numeric code throws a
                            // RuntimeException, which the catch below absorbs, leaving isSuccess
                            // false.
                            double resultCode = Double.parseDouble( Objects.requireNonNull(urlResponse.get("ResultCode")).toString());
                            // 12-digit codes: those of success begin with 0, those of errors with 1
                            isSuccess = resultCode < 100000000000d;
                        }

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // Closed on every path after the body has been read.
                response.close();

                if (isSuccess) {
                    resByteArray[0] = 0;
                } else {
                    resByteArray[0] = 1;
                }

                // Network failures go to onFailure, but every HTTP response ends here, with 0 for
                // success and 1 for anything else.
                listener.responseSuccess(resByteArray);
            }
        });

        Date end = new Date();
        long difference = (end.getTime() - start.getTime()) / 1000;
        Log.w(TAG, "Upload Completed : " + difference + " Second");
    }

    public static void requestTime(Context context, byte[] data, DALibConnectorListener listener){
        boolean isExisted = false;
        try {
            // The VIN is bytes 47 to 63; a short or null frame, or a missing user, throws inside
            // the try and is treated as an unknown VIN.
            String vin = new String(Arrays.copyOfRange(data, 47, 64), StandardCharsets.US_ASCII);
            Log.d(TAG, "vin:"+vin);
            /** 保持リストにVINがある場合は成功を通知 */
            List<LicenseInfo> licenseInfolist = AppMain.getGBookUser().getLicenseList();
            if ( licenseInfolist != null ) {
                for (LicenseInfo licenseInfo : licenseInfolist) {
                    if (licenseInfo.getVin().matches(vin)) {
                        isExisted = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if ( isExisted )
        {
            // On a match the incoming frame itself is passed back unchanged as the result.
            listener.responseSuccess(data);
        }
        else
        {
            Log.d(TAG, "車載器との接続を切断 （VIN unknown）");
            //通信エラーとして処理
            listener.responseFailed(null, null);
        }
    }
}
