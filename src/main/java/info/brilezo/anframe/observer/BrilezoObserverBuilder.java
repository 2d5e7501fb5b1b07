/*
 * Builds observers that turn data-change callbacks into context messages sent through one
 * BrilezoContextManager. Each action code starts at -1, which means no message is sent; the
 * chained setters choose the code sent for update, add and delete. The anonymous observers read
 * the builder's fields when a callback fires, so setting an action after creation still changes
 * what an existing observer sends. The message carries only the action code, not the changed list.
 */
package info.brilezo.anframe.observer;

import info.brilezo.anframe.manager.BrilezoContextManager;
import info.brilezo.frame.observer.BrilezoDataObserver;
import info.brilezo.frame.observer.BrilezoObserver;

import java.util.ArrayList;

public final class BrilezoObserverBuilder {

    private  int updateAction = -1;
    private  int addAction = -1;
    private  int deleteAction = -1;
    private BrilezoContextManager manager;

    public BrilezoObserverBuilder setAddAction(int addAction) {
        this.addAction = addAction;
        return this;
    }

    public BrilezoObserverBuilder setDeleteAction(int deleteAction) {
        this.deleteAction = deleteAction;
        return this;
    }

    public BrilezoObserverBuilder setUpdateAction(int updateAction) {
        this.updateAction = updateAction;
        return this;
    }

    /**
     * Each callback sends its own action code. For example, after setAddAction(5) an add sends 5,
     * while an update with updateAction still -1 sends nothing.
     */
    public <D> BrilezoDataObserver<D> createBrilezoDataObserver(final Class<D> cls){
        return new BrilezoDataObserver<D>() {
            @Override
            protected void dataUpdate(ArrayList<D> list) {
                if (updateAction != -1){
                    manager.sendContextMessage(updateAction);
                }
            }

            @Override
            protected void dataAdd(ArrayList<D> list) {
                if (addAction != -1){
                    manager.sendContextMessage(addAction);
                }
            }

            @Override
            protected void dataDelete(ArrayList<D> list) {
                if (deleteAction != -1){
                    manager.sendContextMessage(deleteAction);
                }
            }
        };
    }

    /**
     * This observer only overrides update, so only updateAction affects it.
     */
    public BrilezoObserver createBrilezoObserver(){
        return new BrilezoObserver() {
            @Override
            public void update(Object... data) {
                if (updateAction != -1){
                    manager.sendContextMessage(updateAction);
                }
            }
        };
    }


    /**
     * Private, so createBuilder is the only way to get a builder. The manager is dereferenced on
     * every callback whose action is not -1.
     */
    private  BrilezoObserverBuilder(BrilezoContextManager manager){
        this.manager = manager;
    }

    public static BrilezoObserverBuilder createBuilder(BrilezoContextManager manager){
        return new BrilezoObserverBuilder(manager);
    }
}
