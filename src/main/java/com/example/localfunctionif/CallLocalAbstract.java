package com.example.localfunctionif;

import android.content.Context;

/**
 * Entry points the local side provides for the launcher. Each method returns a result code string.
 */
public abstract class CallLocalAbstract {

    /**
     * メサド用通知
     *
     * @param ctx
     * @param gl01Xml
     * @return 結果コード
     */
    public abstract String startLocalFromLauncher(Context ctx, String gl01Xml);

    /**
     * ローカル機能情報取得要求
     *
     * @param ctx
     * @param gl02XmlSb 要求XML。応答XMLで置き換えられる
     * @return 結果コード
     */
    public abstract String getLocalFunction(Context ctx, StringBuilder gl02XmlSb);

}
