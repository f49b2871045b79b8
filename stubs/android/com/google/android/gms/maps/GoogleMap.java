// Stands in for Google Maps (play-services-maps), which no registry serves in a support-library form.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Keeps the camera and the markers; a marker's view passes its tap to the listener. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    FrameLayout view;
    private CameraPosition cameraPosition;
    private OnMarkerClickListener onMarkerClickListener;

    /**
     * Empty body: the type is ignored here, while the real map switches its tiles.
     */
    public void setMapType(int type) {
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition());
        Button markerView = new Button(view.getContext());
        markerView.setText("Marker");
        markerView.setTag(marker);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // Takes effect at once; the real map moves the camera there gradually.
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
