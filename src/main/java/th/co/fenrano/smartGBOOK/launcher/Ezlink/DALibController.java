/*
 * Keeps one DALibController, built eagerly when the class loads, and getInstance returns that same
 * object every time.
 */
package th.co.fenrano.smartGBOOK.launcher.Ezlink;

public class DALibController {
    private static final DALibController mInstance = new DALibController();
    public DALibController(){
        DALibController.getInstance();
    }

    public static DALibController getInstance(){
        return mInstance;
    }
}
