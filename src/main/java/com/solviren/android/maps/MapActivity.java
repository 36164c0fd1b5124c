/*
 * Keeps a list of map views registered with the activity and passes lifecycle events to them.
 * Pausing stops tile loading, resuming starts it, stopping trims tile memory, and destroying calls
 * destroy on each view before the superclass handler runs. Views join and leave through addMapView
 * and removeMapView. Each handler walks a copy of the list, so a view added or removed during a
 * callback does not break the walk.
 */
package com.solviren.android.maps;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MapActivity extends Activity
{
    /**
     * Registered views in the order they were added. Duplicates are kept, so a view added twice
     * gets each callback twice, and removeMapView drops only its first occurrence.
     */
    private ArrayList a;

    public MapActivity()
    {
        a = new ArrayList();
    }

    /**
     * Shallow copy of the list: the handlers iterate over this snapshot while the live list stays
     * free to change.
     */
    private ArrayList a()
    {
        return (ArrayList)a.clone();
    }

    final void addMapView(MapView mapview)
    {
        a.add(mapview);
    }

    final void removeMapView(MapView mapview)
    {
        a.remove(mapview);
    }

    protected void onDestroy()
    {
        ArrayList arraylist = a();
        int i = arraylist.size();
        for(int j = 0; j < i; j++)
        {
            MapView mapview = (MapView)arraylist.get(j);
            // A null entry is skipped here, since addMapView accepts null.
            if(mapview != null)
                mapview.destroy();
        }

        super.onDestroy();
    }

    protected void onPause()
    {
        Iterator iterator = a().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MapView mapview = (MapView)iterator.next();
            mapview.stopTileLoading();
        } while(true);
        super.onPause();
    }

    protected void onResume()
    {
        Iterator iterator = a().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MapView mapview = (MapView)iterator.next();
            mapview.startTileLoading();
        } while(true);
        super.onResume();
    }

    protected void onStop()
    {
        Iterator iterator = a().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MapView mapview = (MapView)iterator.next();
            mapview.trimTileMemory();
        } while(true);
        super.onStop();
    }
}
