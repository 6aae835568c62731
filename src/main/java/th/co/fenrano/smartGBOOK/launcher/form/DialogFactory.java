/*
 * Builds and shows the app's standard Android dialogs and toasts from string resource IDs, and
 * reports the user's choices to a caller's Handler as Message codes. The main show overload
 * resolves the title, prefix and body text, builds the click, cancel and checkbox listeners, and
 * hands them to prepare. prepare turns each DialogType into a set of buttons: slot 0 of the
 * listener array sends a result, and slot 1 cancels the dialog, which then reports DIALOG_CANCEL.
 * The progress dialog and the last toast are kept in static fields, so only one of each is tracked
 * at a time; startProgress and stopProgress queue show and hide requests on a static Handler. The
 * custom-layout dialogs inflate their own views, dismiss themselves and then send a button code.
 */
package th.co.fenrano.smartGBOOK.launcher.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Locale;

import me.co.alrerix.lconnectme.R;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;

/**
 *
 * @description
 *    [DialogFactory] 이 클래스는 표준화된 다이얼로그를 생성하고 보여줍니다.
 *      정해진 패턴을 제작해서 재사용하기 위함입니다.
 *
 * @usage
 *    - 먼저 다이얼로그 패턴을 입력받는 [DialogType] 열거형 상수 목록을 확인합니다.
 *    - [DialogFactory] 클래스의 [DialogFactory.show] 로 필요한 상수와 액티비티 등을 입력하며 알림창을 생성합니다.
 *    - 이 오버로드 생성자는 명령을 전달 받기 위한 핸들러 그리고 표시할 메시지 ID를 두개 받습니다.
 *    - 0 : 취소, 1 : 확인, 2 : 구매, -1 : 체크박스 선택여부를 전달합니다.
 * */

public class DialogFactory {
    // 다이얼로그내 버튼 종류 변수들
    public final static int
        DIALOG_CANCEL = 0
      , DIALOG_OK = 1
      , DIALOG_PURCASE = 2
    ;
    /**
     * Codes that both showThreeButton overloads send for their first and second buttons.
     */
    public final static int DIALOG_1ST = 3, DIALOG_2ND = 4;

    /**
     * Sent only by the support-center showThreeButton overload for its close button; the other
     * overload sends DIALOG_CANCEL for the same button. The value is kept apart from the 0 to 4
     * button codes.
     */
    public final static int DIALOG_3RD = 13 ;

    // 다이얼로그 빌더의 체크박스 변경시의 상태변화를 콜백받기 위함
    // DialogFactory.show 에서 핸들러 호출시 what 인자로 전달됨
    // obj 가 boolean 전달됨
    public final static int CHECK_CHANGED = -1 ;

    // Common
    public final static int MSG_NO_DATA = R.string.sgm_no_data ;
    /**
     * Each MSG_ constant is only an Android string resource ID, so it can be passed to show as
     * sgmMessageID or to showSimple.
     */
    public final static int MSG_ERROR_SUPPORT = R.string.gp_supported_error;

    public final static int MSG_SYSTEM_ERROR                  = R.string.sgm_err_default ;

    public final static int MSG_NOT_SELECTED                  = R.string.sgm_err_not_selected ;
    public final static int MSG_NOT_SELECTED2                  = R.string.sgm_err_not_selected2 ;
    public final static int MSG_LIMIT_OVER                    = R.string.sgm_err_limit_over ;
    public final static int MSG_ITEM_SELECTED_TOO_MANY        = R.string.sgm_err_too_many ;
    public final static int MSG_NO_INPUT_ID                   = R.string.sgm_err_no_input_id ;
    public final static int MSG_NO_INPUT_PW                   = R.string.sgm_err_no_input_pw ;
    public final static int MSG_WRONG_INPUT_ID                = R.string.sgm_err_wrong_input_id ;
    public final static int MSG_WRONG_INPUT_PW                = R.string.sgm_err_wrong_input_pw ;
    public final static int MSG_REGISTER_COMPLETED            = R.string.sgm_reg_completed ;
    public final static int MSG_LEAVE_MEMBER_COMPLETE         = R.string.sgm_leave_member_dlg_complete ;
    public final static int MSG_LEAVE_MEMBER_CONFIRM          = R.string.sgm_leave_member_dlg_confirm ;
    /**
     * show treats this resource specially and fills its {0} placeholder with the STEL attribute of
     * service key "01-M06".
     */
    public final static int MSG_WRONG_ID                      = R.string.sgm_err_wrong_id ;
    public final static int MSG_CONFIRM_CANCELLATION1         = R.string.sgm_notice_cancel1 ;
    public final static int MSG_CONFIRM_CANCELLATION_COMPLETE = R.string.sgm_done_cancel ;
    public final static int MSG_SIM_NOT_FOUND                 = R.string.sgm_sim_not_found ;

    public final static int MSG_ERROR_GET_SKU                 = R.string.sgm_error_get_sku ;
    public final static int MSG_ERROR_GET_PURCHASE                 = R.string.sgm_error_get_purchase ;
    public final static int MSG_ERROR_VERIFY_RECEIPT                 = R.string.sgm_error_verify_receipt ;
    public final static int MSG_ERROR_VERIFY_RECEIPT_40                 = R.string.sgm_error_verify_receipt_40 ;
    public final static int MSG_ERROR_VERIFY_RECEIPT_41                 = R.string.sgm_error_verify_receipt_41 ;
    public final static int MSG_ERROR_GET_BUY_INTENT                 = R.string.sgm_error_get_buy_intent ;
    public final static int MSG_ERROR_START_BUY_INTENT                 = R.string.sgm_error_start_buy_intent ;

    public final static int MSG_CONNECTION_FAILED             = R.string.sgm_err_net_failed ;

    /**
     * MSG_NEED_UPDATE_MYROUTE, MSG_NEED_UPDATE_GMEMORY and MSG_CONFIRM_MAP_UPDATE share one
     * resource, so they are equal ints and a comparison cannot tell them apart.
     */
    public final static int MSG_NEED_UPDATE_MYROUTE           = R.string.sgm_update_data ;
    public final static int MSG_NEED_UPDATE_GMEMORY           = R.string.sgm_update_data ;

    public final static int MSG_OPS_RECEIVED_SPOT             = R.string.sgm_ops_rcv_spot ;
    public final static int MSG_OPS_RECEIVED_ROUTE            = R.string.sgm_ops_rcv_route ;
    public final static int MSG_NO_OPS_RECEIVES               = R.string.sgm_no_ops_receives ;
    /**
     * show fills this resource's {0} placeholder with the CMPCNT attribute of service key
     * "04-M01", or with "50" when that attribute is missing or empty.
     */
    public final static int MSG_OPS_CAMPEND                   = R.string.sgm_ops_campend ;
    public final static int MSG_NAVI_WRONG_DISTINATION        = R.string.sgm_err_navi_wrong_distination ;

    public final static int MSG_HELPNET_GET_LOCATION_FAILED   = R.string.sgm_helpnet_not_use ;
    public final static int MSG_RSA_GET_LOCATION_FAILED       = R.string.sgm_roadside_not_use ;

    /**
     * MSG_CALL_OPS and MSG_CALL_HELPNET share one resource and hold the same value.
     */
    public final static int MSG_CALL_OPS                      = R.string.sgm_ops_call_certifi ;
    public final static int MSG_CALL_HELPNET                  = R.string.sgm_ops_call_certifi ;
    public final static int MSG_CALL_EMERGENCY                = R.string.sgm_call_emergency ;
    public final static int MSG_CALL_ROAD_SIDE_ASSIST         = R.string.sgm_roadsideassist ;

    public final static int MSG_DELETE_SELECTED_G_MEMORIES_COMPLETED         = R.string.sgm_del_gmemory ;

    public final static int MSG_NAVI_EXPIRED         = R.string.sgm_navi_expired ;

    public final static int MSG_CONFIRM_MAP_UPDATE = R.string.sgm_update_data ;
    public final static int MSG_UPDATE_TEL_CHANGE_REQUEST = R.string.sgm_settings_user_update_tel_change_request;

    public final static int MSG_ERROR_PERMISSION_OUT_LOGIN = R.string.sgm_permission_out_login;
    public final static int MSG_ERROR_PERMISSION_OUT_GPS = R.string.sgm_permission_out_gps;
    public final static int MSG_ERROR_PERMISSION_OUT_CAMERA = R.string.sgm_permission_out_camera;

    public final static int MSG_ERROR_JAILBREAK = R.string.sgm_jailbreak;
	/**
	 * [DialogType] 다이얼로그 타입 정의
	 * */
	public static enum DialogType {

		/**
		 * [INFORMATION]
		 *
		 * 일반적인 메시지를 보여줍니다.
		 * */
		INFORMATION,

		/**
		 * [ERROR]
		 *
		 * 에러 메시지를 보여줍니다.
		 * */
		ERROR,

		/**
		 * [CONFIRMATION]
		 *
		 * 사용자의 선택을 필요로 하는 일종의 질문 대화창을 보여줍니다.
		 * */
		CONFIRMATION,

		/**
		 * [TERMINATE]
		 *
		 * 메세지 & 종료 순서
		 **/
		TERMINATE,

		/**
		 * [PROGRESS]
		 *
		 * 대기상태 메시지
		 * */
		PROGRESS,

		/**
		 * [CAMPAIGN]
		 *
		 * 이벤트 문구와 선택
		 * */
		CAMPAIGN,
		
		/**
		 * [EXPIRED]
		 *
		 * 만료
		 * */
		EXPIRED,
		
		/**
		 * [EXPIRED_AND_SOON]
		 *
		 * 만료임박
		 * */
		EXPIRED_AND_SOON,
		
		/**
		 * [GUIDE]
		 *
		 * 체크박스가 있는 확인창
		 * */
		GUIDE,
		

		/**
		 * [PERSONAL]
		 *
		 * 등록 / 나중에 등록 선택창
		 * */
		PERSONAL,
		
		
		
		/**
		 * [DLG_NAVI_FOREVER]
		 *
		 * 확인 버튼만 있는 확인창
		 * */
		DLG_NAVI_FOREVER,
		
		/**
		 * Shows only a close button, placed in the negative slot. When AppMain.getFunctionMLType()
		 * is 2, that button gets focus when the dialog shows.
		 */
		EXPIRED_DA,
		
		/**
		 * Its single button uses a literal English label rather than a resource, and it only
		 * cancels the dialog.
		 */
		IN_APP_SUPPORT,
		/**
		 * prepare has no case for DLG_MAP_DL_NG, TERMINATE or PROGRESS, so it returns null for
		 * them and show returns null without displaying anything.
		 */
		DLG_MAP_DL_NG,

		/**
		 * The OK button sends DIALOG_OK; the call button, whose label is looked up by name,
		 * cancels the dialog.
		 */
		ERROR_CALL,           // 에러 + 콜 확인
        INFO_CLOSE,           // 정보 + 닫기
        /**
         * Yes sends DIALOG_OK and no cancels. In CONFIRMATION_NY the labels swap slots but each
         * keeps its own action.
         */
        CONFIRMATION_YN,   // yes / no
        CONFIRMATION_NY    // no / yes
	};

	
	/**
	 * Written by showProgress and cleared by hideProgress. A second showProgress before a hide
	 * replaces the reference.
	 */
	private static AlertDialog	progressDialog;
	/**
	 * The last toast that showSimple created. It is cancelled before a new one is made, so
	 * messages do not queue up one after another.
	 */
	private static Toast		toast;

	/**
	 * No title, no prefix and no handler, so button presses close the dialog but report nothing.
	 */
	public static AlertDialog show(final Activity activity, final DialogType type, final int sgmMessageID) {
        return show(activity, type, 0, sgmMessageID, 0, null, null);
    }

    /**
     * The text of prefixID goes directly in front of the message with no separator; for example, a
     * prefix "A:" and a message "B" show as "A:B".
     */
    public static AlertDialog show(final Activity activity, final DialogType type, final int sgmMessageID, int prefixID) {
        return show(activity, type, 0, sgmMessageID, prefixID, null, null);

    }

    /**
     * The most common form: a resource message whose button presses are sent to handler.
     */
    public static AlertDialog show(final Activity activity, final DialogType type, final int sgmMessageID, final Handler handler) {
        return show(activity, type, 0, sgmMessageID, 0, null, handler);
    }

    /**
     * Passes 0 for every resource ID, so only sMessage is shown, along with any fixed title the
     * type adds.
     */
    public static AlertDialog show(final Activity activity, final DialogType type, final String sMessage, final Handler handler) {
        return show(activity, type, 0, 0, 0, sMessage, handler);
    }

    /**
     * sgtMessageID gives the title, which prepare uses only for INFORMATION and INFO_CLOSE;
     * sgmMessageID gives the body; sgtSessionID gives a prefix. A non-null sMessage replaces both
     * the prefix and the body. Any ID of 0 means "none". Returns null when activity is null or the
     * type is unsupported; otherwise it returns the dialog, even when it was not shown.
     */
    public static AlertDialog show(final Activity activity,
            final DialogType type, int sgtMessageID, final int sgmMessageID, int sgtSessionID, final String sMessage, final Handler handler) {
        if( activity == null ) return null;
        // Result listener, used as slot 0. For button clicks it sends DIALOG_OK with the dialog as
        // obj. If the dialog has a non-empty list, the clicked item index i is sent as i + 1
        // (index 0 becomes 1), so item codes line up with the button constants.
        final android.content.DialogInterface.OnClickListener sgbClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int sgbId) {
                // 호출자에게 메세지를 전달해야합니다. sgbId 등
                if( handler != null ) {
                    AlertDialog alertDialog = (AlertDialog)dialog;
                    if (alertDialog.getListView() != null && alertDialog.getListView().getCount() > 0) {
                        handler.sendMessage(Message.obtain(handler, sgbId + 1, dialog));
                    } else {
                        handler.sendMessage(Message.obtain(handler, DIALOG_OK, dialog));
                    }
                }
            }
        };
        
        // Slot 1 listener. It sends nothing itself; cancel() fires the OnCancelListener below, so
        // the caller gets DIALOG_CANCEL, the same code the back key produces.
        final android.content.DialogInterface.OnClickListener sgbClickListener2 = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int sgbId) {
                dialog.cancel();
            }
        };

        // This is the only place DIALOG_CANCEL is sent for show dialogs; the message has no obj.
        final android.content.DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if( handler != null ) {
                    handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL));
                }
            }
        };

        // 체크버튼 변경이벤트 리스너
        OnCheckedChangeListener checkedChangeListener = null;
        // Only GUIDE dialogs have a checkbox. For every other type the listener stays null.
        if( type.equals(DialogType.GUIDE) == true ) {
            checkedChangeListener = new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if( handler != null ) {
                        // isChecked is autoboxed, so msg.obj arrives as a Boolean, with what set
                        // to CHECK_CHANGED (-1).
                        handler.sendMessage(Message.obtain(handler, CHECK_CHANGED, isChecked));
                    }
                }
            };
        }

        // 타이틀과 메시지 내용을 추출합니다.
        String sgtMessage = "", sgtSession = "", sgmMessage = "";


        // A title ID of 0 leaves the title empty, and prepare then skips setTitle for the types
        // that use it.
        sgtMessage = sgtMessageID != 0 ? activity.getString(sgtMessageID) : "" ;
    	if( sgmMessageID != 0 ) {
            // 메시지에 대한 개별 처리
            if( sgmMessageID == R.string.sgm_not_use_term || sgmMessageID == R.string.sgm_err_wrong_id) {
                // A missing attribute becomes "" so MessageFormat prints nothing instead of the
                // text "null". MessageFormat also treats single quotes in the resource text as
                // quoting characters.
                String arg = ServiceKey.getInstance().getServiceKeyAttr("01-M06", "STEL");
                if( arg == null ) arg = "";
                sgmMessage = MessageFormat.format(activity.getString(sgmMessageID), arg);

            } else if( sgmMessageID == R.string.sgm_ops_campend ) {
                String arg = ServiceKey.getInstance().getServiceKeyAttr("04-M01", "CMPCNT");
                // Unlike the branch above, this one also replaces an empty attribute with the
                // default count.
                if( arg == null || arg.length() == 0 ) arg = "50";
                sgmMessage = MessageFormat.format(activity.getString(sgmMessageID), arg);
            } else {
                sgmMessage = activity.getString(sgmMessageID);
            }

        }

        
        // The prefix is joined to the body only when sMessage is null; a non-null sMessage is used
        // as it stands.
        if( sgtSessionID != 0 ) {
            sgtSession = activity.getString(sgtSessionID) ;
        }

    	
    	// sMessage 가 존재하면 우선 출력합니다.
    	sgmMessage = sMessage==null ? sgtSession + sgmMessage : sMessage ;
        // The order of the listener array matters: prepare uses index 0 for buttons that report a
        // result and index 1 for buttons that only cancel.
        AlertDialog dlg = prepare(activity, type, sgtMessage, sgmMessage
                , new android.content.DialogInterface.OnClickListener[] {
                        sgbClickListener, sgbClickListener2}
                , cancelListener
                , checkedChangeListener);

        // null here means prepare's switch fell through to default for an unsupported type.
        if( dlg == null ) {
            return null;
        } else {

            // The dialog is shown only while the activity's window reports itself active;
            // otherwise the built dialog is returned without being shown.
            if (activity.getWindow().isActive()) {
                try {
                    // Showing against a window whose token is no longer valid throws
                    // BadTokenException. It is logged rather than propagated, and the unshown
                    // dialog is still returned.
                    dlg.show();

                }catch(WindowManager.BadTokenException ex){
                    Log4z.fatal(ex, "### DialogFactory.show");
                }
            }
        }

        return dlg;

    }

    /**
     * Maps a DialogType to a title, message and buttons. The slot a button sits in does not decide
     * its action; the listener index does. For example, CONFIRMATION puts Cancel in the positive
     * slot and OK in the negative slot, so a focused or pressed negative button means OK.
     */
    private static AlertDialog prepare(Activity activity, final DialogType dialogType,
            final String sgt, final String sgm
            , final android.content.DialogInterface.OnClickListener[] onClickListener
            , final android.content.DialogInterface.OnCancelListener onCancelListener
            , final OnCheckedChangeListener onCheckedChangeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Set to false only by the default branch, so types without a case produce null.
        boolean isValid = true;
        switch (dialogType) {
            case INFORMATION:
                // The title is set only when non-empty, so a title ID of 0 gives an untitled
                // dialog.
                if (sgt != null && !sgt.isEmpty()) {
                    builder.setTitle(sgt);
                }
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_ok), onClickListener[0]);
                break;
            case ERROR:
                // ERROR has no title and one OK button that reports DIALOG_OK.
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_ok),
                        onClickListener[0]);
                break;
            case CONFIRMATION:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_cancel),
                        onClickListener[1]);
                builder.setNegativeButton(activity.getString(R.string.sgb_ok),
                        onClickListener[0]);

                break;

            // The first campaign label reports DIALOG_OK; the second cancels.
            case CAMPAIGN:

                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_camp_0),
                        onClickListener[0]);
                builder.setNegativeButton(activity.getString(R.string.sgb_camp_1),
                        onClickListener[1]);


                break;
            // EXPIRED and EXPIRED_AND_SOON build the same dialog. Their only button cancels, so
            // the handler only ever receives DIALOG_CANCEL.
            case EXPIRED:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_close),
                        onClickListener[1]);
                break;

            case EXPIRED_AND_SOON:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_close),
                        onClickListener[1]);
                break;
                
            case GUIDE:
                // 사용가이드 확인 화면
            {
                // The inflated layout must contain a CheckBox with id chkAlert. The checkbox
                // listener passed in is non-null only for GUIDE, and this case is the only one
                // that reaches it.
                View content = LayoutInflater.from(activity).inflate(R.layout.navi_guide_dialog, null);
                CheckBox chkAlert = (CheckBox)content.findViewById(R.id.chkAlert);
                chkAlert.setOnCheckedChangeListener(onCheckedChangeListener);
                builder.setView(content);
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                // 닫기 버튼
                builder.setPositiveButton(activity.getString(R.string.sgb_close),
                        onClickListener[1]);
            }

                break;
            case PERSONAL:
                // 개인 화면
                builder.setMessage(sgm);
                // Register reports DIALOG_OK even though it sits in the negative slot; "register
                // later" cancels.
                builder.setPositiveButton(activity.getString(R.string.sgb_register_later),
                        onClickListener[1]);
                builder.setNegativeButton(activity.getString(R.string.sgb_register),
                        onClickListener[0]);
                break;
                
                
            // Although labelled OK, this button uses the cancel listener, so the handler receives
            // DIALOG_CANCEL rather than DIALOG_OK.
            case DLG_NAVI_FOREVER:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_ok),
                        onClickListener[1]);
                break;
                
                
            case EXPIRED_DA:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setNegativeButton(activity.getString(R.string.sgb_close),
                        onClickListener[1]);
                
                break;
            case IN_APP_SUPPORT:
                builder.setTitle(activity.getString(R.string.sgt_confirmation));
                builder.setMessage(sgm);
                builder.setPositiveButton("Call Support Center",
                        onClickListener[1]);
                break;
            case ERROR_CALL:
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_ok),
                        onClickListener[0]);
                builder.setNegativeButton(activity.getString(Utility.getResourceId("sgb_call2","string")),
                        onClickListener[1]);
                break;

            // Like INFORMATION but labelled Close; it still reports DIALOG_OK.
            case INFO_CLOSE:  // 정보 + 닫기버튼
                if (sgt != null && !sgt.isEmpty()) {
                    builder.setTitle(sgt);
                }
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_close), onClickListener[0]);
                break;
            case CONFIRMATION_YN:   // yes / no
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_yes), onClickListener[0]);
                builder.setNegativeButton(activity.getString(R.string.sgb_no), onClickListener[1]);

                break;
            case CONFIRMATION_NY:   // no / yes
                builder.setMessage(sgm);
                builder.setPositiveButton(activity.getString(R.string.sgb_no), onClickListener[1]);
                builder.setNegativeButton(activity.getString(R.string.sgb_yes), onClickListener[0]);

                break;
            default:
                isValid = false;
                break;
        }

        // Invalid dialog type
        if( isValid == false ) {
            return null;
        }

        // show always passes a listener, so its dialogs stay cancelable by the back key. A null
        // listener makes the dialog not cancelable.
        if( onCancelListener != null ) {
            builder.setOnCancelListener(onCancelListener);
        } else {
            builder.setCancelable(false);
        }
        
        // Only when the ML function type is 2 do dialogs get the focus handling below; for any
        // other value the builder's dialog is returned as is.
        if(AppMain.getFunctionMLType() == 2)
        {	
	        final AlertDialog dlg = builder.create();	        
			// 확인창의 경우 key이벤트 처리
	        if((dialogType == DialogType.CONFIRMATION && AppMain.isMlConnected() == true) || dialogType == DialogType.EXPIRED_DA)
	        	dlg.setOnShowListener(new DialogInterface.OnShowListener() {			
				@Override
				public void onShow(DialogInterface dialog) {			
					Button button = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_NEGATIVE);
					button.setFocusable(true);
					button.setFocusableInTouchMode(true);		
					// Making the button focusable in touch mode lets requestFocus take effect, so
					// a key press acts on this button by default.
					button.requestFocus(); //포커스 맞추기
				}
			});		
	        return dlg;
        }else 
        	return builder.create();
    }

	/**
	 * @description 간단한 시간창을 없애는 toast 객체를 생성합니다.
	 *
	 * */
    public static void showSimple(Activity activity, final int messageId) {
        if( messageId == 0 ) return;
		if (toast != null) {
			toast.cancel();		// 이전 것은 제거
			toast = null;
		}
		toast = Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_LONG);
        if (activity.getWindow().isActive()) {
            toast.show();
        }
	}
	/**
	 * @description
	 * 간단한 시간창을 없애는 toast 객체를 생성하고, 메시지(문자열을 직접 받음)
	 * */
    public static void showSimple(Activity activity, String message) {
        // Same as the ID form, but a null or empty string is ignored instead of an ID of 0.
        if (message == null || message.equals("") ) return;
        if (toast != null) {
            toast.cancel();     // 이전 것은 제거
            toast = null;
        }
        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        if (activity.getWindow().isActive()) {
            toast.show();
        }
    }

	/**
	 * 진행중신창을 표시합니다.
	 * @param activity
	 */
    private static void showProgress(Activity activity) {
     	// show progress
		Resources	res = activity.getResources();
		// The layout must contain views with the ids progress, message and progress_cancel, or
		// findViewById returns null and the casts and calls below fail.
		View		content = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
		ProgressBar progress = (ProgressBar)content.findViewById(R.id.progress);
		TextView	tvMessage = (TextView)content.findViewById(R.id.message);
		Button		cancelButton = (Button)content.findViewById(R.id.progress_cancel);
		String		message = res.getString(R.string.sgt_net_waitin);
		AlertDialog.Builder	builder = new AlertDialog.Builder(activity);
		
		// With the cancel button hidden and the builder made non-cancelable, only hideProgress can
		// close this dialog.
		cancelButton.setVisibility(View.GONE);
		builder.setView(content);
		builder.setCancelable(false);
		builder.setTitle(message);
		tvMessage.setText(message);
		progress.setIndeterminate(true);
		// Overwrites any earlier progressDialog reference before the window-active check, so it is
		// stored even when it is not shown.
		progressDialog = builder.create();
        if (activity.getWindow().isActive()) {
            progressDialog.show();
        }
    }
	/**
	 * 진행중 창을 숨깁니다.
	 * @param activity
	 */
    private static void hideProgress(Activity activity) {
    	// The activity argument is not read; only the static dialog reference is used.
    	if( progressDialog != null ) {
	    	// The reference is cleared after the dismiss attempt, so a later hide will not try
	    	// again.
	    	if( progressDialog.isShowing() ) {
                try {
                    // A dismiss can throw, for example when the dialog's window is already
                    // detached. It is logged so the reference is still cleared below.
                    progressDialog.dismiss();
                } catch( Exception e ) {
                    Log4z.bench("progressDialog.dismiss() error:" + e.getMessage());
                }
            }
    		progressDialog = null;
    	}
    }

	/**
	 * 핸들러 쓰레드에서, 대기창을 출력합니다.
	 *
	 * */
    private static Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
			case 0 :
				showProgress((Activity)msg.obj);
				break;
			case 1 :
				hideProgress((Activity)msg.obj);
				break;
			}
		}
	};

	/**
	 * 주어진 액티비티를 매개변수에서 얻어서 전역 핸들러 객체에 진행 다이얼로그 출력 신호를 보냅니다.
	 *
	 * @param activity 인자로 받은 액티비티 정보
	 * */
    public static void startProgress(Activity activity) {
		// Callable from any thread; the show itself happens later on progressHandler's thread.
		progressHandler.sendMessage(Message.obtain(progressHandler, 0, activity));
	}

	/**
	 * 주어진 액티비티를 매개변수에서 얻어서 전역 핸들러 객체에 진행 다이얼로그 중단 신호를 보냅니다.
	 *
	 * @param activity 인자로 받은 액티비티 정보
	 * */
    public static void stopProgress(Activity activity) {
		// Queued behind any pending start, so it hides the dialog that start creates.
		progressHandler.sendMessage(Message.obtain(progressHandler, 1, activity));
	}

    /**
     * Cancel sends DIALOG_CANCEL and purchase sends DIALOG_PURCASE, each with the clicked View as
     * obj. With a null handler the buttons neither dismiss the dialog nor report anything.
     * Back-key cancellation sends no message.
     */
    public static void showIdConfirmationErrorDilog(final Context activity, String userID, final Handler handler) {
         View		content = LayoutInflater.from(activity).inflate(R.layout.form_dialog_id_confirmation_err, null);
         final Dialog dlg;
         
         Locale locale = Locale.getDefault();
         TextView text1 = (TextView)content.findViewById(R.id.textView_message1);
         TextView text2 = (TextView)content.findViewById(R.id.textView_message2);
         // For Arabic locales both text lines are right-aligned; for every other language they are
         // left-aligned.
         if (locale.getLanguage().equalsIgnoreCase("AR")) {
        	 text1.setGravity(Gravity.RIGHT);
        	 text2.setGravity(Gravity.RIGHT);
         } else {
        	 text1.setGravity(Gravity.LEFT);
        	 text2.setGravity(Gravity.LEFT);
         }
         
         String message1 = activity.getString(R.string.gp_buy_another_id);
         // userID is the format argument to the gp_buy_another_id_sub string.
         String message2 = activity.getString(R.string.gp_buy_another_id_sub,userID);

         text1.setText(message1);
         text2.setText(message2);
         
         dlg = new Dialog(activity);
         // requestWindowFeature must come before setContentView, or Android throws when the
         // content is set.
         dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dlg.setContentView(content);
		 // The dialog is shown before its listeners are attached. Click events come through the
		 // same UI thread, so the buttons are wired before any click can be handled.
		 dlg.show();
		
		 
		 OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( handler != null ) {
	                dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL, v));
				}
			}
	    };
	    OnClickListener clickListener2 = new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			if( handler != null ) {
	                 dlg.dismiss();
	 				handler.sendMessage(Message.obtain(handler, DIALOG_PURCASE, v));
	 			}
	 		}
	 	};


	     Button cancel = (Button)content.findViewById(R.id.button_cancel);
	     Button purchase = (Button)content.findViewById(R.id.button_purchase);
	     cancel.setText(R.string.sgb_cancel);
		 purchase.setText(R.string.sgb_buy);

		 cancel.setOnClickListener(clickListener);
		 purchase.setOnClickListener(clickListener2);

    }
    /**
     * toDate gets "T00:00:00Z" appended to make a UTC midnight timestamp before formatting. When
     * bShowPurchur is true, the second text line and both action buttons appear; when false, the
     * second line and the free-entry button are hidden. The close button always shows.
     */
    public static void showActivateErrorDialog(final Context activity, String toDate, boolean bShowPurchur, final Handler handler) {
    	boolean bPurcur = bShowPurchur;
        String contents = activity.getString(R.string.sgm_activate_error_1, Utility.formatTermDateUTC(toDate+"T00:00:00Z"));
    	String message1 = activity.getResources().getString(R.string.sgm_activate_error_2);
		String message2 = activity.getResources().getString(R.string.sgb_call);
		String message3 = activity.getResources().getString(R.string.sgb_free_entry);
		
		if(bPurcur) {
			showThreeButton(activity, contents, message1, message2, message3,	true, true, handler);
		}else {
			showThreeButton(activity, contents, null, message2, message3,	true, false, handler);
		}
    }


	/**
	 * message1 and message2 fill the two text lines, and each line is hidden when null or empty.
	 * message3 and message4 label the first two buttons, which status1 and status2 hide when
	 * false. Button 1 sends DIALOG_1ST, button 2 sends DIALOG_2ND and close sends DIALOG_CANCEL,
	 * each after dismissing, and only when handler is non-null.
	 */
	public static void showThreeButton(final Context activity, String message1, String message2, String message3, String message4, boolean status1, boolean status2, final Handler handler) {
	    View content = LayoutInflater.from(activity).inflate(R.layout.form_dialog_three_button, null);
        final Dialog dlg;

        Locale locale = Locale.getDefault();
        TextView text1 = (TextView)content.findViewById(R.id.textView_message1);
        TextView text2 = (TextView)content.findViewById(R.id.textView_message2);
		if (locale.getLanguage().equalsIgnoreCase("AR")) {
			text1.setGravity(Gravity.RIGHT);
			text2.setGravity(Gravity.RIGHT);
		} else {
			text1.setGravity(Gravity.LEFT);
			text2.setGravity(Gravity.LEFT);
		}
         
        
        if (message1 == null || message1.length() == 0 ){
        	text1.setVisibility(View.GONE);
        }else{
	        text1.setText(message1);
        }

        if (message2 == null || message2.length() == 0 ){
        	text2.setVisibility(View.GONE);
        }else{
	        text2.setText(message2);
        }
               
        dlg = new Dialog(activity);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(content);
		dlg.show();
		
		 
		OnClickListener clickListener1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( handler != null ) {
	                dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_1ST, v));
				}
			}
	    };
	    OnClickListener clickListener2 = new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			if( handler != null ) {
	                 dlg.dismiss();
	 				handler.sendMessage(Message.obtain(handler, DIALOG_2ND, v));
	 			}
	 		}
	 	};
	 	OnClickListener clickListener3 = new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			if( handler != null ) {
            		dlg.dismiss();
	 				handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL, v));
	 			}
	 		}
	 	};


		// These two button IDs are resolved by name at runtime through Utility.getResourceId,
		// while the close button uses a compiled R.id.
		Button button1 = (Button)content.findViewById(Utility.getResourceId("button_1st", "id"));
	    Button button2 = (Button)content.findViewById(Utility.getResourceId("button_2nd", "id"));
	    Button button3 = (Button)content.findViewById(R.id.button_close);
	    button1.setText(message3);
		button2.setText(message4);

		button1.setOnClickListener(clickListener1);
		button2.setOnClickListener(clickListener2);
		button3.setOnClickListener(clickListener3);
		
		// Hidden buttons still have listeners attached, but they cannot be clicked.
		if (status1 == false){
			button1.setVisibility(View.GONE);
		}
		if(status2 == false){
			button2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Support-center variant on the same layout. Both text lines are drawn in black. Call, email
	 * and close send DIALOG_1ST, DIALOG_2ND and DIALOG_3RD.
	 */
	public static void showThreeButton(final Context activity, String message, String errorStr, final Handler handler) {
	    View content = LayoutInflater.from(activity).inflate(R.layout.form_dialog_three_button, null);
        final Dialog dlg;

        Locale locale = Locale.getDefault();
        TextView text1 = (TextView)content.findViewById(R.id.textView_message1);
        TextView text2 = (TextView)content.findViewById(R.id.textView_message2);
		if (locale.getLanguage().equalsIgnoreCase("AR")) {
			text1.setGravity(Gravity.RIGHT);
			text2.setGravity(Gravity.RIGHT);
		} else {
			text1.setGravity(Gravity.LEFT);
			text2.setGravity(Gravity.LEFT);
		}
         
        if (message == null || message.length() == 0 ){
        	text1.setVisibility(View.GONE);
        }else{
	        text1.setText(message);
	        text1.setTextColor(Color.BLACK);
        }

        if (errorStr == null || errorStr.length() == 0 ){
        	text2.setVisibility(View.GONE);
        }else{
	        text2.setText(errorStr);
	        text2.setTextColor(Color.BLACK);
        }
               
        dlg = new Dialog(activity);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(content);
		dlg.show();
		
		 
		OnClickListener clickListener1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( handler != null ) {
	                dlg.dismiss();
					handler.sendMessage(Message.obtain(handler, DIALOG_1ST, v));
				}
			}
	    };
	    OnClickListener clickListener2 = new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			if( handler != null ) {
	                 dlg.dismiss();
	 				handler.sendMessage(Message.obtain(handler, DIALOG_2ND, v));
	 			}
	 		}
	 	};
	 	OnClickListener clickListener3 = new OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
	 			if( handler != null ) {
            		dlg.dismiss();
	 				handler.sendMessage(Message.obtain(handler, DIALOG_3RD, v));
	 			}
	 		}
	 	};


		// The support message is wrapped in <small> so Html.fromHtml draws it smaller under the
		// call label; all three labels go through Html.fromHtml so any markup in them is rendered.
		String callStr = activity.getResources().getString(Utility.getResourceId("sgd_call_support_center","string"))
        		+"<small>"+ GbmoInterface.getSupportCenterMessage()+"</small>";
        String emailStr = activity.getResources().getString(Utility.getResourceId("sgd_email_support_center","string"));
        String closeStr = activity.getResources().getString(Utility.getResourceId("sgd_close","string"));
        
		Button button1 = (Button)content.findViewById(Utility.getResourceId("button_1st", "id"));
	    Button button2 = (Button)content.findViewById(Utility.getResourceId("button_2nd", "id"));
	    Button button3 = (Button)content.findViewById(R.id.button_close);
	    button1.setText(Html.fromHtml(callStr));
		button2.setText(Html.fromHtml(emailStr));
		button3.setText(Html.fromHtml(closeStr));

		button1.setOnClickListener(clickListener1);
		button2.setOnClickListener(clickListener2);
		button3.setOnClickListener(clickListener3);
	
	}
}
