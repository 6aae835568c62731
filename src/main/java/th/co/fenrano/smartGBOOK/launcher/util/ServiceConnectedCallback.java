package th.co.fenrano.smartGBOOK.launcher.util;

import com.mirrorlink.android.commonapi.ICommonAPIService;

/**
 * Service Connection Callback interface.<br>
 * Executes when it is connected to the server.<br>
 */
public interface ServiceConnectedCallback {
    /**
     * Executed when it is connected to the server.<br>
     *
     * @param binder
     *        ICommonAPIService
     */
    void connected(ICommonAPIService binder);
}
