/*
 * Writes a bitmap to storage as a quality-100 JPEG, first creating any missing directory through
 * StorageManager. It then has ImageUtil scan the directory holding the file and returns the file's
 * path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapSaver {
	
	/**
	 * Saves the bitmap as JPEG; with iscreate set, FilePath is a directory and
	 * the file name is a timestamp, otherwise FilePath is the target file.
	 */
	public static String saveBitmap(
			Context context, 
			String FilePath, 
			boolean iscreate, 
			Bitmap bitmap) throws FileNotFoundException, IOException{

		String filename = null;
		File myCaptureFile = null;
		if(iscreate){
			File myDirectory = new File(FilePath);
			// The name has one-second resolution, so two saves into the same directory within one
			// second get the same name, and the later one overwrites the earlier.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			filename = timeStamp + ".jpg";
			if (!myDirectory.exists()) {
				StorageManager.getInstance(context).makeDirs(myDirectory);
			}
			myCaptureFile = new File(myDirectory, filename);
		}else{
			myCaptureFile = new File(FilePath);
			if (!myCaptureFile.getParentFile().exists()) {
				StorageManager.getInstance(context).makeDirs(myCaptureFile.getParentFile());
			}
		}
	    FileOutputStream fos = new FileOutputStream(myCaptureFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        // The stream is closed before the scan so the scanned file is fully written.
        FileUtils.close(fos);
        
        //扫描目录   
    	if(iscreate){
    		// In create mode FilePath already is the directory; otherwise its parent directory is
    		// scanned.
    		ImageUtil.scanDirectory(FilePath, context);   		
    	}else{
    		ImageUtil.scanDirectory(new File(FilePath).getParentFile().getAbsolutePath(), context);
    	}
        
        return myCaptureFile.getPath();
	}

}
