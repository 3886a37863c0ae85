/*
 * Callbacks for a hidden modal, with or without its AppLoaderBuilder.
 */
package com.telvozo.components.interfaces;

import com.telvozo.components.base.AppLoaderBuilder;

public interface EventHiddenModal {
    void onHidden();
    void onHidden(AppLoaderBuilder appLoaderBuilder);
}
