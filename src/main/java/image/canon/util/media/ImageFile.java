/*
 * Holds one media item's path, capture time, size, name and selection flag, and can be sent
 * through a Parcel or sorted. Identity rests on the path: equals and hashCode both use it when it
 * is set and fall back to object identity otherwise. Sorting puts newer dateTaken first and breaks
 * ties by name.
 */
package image.canon.util.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ImageFile implements Parcelable, Comparable<ImageFile> {

    /**
     * Media path
     */
    public String path;

    /**
     * Media create data
     */
    public long dateTaken;

    /**
     * Media file size
     */
    public long size;

    /**
     * Media file selected
     */
    public boolean selected;

    /**
     * Media file name
     */
    public String name;

    public ImageFile() {
    }

    @Override
    public int compareTo(ImageFile o) {
        // The gap is computed as a long, then clamped to plus or minus Integer.MAX_VALUE before
        // the int cast, so a gap of 3,000,000,000 returns Integer.MAX_VALUE instead of a wrapped
        // value. With this at 1000 and o at 5000, l is 4000, so this sorts after the newer o.
        // Equal times fall back to ascending name order.
        final long l = o.getDateTaken() - this.getDateTaken();
        return l > Integer.MAX_VALUE ? Integer.MAX_VALUE :
                l < -Integer.MAX_VALUE ? -Integer.MAX_VALUE :
                        l == 0 ? -Objects.compare(o.getName(), this.getName(), String::compareTo) : (int) l;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageFile) {
            String fPath = ((ImageFile) obj).getPath();
            // A path match needs both paths to be non-null; otherwise the result comes from Object
            // identity.
            if (this.path != null && fPath != null) {
                return this.path.equals(fPath);
            }
        }

        return super.equals(obj);
    }

    public void setDateTaken(long datetaken) {
        this.dateTaken = datetaken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int hashCode() {
        return this.path != null ? this.path.hashCode() : super.hashCode();
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; selected
        // travels as a single byte, 1 or 0.
        dest.writeString(path);
        dest.writeLong(dateTaken);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(name);
    }

    public ImageFile(Parcel in) {
        path = in.readString();
        dateTaken = in.readLong();
        size = in.readLong();
        selected = in.readByte() != 0;
        name = in.readString();
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
