// Stand-in for the B4A runtime: the File keyword, over java.io and the app's assets.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
    private static final String ASSETS = "AssetsDir";

    public String getDirAssets() {
        return ASSETS;
    }

    public String getDirInternal() {
        return BA.applicationContext.getFilesDir().getPath();
    }

    public void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    /**
     * Given DirAssets, this looks for a disk folder with that relative name, unlike B4A, which
     * checks the app's packaged assets.
     */
    public boolean Exists(String dir, String fileName) {
        return new java.io.File(dir, fileName).exists();
    }

    public InputStream OpenInput(String dir, String fileName) throws IOException {
        return ASSETS.equals(dir) ? BA.applicationContext.getAssets().open(fileName) : new FileInputStream(new java.io.File(dir, fileName));
    }

    public void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        try (InputStream in = OpenInput(dirSource, fileSource);
             OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }
}
