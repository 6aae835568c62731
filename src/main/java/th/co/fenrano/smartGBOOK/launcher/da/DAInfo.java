/*
 * Holds one vehicle data record as a serializable value object with preset defaults, and turns it
 * into one comma-separated line and back again. toString writes the fourteen fields in a fixed
 * order, and loadData reads them back by position, so the two must be kept in step. GDAService
 * stores one such line per record in a buffer file and rebuilds records from those lines. The
 * string setters turn null into an empty string, but the receive date is stored exactly as given.
 */
package th.co.fenrano.smartGBOOK.launcher.da;

import java.io.Serializable;

import th.co.fenrano.smartGBOOK.launcher.util.Utility;

public class DAInfo implements Serializable {
	private static final long serialVersionUID = 3789307946977333737L;
	private String mTenProductNumber = "1";
	public void setTenProductNumber(String ten) {
		// Only the setter replaces null with an empty string; loadData assigns the split parts
		// directly.
		mTenProductNumber = (ten == null ? "" : ten);
    }
	public String getTenProductNumber() {
        return (mTenProductNumber == null ? "" : mTenProductNumber);
    }
	
	private String mSerialNumber = "2";
	public void setSerialNumber(String sn) {
		mSerialNumber = (sn == null ? "" : sn);
    }
	public String getSerialNumber() {
        return (mSerialNumber == null ? "" : mSerialNumber);
    }
	
	
	private int mAvnVersionMajor = 3;
	public void setAvnVersionMajor(int major) {
        mAvnVersionMajor = major;
    }
	public int getAvnVersionMajor() {
        return mAvnVersionMajor;
    }
	
	private int mAvnVersionMinor = 4;
	public void setAvnVersionMinor(int minor) {
        mAvnVersionMinor = minor;
    }
	public int getAvnVersionMinor() {
        return mAvnVersionMinor;
    }
	
	
	private int mAvnVersionRevision = 5;
	public void setAvnVersionRevision(int revision) {
        mAvnVersionRevision = revision;
    }
	public int getAvnVersionRevision() {
        return mAvnVersionRevision;
    }
	
	
	private int mTranceMode = 6;
	public void setTranceMode(int tranceMode) {
        mTranceMode = tranceMode;
    }
	public int getTranceMode() {
        return mTranceMode;
    }
	
	
	private int mDisplaySizeVertical = 480;
	public void setDisplaySizeVertical(int displaySizeVertical) {
        mDisplaySizeVertical = displaySizeVertical;
    }
	public int getDisplaySizeVertical() {
        return mDisplaySizeVertical;
    }
	
	
	private int mDisplaySizeHorizontal = 800;
	public void setDisplaySizeHorizontal(int displaySizeHorizontal) {
        mDisplaySizeHorizontal = displaySizeHorizontal;
    }
	public int getDisplaySizeHorizontal() {
        return mDisplaySizeHorizontal;
    }

	private int mHardwareFlag = 9;
	public void setHardwareFlag(int harewareFlag) {
        mHardwareFlag = harewareFlag;
    }
	public int getHardwareFlag() {
        return mHardwareFlag;
    }
	
	private int mRegulation = 0;
	public void setRegulation(int infoFrgLen) {
        mRegulation = infoFrgLen;
    }
	public int getRegulation() {
        return mRegulation;
    }

	private int mCautionSound = 1;
	public void setCautionSound(int cautionSound) {
        mCautionSound = cautionSound;
    }
	public int getCautionSound() {
        return mCautionSound;
    }
	
	private int mSpeedPulseClrFlg = 0;
	public void setSpeedPulseClrFlg(int spdPulseClrFlg) {
		mSpeedPulseClrFlg = spdPulseClrFlg;
    }
	public int getSpeedPulseClrFlg() {
        return mSpeedPulseClrFlg;
    }
	
	private int mSpeedPulse = 100;
	public void setSpeedPulse(int spdPulse) {
		mSpeedPulse = spdPulse;
    }
	
	public int getSpeedPulse() {
        return mSpeedPulse;
    }
	/**
	 * This is the only field that starts as null. toString then prints it as the text null, and
	 * loadData reads that back as the four-letter string "null", not as a null reference.
	 */
	private String mReceiveDate = null;
	public void setReceiveDate(String receiveDate) {
		mReceiveDate = receiveDate;
    }
	public String getReceiveDate() {
        return mReceiveDate;
    }
	
	/**
	 * Fields are written in the positions 0 to 13 that loadData expects. For example, the defaults
	 * print as 1,2,3,4,5,6,480,800,9,0,1,0,100,null. The string fields must not contain commas, or
	 * every later field shifts by one place on reload.
	 */
	public String toString() {
		return String.format("%s,%s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%s",
			mTenProductNumber,
			mSerialNumber,
			mAvnVersionMajor, mAvnVersionMinor, mAvnVersionRevision,
			mTranceMode,
			mDisplaySizeVertical, mDisplaySizeHorizontal,
			mHardwareFlag,
			mRegulation,
			mCautionSound,
			mSpeedPulseClrFlg,
			mSpeedPulse,
			mReceiveDate
		);
	}
    /**
     * Returns false without touching any field when the text is null, empty or splits into fewer
     * than 14 parts. Otherwise it assigns all 14 fields by position, ignores any extra parts and
     * returns true. String.split drops trailing empty parts, so a line whose receive date is empty
     * ends in a comma, gives 13 parts and is rejected.
     */
    public boolean loadData(String value) {
    	if (value == null || value.length() == 0) {
    		return false;
    	}
    	String[] result = value.split(",");
    	if (result == null) {
    		return false;
    	}
		final int ARGC = 14;
    	if (result.length < ARGC) {
    		return false;
    	}
    	// Each index maps to exactly one field through the switch. Adding a field needs a new
    	// case, a larger ARGC and the matching position in toString's format.
    	for (int index = 0; index < ARGC; index++) {
	    	switch(index) {
				case 0 :
					mTenProductNumber = result[index];
					break;
				case 1 :
					mSerialNumber = result[index];
					break;
				case 2 :
					mAvnVersionMajor = Utility.parseInt(result[index]);
					break;
				case 3 :
					mAvnVersionMinor = Utility.parseInt(result[index]);
					break;
				case 4 :
					mAvnVersionRevision = Utility.parseInt(result[index]);
					break;
				case 5 :
					mTranceMode = Utility.parseInt(result[index]);
					break;
				case 6 :
					mDisplaySizeVertical = Utility.parseInt(result[index]);	
					break;
				case 7 :
					mDisplaySizeHorizontal = Utility.parseInt(result[index]);
					break;
				case 8 :
					mHardwareFlag = Utility.parseInt(result[index]);
					break;
				case 9 :
					mRegulation = Utility.parseInt(result[index]);
					break;
				case 10 :
					mCautionSound = Utility.parseInt(result[index]);
					break;
				case 11:
					mSpeedPulseClrFlg = Utility.parseInt(result[index]);
					break;
				case 12 :
					mSpeedPulse = Utility.parseInt(result[index]);
					break;
				case 13 :
					mReceiveDate = result[index];
					break;
	    	}
    	}
    	return true;
    }
}
