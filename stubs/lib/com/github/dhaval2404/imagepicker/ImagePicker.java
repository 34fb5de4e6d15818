package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the dhaval2404 ImagePicker library (not served): the camera path the chat takes.
 * The intent opens {@link ImagePickerActivity}, which answers RESULT_OK with the photo's file uri
 * as data, or {@link #RESULT_ERROR} with {@link #EXTRA_ERROR}.
 */
public final class ImagePicker {
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Takes the photo with the camera (the only source this stand-in has). */
        public Builder cameraOnly() {
            return this;
        }

        public void createIntent(Function1<? super Intent, Unit> onResult) {
            onResult.invoke(new Intent(activity, ImagePickerActivity.class));
        }
    }
}
