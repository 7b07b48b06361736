/*
 * Checks BaseMessageUtils.showLoading, which masks a FormView while a task runs. It uses message
 * M00064 as the default loading text, or a text that is passed in, and removes the mask once the
 * task returns.
 */
package kd.bos.base.utils.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;

class ShowLoadingTest {

    @Test
    void taskRunsUnderTheMaskWithTheLoadingText() {
        FormView view = new FormView();
        List<Boolean> seen = new ArrayList<>();
        // The task records whether the mask is on while it runs.
        BaseMessageUtils.showLoading(view, () -> seen.add(view.isLoading()));
        assertEquals(List.of(true), seen);
        assertFalse(view.isLoading());
        assertEquals(List.of(BaseMessage.getMessage("M00064")), view.getLoadingTexts());
    }

    @Test
    void nothingWithoutViewOrTaskAndMaskStaysWhenTaskFails() {
        List<String> runs = new ArrayList<>();
        // With no view the task is not run at all.
        BaseMessageUtils.showLoading(null, () -> runs.add("ran"));
        assertTrue(runs.isEmpty());
        FormView view = new FormView();
        BaseMessageUtils.showLoading(view, null);
        assertTrue(view.getLoadingTexts().isEmpty());

        // The task's exception reaches the caller, and the mask is not removed.
        assertThrows(IllegalStateException.class, () -> BaseMessageUtils.showLoading(view, "x", () -> {
            throw new IllegalStateException();
        }));
        assertTrue(view.isLoading());
    }
}
