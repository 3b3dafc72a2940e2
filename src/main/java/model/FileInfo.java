/*
 * Holds one file's metadata (timing, byte counts, identifiers, Uris, hashes and status) and makes
 * it Parcelable so the Android framework can pass it between components. The Parcel constructor
 * and writeToParcel read and write the same fourteen fields in the same order, and CREATOR links
 * them for the framework. Identity is the content Uri alone: equals and hashCode both use
 * contentUri and ignore every other field.
 */
package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
    private long startTime;
    private long endTime;
    private long totalBytes;
    private long downloadedBytes;
    private long lastModified;
    private long fileId;
    private String displayName;
    private Uri contentUri;
    private Uri thumbnailUri;
    private String mimeType;
    private String path;
    private String md5;
    private String sha1;
    private int status;

    public FileInfo() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: six longs, displayName, two
     * Uris, four Strings, then the int status. A Parcel carries no field names, so reordering or
     * adding a field on only one side shifts every later read.
     */
    protected FileInfo(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        totalBytes = in.readLong();
        downloadedBytes = in.readLong();
        lastModified = in.readLong();
        fileId = in.readLong();
        displayName = in.readString();
        // Uri's class loader lets readParcelable rebuild the Uri, and a null Uri written by
        // writeParcelable reads back as null.
        contentUri = in.readParcelable(Uri.class.getClassLoader());
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
        path = in.readString();
        md5 = in.readString();
        sha1 = in.readString();
        status = in.readInt();
    }

    /**
     * The framework uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special-content flags are set.
        return 0;
    }

    /*
     * Get current status
     */
    public int getStatus() {
        return status;
    }

    /*
     * Compare by contentUri
     */
    @Override
    public boolean equals(Object otherObject) {
        // The same-reference check returns true before contentUri is touched, so an object equals
        // itself even while contentUri is null.
        if (this == otherObject) {
            return true;
        }

        boolean equal = false;

        if (otherObject instanceof FileInfo) {
            FileInfo other = (FileInfo) otherObject;
            // Two entries with equal content Uris count as equal whatever their other fields hold;
            // a null contentUri on this side throws NullPointerException when the other object is
            // a FileInfo.
            equal = contentUri.equals(other.contentUri);
        }
        return equal;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int hashCode() {
        // Hashes only contentUri, the one field equals compares, so contentUri must be set before
        // an instance is hashed.
        return contentUri.hashCode();
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    /*
     * Return contentUri
     */
    public Uri getContentUri() {
        return contentUri;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor's read order field by field, so change
        // both together.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(totalBytes);
        dest.writeLong(downloadedBytes);
        dest.writeLong(lastModified);
        dest.writeLong(fileId);
        dest.writeString(displayName);
        // flags are passed on so the Uris are written under the same write mode as this object.
        dest.writeParcelable(contentUri, flags);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeString(md5);
        dest.writeString(sha1);
        dest.writeInt(status);
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
}
