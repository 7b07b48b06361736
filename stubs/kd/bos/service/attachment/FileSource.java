// Stand-in for the host platform: where an uploaded file comes from.
package kd.bos.service.attachment;

public enum FileSource {
    USER_AVATAR
}
