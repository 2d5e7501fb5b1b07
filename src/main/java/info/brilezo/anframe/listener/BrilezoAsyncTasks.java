/*
 * Abstract base for background work selected by an int action. Its helper methods forward
 * messages, data-change checks and data lookups to whichever manager BrilezoActivityManagers
 * reports as current at the moment of the call.
 */
package info.brilezo.anframe.listener;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.manager.BrilezoActivityManagers;

public abstract class BrilezoAsyncTasks {

    /**
     * BrilezoAsyncTasksManager.doTask discards this return value.
     */
    public abstract Object doTask(int action, Object... params);

    public void sendMessage(int action, String... tags) {
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(action, tags);
    }

    public void checkDataChanged() {
        BrilezoActivityManagers.getCurrentManager().checkDataChanged();
    }

    public BrilezoBaseData getData(String... tags) {
        return BrilezoActivityManagers.getCurrentManager().getContextData(tags);
    }
}
