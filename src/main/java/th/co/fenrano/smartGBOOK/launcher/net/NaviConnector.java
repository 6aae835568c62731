/*
 * Builds SMGBML XML requests for the navigation side and sends them through the shared
 * HttpConnector, wrapping each body in an XML declaration, an SMGBML root and an empty COMMON
 * element. requestXml posts one body built by the caller and returns the raw reply. requestUpload
 * and requestDownload walk a list of key/value tables and send one request per table, in list
 * order. They map the RES_CD of each reply to a twelve-character status string. Upload embeds a
 * local file read by loadFile, download writes the returned NAV_DAT through saveFile, and the
 * first failing item ends the loop, leaving earlier items already sent or saved.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.navi.CallLauncherInterface;
import th.co.fenrano.smartGBOOK.launcher.util.GXmlBase;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * ナビ用 HTTP 通信ヘルパークラスです.
 */
@SuppressWarnings("unused")
public class NaviConnector implements CallLauncherInterface {
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object.
	 */
	private static NaviConnector connector = new NaviConnector();
	/**
	 * Compared after trim() with the upload's FILE_KIND value to choose XML escaping instead of
	 * Base64 for the file content.
	 */
	private static final String FILE_TYPE_ERROR_INFO = "09";
	
	/** HTTP コネクター. */
	private HttpConnector httpConnector = null;
	
	/** デフォルトコンストラクター. */
	private NaviConnector() {
		// All requests except requestUpload go through this field.
		httpConnector = HttpConnector.getInstance();
	}
	
	/** ナビ用 HTTP 通信 インスタンス取得
	 * @return Httpヘルパー */
	public static NaviConnector getInstance() {
		return connector;
	}
	
	/** HTTP XML 送受信
	 * @param context アプリケーションコンテキスト
	 * @param url 接続先URL文字列
	 * @param bodyXml 送信XML本文(文字列)
	 * @param commonXml 本文の前に付加するXML(文字列)
	 * @param footerXml 本文の後に付加するXML(文字列)
	 * @return サーバ受信XML文字列(失敗時は空文字列) */
	public String requestXml(Context context, String url, String bodyXml, String commonXml, String footerXml) {
		Log4z.trace("### start");
		
		StringBuilder responseBodyXml = new StringBuilder();
		
		// StringBuffer.append writes a null argument as the text "null", so callers pass empty
		// strings for any part they do not need.
		StringBuffer reqXml = new StringBuffer()
			.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
			.append("<SMGBML>\n")
			.append("<COMMON />\n")
			.append(commonXml)
			.append(bodyXml)
			.append(footerXml)
			.append("</SMGBML>\n");
		
		int result = httpConnector.requestXml(responseBodyXml, url, reqXml.toString(), context);
		
		// Only a connector result of 1 counts as success; any other value yields an empty string,
		// so callers cannot tell a failed exchange from an empty reply.
		String resultXml = result == 1 ? responseBodyXml.toString() : "";
		
		Log4z.trace("### result: " + resultXml);
		return resultXml;
	}
	
	public String requestUpload(Context context, String urladdress, ArrayList<String[][]> requestList) {
		// Delegates with a fresh HttpInfo, so callers that need no connection settings can use
		// this overload.
		return requestUpload(context, urladdress, requestList, new HttpInfo());
	}
	
	public String requestUpload(Context context, String url, ArrayList<String[][]> requestList, HttpInfo httpInfo) {
		Log4z.trace("### start");
		
		HttpConnector httpConnector = HttpConnector.getInstance();
		
		// A null or empty list stops before any request is sent, with the same code that a 2002 or
		// 2003 server result produces further down.
		if (requestList == null || requestList.size() == 0) {
			return "111300010002"; // error input empty
		}
		
		StringBuilder responseBodyXml = new StringBuilder();
		StringBuffer requestBodyXmlStringBuffer = new StringBuffer();
		
		try {
			int request_cnt = requestList.size();
			// Each table is sent and checked before the next is read, so an error on item 3
			// returns after items 1 and 2 have already been uploaded.
			for (int request_index = 0; request_index < request_cnt; request_index++) {
				// アップロードXML作成
				responseBodyXml.setLength(0);
				requestBodyXmlStringBuffer.setLength(0);
				requestBodyXmlStringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
				requestBodyXmlStringBuffer.append("<SMGBML>\n");
				requestBodyXmlStringBuffer.append("<COMMON />\n");
				
				String[][] requestBodyData = requestList.get(request_index);
				String requestFileKnd = null;
				String requestFileName = null;
				
				int request_body_data_cnt = requestBodyData.length;
				// Each row is a pair whose [0] is the key and [1] the value; rows with other keys
				// are skipped, and a repeated key keeps its last value.
				for (int request_body_data_index = 0; request_body_data_index < request_body_data_cnt; request_body_data_index++) {
					if (requestBodyData[request_body_data_index][0].equals("FILE_KIND")) {
						requestFileKnd = requestBodyData[request_body_data_index][1];
						
					} else if (requestBodyData[request_body_data_index][0].equals("FILE_NAME")) {
						requestFileName = requestBodyData[request_body_data_index][1];
					}
				}
				
				if (requestFileKnd == null) {
					return "111300010001"; // error invalid input data
				}
				if (requestFileName == null) {
					return "111300010001"; // error invalid input data
				}
				
				requestBodyXmlStringBuffer.append("<UP_NAV_DAT>\n"); // メインデータ開始
				requestBodyXmlStringBuffer.append("<NAV_FILE_KND>");
				requestBodyXmlStringBuffer.append(requestFileKnd);
				requestBodyXmlStringBuffer.append("</NAV_FILE_KND>\n");
				
				// loadFile returns null for an empty name, a missing file or a read failure; all
				// three map to the same file-access code.
				byte[] fileData = loadFile(requestFileName); // ファイル読出し
				if (fileData == null) {
					return "111300010005"; // error file acccess
				}
				
				// ファイルデータ追加
				requestBodyXmlStringBuffer.append("<NAV_DAT>");
				
				// Only this kind is inserted as escaped UTF-8 text; every other kind goes in as
				// Base64, whose DEFAULT flag adds line breaks inside NAV_DAT.
				if (requestFileKnd.trim().equals(FILE_TYPE_ERROR_INFO)) {
					// エラー情報XMLエスケープ
					requestBodyXmlStringBuffer.append(httpConnector.escape(new String(fileData, "UTF-8")));
				} else {
					// その他バイナリ
					requestBodyXmlStringBuffer.append(Base64.encodeToString(fileData, Base64.DEFAULT));
				}
				
				requestBodyXmlStringBuffer.append("</NAV_DAT>\n");
				requestBodyXmlStringBuffer.append("</UP_NAV_DAT>\n");
				// メインデータ終了
				requestBodyXmlStringBuffer.append("</SMGBML>");
				Log4z.trace(requestBodyXmlStringBuffer.toString());
				
				// アップロードデータ送信
				int ret = httpConnector.requestXml(responseBodyXml, url, requestBodyXmlStringBuffer.toString(), context, httpInfo);
				if (ret != 1) {
					// データ送受信できず(接続先サーバ接続失敗で戻る)
					return "111300010003"; // error center I/F  connection error
				}
				
				// データ送受信OK:応答データチェック
				String resultCode = GXmlBase.getXmlElement(responseBodyXml.toString(), "RES_CD");
				// A reply that carries no RES_CD is treated like a failed connection, not like a
				// server error.
				if (resultCode == null || resultCode.length() == 0) {
					Log4z.error("error end  center I/F");
					return "111300010003"; // error center I/F
				}
				// The patterns need at least one character between the first digit and the suffix,
				// so "0X0000" counts as success but "00000" matches none of them and falls to the
				// final else.
				if (resultCode.matches("^0.+0000$")) {
					// 正常終了
				} else if (resultCode.matches("^1.+2001$")) {
					Log4z.error("error end  center error:" + resultCode);
					return "111300010001"; // error: invalid input data
				} else if (resultCode.matches("^1.+2002$") || resultCode.matches("^1.+2003$")) {
					Log4z.error("error end  center error:" + resultCode);
					return "111300010002";
				} else {
					// その他エラー
					Log4z.error("error end  center error:" + resultCode);
					return "111300010004"; // error center I/F other error
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004"; // error center I/F other error
		}
		
		Log4z.trace("### return");
		return "011300010000"; // completed
	}
	
	public String requestDownload(Context context, String urladdress, ArrayList<String[][]> requestList) {
		// Same defaulting as the three-argument upload overload.
		return requestDownload(context, urladdress, requestList, new HttpInfo());
	}
	
	/**
	 * Unlike requestUpload, this method has no try block, so an exception from parsing or
	 * Base64.decode reaches the caller instead of becoming a status code.
	 */
	public String requestDownload(Context context, String url, ArrayList<String[][]> requestList, HttpInfo httpInfo) {
		Log4z.trace("### start");
		
		if (requestList == null || requestList.size() == 0) {
			return "111300010002"; // error input empty
		}
		
		StringBuilder responseBodyXml = new StringBuilder();
		StringBuffer requestBodyXmlStringBuffer = new StringBuffer();
		
		int request_cnt = requestList.size();
		// Downloads run one table at a time, so files saved for earlier items remain when a later
		// item fails.
		for (int request_index = 0; request_index < request_cnt; request_index++) {
			// ダウンロードXML作成
			responseBodyXml.setLength(0);
			requestBodyXmlStringBuffer.setLength(0);
			requestBodyXmlStringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			requestBodyXmlStringBuffer.append("<SMGBML>\n");
			requestBodyXmlStringBuffer.append("<COMMON />\n");
			
			String[][] requestBodyData = requestList.get(request_index);
			String requestFileKnd = null;
			String requestFileName = null;
			
			int request_body_data_cnt = requestBodyData.length;
			for (int request_body_data_index = 0; request_body_data_index < request_body_data_cnt; request_body_data_index++) {
				if (requestBodyData[request_body_data_index][0].equals("FILE_KIND")) {
					requestFileKnd = requestBodyData[request_body_data_index][1];
				} else if (requestBodyData[request_body_data_index][0].equals("FILE_NAME")) {
					requestFileName = requestBodyData[request_body_data_index][1];
				}
			}
			
			if (requestFileKnd == null) { // invalid input
				Log4z.error("error FILE_KIND");
				return "111300010001"; // error invalid input data
			}
			if (requestFileName == null) { // invalid input
				Log4z.error("error FILE_NAME");
				return "111300010001"; // error invalid input data
			}
			
			requestBodyXmlStringBuffer.append("<DOWN_NAV_DAT>\n"); // メインデータ開始
			requestBodyXmlStringBuffer.append("<NAV_FILE_KND>");
			requestBodyXmlStringBuffer.append(requestFileKnd);
			requestBodyXmlStringBuffer.append("</NAV_FILE_KND>\n");
			// A download request carries only the file kind; the file name is used solely as the
			// local destination.
			requestBodyXmlStringBuffer.append("</DOWN_NAV_DAT>\n");
			// メインデータ終了
			requestBodyXmlStringBuffer.append("</SMGBML>");
			
			// ダウンロードリクエスト送信
			int ret = httpConnector.requestXml(responseBodyXml, url, requestBodyXmlStringBuffer.toString(), context, httpInfo);
			if (ret != 1) {
				// データ送受信できず(接続先サーバ接続失敗で戻る)
				Log4z.error("error center I/F");
				return "111300010003"; // error center I/F  connection error
			}
			
			// データ送受信OK:応答データチェック
			String resultCode = GXmlBase.getXmlElement(responseBodyXml.toString(), "RES_CD");
			if (resultCode == null || resultCode.length() == 0) {
				Log4z.error("error end  center I/F");
				return "111300010003"; // error center I/F
			}
			if (resultCode.matches("^0.+0000$")) {
				// 正常終了
			} else if (resultCode.matches("^2.+1001$")) {
				Log4z.trace("warrning end data not found");
				return "211300010000"; // warrning data not found
			} else if (resultCode.matches("^1.+2001$")) {
				Log4z.error("error end  center error:" + resultCode);
				return "111300010001"; // error invalid input data
			} else if (resultCode.matches("^1.+2002$") || resultCode.matches("^1.+2003$")) {
				Log4z.error("error end  center error:" + resultCode);
				return "111300010002";
			} else {
				// その他エラー
				Log4z.error("error end  center error:" + resultCode);
				return "111300010004"; // error center I/F other error
			}
			
			// ダウンロードデータ取得
			String saveFileData = GXmlBase.getXmlSubstring(responseBodyXml.toString(), "NAV_DAT", false);
			if (saveFileData == null || saveFileData.length() == 0) {
				// 応答にデータなし
				Log4z.error("error center I/F");
				return "111300010003";
			}
			
			// ファイル保存
			if (saveFile(requestFileName, Base64.decode(saveFileData, Base64.DEFAULT)) == false) {
				// ファイル書き込みエラー
				Log4z.error("error file acccess");
				return "111300010005";
			}
		}
		
		Log4z.trace("### return");
		return "011300010000";
	}
	
	/** ローカルファイル読み出し
	 * @param filename ファイルパス
	 * @return ファイル内容バイナリ(ファイルなし時null転送) */
	private static byte[] loadFile(String filename) {
		byte[] fileData = null;
		
		if (filename == null || filename.length() == 0) {
			return null;
		}
		
		InputStream is = null;
		try {
			File file = null;
			// A leading slash means an absolute path; any other name is resolved inside the app's
			// private files directory.
			if (filename.startsWith("/")) {
				file = new File(filename);
			} else {
				file = AppMain.getApp().getApplicationContext().getFileStreamPath(filename);
			}
			if (file == null || !file.exists()) {
				return null;
			}
			
			FileInputStream fis = new FileInputStream(file);
			is = new BufferedInputStream(fis);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while (true) {
				int len = is.read(buf);
				// read returns -1 at end of stream, which ends the loop; the 1024-byte chunks
				// accumulate in baos.
				if (len <= 0) {
					break;
				}
				baos.write(buf, 0, len);
			}
			fileData = baos.toByteArray();
			// Setting is to null after closing keeps the finally block from closing it a second
			// time.
			is.close();
			is = null;
			baos.close();
			baos = null;
		} catch (Exception e) {
			Log4z.fatal(e, "");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		return fileData;
	}
	
	/** ローカルファイル保存
	 * @param fileName 保存先ファイル名
	 * @param data ファイルデータバイナリ
	 * @return 保存成功時true */
	private static boolean saveFile(String fileName, byte[] data) {
		boolean result = false;
		
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		
		File file = null;
		FileOutputStream fos = null;
		try {
			Context context = AppMain.getApp().getApplicationContext();
			// A bare name goes to private app storage, a leading slash means an absolute path, and
			// a relative path containing a slash is refused with false.
			if (fileName.indexOf("/") == -1) {
				// "/"なし
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			} else if (fileName.startsWith("/")) {
				// 親ディレクトリ生成
				file = new File(fileName);
				// For "/a/b/c.bin" this is "/a/b"; mkdirs creates the missing levels, and failing
				// to create them returns false before any file is opened.
				file = file.getParentFile();
				if (!file.exists()) {
					if (!file.mkdirs()) {
						return false;
					}
				}
				// The false append flag truncates any existing file, so a repeated download
				// replaces the earlier content.
				fos = new FileOutputStream(fileName, false);
			} else {
				// 相対パスは未対応
				return false;
			}
			
			fos.write(data);
			fos.close();
			fos = null;
			// result becomes true only after write and close both succeed; an exception leaves it
			// false and the finally block closes the stream.
			result = true;
		} catch (Exception e) {
			Log4z.fatal(e, "");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		return result;
	}
	
}
