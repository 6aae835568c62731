/*
 * Reads Serializable values of four application types from a Bundle. On API 33 (TIRAMISU) and
 * later each method uses the class-checked getSerializable(key, Class), and on older versions it
 * uses the single-argument form plus a cast. A key with no mapping yields null on both paths.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.PersonalInfo;
import th.co.fenrano.smartGBOOK.launcher.net.ZeedUserInfo;

public class BundleSerializer {
    public static ArrayList<FormItem> getSerializableArrayListFormItemFromBundle(Bundle intent, String keyIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The raw ArrayList.class checks only the container type. The FormItem element type is
            // not verified here, and a wrong element shows up only when an element is used.
            return (ArrayList<FormItem>) intent.getSerializable(keyIntent,ArrayList.class);
        } else {
            // Below API 33 the returned Serializable is cast directly, so a value stored under the
            // key with a different type fails at this cast.
            return (ArrayList<FormItem>) intent.getSerializable(keyIntent);
        }
    }

    public static FormItem getSerializableFormItemFromBundle(Bundle intent, String keyIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (FormItem) intent.getSerializable(keyIntent,FormItem.class);
        } else {
            return (FormItem) intent.getSerializable(keyIntent);
        }
    }

    public static ZeedUserInfo getSerializableZeedUserInfoFromBundle(Bundle intent, String keyIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ZeedUserInfo) intent.getSerializable(keyIntent,ZeedUserInfo.class);
        } else {
            return (ZeedUserInfo) intent.getSerializable(keyIntent);
        }
    }

    public static PersonalInfo getSerializablePersonalInfoFromBundle(Bundle intent, String keyIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (PersonalInfo) intent.getSerializable(keyIntent,PersonalInfo.class);
        } else {
            return (PersonalInfo) intent.getSerializable(keyIntent);
        }
    }

}
