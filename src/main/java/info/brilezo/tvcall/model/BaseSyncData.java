package info.brilezo.tvcall.model;

import java.util.ArrayList;

/**
 * A sync pushed by the cashier: only the rows that changed.
 */
public class BaseSyncData<T> {

    private ArrayList<T> dataArrayList;

    public ArrayList<T> getDataArrayList() {
        return dataArrayList;
    }

    public void setDataArrayList(ArrayList<T> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }
}
