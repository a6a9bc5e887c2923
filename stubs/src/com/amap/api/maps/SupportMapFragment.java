// Stand-in for AMap's SupportMapFragment as an app build's Jetifier gives it: the class in the served
// navi-3dmap jar extends the support library's Fragment (android.support.v4.app.Fragment), which this
// AndroidX build does not have, so the vehicle tab could not even name it. This one is the same map
// fragment on androidx.fragment.app.Fragment: it holds an AMap MapView and forwards the lifecycle to it.
// Remove it once the AMap jar is jetified by the build.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private static final String OPTIONS = "MapOptions";
    private MapView mapView;

    public static SupportMapFragment newInstance() { return new SupportMapFragment(); }

    public static SupportMapFragment newInstance(AMapOptions options) {
        SupportMapFragment f = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(OPTIONS, options);
        f.setArguments(args);
        return f;
    }

    /** The map, or null before the fragment's view is made. */
    public AMap getMap() { return mapView == null ? null : mapView.getMap(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AMapOptions options = getArguments() == null ? null : getArguments().getParcelable(OPTIONS);
        mapView = options == null ? new MapView(requireContext()) : new MapView(requireContext(), options);
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override public void onResume() { super.onResume(); if (mapView != null) mapView.onResume(); }

    @Override public void onPause() { if (mapView != null) mapView.onPause(); super.onPause(); }

    @Override public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); if (mapView != null) mapView.onSaveInstanceState(outState); }

    @Override public void onLowMemory() { super.onLowMemory(); if (mapView != null) mapView.onLowMemory(); }

    @Override public void onDestroyView() { if (mapView != null) mapView.onDestroy(); mapView = null; super.onDestroyView(); }
}
