/*
 * ArrayList of LatLng points that avoids storing a point equal in latitude and longitude to the
 * current last one. Elements are cast to LatLng, so adding an element of another type throws
 * ClassCastException.
 */
package net.fennora.sytaren.navi.presenter.overlay;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomArrayList<T> extends ArrayList<T> {

    private boolean addAllUnique(Collection<? extends T> c) {
        boolean allow = false;
        if(c != null && c.size() > 0){
            LatLng mLastPoint = null;
            LatLng mNewCollectionFirstPoint = null;
            // Only the first incoming point is compared; duplicates inside c are copied as they
            // are by super.addAll.
            if(size() > 1){
                mLastPoint = (LatLng)get(size() - 1);
            }
            if(c.size() > 0){
                // c is cast to List, so a collection of another kind throws ClassCastException.
                mNewCollectionFirstPoint = (LatLng)((List<T>)c).get(0);
            }
            if(mLastPoint == null){
                allow =  super.addAll(c);
            }else if(mNewCollectionFirstPoint != null){
                if(mLastPoint.longitude == mNewCollectionFirstPoint.longitude &&
                        mLastPoint.latitude == mNewCollectionFirstPoint.latitude){
                    // skip the first point when it duplicates the last one
                    allow = super.addAll(((List<T>)c).subList(1, c.size()));
                }else{
                    allow =  super.addAll(c);
                }
            }
        }
        return allow;
    }

    @Override
    public final boolean add(T t) {
        boolean allow = false;
        if(t == null){
            return false;
        }

        LatLng mLastPoint = null;
        LatLng tt = (LatLng)t;

        // The check runs only with two or more points stored, so with one point [A], adding A
        // again gives [A, A].
        if(size() > 1){
            mLastPoint = (LatLng)get(size() - 1);
        }
        if(mLastPoint == null){
            allow =  super.add(t);
        }else{
            if(mLastPoint.longitude != tt.longitude || mLastPoint.latitude != tt.latitude){
                allow =  super.add(t);
            }
        }
        return allow;
    }

    @Override
    public final boolean addAll(Collection<? extends T> c) {
        // The result of addAllUnique is dropped, so true is returned even when nothing was added,
        // as for null or empty c.
        addAllUnique(c);
        return true;
    }

    public final boolean addAllFrom(CustomArrayList<T> c){
        addAllUnique((Collection<? extends T>)c);
        return true;
    }
}
