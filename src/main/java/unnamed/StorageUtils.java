/*
 * Reports whether external storage is mounted, present, writable and has enough free space, and
 * turns byte counts into short readable sizes. The availability check combines the mount,
 * low-space and removal checks.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static long availableExternalSize(){
        long result;
        // Unmounted storage, a missing path or a StatFs failure all report zero bytes, which
        // isStorageLow counts as low.
        if(isExternalUnmounted()){
            result = 0l;
        }else{
            File exdir = Environment.getExternalStorageDirectory();
            if(exdir!=null && !TextUtils.isEmpty(exdir.getPath())){
                try{
                    StatFs statF = new StatFs(exdir.getPath());
                    // Four blocks are held back; with 4096-byte blocks and 1000 free this gives
                    // 4096 * 996 = 4,079,616 bytes, and with fewer than four free the result is
                    // negative.
                    result = statF.getBlockSize() * (statF.getAvailableBlocks() - 4l);
                }catch (Throwable t){
                    result = 0l;
                }
            }else{
                result = 0l;
            }
        }
        return result;
    }

    public static boolean isExternalRemoved(){
        // Starts true, so a failure reading the state reports the card as removed.
        boolean result = true;
        try {
            String state = Environment.getExternalStorageState();
            result =  state.equals(Environment.MEDIA_REMOVED);

        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return result;
    }

    public static boolean isExternalUnmounted(){
        boolean result = true;
        try {
            String state = android.os.Environment.getExternalStorageState();
            result =  !state.equals(android.os.Environment.MEDIA_MOUNTED);
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return result;
    }

    public static boolean isStorageLow(){
        boolean result;
        long size = availableExternalSize();
        final int lowSize = 100;
        // The limit is 100 * 1024 = 102,400 bytes, and it is inclusive.
        if(size <= lowSize*1024l){
            result = true;
        }else{
            result = false;
        }
        return result;
    }
	
	/*check storage availability,true represents available, false is not available*/
    public static boolean isStorageAvailable(){
        return !isExternalUnmounted() && !isStorageLow() && !isExternalRemoved();
    }

    // 下载文件的目录
    public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "oncon" + File.separator + "download" + File.separator;

    /**
     * Writable needs mounted storage and a directory that canWrite allows.
     */
    public static boolean isSdCardWritable() {
        File dir = Environment.getExternalStorageDirectory();
        return !isExternalUnmounted() && dir != null && dir.canWrite();
    }

    /** 字节数写成 "1.5 MB" 的样子 */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB, so 1536 gives "1.5 KB", 5 TB gives "5120.0
        // GB", and 1000 stays "1000 B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(java.util.Locale.ENGLISH, "%.1f %s", value, units[unit]);
    }
}
