// Stand-in for the host platform: a plain form view that records the mask and notifications it is told to show.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class FormView implements IFormView {

    private final IPageCache pageCache = new PageCache();
    private boolean loading;
    private final List<String> loadingTexts = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> successNotifications = new ArrayList<>();

    @Override
    public void showLoading(LocaleString message) {
        loading = true;
        loadingTexts.add(message == null ? null : message.toString());
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successNotifications.add(message);
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(pageCache) ? serviceClass.cast(pageCache) : null;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    /** Whether the loading mask is shown now. */
    public boolean isLoading() {
        return loading;
    }

    /** Texts of the loading masks shown, in order. */
    public List<String> getLoadingTexts() {
        return loadingTexts;
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }
}
