package com.zentanor.proyecto2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database file bundled in assets into the app's databases directory.
 */
public class DatabaseCopier {
    String fileName;

    public DatabaseCopier(String fileName){
        this.fileName = fileName;
    }

    public void deployDatabase(Context context) throws IOException {
        String targetPath = "/data/data/" + context.getPackageName() + "/databases/";
        File path = new File(targetPath);
        String targetFile = targetPath + fileName;
        // The copy runs only when the database file is missing, so a newer asset is never
        // copied over an existing install. It is written under another name and renamed once
        // whole, so a copy that fails midway runs again on the next launch.
        if (!new File(targetFile).exists()){
            path.mkdirs();
            Log.i("Entra", "deployDB_TO_APP: ");
            InputStream inputStream = context.getAssets().open(fileName);
            File partFile = new File(targetFile + ".part");
            OutputStream outputStream = new FileOutputStream(partFile);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            partFile.renameTo(new File(targetFile));
        }
    }
}
