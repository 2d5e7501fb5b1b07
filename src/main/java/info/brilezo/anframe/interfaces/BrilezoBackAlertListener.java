/*
 * Callback handed a BrilezoAlertData when the back key is pressed.
 */
package info.brilezo.anframe.interfaces;

import info.brilezo.anframe.uidata.BrilezoAlertData;

public interface BrilezoBackAlertListener {

    void onBackPressed(BrilezoAlertData alert);//返回键
}
