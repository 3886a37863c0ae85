/*
 * A base for exporters: subclasses implement both export variants and may call selectPathOutPut to
 * ask the user for a destination folder. The file chooser is created once and reused. It opens in
 * the last approved folder, or in the working directory the first time. pathOutput becomes null
 * when the dialog is cancelled, so callers must check it before writing.
 */
package fr.brivevio.procaisse.orders.export;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public abstract class BaseExport {

    protected String pathOutput = null;
    /**
     * Updated only on approval, so cancelling the dialog keeps the previously chosen folder for
     * the next opening.
     */
    private String lastPathOutput = null;
    protected String fileName = null;
    protected Component parent = null;
    private JFileChooser jFileChooser = null;

    public abstract String export();

    public abstract String export(ExportGeneratorHelper mExportGeneratorHelper);

    public Component getComponentParent() {
        return parent;
    }

    public void setComponentParent(Component parentComponent) {
        this.parent = parentComponent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    /**
     * Accepts directories only and hides the all-files filter; the dialog is modal on parent,
     * which may be null.
     */
    protected void selectPathOutPut() {
        if (this.jFileChooser == null) {
            this.jFileChooser = new JFileChooser();
        }

        String currentDir = ".";
        if (this.lastPathOutput != null) {
            currentDir = this.lastPathOutput;
        }

        this.jFileChooser.setCurrentDirectory(new File(currentDir));
        this.jFileChooser.setDialogTitle("Veuillez choisir le dossier de destination");
        this.jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        this.jFileChooser.setAcceptAllFileFilterUsed(false);

        if (this.jFileChooser.showOpenDialog(this.parent) == JFileChooser.APPROVE_OPTION) {
            this.pathOutput = this.jFileChooser.getSelectedFile().getAbsolutePath();
            this.lastPathOutput = this.pathOutput;
        } else {
            // Cleared on cancel, so a path from an earlier export is not reused silently.
            this.pathOutput = null;
        }
    }

}
