/*
 * Runs as an IntentService: a request carrying a command extra either dumps recent logcat output
 * and appends it to a file, or goes to a read handler. onHandleIntent picks the action by command
 * prefix, getLog runs logcat as a child process and gathers its first lines, and appendFile writes
 * the bytes in append mode, so each dump adds to the earlier ones.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

/**
 * コマンドラインを使って端末上のログ情報を取得する。
 *
 */
public class GLogService extends IntentService {

	/**
	 * コマンド指定のインテントキー
	 */
	public static final String GLOGSERVICE_COMMAND_NAME = "LogCmd";
	/**
	 * Commands are matched with startsWith, so any value beginning with one of these strings
	 * selects that action.
	 */
	public static final String GLOGSERVICE_COMMAND_GET = "LogGetCmd";
	public static final String GLOGSERVICE_COMMAND_READ = "LogReadCmd";

	public static final String GLOGSERVICE_LOGINFO_NAME = "LogInfo";
	/**
	 * The read loop checks this limit after appending, so up to 101 lines are kept, for counts 0
	 * through 100.
	 */
	private static final int GLOGSERVICE_LOGFILE_MAX = 100;
	/**
	 * The name has no slash, so appendFile opens it through openFileOutput in the app's private
	 * files directory.
	 */
	public static final String GLOGSERVICE_LOGFILE_NAME = "SMGB_File11.txt";

	/**
	 * コンストラクタ
	 */
	public GLogService() {
		super("GLogService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// A null intent stops the service without doing any work.
		if(intent == null) {
			Log4z.trace("invalid request");
			this.stopSelf();
			return;
		}

		Context ctx = getApplicationContext();
		String cmd = intent.getStringExtra(GLOGSERVICE_COMMAND_NAME);
		if (cmd == null || cmd.length() == 0) {
			return;
		}
		String optcode = intent.getStringExtra(GLOGSERVICE_LOGINFO_NAME);
		// A missing option becomes an empty string, so getLog never receives null.
		if (optcode == null || optcode.length() == 0) {
			optcode = "";
		}
		if(cmd.startsWith(GLOGSERVICE_COMMAND_GET)) {
			appendFile(GLOGSERVICE_LOGFILE_NAME, getLog(ctx, optcode).getBytes());
		} else if(cmd.startsWith(GLOGSERVICE_COMMAND_READ)) {
			readLogFile(ctx);
		}

		return;
	}

	/**
	 * 端末からログを取得する。最大101行まで取得する。
	 *
	 * @param ctx Context
	 * @param optcode logcatオプション
	 * @return String 取得可能時はLogを返す
	 */
	private String getLog(Context ctx, String optcode) {
		Log4z.trace(" option=", optcode);
		StringBuilder sb = new StringBuilder();
		Process pr = null;
		BufferedReader bf = null;
		try {
			List<String> cmdarray = new ArrayList<String>();
			cmdarray.add("logcat");

			cmdarray.add("-d");

			cmdarray.add("-v");
			cmdarray.add("time");
			cmdarray.add(optcode);

			// Each list element is passed as a separate argument, so the option string is not
			// split by a shell; -d makes logcat print its current buffer and exit.
			pr = Runtime.getRuntime().exec(cmdarray.toArray(new String[cmdarray.size()]));
			bf = new BufferedReader(
					new InputStreamReader(pr.getInputStream()), 1024);
			String line = null;
			for(int cnt = 0; (line = bf.readLine()) != null; ++cnt) {
				sb.append(line);
				sb.append("\n");
				if(cnt >= GLOGSERVICE_LOGFILE_MAX) {
					break;
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e);
		} finally {
			try {
				if(bf != null) {
					bf.close();
				}
			} catch(Exception ignore) {
			}
			// The process is destroyed even when reading stops early at the line limit or fails.
			if(pr != null) {
				pr.destroy();
			}
		}
		// On failure, the text read so far is returned, which may be empty.
		return sb.toString();
	}

	private void readLogFile(Context ctx) {
		Log4z.trace("");
	}


	/**
	 * ファイルに追記を行う。ファイル処理完了後にはクローズを実施する。
	 *
	 * @param filepathname ファイル名
	 * @param data 追記情報
	 * @return 追記可否を返す
	 */
	private static boolean appendFile(String filepathname, byte[] data) {

		if(filepathname == null || filepathname.length() == 0) {
			return false;
		}

		FileOutputStream fw = null;
		try {
			AppMain ctx = (AppMain) AppMain.getApp();
			int ftype = Context.MODE_PRIVATE | Context.MODE_APPEND;
			Context ctxapp = ctx.getApplicationContext();

			// ディレクトリがない場合は作成する
			if(filepathname.indexOf("/") == -1) {
				fw = ctxapp.openFileOutput(filepathname, ftype);
			}else{
				if(!filepathname.startsWith("/")) {
					return false;
				}
				File file = new File(filepathname);
				file = new File(file.getParent());
				if(!file.exists()) {
					if(!file.mkdirs()) {
						return false;
					}
				}
				fw = new FileOutputStream(filepathname, true);
			}
			fw.write(data);
			fw.close();
			return true;
		} catch (Exception e) {
			Log4z.fatal(e,"");
			return false;
		} finally {
			try {
				if(fw != null) {
					fw.close();
				}
			} catch(Exception ignore) {
			}
		}
	}
}
