/*
 * Static wrappers around FXMLLoader, each building a fresh loader per call, so no loader state is
 * shared between loads. They differ only in what they hand back: nothing, the controller, the root
 * node, or a controller and Scene pair.
 */
package com.telvozo.components.base;

import com.telvozo.components.interfaces.RootController;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;

public class AppLoaderComponent {
    
    public static FXMLLoader createFxmlLoader(URL uriFxmlFile){
        return new FXMLLoader(uriFxmlFile);
    }

    /**
     * The given object serves as both controller and root, as an fx:root FXML file needs; both
     * must be set before load.
     */
    public static void loadFxml(URL fxmlFile, Object rootController) throws IOException {
        FXMLLoader loader = AppLoaderComponent.createFxmlLoader(fxmlFile);
        loader.setController(rootController);
        loader.setRoot(rootController);
        loader.load();
    }

    /**
     * The controller is returned unchecked; a wrong target type fails with ClassCastException at
     * the caller's assignment.
     */
    public static <T> T loadFxml(URL fxmlFile) throws IOException {
        FXMLLoader loader = AppLoaderComponent.createFxmlLoader(fxmlFile);
        loader.load();
        return loader.getController();
    }

    public static Node load(URL fxmlFile) throws IOException {
        FXMLLoader loader = AppLoaderComponent.createFxmlLoader(fxmlFile);
        return loader.load();
    }

    /**
     * The FXML's controller must implement RootController or the assignment throws
     * ClassCastException; the new Scene has the given width and height.
     */
    public static AppLoaderBuilder build(URL fxmlFile, double width, double height) throws IOException {
        FXMLLoader loader = AppLoaderComponent.createFxmlLoader(fxmlFile);
        Parent rootNode = loader.load();
        RootController controller = loader.getController();
        
        Scene mScene = new Scene(rootNode, width, height);
        return new AppLoaderBuilder(controller, mScene);
    }
    
   
  
}
