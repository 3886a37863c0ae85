/*
 * A JavaFX list cell that shows each CatalogCatagory node directly as its graphic and replays an
 * entry animation on every update. A mouse press stores the pointer's scene Y. Each later drag
 * measures the move from that stored Y, records the absolute step in AppLocal.step_drag and passes
 * the signed move to CustomBasketScrollEvent as a vertical scroll. Because both handlers share
 * lastYposition, a press must come before the drags it measures.
 */
package com.telvozo.events;

import com.telvozo.animation.AnimationNode;
import com.telvozo.animation.AnimationPack;
import com.telvozo.animation.AnimationType;
import com.telvozo.animation.AnimationsUtils;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;

import java.util.Collections;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

public class CustomCatalogCategories  extends ListCell<CatalogCatagory> {

    /**
     * Scene Y of the last press or drag, the baseline for the next drag step.
     */
    private double lastYposition = 0;

    /**
     * Animation kinds handed to AnimationsUtils.getKeyFrames when this cell's animation is built.
     */
    protected AnimationType[] types = new AnimationType[]{AnimationType.TRANSITION_TOP};

    /**
     * The caller's list, held by reference, so sorting it reorders the caller's list as well.
     */
    private List<CatalogCatagory> listItems;
    /**
     * 60% of screen height divided by 160, truncated: a 1080-pixel screen gives 648 / 160 = 4.05,
     * so 4.
     */
    private final int max_line=(int)((AppVarUtils.getScreenDimension().getHeight()*0.60)/160);

    protected AnimationNode anim;

    public CustomCatalogCategories(List<CatalogCatagory> items)
    {
        this.listItems=items;

        this.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                lastYposition = event.getSceneY();
            }
        });

        this.setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // Reads the line index from the cell's first child when it is a CatalogCatagory;
                // otherwise the index is 0.
                CustomCatalogCategories source_cell=(CustomCatalogCategories)event.getSource();
                Object first_child=source_cell.getChildren().isEmpty() ? null : source_cell.getChildren().get(0);
                int index_start=first_child instanceof CatalogCatagory ? ((CatalogCatagory) first_child).getIndexLine() : 0;
                boolean change=false;

                if(change) {
                    Collections.sort(listItems,(CatalogCatagory p1, CatalogCatagory p2) ->
                    {
                        // Ascending order by index line.
                        return p1.getIndexLine() - p2.getIndexLine();
                    });
                }

                double newYposition = event.getSceneY();
                // A positive diff means the pointer moved down: a press at 300 followed by a drag
                // to 280 gives -20.
                double diff=newYposition-lastYposition;

                // Only the size of the step is recorded, so the example adds 20.
                AppLocal.step_drag.add(Math.abs(diff));

                // Moving the baseline on every event makes each diff the step since the previous
                // event, not the total since the press.
                lastYposition = newYposition;

                // Turn the drag distance into a vertical scroll of the list
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                // The diff is truncated to an int, so steps smaller than one pixel scroll by 0.
                cse.fireVerticalScroll((int)diff, CustomCatalogCategories.this, (EventTarget) event.getSource());

            }
        });

    }

    @Override
    protected void  updateItem(final CatalogCatagory item, boolean empty) {
        super.updateItem(item, empty);

        // The item node itself becomes the graphic; if the item is null while the cell is not
        // empty, the old graphic stays.
        if (item != null && !empty){
            setGraphic(item);
        }
        if(empty){
            setGraphic(null);
        }

        // A new pack is built on each update, so the key-frame check looks only at this new pack,
        // and the animation runs even for empty cells.
        anim = new AnimationPack( this);
        if(anim.getKeyFrames().isEmpty())
        {
            KeyFrame[] f= AnimationsUtils.getKeyFrames(types,anim);
            if(f!=null)
                anim.getKeyFrames().addAll(f);
        }
        AnimationsUtils.animate(anim);

    }
}
