/*
 * Carries one download's metadata as eight string fields and lets Android pass it between
 * components, for example as an Intent extra or a binder argument, by flattening it into a Parcel
 * and rebuilding it through CREATOR.
 */
package com.galdetec.download.services;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData implements Parcelable {
    public String FileName;         // 文件名
    public String FileAuthor;       // 作者
    public String FileURL;          // 下载路径
    public String FileSongId;       // 下载ID
    public String FileLogo;         // 下载LOGO
    public String isLocal;// 是否是本地文件
    public String localPath;// 本地文件路径,如果是本地文件
    public String isRingtone;
    
    public DownloadData() {
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, because a Parcel holds values only by position and a mismatch would shift every
        // later field.
        dest.writeString(FileName);
        dest.writeString(FileAuthor);
        dest.writeString(FileURL);
        dest.writeString(FileSongId);
        dest.writeString(FileLogo);
        dest.writeString(isLocal);
        dest.writeString(localPath);
        dest.writeString(isRingtone);
    }
    
    public DownloadData(Parcel in) {
        FileName = in.readString();
        FileAuthor = in.readString();
        FileURL = in.readString();
        FileSongId = in.readString();
        FileLogo = in.readString();
        isLocal = in.readString();
        localPath = in.readString();
        isRingtone = in.readString();
    }
    

    
    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        
        @Override
        public DownloadData createFromParcel(Parcel source) {
            return new DownloadData(source);
        }
        
        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
        
    };
}
