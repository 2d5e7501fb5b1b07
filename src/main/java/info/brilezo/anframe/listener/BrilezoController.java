/*
 * Routes view events to methods annotated with BrilezoPushMethod. init scans the declared methods,
 * finds each target view, and passes the view and its method to the subclass's bindControl, which
 * records them in methodMap. The messaging and data helpers delegate to the context manager and
 * the activity manager. Both managers are set by setContextManager, which must run before any of
 * those helpers are used.
 */
package info.brilezo.anframe.listener;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import info.brilezo.anframe.app.BrilezoFindViewable;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.BrilezoPushMethod;
import info.brilezo.anframe.manager.BrilezoActivityManager;
import info.brilezo.anframe.manager.BrilezoContextManager;

import java.lang.reflect.Method;

/**
 * Base class for annotation-driven listeners. init binds each BrilezoPushMethod method to the view
 * with that annotation's id.
 */
public abstract class BrilezoController {

    /**
     * Maps each view id to its bound method, interval and last-click time; subclasses read these
     * entries in their event callbacks.
     */
    protected SparseArray<BrilezoViewMethod> methodMap = new SparseArray<>();
    protected BrilezoFindViewable context;
    private BrilezoContextManager contextManager;
    private BrilezoActivityManager manager;

    public abstract void bindControl(View view, BrilezoViewMethod method);

    public void init(BrilezoFindViewable context) {
        this.context = context;
        // getDeclaredMethods covers only the concrete subclass, so annotated methods inherited
        // from a superclass are not bound.
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("access$super")) {
                continue;
            }
            BrilezoPushMethod pushMethod = method.getAnnotation(BrilezoPushMethod.class);
            if (pushMethod != null) {
                // The annotation value is the view id looked up in context. The interval is
                // compared in the subclasses against differences of System.currentTimeMillis, so
                // it is in milliseconds.
                int id = pushMethod.value();
                long interval = pushMethod.interval();
                BrilezoViewMethod viewMethod = new BrilezoViewMethod();
                viewMethod.setInterval(interval);
                viewMethod.setMethod(method);
                View view = context.findViewById(id);
                bindControl(view, viewMethod);
            }
        }
    }

    public void sendMessage(int action, String... tags) {
        manager.sendContextMessage(action, tags);
    }

    public void sendMessage(int action, Bundle args, String... tags) {
        manager.sendContextMessage(action, args, tags);
    }

    public void sendContextMessage(int action, String... tags) {
        contextManager.sendContextMessage(action, tags);
    }

    public void sendContextMessage(int action, Bundle args, String... tags) {
        contextManager.sendContextMessage(action, args, tags);
    }

    public void checkDataChanged() {
        manager.checkDataChanged();
    }

    public BrilezoBaseData getData(String... tags) {
        return contextManager.getContextData(tags);
    }

    /**
     * Returns the data of the context manager's own context, whereas getData(tags) looks data up
     * by tags.
     */
    public BrilezoBaseData getData() {
        return contextManager.getContext().getData();
    }

    public void setContextManager(BrilezoContextManager contextManager) {
        this.contextManager = contextManager;
        // The activity manager is taken from the context manager's activity. sendMessage and
        // checkDataChanged use it, while sendContextMessage and getData use the context manager.
        this.manager = contextManager.getBrilezoActivity().getManager();
    }

    public BrilezoActivityManager getManager() {
        return manager;
    }

    public BrilezoContextManager getContextManager() {
        return contextManager;
    }
}
