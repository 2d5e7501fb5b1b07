/*
 * Callback that is handed an EditText to listen on.
 */
package info.brilezo.anframe.interfaces;

import android.widget.EditText;

public interface BrilezoKeyboardListener {

    void listening(EditText etSearch);
}
