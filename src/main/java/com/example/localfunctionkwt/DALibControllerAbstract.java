/*
 * Base controller whose connection check reports false unless a subclass overrides it.
 */
package com.example.localfunctionkwt;

import android.content.Context;

public abstract class DALibControllerAbstract {

	//TMCML接続済み判定
	public boolean TMCMlConnected(Context context){
		return false;
	}
}
