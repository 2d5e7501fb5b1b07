/*
 * Generic map from a String tag to a D value, with protected access so each subclass decides what
 * to expose. Setting a tag again replaces its value, and get and check both return null for an
 * absent tag.
 */
package info.brilezo.anframe.pool;

import java.util.HashMap;

public class BrilezoBasePool<D> {

    private HashMap<String,D> map = new HashMap<>();

    protected BrilezoBasePool(){}

    protected D get( String tag){
        return map.get(tag);
    }

    protected void set( String tag, D data){
        map.put(tag,data);
    }

    protected D check(String tag){
        return map.get(tag);
    }

    protected void remove(String tag){
        map.remove(tag);
    }

    /**
     * Has the same effect as remove; releaseMemory reaches it from outside.
     */
    protected void clearFromMap(String tag){
        map.remove(tag);
    }

    protected int mapSize(){
        return map.size();
    }

    /**
     * Always clears the tag from the BrilezoDataPool singleton, whichever subclass calls it.
     */
    public static void releaseMemory(String tag){
        BrilezoDataPool.getInstance().clearFromMap(tag);
    }

}
