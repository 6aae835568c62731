package th.co.fenrano.smartGBOOK.launcher.lib;

/**
 * Marks the classes that use the GBMO interface library. It declares no members.
 */
public interface IGbmoInterface {
}
