// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.core;

/**
 * One frame of the socket protocol: an action code and its data.
 *
 * <p>On the wire a frame is the JSON object {"action":N,"data":...} followed by the configured
 * separator. When sending, the data is written as nested JSON (a null data is left out). When
 * reading, a frame is parsed as BrilezoSocketData&lt;String&gt;, so getData() gives the JSON text of
 * whatever the peer sent as data (object, array, number), or the string itself if it sent a
 * string.
 *
 * <p>The setters return this object so calls can be chained. Only getAction() and getData() are
 * getters, so fastjson writes exactly the two properties action and data.
 */
public class BrilezoSocketData<T> {

    private int action;
    private T data;

    public BrilezoSocketData() {
    }

    public int getAction() {
        return action;
    }

    public BrilezoSocketData<T> setAction(int action) {
        this.action = action;
        return this;
    }

    public T getData() {
        return data;
    }

    public BrilezoSocketData<T> setData(T data) {
        this.data = data;
        return this;
    }
}
