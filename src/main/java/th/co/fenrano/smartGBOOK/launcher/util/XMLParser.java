package th.co.fenrano.smartGBOOK.launcher.util;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Library of functions related to XML process.<br>
 */
public class XMLParser {
    //========================================================================
    // Attribute
    //========================================================================
    /** Log Tag Class Name */
    private static final String CLASS_NAME = "th.co.fenrano.smartGBOOK.launcher.util.XMLParser";
    /** Log Tag */
    static String LOG_TAG = "debug";                                 // Log Tag

    //========================================================================
    // Method
    //========================================================================
    /**
     * Constructor.<br>
     *
     */
    private XMLParser(){

    }

    /**
     * Extract Response wanted from TSC Response<br>
     *
     * @param msg Input string for the process of extraction from XML
     * @param type Whether to extract the "Tag RES_CD" or "Tag RND" from XML
     *        <UL>
     *        <li>1：Tag : RES_CD</li>
     *        <li>2：Tag：RND</li>
     *        </UL>
     * @return "RES_CD" or "RND" acquisition results of extraction<br>
     *         Tag "RES_CD" or "RND"
     */
    public static String parseTscResponse(String msg, int type){
        XmlPullParser parser = Xml.newPullParser();

        try {
            // INPUTにxmlデータを設定
            parser.setInput(new StringReader(msg));

            Log(Log.DEBUG, LOG_TAG, "START_DOCUMENT");
            // イベント種類を取得
            int eventType = parser.getEventType();
            // ドキュメントの取得が終わるまで繰り返し
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 構文が一致する場合、要素が何かを判定
                if (XmlPullParser.START_TAG == eventType) {
                    // 要素の名前を取得する
                    String name = parser.getName();

                    // Only the first matching tag is used. A type other than 1 or 2 reads the
                    // whole document and returns null.
                    if (name.equals("RES_CD")) {
                        // next() moves to the tag's content; for an empty tag it lands on END_TAG,
                        // and getText then gives null.
                        if( 1 == type ) {                       // RES_CD を返却する
                            // 次のイベント
                            parser.next();
                            // 要素の値を取得
                            String text = parser.getText();
                            return text;                        // 処理結果（RES_CD）
                        }
                    } else if(name.equals("RND")) {
                        if( 2 == type ) {                       // RND を返却する
                            // 次のイベント
                            parser.next();
                            // 要素の値を取得
                            String text = parser.getText();
                            return text;                        // 処理結果（RND）
                        }
                    } else {
                        // その他
                         Log(Log.DEBUG, LOG_TAG, "その他の要素");
                    }
                }
                // 次のタグを読み込む
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML or a read error is logged and falls through to return null, the same
            // as no match.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log(Log.DEBUG, LOG_TAG, "END_DOCUMENT");

        return null;                                            // 処理結果（なし）
    }

    /**
     * Output Log to run application.<br>
     *
     * @param level
     *        表示ログレベル<br>
     * @param tag
     *        tag <br>
     * @param msg
     *        msg <br>
     *
     */
    public static void Log(int level, String tag, String msg) {
        // Levels outside VERBOSE to ERROR, such as ASSERT, are dropped without output.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }

}
