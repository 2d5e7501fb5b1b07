/*
 * Single-method task contract that takes its arguments in an Android Bundle.
 */
package info.brilezo.anframe.interfaces;

import android.os.Bundle;

public interface BrilezoBaseTask {

    void doTask(Bundle args);
}
