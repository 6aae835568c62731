/*
 * Lists the local function IDs as ints: 100 to 103 for member and device account functions, and
 * 200 to 204 for tabs and menu entries. getId returns the number.
 */
package th.co.fenrano.smartGBOOK.launcher.localfunction;

// local function ID
public enum FunctionID {
    FUNC_MEMBER_REGISTRATION(0x64),     // 100
    FUNC_MEMBER_INFORMATION(0x65),      // 101
    FUNC_DEVICE_REGISTER(0x66),         // 102
    FUNC_FORGOT_YOUR_PASSWORD(0x67),    // 103

    FUNC_TAB_REACH_US(0xc8),            // 200
    FUNC_TAB_INBOX(0xC9),               // 201
    FUNC_MENU_EMERGENCY_SUPPORT(0xca),  // 202
    FUNC_MENU_FOLLOW_US(0xcb),          // 203
    FUNC_MENU_MY_TOYOTA(0xcc);          // 204



    private final int id;

    FunctionID(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
