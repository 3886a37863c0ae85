/*
 * Controls a yes/no confirmation dialog: the text setters store a value and also write it to the
 * FXML-bound control once that control exists, so they work before or after loading. init() keeps
 * the stage and writes the message to its label, taking the message from the String arguments when
 * there are any. cancel() and valider() record the choice and close the stage, and the caller
 * reads it afterwards with getResult().
 */
package com.telvozo.components;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class ModalConfirmationController implements RootController {
    
    private Stage stage;
    /**
     * Starts false, so closing the window by any other path counts as not confirmed.
     */
    private boolean isConfimed = false;
    
    @FXML
    Label labelMessage;
    @FXML
    Label labelTitle;
    @FXML
    Button textCancel;
    @FXML
    Button textConfirm;

    /**
     * Of these defaults, only the message is written to its control by init(); the title and
     * button captions show what the FXML holds until a setter runs after the controls are bound.
     */
    private String m_textConfirm = "Oui";
    private String m_textCancel = "Non";
    private String title =  "...";
    private String message = "Voulez vous vraiment faire cette op\u00e9ration ?";
    

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        if (labelMessage!=null) {
            labelMessage.setText(message);
        }
       
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (labelTitle!=null) {
            labelTitle.setText(title);
        }
    }

    public String getTextConfirm() {
        return m_textConfirm;
    }

    public String getTextCancel() {
        return m_textCancel;
    }

    public void setTextConfirm(String m_textConfirm) {
        this.m_textConfirm = m_textConfirm;
        if (textConfirm!=null) {
            textConfirm.setText(m_textConfirm);
        }
    }

    public void setTextCancel(String m_textCancel) {
        this.m_textCancel = m_textCancel;
        if (textCancel!=null) {
            textCancel.setText(m_textCancel);
        }
    }
    


    public void configureText(String mTitle) {
        setTitle(mTitle);
    }

    public void configureText(String mTitle, String mMessage) {
        setTitle(mTitle);
        setMessage(mMessage);
    }

    public void configureText(String mTitle, String mMessage, String mTextConfirm, String mTextCancel) {
        setTitle(mTitle);
        setMessage(mMessage);
        setTextConfirm(mTextConfirm);
        setTextCancel(mTextCancel);
    }
    
    /**
     * Needs init() to have stored the stage first; stage stays null until then.
     */
    public void cancel(){
        isConfimed = false;
        stage.close();
    }
    
    public void valider(){
        isConfimed = true;
        stage.close();
    }
    
    public boolean getResult(){
        return isConfimed;
    }
    
    
    private void initializer(){
        labelMessage.setText(message);
    }
    
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }    
    
    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
        
        // Any argument that is not a String leaves the default or previously set message as it is.
        if (object instanceof String) {
            message = (String) object;
        }
        
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        
        // When several Strings are passed, the last one wins: ("a", "b") sets the message to "b".
        for (Object object : objects) {
            if (object instanceof String) {
                message = (String) object;
            }
        }
        
        initializer();
    }
    
    
    
}
