/*
 * A Swing text field with a gray placeholder that writes each edit into a shared PrinterInfo. The
 * type string picks the printer setter: "address ip" goes to setIp, "ticket with" to setWith and
 * setWidth_tmp, and "ticket num" to setNumber. Any other type leaves the printer alone. The key
 * listener pushes the text on every key release, and the focus listener pushes it again when focus
 * leaves with non-empty text; empty text restores the placeholder instead.
 */
package com.telvozo.components;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class PromptText extends JTextField{
    
    /**
     * The placeholder; focus gain compares the text against it with equals to decide whether to
     * clear the field.
     */
    String prompt_text;
    /**
     * Must equal one of the three case labels exactly to have any effect; a null value makes
     * either switch throw NullPointerException.
     */
    String type_text;
    /**
     * Mutated in place by both listeners, so every holder of this PrinterInfo sees each
     * keystroke's value.
     */
    PrinterInfo printer;
    public PromptText(String prompt , String type , PrinterInfo printer){
        
        this.prompt_text = prompt ;
        this.type_text = type;
        this.printer = printer ;
        
        this.setPreferredSize(new Dimension(150,40));
        this.addFocusListener(focusListener);
        this.addKeyListener(keyListener);
    }
    
    
        
        private  FocusListener focusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            
            // Clears only while the placeholder is shown, so text the user typed survives a
            // refocus; it also switches back to black for real input.
            if(getText().equals(prompt_text)) {
                        setText("");
                        setForeground(Color.BLACK);
                    }
        }

        @Override
        public void focusLost(FocusEvent e) {
            
            // In this branch the printer is not updated, so it keeps the last value that
            // keyReleased pushed.
            if(getText().isEmpty()) {
                        setForeground(Color.GRAY);
                        setText(prompt_text);
                    }
             else{
                 
                 // The same dispatch as keyReleased, so the value is committed once more on
                 // leaving the field.
                 switch (type_text) {
                     case "address ip":
                         printer.setIp(getText());
                         break;
                     case "ticket with":
                         // Non-numeric text leaves the printer unchanged.
                         if(StringUtils.isNumber(getText())){
                             // Both setters get the same parsed value, e.g. text "58" sets both to
                             // 58.
                             printer.setWith(Integer.parseInt(getText()));
                             printer.setWidth_tmp(Integer.parseInt(getText()));
                         }
                         break;
                     case "ticket num":
                         if(StringUtils.isNumber(getText())){
                             printer.setNumber(Integer.parseInt(getText()));
                         }
                    break;
                
                    default:
                        break;
                 }
                 
             }
            
        }
    };
        
    private KeyListener keyListener = new KeyListener() {
        @Override
        public void keyTyped(KeyEvent ke) {
        }

        @Override
        public void keyPressed(KeyEvent ke) {
        }

        // Acts on release only, so every key, including deletes and arrows, sends the field's
        // current text to the printer.
        @Override
        public void keyReleased(KeyEvent ke) {
            switch (type_text) {
                case "address ip":
                    printer.setIp(getText());
                    break;
                case "ticket with":
                    // Empty or non-numeric text is skipped because parseInt would throw on it,
                    // e.g. after deleting the last digit.
                    if(StringUtils.isNumber(getText())){
                        printer.setWith(Integer.parseInt(getText()));
                        printer.setWidth_tmp(Integer.parseInt(getText()));
                    }
                    break;  
                case "ticket num":
                    if(StringUtils.isNumber(getText())){
                        printer.setNumber(Integer.parseInt(getText()));
                    }
                    break;
                default:
                    break;
            }
        }
    };

        
    
}
