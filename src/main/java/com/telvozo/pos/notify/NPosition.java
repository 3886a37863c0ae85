/*
 * Computes where a notification dialog should appear for each screen anchor, using the screen size
 * and per-corner offset objects inherited from ScreenDimension. The four corner constants stack
 * dialogs: each call returns the current slot, then moves that corner's offset by the dialog
 * height plus 4 pixels. Because interface fields are static, each offset is shared by all callers.
 * The three centred constants keep no state.
 */
package com.telvozo.pos.notify;

import java.awt.Point;

import javax.swing.JDialog;

public enum NPosition implements ScreenDimension {

    TOP_LEFT{

        @Override
        public Point getPosition(JDialog window) {
            int x = topLeftInsets.x;
            int y = topLeftInsets.y;
            // E.g. with y at 10 and a 100-pixel dialog, this returns y 10 and leaves 114 for the
            // next dialog.
            topLeftInsets.y += window.getHeight() + 4;
            return new Point(x, y);
        }
        
    },
    TOP_RIGHT{

        @Override
        public Point getPosition(JDialog window) {
            int x = widthScreen - topRightInsets.x - window.getWidth();
            int y = topRightInsets.y;
            topRightInsets.y += window.getHeight() + 4;
            return new Point(x, y);
        }
        
    },
    BOTTOM_LEFT{

        @Override
        public Point getPosition(JDialog window) {
            int x = bottomLeftInsets.x;
            // Bottom anchors grow upwards: on a 1080-pixel screen with offset 10, a 100-pixel
            // dialog gets y 970, and the next one sits 104 pixels higher.
            int y = heightScreen - bottomLeftInsets.y - window.getHeight();
            bottomLeftInsets.y += window.getHeight() + 4;
            return new Point(x, y);
        }
        
    },
    BOTTOM_RIGHT{

        @Override
        public Point getPosition(JDialog window) {
            int x = widthScreen - window.getWidth() - bottomRightInsets.x;
            int y = heightScreen - bottomRightInsets.y - window.getHeight();
            bottomRightInsets.y += window.getHeight() + 4;
            return new Point(x, y);
        }
        
    },
    CENTER{

        @Override
        public Point getPosition(JDialog window) {
            int x = (widthScreen / 2) - (window.getWidth() / 2);
            int y = (heightScreen / 2) - (window.getHeight() / 2);
            return new Point(x, y);
        }
        
    },
    TOP_CENTER_FIXE{

        @Override
        public Point getPosition(JDialog window) {
            // Top of the screen, centred; stateless like CENTER.
            return new Point((widthScreen - window.getWidth()) / 2, 10);
        }

    },
    TOP_CENTER_FULL{

        @Override
        public Point getPosition(JDialog window) {
            // A banner across the top edge: the caller sizes the dialog to the screen width.
            return new Point((widthScreen - window.getWidth()) / 2, 0);
        }

    };
    
}
