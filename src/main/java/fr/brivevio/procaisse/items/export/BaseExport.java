/*
 * Base for exporters that write a ranked product list, for a date range and brand details, to a
 * file and return its path. It holds the output folder, the file name and a parent component for
 * subclasses. selectPathOutPut asks the user for a folder through a JavaFX DirectoryChooser and
 * sets pathOutput to it, or back to null when the dialog is dismissed, so subclasses can loop
 * until a folder exists.
 */
package fr.brivevio.procaisse.items.export;

import com.telvozo.models.RankProduct;
import com.telvozo.pos.ticket.MarqueNFC;

import java.awt.Component;
import java.io.File;
import java.util.Date;
import java.util.List;

import javafx.stage.DirectoryChooser;

public abstract class BaseExport {
    protected String pathOutput = null;
    private String lastPathOutput = null;
    protected String fileName = null;
    protected Component parent;

    public abstract String export(List<RankProduct> items, String type_item, Date dateStart, Date dateEnd, MarqueNFC marqueNFC);

    public Component getComponentParent() {
        return this.parent;
    }

    public void setComponentParent(Component parentComponent) {
        parent = parentComponent;
    }

    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    protected void selectPathOutPut() {
		DirectoryChooser fileChooser = new DirectoryChooser();
		fileChooser.setTitle("Veuillez choisir le dossier de destination");

		// showDialog returns null when the user cancels, which is the case handled below.
		File selectedDirectory = fileChooser.showDialog(null);
        if (selectedDirectory != null) {
            //show picked dir
			this.pathOutput = selectedDirectory.getAbsolutePath();
            this.lastPathOutput = this.pathOutput;
		} else {
            // Resetting to null matters: callers test pathOutput for null to detect that no folder
            // was picked.
            this.pathOutput = null;
        }
    }
}
