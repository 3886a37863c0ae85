/*
 * A label styled text-size-16 for the secondary display. Without an alignment it gets the
 * align-left style class; with one, the alignment is set directly and no alignment class is added.
 */
package com.telvozo.components.views;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

public class DualScreenLabel extends Label {

    public DualScreenLabel(String name) {
        super(name);
        init(null);
    }

    public DualScreenLabel() {
        init(null);
    }

    public DualScreenLabel(Pos align) {
        init(align);
    }

    /**
     * Both the String and no-argument constructors pass null here, so they always get the
     * left-align class.
     */
    private void init( Pos align){
        if(align==null){
            getStyleClass().add("align-left");
        }else{
            setAlignment(align);
        }
        getStyleClass().add("text-size-16");
    }
}
