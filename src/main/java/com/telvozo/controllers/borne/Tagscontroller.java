package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;

import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.TagsService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * Kiosk page that lists the tags (logo and name) between the order type and the catalog; a touch
 * on a tag opens the catalog.
 */
public class Tagscontroller implements PropertyChangeListener {

    /**
     * The page starts without the closing notice; propertyChange adds it later.
     */
    @FXML
    GridPane pane_tags;
    @FXML
    GridPane pane_bloc_cloture;
    @FXML
    Label label_cloture;

    private static final int TAGS_BY_LINE = 3;
    private JRootApp m_App;
    private Scene catalogScene;
    private CatalogueController controller;
    private ClotureService clotureService;
    private TagsService mTagsService;
    private FilerUtils m_FilerUtils;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        m_App = app;
        m_FilerUtils = FilerUtils.getInstance();
        mTagsService = TagsService.getInstance();
        clotureService = ClotureService.getInstance((DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales"), app);
        pane_bloc_cloture.getChildren().clear();
    }

    /** Rebuilds the tag buttons from the tags stored now. */
    public void reload() {
        // Cleared before the null check, so with no tag list the page stays empty.
        pane_tags.getChildren().clear();
        List<TagInfo> tags = mTagsService.getTags();
        if (tags == null) {
            return;
        }
        // Three buttons per row, each a quarter of the width, which leaves room between them: a
        // 1920 px screen gives 480 px squares and 336 px logos.
        double size = AppVarUtils.getScreenDimension().getWidth() / (TAGS_BY_LINE + 1);
        int index = 0;
        for (TagInfo tag : tags) {
            Button button = new Button(tag.getName());
            button.setPrefSize(size, size);
            button.setContentDisplay(ContentDisplay.TOP);
            button.setAlignment(Pos.CENTER);
            // A tag with no logo name, or whose file is missing, gets a text-only button.
            File logo = tag.getLogo_tag() == null || tag.getLogo_tag().isEmpty() ? null : m_FilerUtils.getFileFullPath("images/tags/" + tag.getLogo_tag());
            if (logo != null && logo.exists()) {
                button.setGraphic(new ImageView(new Image(logo.toURI().toString(), size * 0.7, size * 0.7, true, true)));
            }
            button.setOnAction(event -> chooseTag(tag));
            // Fills rows left to right: index 4 goes to column 1 of row 1.
            pane_tags.add(button, index % TAGS_BY_LINE, index / TAGS_BY_LINE);
            index++;
        }
    }

    private void chooseTag(TagInfo tag) {
        try {
            // The catalog page is loaded once and reused on later touches; only loadCatalog runs
            // every time.
            if (catalogScene == null || controller == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
                Parent rootNode = loader.load();
                controller = loader.getController();
                catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                catalogScene.getStylesheets().add("/styles/styles.css");
                catalogScene.getStylesheets().add("/styles/app.css");
                controller.initialize(m_App, catalogScene);
                // Registered only when the scene is built, so the catalog gets each closing event
                // once.
                clotureService.addPropertyChangeListener(controller);
            }
            controller.loadCatalog();
            m_App.getFxPanel().setScene(catalogScene);
        } catch (Exception ex) {
            // On failure the kiosk stays on the tag page.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Back to the kiosk home page. */
    public void back() {
        m_App.showBorne();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // While the day is being closed the kiosk shows the closing notice.
        pane_bloc_cloture.getChildren().clear();
        // Cleared first so the label is never added twice; "end_cloture" leaves the notice off,
        // and any other event shows it.
        if (!"end_cloture".equals(evt.getPropertyName())) {
            pane_bloc_cloture.add(label_cloture, 0, 0);
        }
    }
}
