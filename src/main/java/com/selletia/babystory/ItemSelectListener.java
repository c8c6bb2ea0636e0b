/*
 * Callback that receives the list position chosen by the user.
 */
package com.selletia.babystory;

public interface ItemSelectListener {
	void onItemSelected(int position);
}
