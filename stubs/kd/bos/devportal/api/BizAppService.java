// Stand-in for the host platform: the business app service.
package kd.bos.devportal.api;

public interface BizAppService {

    /** The id of the app that owns the form (entity), or null when unknown. */
    String getAppIdByFormNum(String formNumber);
}
