/*
 * Contract of three no-argument methods that an implementing class must provide.
 */
package th.co.fenrano.smartGBOOK.launcher.util;

public interface KnobControlInterface {
	public void setFocusbleView();
	public void requestFocusToKnobUp();
	public void requestFocusToKnobDown();
}
