/*
 * Builds a fixed-size JavaFX window that shows a DisplayShelf filled with fourteen images loaded
 * from the classpath. start makes the stage non-resizable, sets a scene whose root comes from
 * createContent and shows it, so the window takes its size from the shelf's preferred size.
 */
package com.telvozo.pos.forms;

import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class DisplayShelfApp extends Application {

    /**
     * Preferred width and height of the shelf; since the scene is built without explicit
     * dimensions and the stage cannot be resized, these set the window size.
     */
    private static final double WIDTH = 450;
    private static final double HEIGHT = 480;

    private Timeline animation;

    public Parent createContent() {

        // Each image loads synchronously, because the false argument turns off background loading;
        // change, carteB, ticketResto, avoir and cashdro appear twice, check once and debit-card
        // three times, giving fourteen entries. A path not on the classpath makes getResource
        // return null, and this line then throws.
        Image[] images = new Image[] { new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/change.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/carteB.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/ticketResto.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/avoir.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/check.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/cashdro.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/debit-card.png").toExternalForm(), false) ,
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/change.png").toExternalForm(), false) ,
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/carteB.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/ticketResto.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/avoir.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/cashdro.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/debit-card.png").toExternalForm(), false),
                new Image(DisplayShelfApp.class.getResource("/com/telvozo/images/debit-card.png").toExternalForm(), false)
        };

        DisplayShelf displayShelf = new DisplayShelf(images);
        displayShelf.setPrefSize(WIDTH, HEIGHT);
        return displayShelf;
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        primaryStage.setResizable(false);
        primaryStage.setScene(new Scene(createContent()));
        primaryStage.show();
    }



    public static void main(String[] args) {
    }
}
