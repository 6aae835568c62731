/*
 * Builds a random set of vehicle warnings and returns it as a JSON string. Each request replaces
 * the held LE03Param and draws a random count, from 0 to 26, of distinct warning numbers between 1
 * and 26. Each number becomes one warning: an ID taken from the ID list, English and Arabic titles
 * and descriptions looked up in static maps under a zero-padded key, and a time set that many
 * hours from now. The warnings are then sorted by time, a fixed result code is attached, and Gson
 * serializes the object. One shared instance holds the result and the language given by the last
 * request.
 */
package com.example.localfunctionlibraries.function.vehiclestatus;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.example.localfunctionlibraries.function.data.LE03Param;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stub that generates random vehicle status warnings as JSON.
 */
public class VehicleStatusStub {

    /**
     * Shared instance, created by getInstance on its first call.
     */
    private static VehicleStatusStub stub = null;
    /**
     * Result object. createVehicleStatus builds a new one on each request and requestVehicleStatus
     * serializes it. getWarningList fills in its nested containers when they are null.
     */
    private LE03Param data = new LE03Param();

    /**
     * Warning IDs, indexed by warning number. An ID's position is also the number used for its
     * title key, its description key and its hour offset, so reordering the entries changes which
     * texts and which time each ID gets. Index 0 is excluded by existWarningNo and is never drawn.
     */
    private static final List<String> STUB_VEHICLE_STATUS_STRING_WARNING_ID =
            Collections.unmodifiableList(new ArrayList<String>() {
                {
                    add("absw");

                    add("atsw");

                    add("blvw");

                    add("bosw");

                    add("brw");

                    add("c_cw");

                    add("csow");

                    add("eg1w");

                    add("engw");

                    add("epsw");

                    add("fsrs");

                    add("fww");

                    add("gosw");

                    add("halw");

                    add("issw");

                    add("lhlw");

                    add("lw");

                    add("met_ldw");

                    add("met_pcsw");

                    add("olw");

                    add("ompw");

                    add("opw");

                    add("rsaw");

                    add("ssw");

                    add("vscw");

                    add("wash");

                    add("wtpw");
                }
            });

    /**
     * Bound passed to Random.nextInt, so the warning count and each drawn number fall in 0 to 26.
     * It equals the size of the ID list, which keeps get(warningNo) in range.
     */
    private static final int STUB_VEHICLE_STATUS_ALL = 27;
    /**
     * Each prefix is joined with a two-digit warning number to form a key into the title or
     * description maps. For example, number 7 gives sgt_vehicle_status_warn_title_07.
     */
    private static final String STUB_VEHICLE_STATUS_STRING_TITLE_PREFIX = "sgt_vehicle_status_warn_title_";
    private static final String STUB_VEHICLE_STATUS_STRING_DESCRIPTION_PREFIX = "sgm_vehicle_status_warn_desc_";

    /**
     * Language passed to the last requestVehicleStatus call. revertLocale rebuilds the locale from
     * it.
     */
    private String currentLanguage = "";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VehicleStatusStub() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share data and currentLanguage.
     */
    public static VehicleStatusStub getInstance() {
        if (stub == null) {
            stub = new VehicleStatusStub();
        }
        return stub;
    }

    /**
     * requestVehicleStatus
     *
     * @param context
     * @return vehicleStatusJson
     */
    public String requestVehicleStatus(Context context, String currentLanguage) {

        // Stored before the build so that any locale revert during this request restores this
        // language.
        this.currentLanguage = currentLanguage;

        String vehicleStatusJson = "";

        // Replaces data entirely, so the JSON holds only this call's random warnings, which can be
        // none at all.
        this.createVehicleStatus(context);
        // Gson writes the fields of the whole LE03Param, including the sorted warning list and the
        // result information.
        vehicleStatusJson = new Gson().toJson(data);

        return vehicleStatusJson;
    }

    /**
     * Returns the live list inside data, creating data, its warning info and the list itself if
     * any of them is null. Callers can therefore add to it directly. Each call walks the chain
     * again, so after data is replaced it points into the new object.
     */
    private List<LE03Param.LE03Warning> getWarningList() {
        if(data == null) {
            data = new LE03Param();
        }
        LE03Param.LE03WarningInfo warningInformation = data.getWarningInformation();
        if(warningInformation == null) {
            data.setWarningInformation(new LE03Param.LE03WarningInfo());
            warningInformation = data.getWarningInformation();
        }
        List<LE03Param.LE03Warning> warningLists = warningInformation.getWarningLists();
        if(warningLists == null) {
            warningInformation.setWarningLists(new ArrayList<LE03Param.LE03Warning>());
            warningLists = warningInformation.getWarningLists();
        }
        return warningLists;
    }

    private void createVehicleStatus(Context context) {

        // A single generator serves both the count and every warning number in this build.
        Random random = new Random();

        // Count of warnings, from 0 to 26. The drawable numbers are exactly 1 to 26, so even when
        // the count is 26, one unused number is always left for the final draw.
        int max = random.nextInt(STUB_VEHICLE_STATUS_ALL);

        // A fresh object is needed before the loop because existWarningNo checks draws against the
        // current list. Without it, numbers from the previous request would count as taken.
        data = new LE03Param();

        for (int i = 0; i < max; i++) {
            // Always returns a number not yet in the list, so every added warning has a distinct
            // ID.
            int warningNo = this.nextWarningNo(random);

            // getWarningList is called on each pass and returns the same list inside the new data.
            this.getWarningList().add(this.createVehicleStatus(context, warningNo));

        }
        // Each time is now plus warningNo hours, so sorting by time puts the warnings in ascending
        // warning number. With a count of 0, this call still creates an empty list, so the JSON
        // always has one.
        Collections.sort(this.getWarningList(), new LE03WarningComparator());

        LE03Param.LE03ResultInfo ri = new LE03Param.LE03ResultInfo();
        // Fixed result code, set the same on every request whatever warnings were drawn.
        ri.setResultCode("008000000000");
        data.setResultInformation(ri);
    }

    /**
     * Keeps redrawing from 0 to 26 until a number is neither 0 nor already used. Once many numbers
     * are taken, this can take many draws. For example, on the last of 26 picks only one value in
     * 27 is accepted, so about 27 draws are expected.
     */
    private int nextWarningNo(Random random) {
        int warningNo = random.nextInt(STUB_VEHICLE_STATUS_ALL);
        while (this.existWarningNo(warningNo)) {
            warningNo = random.nextInt(STUB_VEHICLE_STATUS_ALL);
        }
        return warningNo;
    }

    /**
     * Tells nextWarningNo whether a number is unusable. Treating 0 as already present is what
     * keeps it out of every draw. Any other number is checked by a linear scan comparing IDs
     * against the current list.
     */
    private boolean existWarningNo(int warningNo) {
        // index 0 is never used
        if (warningNo == 0) return true;
        boolean exist = false;

        // In range because every caller passes a value drawn with the list's size as the bound.
        String warningid = STUB_VEHICLE_STATUS_STRING_WARNING_ID.get(warningNo);
        List<LE03Param.LE03Warning> warnings = this.getWarningList();
        for(LE03Param.LE03Warning warning : warnings) {
            // Each entry in the list was built by createVehicleStatus with an ID taken from the ID
            // list, so getWarningID returns a non-null value here.
            if(warning.getWarningID().equals(warningid)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Builds one warning from its number. The ID, the title and description keys, and the hour
     * offset all derive from that same number.
     */
    private LE03Param.LE03Warning createVehicleStatus(Context context, int warningNo) {

        String warningid = STUB_VEHICLE_STATUS_STRING_WARNING_ID.get(warningNo);
        // Logs the ID and then both keys under a fixed tag, for debugging.
        Log.d("> >", warningid);

        // Locale.US keeps the two padded digits ASCII whatever the default locale is. For example,
        // number 5 gives sgt_vehicle_status_warn_title_05, which matches the map keys exactly.
        String titlekey = String.format(Locale.US,"%s%02d", STUB_VEHICLE_STATUS_STRING_TITLE_PREFIX, warningNo);
        Log.d("> >", titlekey);
        String infokey = String.format(Locale.US, "%s%02d", STUB_VEHICLE_STATUS_STRING_DESCRIPTION_PREFIX, warningNo);
        Log.d("> >", infokey);

        // Time is now plus warningNo hours, and Calendar carries any overflow into the day, month
        // or year. For example, 23:30 with number 3 gives 02:30 on the next day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, warningNo);
        Date warningtime = c.getTime();
        // The fixed-width pattern with Locale.US digits makes these strings sort lexically in
        // chronological order, which the comparator relies on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm",Locale.US);
        String warningoccurtime = sdf.format(warningtime);

        LE03Param.LE03Warning w = new LE03Param.LE03Warning();

        w.setWarningID(warningid);
        w.setWarningOccurTime(warningoccurtime);
        // Texts come from the static maps, not from Android resources. A key missing from a map
        // yields null for that field.
        w.setWarningTitleEN(this.getTitleEN(titlekey));
        w.setWarningTitleAR(this.getTitleAR(titlekey));
        w.setWarningInfoEN( this.getDescriptionEN(infokey));
        w.setWarningInfoAR(this.getDescriptionAR(infokey));

        return w;
    }


    /**
     * Sets the JVM default locale and updates the context's resource configuration. Later resource
     * lookups through that context then resolve in the given language. The new configuration sets
     * only the locale.
     */
    private void setLocale(Context context, String language){

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // create a configuration object
        Configuration configuration = new Configuration();
        configuration.locale = locale; // set config to some other locale
        context.getResources().updateConfiguration(configuration, null);
    }

    /**
     * Mirror of setLocale, using the language saved by the last requestVehicleStatus call to
     * restore both the default locale and the resource configuration.
     */
    private void revertLocale(Context context) {
        Locale locale = new Locale(currentLanguage);
        Locale.setDefault(locale);

        // create a configuration object
        Configuration configuration = new Configuration();
        configuration.locale = locale; // set config to some other locale
        context.getResources().updateConfiguration(configuration, null);
    }

    /**
     * Each getter is a plain map lookup, returning null when the key is absent.
     */
    private String getTitleEN(String titlekey) {
        return STUB_VEHICLE_STATUS_STRING_TITLE_EN.get(titlekey);
    }
    private String getTitleAR(String titlekey) {
        return STUB_VEHICLE_STATUS_STRING_TITLE_AR.get(titlekey);
    }

    private String getDescriptionEN(String infokey) {
        return STUB_VEHICLE_STATUS_STRING_DESCRIPTION_EN.get(infokey);
    }

    private String getDescriptionAR(String infokey) {
        return STUB_VEHICLE_STATUS_STRING_DESCRIPTION_AR.get(infokey);
    }
    /**
     * Switches the locale to English, reads the string, and reverts in the finally block, so the
     * locale is restored even if the lookup throws. While this runs, the change applies to the
     * whole process and to the context's resources, not just to this call.
     */
    private String getResourceStringEN(Context context, String key) {

        String retstr = "";
        try {
            this.setLocale(context,"EN");
            retstr = this.getResourceString(context, key);
        }
        finally {
            this.revertLocale(context);
        }
        return retstr;
    }

    /**
     * Same sequence as getResourceStringEN, but with Arabic as the temporary locale.
     */
    private String getResourceStringAR(Context context, String key) {
        String retstr = "";
        try {
            this.setLocale(context,"AR");
            retstr = this.getResourceString(context, key);
        }
        finally {
            this.revertLocale(context);
        }
        return retstr;
    }

    private String getResourceString(Context context, String key) {
        String retstr = "";
        // getIdentifier returns 0 when the package has no string resource of that name. getText
        // then throws Resources.NotFoundException, which propagates after the finally revert in
        // the callers.
        int resid = context.getResources().getIdentifier(key, "string", context.getPackageName());

        CharSequence cs = context.getResources().getText(resid);
        retstr = (String) cs;

        return retstr;
    }

    /**
     * English titles keyed by prefix plus a two-digit number from 01 to 27. Draws reach only
     * numbers 1 to 26, so the entry for 27 is never looked up.
     */
    private static final Map<String, String> STUB_VEHICLE_STATUS_STRING_TITLE_EN = Collections.unmodifiableMap(
            new HashMap<String, String>() {
                {

                    put("sgt_vehicle_status_warn_title_01", "Charging system");

                    put("sgt_vehicle_status_warn_title_02", "Check Brake");

                    put("sgt_vehicle_status_warn_title_03", "SRS airbag system");

                    put("sgt_vehicle_status_warn_title_04", "Power steering");

                    put("sgt_vehicle_status_warn_title_05", "Electronic control brake");

                    put("sgt_vehicle_status_warn_title_06", "ABS & brake assist");

                    put("sgt_vehicle_status_warn_title_07", "Auto leveling system");

                    put("sgt_vehicle_status_warn_title_08", "Check Engine");

                    put("sgt_vehicle_status_warn_title_09", "Engine cooling water");

                    put("sgt_vehicle_status_warn_title_10", "Hybrid system");

                    put("sgt_vehicle_status_warn_title_11", "Tire pressure");

                    put("sgt_vehicle_status_warn_title_12", "Engine oil pressure shortage");

                    put("sgt_vehicle_status_warn_title_13", "Engine oil shortage");

                    put("sgt_vehicle_status_warn_title_14", "Warning title 14");

                    put("sgt_vehicle_status_warn_title_15", "Warning title 15");

                    put("sgt_vehicle_status_warn_title_16", "Warning title 16");

                    put("sgt_vehicle_status_warn_title_17", "Warning title 17");

                    put("sgt_vehicle_status_warn_title_18", "Warning title 18");

                    put("sgt_vehicle_status_warn_title_19", "Warning title 19");

                    put("sgt_vehicle_status_warn_title_20", "Warning title 20");

                    put("sgt_vehicle_status_warn_title_21", "Warning title 21");

                    put("sgt_vehicle_status_warn_title_22", "Warning title 22");

                    put("sgt_vehicle_status_warn_title_23", "Warning title 23");

                    put("sgt_vehicle_status_warn_title_24", "Warning title 24");

                    put("sgt_vehicle_status_warn_title_25", "Warning title 25");

                    put("sgt_vehicle_status_warn_title_26", "Warning title 26");

                    put("sgt_vehicle_status_warn_title_27", "Warning title 27");
                }
            });

    /**
     * English descriptions keyed the same way with the description prefix. Each number must match
     * its title entry so that a warning's title and text agree.
     */
    private static final Map<String, String> STUB_VEHICLE_STATUS_STRING_DESCRIPTION_EN = Collections.unmodifiableMap(
            new HashMap<String, String>() {
                {
                    put("sgm_vehicle_status_warn_desc_01","Lights up when the charging system is abnormal during engine rotation. Immediately stop at a safe place and contact a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_02","Immediately stop at a safe place and contact a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_03","Lights up when there is something wrong with the SRS airbag system or seat belt system with pretensioner. The system may be faulty, so have it checked immediately at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_04","Lights when there is an error in the power steering control system. Immediately stop in a safe place and have the vehicle inspected at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_05","Displays that there is an error in the VSC system. The system may be faulty, so have it checked immediately at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_06","Lights when there is an error in the ABS & brake assist system. Check the system at a Toyota dealer, as there may be a problem with the system. If it stays on at the same time as the brake warning light, stop immediately.");

                    put("sgm_vehicle_status_warn_desc_07","Displays that there is an error in the headlamp system. If the display does not disappear when the engine switch is turned on again, or if the display appears again, have the vehicle inspected at a Toyota dealer immediately.");

                    put("sgm_vehicle_status_warn_desc_08","Lights up when the engine control system and automatic transmission system are abnormal during engine rotation. If the light comes on while the engine is running, have it inspected immediately at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_09","Water temperature is abnormally high. Immediately stop in a safe place and contact your Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_10","An error in the hybrid system was detected. Immediately stop at a safe place and contact a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_11","Tire pressure may be insufficient or system may be abnormal. If the tire pressure is normal, have it checked at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_12","An abnormally low engine oil pressure was detected. It may cause car damage and unexpected danger. Immediately stop in a safe place and have the vehicle inspected at a Toyota dealer.");

                    put("sgm_vehicle_status_warn_desc_13","A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_14","(warning description 14) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_15","(warning description 15) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_16","(warning description 16) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_17","(warning description 17) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_18","(warning description 18) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_19","(warning description 19) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_20","(warning description 20) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_21","(warning description 21) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_22","(warning description 22) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_23","(warning description 23) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_24","(warning description 24) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_25","(warning description 25) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_26","(warning description 26) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");

                    put("sgm_vehicle_status_warn_desc_27","(warning description 27) A shortage of engine oil has been detected. At the Toyota dealer, replenish the engine oil.");
                }
            });
    /**
     * Arabic titles, with the same keys as the English title map. getTitleAR reads from here.
     */
    private static final Map<String, String> STUB_VEHICLE_STATUS_STRING_TITLE_AR = Collections.unmodifiableMap(
            new HashMap<String, String>() {
                {

                    put("sgt_vehicle_status_warn_title_01", "نظام الشحن");

                    put("sgt_vehicle_status_warn_title_02", "تحقق الفرامل");

                    put("sgt_vehicle_status_warn_title_03", "نظام الوسادة الهوائية SRS");

                    put("sgt_vehicle_status_warn_title_04", "مقود مرن");

                    put("sgt_vehicle_status_warn_title_05", "الفرامل التحكم الإلكترونية");

                    put("sgt_vehicle_status_warn_title_06", "ABS ومساعدة الفرامل");

                    put("sgt_vehicle_status_warn_title_07", "نظام التسوية الآلية");

                    put("sgt_vehicle_status_warn_title_08", "تفقد المحرك");

                    put("sgt_vehicle_status_warn_title_09", "مياه تبريد المحرك");

                    put("sgt_vehicle_status_warn_title_10", "النظام الهجين");

                    put("sgt_vehicle_status_warn_title_11", "ضغط الهواء في الإطارات");

                    put("sgt_vehicle_status_warn_title_12", "نقص ضغط زيت المحرك");

                    put("sgt_vehicle_status_warn_title_13", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_14", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_15", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_16", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_17", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_18", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_19", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_20", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_21", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_22", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_23", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_24", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_25", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_26", "نقص زيت المحرك");

                    put("sgt_vehicle_status_warn_title_27", "نقص زيت المحرك");
                }
            });

    /**
     * Arabic descriptions, with the same keys as the English description map. getDescriptionAR
     * reads from here.
     */
    private static final Map<String, String> STUB_VEHICLE_STATUS_STRING_DESCRIPTION_AR = Collections.unmodifiableMap(
            new HashMap<String, String>() {
                {
                    put("sgm_vehicle_status_warn_desc_01","يضيء عندما يكون نظام الشحن غير طبيعي أثناء دوران المحرك. توقف فورًا في مكان آمن واتصل بموزع Toyota.");

                    put("sgm_vehicle_status_warn_desc_02","توقف فورًا في مكان آمن واتصل بموزع Toyota.");

                    put("sgm_vehicle_status_warn_desc_03","تضيء عندما يكون هناك خطأ في نظام الوسادة الهوائية SRS أو نظام حزام الأمان مع جهاز شد مسبق. قد يكون النظام خاطئًا ، لذا تحقق من ذلك على الفور لدى وكيل Toyota.");

                    put("sgm_vehicle_status_warn_desc_04","يضيء عندما يكون هناك خطأ في نظام التحكم في التوجيه المعزز آلياً. توقف فورًا في مكان آمن واطلع على السيارة من وكيل تويوتا.");

                    put("sgm_vehicle_status_warn_desc_05","يعرض وجود خطأ في نظام VSC. قد يكون النظام خاطئًا ، لذا تحقق من ذلك على الفور لدى وكيل Toyota.");

                    put("sgm_vehicle_status_warn_desc_06","يضيء عندما يكون هناك خطأ في نظام المساعدة ABS و الفرامل. تحقق من النظام لدى وكيل Toyota ، حيث قد تكون هناك مشكلة في النظام. إذا استمر في نفس الوقت الذي يضيء فيه مصباح تحذير الفرامل ، فتوقف على الفور.");

                    put("sgm_vehicle_status_warn_desc_07","يعرض وجود خطأ في نظام المصابيح الأمامية. إذا لم تختف الشاشة عند تشغيل مفتاح المحرك مرة أخرى ، أو في حالة ظهور الشاشة مرة أخرى ، فافحص المركبة على الفور لدى وكيل Toyota.");

                    put("sgm_vehicle_status_warn_desc_08","يضيء عندما يكون نظام التحكم في المحرك ونظام النقل التلقائي غير طبيعي أثناء دوران المحرك. إذا كان المصباح يعمل أثناء تشغيل المحرك ، فافحصه على الفور لدى وكيل Toyota.");

                    put("sgm_vehicle_status_warn_desc_09","درجة حرارة الماء مرتفعة بشكل غير طبيعي. توقف فورًا في مكان آمن واتصل بموزع Toyota الخاص بك.");

                    put("sgm_vehicle_status_warn_desc_10","تم اكتشاف خطأ في النظام المختلط. توقف فورًا في مكان آمن واتصل بموزع Toyota.");

                    put("sgm_vehicle_status_warn_desc_11","قد يكون ضغط الإطارات غير كافٍ أو قد يكون النظام غير طبيعي. إذا كان ضغط الإطارات طبيعيًا ، فقم بفحصه لدى أحد وكلاء تويوتا.");

                    put("sgm_vehicle_status_warn_desc_12","تم الكشف عن انخفاض ضغط زيت المحرك بشكل غير طبيعي. قد يتسبب في تلف السيارة وخطر غير متوقع. توقف فورًا في مكان آمن واطلع على السيارة من وكيل تويوتا.");

                    put("sgm_vehicle_status_warn_desc_13","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_14","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_15","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_16","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_17","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_18","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_19","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_20","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_21","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_22","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_23","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_24","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_25","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_26","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");

                    put("sgm_vehicle_status_warn_desc_27","تم اكتشاف نقص في زيت المحرك. عند وكيل تويوتا ، قم بتجديد زيت المحرك.");
                }
            });




    /**
     * Orders warnings by comparing their time strings as text. This equals time order only because
     * every time is formatted as yyyyMMddHHmm with ASCII digits. Every warning built here has a
     * non-null time, so the comparison does not meet null.
     */
    class LE03WarningComparator implements Comparator<LE03Param.LE03Warning> {

        @Override
        public int compare(LE03Param.LE03Warning w1, LE03Param.LE03Warning w2) {
            return w1.getWarningOccurTime().compareTo(w2.getWarningOccurTime());
        }
    }

}
