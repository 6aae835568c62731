/*
 * Holds one user's registration details (id, password, name parts, email, address, phone, national
 * id) as a Serializable bean. merge fills this object's missing fields from another instance, and
 * the getters and setters give plain access to each field.
 */
package th.co.fenrano.smartGBOOK.launcher.net;

import java.io.Serializable;

// ----------------------------------------------------------------------------
public class PersonalInfo implements Serializable {

    /**
     * A fixed id keeps previously serialized instances readable after rebuilds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 7195779892448119030L;
    
    // Zeed登録ユーザ情報
    private String mZeedId;
    private String mZeedPwd;
    private String mFirstName;
    private String mMiddleName;
    private String mLastName;
    private String mEmail;
    private String mAddr;
    private String mTel;
    private String mNationalId;

    /**
     * Copies a field from the other object only where this object's field is null, so values
     * already set are kept, including empty strings. For example, if this object has email null
     * and tel set while the other has both, email is copied and tel stays as it was. A null
     * argument changes nothing.
     */
    public void merge(PersonalInfo otherPersonalInfo) {
        
        if (otherPersonalInfo == null) return ;
        
        // Zeed登録ユーザ情報
        if (this.mZeedId == null) this.mZeedId = otherPersonalInfo.getZeedId();
        // Copied the same way as the other fields, so a password reaches this object only if it
        // had none.
        if (this.mZeedPwd == null) this.mZeedPwd = otherPersonalInfo.getZeedPwd();
        if (this.mFirstName == null) this.mFirstName = otherPersonalInfo.getFirstName();
        if (this.mMiddleName == null) this.mMiddleName = otherPersonalInfo.getMiddleName();
        if (this.mLastName == null) this.mLastName = otherPersonalInfo.getLastName();
        if (this.mEmail == null) this.mEmail = otherPersonalInfo.getEmail();
        if (this.mAddr == null) this.mAddr = otherPersonalInfo.getAddr();
        if (this.mTel == null) this.mTel = otherPersonalInfo.getTel();
        if (this.mNationalId == null) this.mNationalId = otherPersonalInfo.getNationalId();
        
    }

    // ========================================================================    
    //  Getter/Setter
    // ========================================================================    
    public String getZeedId() {
        return mZeedId;
    }

    public void setZeedId(String zeedId) {
        this.mZeedId = zeedId;
    }

    public String getZeedPwd() {
        return mZeedPwd;
    }

    public void setZeedPwd(String zeedPwd) {
        this.mZeedPwd = zeedPwd;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public void setMiddleName(String middleName) {
        this.mMiddleName = middleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getAddr() {
        return mAddr;
    }

    public void setAddr(String addr) {
        this.mAddr = addr;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public String getNationalId() {
        return mNationalId;
    }

    public void setNationalId(String nationalId) {
        this.mNationalId = nationalId;
    }
    
    
}
