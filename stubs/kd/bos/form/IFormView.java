// Stand-in for the host platform: the view of an open form (loading mask, notifications, services).
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;

public interface IFormView {

    /** Shows the loading mask with the text. */
    void showLoading(LocaleString message);

    /** Hides the loading mask. */
    void hideLoading();

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    /** A service of this form, e.g. its page cache for IPageCache.class; null when it has none. */
    <T> T getService(Class<T> serviceClass);
}
