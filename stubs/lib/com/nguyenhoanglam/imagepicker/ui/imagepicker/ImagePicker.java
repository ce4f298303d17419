// Stand-in for nguyenhoanglam ImagePicker (not served by any registry): gathers the picker's settings into the Intent
// of ImagePickerActivity and starts it for a result under the request code given.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;
        /**
         * Stays 0 unless setRequestCode is called, whereas the library's builder starts from its
         * default request code of 100.
         */
        private int requestCode;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        /**
         * The toolbar colour and the text, icon and progress-bar colours below go into the Intent,
         * but this stub's ImagePickerActivity reads none of them; the library paints its toolbar
         * and progress bar with them.
         */
        public Builder setToolbarColor(String color) {
            intent.putExtra(ImagePickerActivity.TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setStatusBarColor(String color) {
            intent.putExtra(ImagePickerActivity.STATUS_BAR_COLOR, color);
            return this;
        }

        public Builder setToolbarTextColor(String color) {
            intent.putExtra(ImagePickerActivity.TOOLBAR_TEXT_COLOR, color);
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            intent.putExtra(ImagePickerActivity.TOOLBAR_ICON_COLOR, color);
            return this;
        }

        public Builder setProgressBarColor(String color) {
            intent.putExtra(ImagePickerActivity.PROGRESS_BAR_COLOR, color);
            return this;
        }

        public Builder setBackgroundColor(String color) {
            intent.putExtra(ImagePickerActivity.BACKGROUND_COLOR, color);
            return this;
        }

        public Builder setCameraOnly(boolean cameraOnly) {
            intent.putExtra(ImagePickerActivity.CAMERA_ONLY, cameraOnly);
            return this;
        }

        public Builder setMultipleMode(boolean multipleMode) {
            intent.putExtra(ImagePickerActivity.MULTIPLE_MODE, multipleMode);
            return this;
        }

        public Builder setFolderMode(boolean folderMode) {
            intent.putExtra(ImagePickerActivity.FOLDER_MODE, folderMode);
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            intent.putExtra(ImagePickerActivity.SHOW_CAMERA, showCamera);
            return this;
        }

        public Builder setFolderTitle(String title) {
            intent.putExtra(ImagePickerActivity.FOLDER_TITLE, title);
            return this;
        }

        public Builder setImageTitle(String title) {
            intent.putExtra(ImagePickerActivity.IMAGE_TITLE, title);
            return this;
        }

        public Builder setDoneTitle(String title) {
            intent.putExtra(ImagePickerActivity.DONE_TITLE, title);
            return this;
        }

        public Builder setLimitMessage(String message) {
            intent.putExtra(ImagePickerActivity.LIMIT_MESSAGE, message);
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            intent.putExtra(ImagePickerActivity.MAX_SIZE, maxSize);
            return this;
        }

        public Builder setSavePath(String path) {
            intent.putExtra(ImagePickerActivity.SAVE_PATH, path);
            return this;
        }

        public Builder setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
            intent.putExtra(ImagePickerActivity.ALWAYS_SHOW_DONE_BUTTON, alwaysShowDoneButton);
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            intent.putExtra(ImagePickerActivity.KEEP_SCREEN_ON, keepScreenOn);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
