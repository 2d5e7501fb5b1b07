/*
 * Eager singleton: the instance is made when the class loads, and getInstance always returns it.
 * releaseMemory in the base class clears tags from this same map.
 */
package info.brilezo.anframe.pool;

import android.support.annotation.NonNull;

import info.brilezo.anframe.data.BrilezoBaseData;

/**
 * Process-wide pool of BrilezoBaseData. The overrides widen the protected base methods to public.
 */
public class BrilezoDataPool extends BrilezoBasePool<BrilezoBaseData> {
    
    private static final BrilezoDataPool instance = new BrilezoDataPool();

    public static BrilezoDataPool getInstance(){
        return instance;
    }

    /**
     * NonNull is only an annotation; a null tag still reaches the HashMap, which accepts a null
     * key.
     */
    @Override
    public BrilezoBaseData get(@NonNull String tag) {
        return super.get(tag);
    }

    @Override
    public void set(String tag, BrilezoBaseData data) {
        super.set(tag, data);
    }

    @Override
    public BrilezoBaseData check(String tag) {
        return super.check(tag);
    }

    public int size(){
        return super.mapSize();
    }
}
