// Stand-in for the host platform: calls a method of an app's service by name.
package kd.bos.service;

public interface DispatchService {

    /**
     * Loads the factory class, asks its static getService(String) for the service and calls the
     * method of that name whose parameters take the args; returns the method's result.
     */
    Object invoke(String factory, String serviceName, String method, Object... args) throws Exception;
}
