// Stand-in for jaiselrahman FilePicker (not served by any registry): what FilePickerActivity lets the user pick.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;

public class Configurations implements Parcelable {
    /**
     * In this stub checkPermission is only carried through the parcel; it has no getter, and
     * nothing asks for a permission because of it, whereas the library requests storage permission
     * when it is set.
     */
    private final boolean checkPermission;
    private final boolean showFiles;
    private final boolean showImages;
    private final boolean showVideos;
    private final boolean skipZeroSizeFiles;
    private final String[] suffixes;
    private final int maxSelection;
    private final ArrayList<MediaFile> selectedMediaFiles;

    private Configurations(boolean checkPermission, boolean showFiles, boolean showImages, boolean showVideos,
                           boolean skipZeroSizeFiles, String[] suffixes, int maxSelection,
                           ArrayList<MediaFile> selectedMediaFiles) {
        this.checkPermission = checkPermission;
        this.showFiles = showFiles;
        this.showImages = showImages;
        this.showVideos = showVideos;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.suffixes = suffixes;
        this.maxSelection = maxSelection;
        this.selectedMediaFiles = selectedMediaFiles;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public ArrayList<MediaFile> getSelectedMediaFiles() {
        return selectedMediaFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showFiles, showImages, showVideos, skipZeroSizeFiles});
        dest.writeStringArray(suffixes);
        dest.writeInt(maxSelection);
        dest.writeTypedList(selectedMediaFiles);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel source) {
            boolean[] flags = source.createBooleanArray();
            return new Configurations(flags[0], flags[1], flags[2], flags[3], flags[4], source.createStringArray(),
                    source.readInt(), source.createTypedArrayList(MediaFile.CREATOR));
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private boolean showFiles;
        private boolean showImages;
        private boolean showVideos;
        private boolean skipZeroSizeFiles;
        private String[] suffixes;
        private int maxSelection;
        private ArrayList<MediaFile> selectedMediaFiles;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            this.showVideos = showVideos;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            this.selectedMediaFiles = selectedMediaFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(checkPermission, showFiles, showImages, showVideos, skipZeroSizeFiles,
                    suffixes, maxSelection, selectedMediaFiles);
        }
    }
}
