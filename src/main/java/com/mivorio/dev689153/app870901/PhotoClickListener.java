package com.mivorio.dev689153.app870901;

public interface PhotoClickListener {
    // position is the adapter position of the tapped thumbnail
    void onPhotoClick(int position);
}
