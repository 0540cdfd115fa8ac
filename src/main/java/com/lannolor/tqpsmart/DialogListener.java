/*
 * Lets a dialog report its cancellation to whoever opened it.
 */
package com.lannolor.tqpsmart;

public interface DialogListener {
	void onCancel();
}
