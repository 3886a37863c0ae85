/*
 * Groups the JavaFX controls that display one denomination row, so code can pass and update them
 * as one object. It holds references to the controls only, not their values, so changes made
 * through a getter show on screen at once. The full constructor adds a progress bar, percent text
 * and an editable quantity field. The four-label constructor leaves those three null, so code
 * using them must check for null.
 */
package com.telvozo.components.interfaces;

import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

public class DenominationRow {
    Label label ;
    Label qtt ;
    Label status ;
    Label mt ;
    ProgressBar progress ;
    Text textPercent ;
    /**
     * The only editable control in the row; the rest are labels, text or a progress bar.
     */
    TextField qttSorti ;

    public DenominationRow(Label label, Label qtt, Label status, Label mt, ProgressBar progress, Text textPercent, TextField qttSorti) {
        this.label = label;
        this.qtt = qtt;
        this.status = status;
        this.mt = mt;
        this.progress = progress;
        this.textPercent = textPercent;
        this.qttSorti = qttSorti;
    }

    /**
     * Leaves progress, textPercent and qttSorti null.
     */
    public DenominationRow(Label label, Label qtt, Label status, Label mt) {
        this.label = label;
        this.qtt = qtt;
        this.status = status;
        this.mt = mt;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public Label getQtt() {
        return qtt;
    }

    public void setQtt(Label qtt) {
        this.qtt = qtt;
    }

    public Label getStatus() {
        return status;
    }

    public void setStatus(Label status) {
        this.status = status;
    }

    public Label getMt() {
        return mt;
    }

    public void setMt(Label mt) {
        this.mt = mt;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public void setProgress(ProgressBar progress) {
        this.progress = progress;
    }

    public Text getTextPercent() {
        return textPercent;
    }

    public void setTextPercent(Text textPercent) {
        this.textPercent = textPercent;
    }

    public TextField getQttSorti() {
        return qttSorti;
    }

    public void setQttSorti(TextField qttSorti) {
        this.qttSorti = qttSorti;
    }
    
    
}
