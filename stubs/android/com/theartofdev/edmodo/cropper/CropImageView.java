/*
 * Stand-in for the Android Image Cropper library's CropImageView (com.theartofdev.edmodo.cropper),
 * which no registry serves: only its Guidelines options, which the app passes to CropImage.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
