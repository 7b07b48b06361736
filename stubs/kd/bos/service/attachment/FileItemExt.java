// Stand-in for the host platform: a file to upload, tagged with its source.
package kd.bos.service.attachment;

import java.io.InputStream;

import kd.bos.fileservice.FileItem;

public class FileItemExt extends FileItem {

    private FileSource source;

    public FileItemExt(String name, String path, InputStream inputStream) {
        super(name, path, inputStream);
    }

    public void setSource(FileSource source) {
        this.source = source;
    }
}
