// Stand-in for the host platform: the factory of file services.
package kd.bos.fileservice;

import java.nio.file.Path;
import java.nio.file.Paths;

public class FileServiceFactory {

    private static volatile Path imageFolder = Paths.get(System.getProperty("java.io.tmpdir"), "fileservice", "images");

    /** Host setting: the folder the image file service writes into. */
    public static void setImageFolder(String folder) {
        imageFolder = Paths.get(folder);
    }

    /** The folder the image file service writes into now. */
    public static String getImageFolder() {
        return imageFolder.toString();
    }

    public static FileService getImageFileService() {
        return new FileService(imageFolder);
    }
}
