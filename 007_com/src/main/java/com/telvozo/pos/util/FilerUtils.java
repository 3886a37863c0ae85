/*
 * Resolves application files against either the working directory (portable mode) or the user
 * home. It also filters image files for Swing file choosers and zips an image folder on demand. A
 * lazily created singleton supplies the path methods that the static getFile uses.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Paths;

import javax.swing.filechooser.FileFilter;

public class FilerUtils implements Serializable{
    
    /**
     * Size limit in bytes (1,048,576, i.e. 1 MiB) used by the picture filter; a file of exactly
     * this size is rejected because the test is strict.
     */
    private static int MAX_SIZE_FILE = 1048576; //1Mo
    
    public static final FileFilter PICTURE_FILE_FILTER = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so the chooser can still navigate into them; the
                // extension test ignores case because it runs on the lower-cased name.
                if (f.isDirectory())
                    return true;
                String name = f.getName().toLowerCase();
                return (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg")) && (f.length()<MAX_SIZE_FILE);
            }
            
            @Override
            public String getDescription() {
                return "Images";
            }
    };
    
    
    
    private static FilerUtils m_instance = null;
    
    private FilerUtils() {
    }
    
    public static FilerUtils getInstance() {
            if(m_instance == null) 
                    m_instance = new FilerUtils();
            return m_instance;
    }
    
    public static File getFile(String name_file){
        
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        // The zip is always written under the user home, even in portable mode, while the source
        // folder comes from getFileFullPath; name_file "menu" zips images/menu into the home's
        // images/menu.zip.
        final String FILE_PATH = SystemUtils.SYS_USER_HOME +  File.separator + "images"+  File.separator  + "" + name_file + ".zip";
        File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images"+"/"+name_file);
        if(SRC_DIRECTORY.exists()){
           
            try {
                ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                // Returns null both when zipping fails and when the folder is absent, so callers
                // must check for null.
                return null;
            }
            
            File file = new File(FILE_PATH);
            
            return file;
        }
        else{ return null;}
                
        
    }
    
    public String getCurrentPath(){
        return Paths.get(".").toAbsolutePath().normalize().toString();
    }
    public File getFileFullPath(String path){
        if(AppLocal.IS_APP_PORTABLE) return new File(new File(getCurrentPath()),path);
        else  return new File(new File(SystemUtils.SYS_USER_HOME),path);
    }
    public  File getFileProperties(){
         if(AppLocal.IS_APP_PORTABLE) return new File(getCurrentPath(),"procaisse.properties");
           else  return new File(SystemUtils.SYS_USER_HOME,"procaisse.properties") ;
     }
    
    public  File getFileFondGloryProperties(){
         if(AppLocal.IS_APP_PORTABLE) return new File(getCurrentPath(),"fond_glory.properties");
           else  return new File(SystemUtils.SYS_USER_HOME,"fond_glory.properties") ;
     }
             
}
