// Stand-in for the host platform: a file to hand to the file service.
package kd.bos.fileservice;

import java.io.InputStream;

public class FileItem {

    private final String name;
    private final String path;
    private final InputStream inputStream;
    private boolean createNewFileWhenExists;

    /**
     * @param name file name
     * @param path target path inside the file service, e.g. "/tenant/account/avatar.png"
     * @param inputStream the content
     */
    public FileItem(String name, String path, InputStream inputStream) {
        this.name = name;
        this.path = path;
        this.inputStream = inputStream;
    }

    public String getPath() {
        return path;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public boolean isCreateNewFileWhenExists() {
        return createNewFileWhenExists;
    }

    /** True: a file already at the path is kept and the content is stored beside it under a new name. */
    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
