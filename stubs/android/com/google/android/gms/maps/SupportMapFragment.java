// Stands in for Google Maps (play-services-maps), which no registry serves in a support-library form.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A plain panel for the map; the GoogleMap shows each marker on it as a tappable view. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new FrameLayout(inflater.getContext());
        map.view.setBackgroundColor(Color.rgb(0xcf, 0xe8, 0xc4));
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (pending != null) getMapAsync(pending);
    }

    /** Hands the map to the callback on the main thread once the panel exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        pending = callback;
        if (map.view == null) return;
        pending = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
