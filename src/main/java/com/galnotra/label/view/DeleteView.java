/*
 * Declares one callback that is handed the View to delete.
 */
package com.galnotra.label.view;

import android.view.View;

public interface DeleteView {
    public void delete(View view);
}
