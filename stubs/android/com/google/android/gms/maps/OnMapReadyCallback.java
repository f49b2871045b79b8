// Stands in for Google Maps (play-services-maps), which no registry serves in a support-library form.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
