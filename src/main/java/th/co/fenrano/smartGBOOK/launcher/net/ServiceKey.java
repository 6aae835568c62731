/*
 * Caches the service-key master data as a singleton map from a service id to rows of name and
 * value pairs loaded from GbmoInterface. setServiceKeyList reloads the map and copies selected
 * groups and per-country warning-contact values into the "Information_sharing_with_localservice"
 * preferences in one commit. getServiceKeyAttrs and getServiceKeyAttr read from the cached map.
 * Until setServiceKeyList runs the map is empty, so lookups return null or "".
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import th.co.fenrano.smartGBOOK.launcher.AppMain;
import th.co.fenrano.smartGBOOK.launcher.lib.GbmoInterface;
import th.co.fenrano.smartGBOOK.launcher.util.Constants;
import th.co.fenrano.smartGBOOK.launcher.util.Log4z;

public class ServiceKey {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ServiceKey serviceKey = new ServiceKey();

    private static final String LOG_TAG = "> >";

    /**
     * Replaced as a whole on each reload, not merged. Each row is expected to hold the name at [0]
     * and the value at [1].
     */
    private HashMap<String, ArrayList<String[]>> serviceKeys = new HashMap<String, ArrayList<String[]>>();

    private ServiceKey() {

    }

    public static ServiceKey getInstance() {
        return serviceKey;
    }

    // ============================================================
    // マスタ情報取得
    public void setServiceKeyList() {

        // The map is reloaded first, because every write below reads from it.
        serviceKeys = GbmoInterface.getServiceKeys();
        SharedPreferences.Editor editor = AppMain.getApp()
                .getSharedPreferences("Information_sharing_with_localservice", 0).edit();

        setServiceKeyListAt(editor,"kuwait_musaada_");
        setServiceKeyListAt(editor,"are_serviceappointment_");
        setServiceKeyListAt(editor,"bhr_serviceappointment_");
        setWarningNotificationServiceKey(editor);

        // A single commit makes all groups and country keys written in this call land together.
        editor.commit();
    }

    // 国別の警告通知用ServiceKeyを保存
    private void setWarningNotificationServiceKey(SharedPreferences.Editor editor) {
        setWarningNotificationServiceKey(editor, "ARE");
        setWarningNotificationServiceKey(editor, "KWT");
        setWarningNotificationServiceKey(editor, "BHR");
        setWarningNotificationServiceKey(editor, "QAT");
        setWarningNotificationServiceKey(editor, "SAU");
    }

    private void setWarningNotificationServiceKey(SharedPreferences.Editor editor, String countryCode) {
        // For example, "KWT" gives the id "35-M02-KWT".
        String serviceId = String.format(Locale.US, "%s-%s", "35-M02", countryCode);
        HashMap<String, String> valueMap = getServiceKeyAttrs(serviceId);
        // A country whose id is absent writes nothing, so any value stored earlier for that
        // country stays.
        if (valueMap == null || valueMap.isEmpty()) {
            // ServiceKeyが存在しない
            Log4z.debug("> > ローカルコンテンツServiceKey ["+serviceId+"] 取得失敗");
            return;
        }
        setWarningNotificationServiceKey(editor, countryCode, valueMap, "WarningNotificationTel", "TEL");
        setWarningNotificationServiceKey(editor, countryCode, valueMap, "WarningNotificationTelDisplay", "TEXT1");
        setWarningNotificationServiceKey(editor, countryCode, valueMap, "WarningNotificationCenterNameEN", "TEXT2");
        setWarningNotificationServiceKey(editor, countryCode, valueMap, "WarningNotificationCenterNameAR", "TEXT3");
    }

    // キー名：(国コード)(プロパティ名)
    private void setWarningNotificationServiceKey(SharedPreferences.Editor editor, String countryCode,
            Map<String, String> valueMap, String keyName, String attrName) {
        // For example, "KWT" with "WarningNotificationTel" gives the key
        // "KWTWarningNotificationTel".
        String key = countryCode + keyName;
        String value = valueMap.get(attrName);
        // A missing or empty attribute leaves the stored preference unchanged rather than clearing
        // it.
        if (value != null && !value.isEmpty()) {
            editor.putString(key, value);
        }
    }

    /**
     * Each group maps to one or two id prefixes, and an unknown group yields none, so nothing is
     * written.
     */
    public void setServiceKeyListAt(SharedPreferences.Editor editor, String group) {
        // ServiceKeyに設定する地区コード
        List<String> addressCodes = new ArrayList<String>();

        // 地域_M01
        if ("kuwait_musaada_".equals(group)) {
            addressCodes.add("24-M01");
        } else if ("are_serviceappointment_".equals(group)) {
            addressCodes.add("31-M01");
            addressCodes.add("31-M02");
        } else if ("bhr_serviceappointment_".equals(group)) {
            addressCodes.add("32-M01");
            addressCodes.add("32-M02");
        }
        
        // Each prefix is combined with each brand code in Constants.BRAND_CODE_NUMS. The "are" and
        // "bhr" groups have two prefixes that write the same key names, so where both supply an
        // attribute, the value from the later prefix is the one committed.
        for (String addressCode : addressCodes) {
            for(int i = 0; i < Constants.BRAND_CODE_NUMS.length ; i++ ) {
                // serviceId単位出力
                String addressCodeIndex = addressCode + Constants.BRAND_CODE_NUMS[i];
                HashMap<String, String> valueMap = getServiceKeyAttrs(addressCodeIndex);
                if (valueMap == null || valueMap.isEmpty()) {
                    // ServiceKeyが存在しない
                    Log4z.debug("> > ローカルコンテンツServiceKey ["+addressCodeIndex+"] 取得失敗");
                    continue;
                }
                
                for(Map.Entry<String, String> set : valueMap.entrySet()){  
                    // Attribute names are lowercased in the key. For example, group
                    // "kuwait_musaada_", attribute "TEL" and brand code b give
                    // "kuwait_musaada_tel" followed by b.
                    String key = set.getKey().toLowerCase();
                    String value = set.getValue();
                    if (value == null || value.isEmpty()) continue;

                    // キー名：(グループ名)(プロパティ名)(ブランドコード)
                    editor.putString(group + key + Constants.BRAND_CODE_NUMS[i], value);
                }
            }
        }
    }

    // ============================================================
    // マスタ情報取得
    public HashMap<String, String> getServiceKeyAttrs(String addressModeIndex){
        // Returns null for a null or empty id and for an id not in the map. A known id whose rows
        // all have empty names gives an empty map.
        if(addressModeIndex==null||addressModeIndex.length()==0) return null;
        ArrayList<String[]> keyList = serviceKeys.get(addressModeIndex);
        if(keyList==null) return null;
        HashMap<String, String> attrs = new HashMap<String, String>(keyList.size());

        // If a name appears more than once, the later row's value replaces the earlier one.
        for(String[] strAry : keyList){
            String s1 = strAry[0];
            String s2 = strAry[1];
            if ( s1!=null&&s1.length()>0){
                attrs.put(s1, s2);
            }
        }
        return attrs;
    }

    // ============================================================
    // マスタ情報取得
    public String getServiceKeyAttr(String addressModeIndex, String key){

        if(addressModeIndex==null || addressModeIndex.length()==0){
            return "";
        }

        ArrayList<String[]> keyList = serviceKeys.get(addressModeIndex);
        if(keyList==null){
            return "";
        }

        for(String[] strAry : keyList){
            String s1 = strAry[0];
            String s2 = strAry[1];
            if(s1!=null && s1.equals(key)){
                return s2;
            }
        }
        return "";
    }
   
}
