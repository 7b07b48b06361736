// Stand-in for the host platform: the per-thread request context (tenant, account, user, language).
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    /**
     * This stub starts every thread with fixed tenant, account, language and path values and user
     * id 0, whereas the platform fills the request context from the logged-in session.
     */
    private String tenantId = "tenant";
    private String accountId = "account";
    private long currUserId;
    private String lang = "zh_CN";
    private String clientFullContextPath = "http://localhost/";

    public static RequestContext get() {
        return CURRENT.get();
    }

    /** The host part (and the thread pools) set the context of the current thread. */
    public static void set(RequestContext context) {
        CURRENT.set(context == null ? new RequestContext() : context);
    }

    public RequestContext copy() {
        RequestContext c = new RequestContext();
        c.tenantId = tenantId;
        c.accountId = accountId;
        c.currUserId = currUserId;
        c.lang = lang;
        c.clientFullContextPath = clientFullContextPath;
        return c;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

    public void setClientFullContextPath(String clientFullContextPath) {
        this.clientFullContextPath = clientFullContextPath;
    }
}
