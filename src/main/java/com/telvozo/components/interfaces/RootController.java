/*
 * Controller start-up; a single data argument resolves to init(Stage, Object).
 */
package com.telvozo.components.interfaces;

import javafx.stage.Stage;

public interface RootController {
    void init(Stage mStage);
    void init(Stage mStage, Object mData);
    void init(Stage mStage, Object... mData);
}
