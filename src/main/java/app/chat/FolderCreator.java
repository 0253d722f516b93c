package app.chat;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FolderCreator {


    public FolderCreator(Context context) {


    }

    public void createFolder(String folderName) {

        // The path sits under the Download folder of shared external storage and ends with a
        // slash, so folderName is appended directly as the last part of the path.
        String downloadFolder =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Download/اپ نمونه(نسخه مربی)/";
        File newFile = new File(downloadFolder + folderName);
        try {
            // mkdirs also creates any missing parent folders. It reports failure by returning
            // false rather than by throwing, and that return value is ignored here.
            newFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
