/*
 * Holds a single DALibControllerLocalService, built when the class loads, that getInstance always
 * returns. The abstract base class supplies all of its behaviour.
 */
package th.co.fenrano.smartGBOOK.launcher.Ezlink;

import com.example.localfunctionkwt.DALibControllerAbstract;

public class DALibControllerLocalService extends DALibControllerAbstract {
    private static final DALibControllerLocalService mInstance = new DALibControllerLocalService();
    public DALibControllerLocalService(){
        DALibControllerLocalService.getInstance();
    }

    public static DALibControllerLocalService getInstance(){
        return mInstance;
    }
}
