// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.read;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.socket.core.BrilezoSocketData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of a read listener. The library hands every received frame (without its separator)
 * to doWithString, on the link's reading thread, in arrival order.
 *
 * <p>doWithString parses the frame as BrilezoSocketData&lt;String&gt; and calls the public method of
 * the subclass annotated with {@code @BrilezoReadLogic(action)} as method(source, data). Frames
 * whose action has no method (for example the heartbeats 1 and 2) are passed over.
 *
 * <ul>
 * <li>A frame that is not a JSON object goes to doWithJsonException.</li>
 * <li>An exception thrown by the handler method itself goes to doWithActionException, unwrapped
 * from InvocationTargetException (an Error or other Throwable is wrapped in a RuntimeException).</li>
 * <li>A failure of the call itself (for example a handler with the wrong parameters) goes to
 * doWithCoreException.</li>
 * </ul>
 * The three methods print the problem by default; subclasses may override them.
 */
public abstract class BrilezoReadInject<T> {

    private volatile Map<Integer, Method> handlers;

    public void doWithString(T source, String sourceData) {
        BrilezoSocketData<String> data;
        try {
            data = JSON.parseObject(sourceData, new TypeReference<BrilezoSocketData<String>>() {
            });
        } catch (Exception e) {
            data = null;
        }
        if (data == null) {
            doWithJsonException(source, sourceData);
            return;
        }
        Method method = getHandlers().get(data.getAction());
        if (method == null) {
            return;
        }
        try {
            method.invoke(this, source, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Exception actionException;
            if (cause instanceof Exception) {
                actionException = (Exception) cause;
            } else {
                actionException = new RuntimeException(String.valueOf(cause), cause);
            }
            doWithActionException(source, data, actionException);
        } catch (Exception e) {
            doWithCoreException(source, data, e);
        }
    }

    protected void doWithActionException(T source, BrilezoSocketData<String> sourceData, Exception e) {
        System.err.println("BrilezoReadInject: handler of action " + sourceData.getAction() + " failed");
        e.printStackTrace();
    }

    protected void doWithJsonException(T source, String sourceData) {
        System.err.println("BrilezoReadInject: frame is not a JSON object: " + sourceData);
    }

    protected void doWithCoreException(T source, BrilezoSocketData<String> sourceData, Exception e) {
        System.err.println("BrilezoReadInject: could not call the handler of action " + sourceData.getAction());
        e.printStackTrace();
    }

    /**
     * The annotated public methods of this object's class, by action, found once.
     */
    private Map<Integer, Method> getHandlers() {
        Map<Integer, Method> map = handlers;
        if (map == null) {
            map = new HashMap<Integer, Method>();
            for (Method method : getClass().getMethods()) {
                BrilezoReadLogic logic = method.getAnnotation(BrilezoReadLogic.class);
                if (logic == null) {
                    continue;
                }
                if (map.containsKey(logic.value())) {
                    System.err.println("BrilezoReadInject: action " + logic.value() + " has more than one handler, "
                            + method.getName() + " is not used");
                    continue;
                }
                try {
                    // A public method of a class that is not public itself (e.g. an anonymous
                    // class) can only be called this way.
                    method.setAccessible(true);
                } catch (RuntimeException e) {
                    // Left as it is; a failing call is reported through doWithCoreException.
                }
                map.put(logic.value(), method);
            }
            handlers = map;
        }
        return map;
    }
}
