package info.brilezo.anframe.listener;

import java.lang.reflect.Method;

/**
 * A bound click or controller method with its minimum interval and the time of its last accepted
 * call (0 until the first one).
 */
public class BrilezoViewMethod {

    private Method method;
    private long interval;
    private long lastClickTime = 0;

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }
}
