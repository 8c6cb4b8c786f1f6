package com.talsarix.m.easyphotopicker;

import java.io.File;
import java.util.List;

/**
 * Receives what EasyImage.handleActivityResult makes of a picker result. type is the int the
 * caller passed when it opened the picker.
 */
public abstract class DefaultCallback {
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);
}
