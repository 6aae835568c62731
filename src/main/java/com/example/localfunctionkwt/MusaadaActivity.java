/*
 * Shows a screen whose layout switches between two variants, chosen by the Const check on the
 * local function ID passed in the intent. It parses an XML extra into a GL01Param to read its
 * language, and wires a call button and a menu button to a launcher class loaded by reflection. In
 * one variant, a ViewFlipper rotates four banners added once in onResume, and two collapsible
 * description sections toggle through shared flags. In the other variant, a single banner and
 * description are shown. Permission checks go through PermissionUtils, which reports back to
 * handlerPermissions, and a denied result ends in a blocking dialog that finishes the activity.
 */
package com.example.localfunctionkwt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.localfunction.launcher.Launcher;
import com.example.localfunctionif.CallLauncherAbstract;
import com.example.localfunctionkwt.xmlentity.GL01Param;

import java.util.Locale;

import org.simpleframework.xml.core.Persister;

public class MusaadaActivity extends Activity implements View.OnClickListener {
  static String LOG_TAG = "> >";
  /**
   * Usage codes handed to startCallFromKWT; the same Const check that picks the layout decides
   * which one is sent.
   */
  private static final int USAGE_CODE_L = 60;
  private static final int USAGE_CODE_T = 80;
  /**
   * Holds the language read from the XML extra; stays null when parsing fails.
   */
  private String locale;
  private ViewFlipper viewFlipper;
  final String LANGUAGE_AR = "AR";
  final String LANGUAGE_EN = "EN";
  private String mLocalFunctionID;
  public static final String PREFERENCES_TAG_LOCALSERVICE = "Information_sharing_with_localservice";
  public static final String PREFERENCES_KWT_MUSAADA_TEL = "kuwait_musaada_tel_number";
  /**
   * Track whether each collapsible description text is expanded; the title, icon and text
   * listeners of a section all read and write the same flag, so they stay in step.
   */
  boolean text1_visible_flg = false;
  boolean text2_visible_flg = false;
  /**
   * Guards onResume so the four banner views are added to the flipper only once, not again on
   * every resume.
   */
  private boolean bannersAdded = false;

  /**
   * ハンドラ
   */
  private Handler handlerPermissions = null;
  /**
   * True only for the first permission check after creation, so only that check may request
   * permissions or show the settings dialog; later resumes only report the state.
   */
  private boolean boolPermission = true;
  /**
   * Set whenever the activity finishes for permission reasons, so onResume stops starting new
   * checks while it is finishing.
   */
  private boolean isFinishPermission = false;
  /** 権限説明ダイアログ */
  private AlertDialog permissionDialog = null;

  /* 許可ダイアログfinish() 共有 */
  private static final String PREFERENCES_TAB_BUTTONS = "PREFERENCES_TAB_BUTTONS";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_musaada_kwt);
    Log.d(LOG_TAG, LOG_TAG + "MusaadaActivity:onCreate");
    viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
    mLocalFunctionID = getIntent().getStringExtra("key_local_func_id");

    TextView title = (TextView) findViewById(R.id.KWTMusaadaTitle);
    // The same Const check drives the title, the selected state of the call button and image, the
    // layout variant and the usage code.
    if (Const.isLexus(mLocalFunctionID)) {
      title.setText(R.string.kwt_msd_title_l);
    } else {
      title.setText(R.string.kwt_msd_title_t);
    }

    String xml = getIntent().getStringExtra("xml");
    Log.d(LOG_TAG, LOG_TAG + "xml:" + xml);
    // If the extra is missing, the builder holds the text "null", which fails to parse and lands
    // in the catch, leaving locale null.
    StringBuilder builder = new StringBuilder();
    builder.append(xml);
    Log.d(LOG_TAG, LOG_TAG + "builder.toString:" + builder.toString());
    try {
      Persister serializer = new Persister();
      GL01Param responce = serializer.read(GL01Param.class, builder.toString());
      Log.d(LOG_TAG, LOG_TAG + "responce.getLocalFuncId():" + responce.getLocalFuncId());
      Log.d(LOG_TAG, LOG_TAG + "getLanguage():" + responce.getLanguage());
      locale = responce.getLanguage();
    } catch (Exception e) {
      Log.e(LOG_TAG, "GL01Param Error Parsing XML. e=" + e.toString());
    }

    Button btn_call = (Button) findViewById(R.id.btn_call);
    // Selected state lets selector drawables pick the variant's look without separate layouts.
    btn_call.setSelected(Const.isLexus(mLocalFunctionID));
    btn_call.setAllCaps(false);
    btn_call.setOnClickListener(this);
    ImageView ivMsdBuse =  (ImageView) findViewById(R.id.ivMsdBuse);
    ivMsdBuse.setSelected(Const.isLexus(mLocalFunctionID));
    ImageView bannerL = (ImageView) findViewById(R.id.kwt_msd_banner);
    LinearLayout itemsT = (LinearLayout) findViewById(R.id.kwt_msd_items);
    LinearLayout descriptionsT = (LinearLayout) findViewById(R.id.kwt_msd_descriptions);
    TextView description = (TextView) findViewById(R.id.kwt_msd_description);
    // Exactly one banner style and one description style are visible per variant; the flipper's
    // visibility here is what onResume later tests before adding banners.
    if (Const.isLexus(mLocalFunctionID)) {
      viewFlipper.setVisibility(View.GONE);
      bannerL.setVisibility(View.VISIBLE);
      itemsT.setVisibility(View.GONE);
      descriptionsT.setVisibility(View.GONE);
      description.setVisibility(View.VISIBLE);
    } else {
      viewFlipper.setVisibility(View.VISIBLE);
      bannerL.setVisibility(View.GONE);
      itemsT.setVisibility(View.VISIBLE);
      descriptionsT.setVisibility(View.VISIBLE);
      description.setVisibility(View.GONE);
      final TextView descriptionlist_title1 = (TextView) findViewById(R.id.descriptionlist_title_1);
      final TextView descriptionlist_text1 = (TextView) findViewById(R.id.descriptionlist_text_1);
      final TextView descriptionlist_title2 = (TextView) findViewById(R.id.descriptionlist_title_2);
      final TextView descriptionlist_text2 = (TextView) findViewById(R.id.descriptionlist_text_2);
      final ImageView iv_plus_minus1 = (ImageView) findViewById(R.id.plus_minus1);
      final ImageView iv_plus_minus2 = (ImageView) findViewById(R.id.plus_minus2);

      // Tapping the title toggles section 1: from collapsed (flag false) it shows the text and the
      // minus icon; tapped again it hides the text and shows the plus icon.
      descriptionlist_title1.setClickable(true);
      descriptionlist_title1.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (text1_visible_flg) {
            text1_visible_flg = false;
            descriptionlist_text1.setVisibility(View.GONE);
            iv_plus_minus1.setImageResource(R.drawable.kwt_msd_plus);
          } else {
            text1_visible_flg = true;
            descriptionlist_text1.setVisibility(View.VISIBLE);
            iv_plus_minus1.setImageResource(R.drawable.kwt_msd_minus);
          }
        }
      });

      // Tapping the open text only collapses it; it never expands, because it is hidden while
      // collapsed.
      descriptionlist_text1.setClickable(true);
      descriptionlist_text1.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          text1_visible_flg = false;
          descriptionlist_text1.setVisibility(View.GONE);
          ImageView iv_plus_minus1 = (ImageView) findViewById(R.id.plus_minus1);
          iv_plus_minus1.setImageResource(R.drawable.kwt_msd_plus);
        }
      });

      // The icon toggles exactly like the title, so both paths leave the flag, text and icon
      // consistent.
      iv_plus_minus1.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (text1_visible_flg) {
            text1_visible_flg = false;
            descriptionlist_text1.setVisibility(View.GONE);
            iv_plus_minus1.setImageResource(R.drawable.kwt_msd_plus);
          } else {
            text1_visible_flg = true;
            descriptionlist_text1.setVisibility(View.VISIBLE);
            iv_plus_minus1.setImageResource(R.drawable.kwt_msd_minus);
          }
        }
      });

      // Section 2 follows the same toggle rules as section 1, using text2_visible_flg.
      descriptionlist_title2.setClickable(true);
      descriptionlist_title2.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (text2_visible_flg) {
            text2_visible_flg = false;
            descriptionlist_text2.setVisibility(View.GONE);
            ImageView iv_plus_minus2 = (ImageView) findViewById(R.id.plus_minus2);
            iv_plus_minus2.setImageResource(R.drawable.kwt_msd_plus);
          } else {
            text2_visible_flg = true;
            descriptionlist_text2.setVisibility(View.VISIBLE);
            ImageView iv_plus_minus2 = (ImageView) findViewById(R.id.plus_minus2);
            iv_plus_minus2.setImageResource(R.drawable.kwt_msd_minus);
          }
        }
      });

      descriptionlist_text2.setClickable(true);
      descriptionlist_text2.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          text2_visible_flg = false;
          descriptionlist_text2.setVisibility(View.GONE);
          ImageView iv_plus_minus2 = (ImageView) findViewById(R.id.plus_minus2);
          iv_plus_minus2.setImageResource(R.drawable.kwt_msd_plus);
        }
      });

      iv_plus_minus2.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (text2_visible_flg) {
            text2_visible_flg = false;
            descriptionlist_text2.setVisibility(View.GONE);
            iv_plus_minus2.setImageResource(R.drawable.kwt_msd_plus);
          } else {
            text2_visible_flg = true;
            descriptionlist_text2.setVisibility(View.VISIBLE);
            iv_plus_minus2.setImageResource(R.drawable.kwt_msd_minus);
          }
        }
      });
    }
    // Attaches this activity as the menu button's listener, if the layout has that button.
    settingMneuButton();

    /**
     * 許可チェック後のハンドラ定義
     */
    handlerPermissions = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case PermissionUtils.AVAILABLE_PERMISSIONS: // 権限あり
            break;
          case PermissionUtils.UNAVAILABLE_PERMISSIONS: // 権限なし
            // Repeated checks must not stack dialogs, so an already showing denial dialog is left
            // as is.
            if (permissionDialog != null && permissionDialog.isShowing()) {
              break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MusaadaActivity.this);
            // Not cancelable, so outside taps do nothing; the key listener below turns the back
            // key into finishing the activity.
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                  case KeyEvent.KEYCODE_BACK:
                    isFinishPermission = true;
                    finish();
                    return false;
                }
                return false;
              }
            });
            builder.setMessage(R.string.sgm_permission_out_phone).setPositiveButton(R.string.kwt_sgb_ok, new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which) {
                isFinishPermission = true;
                finish();
              }
            });
            permissionDialog = builder.show();
            break;
          // Any result code other than the two handled above finishes the activity.
          default:
            isFinishPermission = true;
            finish();
            break;
        }
      }
    };

    // 許可ダイアログfinish()共有チェック
    SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_TAB_BUTTONS, MODE_PRIVATE);
    if (sharedPreferences.getBoolean("IS_FINISH_LANCHAR", false)) {
      isFinishPermission = true;
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Banners are added only in the flipper variant; they auto-rotate every 5000 ms through images
    // 1 to 4 in the order added.
    if (viewFlipper.getVisibility() == View.VISIBLE && !bannersAdded) {
      bannersAdded = true;
      viewFlipper.setAutoStart(true);
      viewFlipper.setFlipInterval(5000);
      ImageView imageView1 = new ImageView(this);
      imageView1.setImageResource(R.drawable.kwt_msd_banner_1);
      imageView1.setAdjustViewBounds(true);
      viewFlipper.addView(imageView1);

      ImageView imageView2 = new ImageView(this);
      imageView2.setImageResource(R.drawable.kwt_msd_banner_2);
      imageView2.setAdjustViewBounds(true);
      viewFlipper.addView(imageView2);

      ImageView imageView3 = new ImageView(this);
      imageView3.setImageResource(R.drawable.kwt_msd_banner_3);
      imageView3.setAdjustViewBounds(true);
      viewFlipper.addView(imageView3);

      ImageView imageView4 = new ImageView(this);
      imageView4.setImageResource(R.drawable.kwt_msd_banner_4);
      imageView4.setAdjustViewBounds(true);
      viewFlipper.addView(imageView4);
    }

    if (isFinishPermission) {
      return;
    }
    // The first resume passes true so missing permissions can be requested. Example: with one
    // permission missing, the request prompt appears. If it is denied, onRequestPermissionsResult
    // rechecks with false, the handler gets UNAVAILABLE_PERMISSIONS, and the dialog finishes the
    // screen.
    PermissionUtils.permissionCheckAfter(this, handlerPermissions, boolPermission, false);
    boolPermission = false;
  }

  /**
   *
   * <p>MusaadaBtnクリックイベント</p>
   *
   * @param v View
   */
  public void onClick(View v) {
    if (v.getId() == R.id.KWT_ButtonMenu) {
      Log.d(LOG_TAG, "> >ButtonMenu");
      // Asks the launcher to open screen "201", with "0" as both function ID and request.
      startLauncherFromLocal(MusaadaActivity.this, "201", "0", "0");
    } else if (v.getId() == R.id.btn_call) {
      Log.d(LOG_TAG, "> >btn_call:架電します");
      // Example: when the Const check is true, usage code 60 is sent before the call; otherwise
      // 80.
      if (Const.isLexus(mLocalFunctionID)) {
        startCallFromKWT(MusaadaActivity.this, USAGE_CODE_L);
      } else {
        startCallFromKWT(MusaadaActivity.this, USAGE_CODE_T);
      }
    }
  }

  /**
   *
   * <p>言語設定関数</p>
   *
   * @param lang String
   */
  public void setLocale(String lang) {
    Log.d(LOG_TAG, "setLocale:" + lang);
    Locale locale;
    // Upper-casing first makes "ar" and "ar-KW" both start with "AR", giving Arabic. Any other
    // value, such as "FR", falls back to English.
    if (lang.toUpperCase(Locale.ENGLISH).startsWith(LANGUAGE_AR)) {
      locale = new Locale(LANGUAGE_AR);
    } else {
      locale = new Locale(LANGUAGE_EN);
    }
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    // Updates only the configuration's locale on this context's resources; null keeps the current
    // display metrics.
    getResources().updateConfiguration(config, null);
  }

  /**
   * <p>ランチャー起動(回帰)XML作成し、ランチャー連携処理を呼び出す</p>
   *
   * @param context コンテキスト
   * @param screenId 画面ID
   * @param localFuncId 機能ID
   * @param localFuncReq 機能電文
   * @return String ランチャー起動(回帰)XML
   */
  private static String startLauncherFromLocal(Context context, String screenId, String localFuncId, String localFuncReq) {
    // Loads the launcher implementation by class name; any failure (class missing, not
    // instantiable, wrong type) returns null without sending anything.
    CallLauncherAbstract cl;
    try {
      Class<?> clLauncher = Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher");
      cl = (CallLauncherAbstract) clLauncher.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    // Arguments are inserted as-is without XML escaping, so callers pass plain values such as
    // digit strings.
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    sb.append("<SMGBML>\n");
    sb.append(" <SCRN_ID>" + screenId + "</SCRN_ID>\n");
    sb.append(" <LOCAL_FUNC_ID>" + localFuncId + "</LOCAL_FUNC_ID>\n");
    sb.append(" <LOCAL_FUNC_REQ>" + localFuncReq + "</LOCAL_FUNC_REQ>\n");
    sb.append(" <COUNTRY_CD>KWT</COUNTRY_CD>\n");
    sb.append("</SMGBML>\n");
    Log.d(LOG_TAG, "ランチャー起動開始 : LG-01 " + sb.toString());
    String jp_jp_local_responseXml = cl.startLauncherFromLocal(context, sb.toString());
    Log.d(LOG_TAG, "ランチャー起動終了 : LG-01 " + jp_jp_local_responseXml);
    return jp_jp_local_responseXml;
  }

  /**
   * <p>利用履歴通知XML作成し、ランチャー連携処理を呼び出す</p>
   *
   * @param context コンテキスト
   * @return String 利用履歴通知XML
   */
  private static String sendUsageFromLocal(Context context) {
    // Same reflective load as startLauncherFromLocal; on failure returns null and no usage request
    // is built.
    CallLauncherAbstract cl;
    try {
      Class<?> clLauncher = Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher");
      cl = (CallLauncherAbstract) clLauncher.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    sb.append("<SMGBML>\n");
    // The usage code here is always the USAGE_CODE_T value, 80, regardless of variant.
    sb.append(" <USAGE_CD>" + USAGE_CODE_T + "</USAGE_CD>\n");
    sb.append("</SMGBML>\n");
    Log.d(LOG_TAG, "ランチャー起動開始 : LG-05 " + sb.toString());
    String jp_jp_local_responseXml = cl.sendUsageFromLocal(context, sb.toString());
    Log.d(LOG_TAG, "ランチャー起動終了 : LG-05 " + jp_jp_local_responseXml);
    return jp_jp_local_responseXml;
  }

  /**
   *
   * <p>メインメニューボタンのクリックリスナー設定</p>
   */
  private void settingMneuButton() {
    ImageButton mm = (ImageButton) findViewById(R.id.KWT_ButtonMenu);
    // Layouts without the menu button are tolerated; the listener is then never set.
    if (mm == null) {
      Log.d(LOG_TAG, "戻るボタンが配置されていないため何もしない");
      return;
    }
    mm.setOnClickListener(this);
  }

  /**
   * <p>架電します</p>
   *
   * @param context コンテキスト
   * @param usage_code 利用履歴コード
   */
  private static void startCallFromKWT(Context context, int usage_code) {
    // The launcher is loaded before anything is sent, so if loading fails, neither the usage
    // record nor the call happens.
    CallLauncherAbstract cl;
    try {
      Class<?> c = Class.forName("th.co.fenrano.smartGBOOK.launcher.localfunction.CallLauncher");
      cl = (CallLauncherAbstract) c.newInstance();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    // Usage is recorded through Launcher first, and only then is the call started.
    Launcher.sendUsageFromLocal(context, usage_code);
    // 利用履歴を送信した後に架電します
    cl.startCallFromKWT(context);
  }

  /**
   * 許可リクエスト後処理
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    switch (requestCode) {
      case PermissionUtils.REQUESTCODE_PERMISSIONS:
        // Rechecks with showDialog false, so a permission still missing is reported as unavailable
        // instead of prompting again.
        PermissionUtils.permissionCheckAfter(this, handlerPermissions, false, false);
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
