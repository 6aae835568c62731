package th.co.fenrano.smartGBOOK.launcher.util;

/**
 * Service conection ended Callback interface.<br>
 * Executes when the connection with the server is ended.<br>
 */
public interface ServiceDisconnectedCallback {
    /**
     * Executes when the connection with the server is ended.<br>
     */
    void disconnected();
}
