/*
 * Resolves application files against one base directory, which is the working directory in
 * portable mode and the user home otherwise. It zips image folders for export and builds a staging
 * copy of the image subfolders, zipped for upload. It also recovers the properties file from the
 * newest daily backup zip. The instance methods resolve paths and are reached through a lazily
 * created singleton, which the static helpers obtain via getInstance. The image folder constants
 * are relative paths shared by these methods.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppLocal;
import com.procaisse.compress.CompressImages;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

public class FilerUtils implements Serializable {

	/**
	 * Equals 2 × 1024 × 1024 bytes. PICTURE_FILE_FILTER accepts only files strictly smaller than
	 * this.
	 */
	private static int MAX_SIZE_FILE = 2097152;
	private static int MAX_SIZE = 500000;
	private CompressImages mCompressImages = new CompressImages();
    /**
     * The folder name is used literally and must match the "catagories" staging folder built in
     * getFileImagesToUpload.
     */
    public static String IMAGES_CATEGORIES  = "images/catagories";
    public static String IMAGES_PRODUCTS = "images/products";
    public static String IMAGES_GOPTIONS = "images/options";
    public static String IMAGES_SUPPLEMENTS = "images/supplements";
    public static String IMAGES_INGREDIENTS = "images/ingredients";
    public static String IMAGES_LOGOS = "images/logos";
    public static String IMAGES_BORNE = "images/photosBorne";
    public static String IMAGES_DISPLAY = "images/photosDisplay";
    public static String IMAGES_PUB = "images/photosPub";
    

	/**
	 * Directories are always accepted so a file chooser can navigate. Files need a png, jpg, jpeg,
	 * gif or bmp extension, matched case-insensitively, and a size under MAX_SIZE_FILE.
	 */
	public static final FileFilter PICTURE_FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory())
				return true;
			String name = f.getName().toLowerCase();
			return (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp")
					|| name.endsWith(".jpeg")) && f.length() < MAX_SIZE_FILE;
		}

		@Override
		public String getDescription() {
			return "Images";
		}
	};

	private static FilerUtils m_instance = null;

	private FilerUtils() {

	}

	/**
	 * The instance is created on the first call and reused by every later one.
	 */
	public static FilerUtils getInstance() {
		if (m_instance == null) {
			m_instance = new FilerUtils();
		}

		return m_instance;
	}

        /**
         * The source images/<name_file> is resolved through getFileFullPath, so it follows
         * portable mode. The zip, however, always goes to <user home>/images/<name_file>.zip.
         * Returns null if the source folder is missing or zipping throws.
         */
        public static File getFile(String name_file) {
            FilerUtils m_FilerUtils = FilerUtils.getInstance();
	    String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images" + File.separator + "" + name_file + ".zip";
            File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/" + name_file);
            if (SRC_DIRECTORY.exists()) {
					try {
						ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
					} catch (Exception ex) {
						LogToFile.log("sever", ex.getMessage(), ex);
						return null;
					}
						File file = new File(FILE_PATH);
						return file;
			
                        }

            return null;
        }
                public String getCurrentPath() {
                    // Normalizing turns "/app/." into "/app", which is used as the portable base
                    // directory.
                    return Paths.get(".").toAbsolutePath().normalize().toString();
                }
                        /**
                         * For example, in portable mode "images/products" resolves to <working
                         * dir>/images/products, and otherwise to <user home>/images/products.
                         */
                        public File getFileFullPath(String path) {
	
		if (AppLocal.IS_APP_PORTABLE)
			return new File(new File(getCurrentPath()), path);
		 else
			return new File(new File(SystemUtils.SYS_USER_HOME), path);
	}
        
	/**
	 * Follows the same portable/home rule as getFileFullPath.
	 */
	public File getFileProperties() {
		
		if (AppLocal.IS_APP_PORTABLE)
			return new File(getCurrentPath(), "procaisse.properties");
		 else
			return new File(SystemUtils.SYS_USER_HOME, "procaisse.properties");
	}

	public File getFileFondGloryProperties() {
		
		if (AppLocal.IS_APP_PORTABLE)
			return new File(getCurrentPath(), "fond_glory.properties");
		 else
			return new File(SystemUtils.SYS_USER_HOME, "fond_glory.properties");
	}
	
	

	/**
	 * Zips the whole images tree into <user home>/images.zip, and returns null when the tree is
	 * missing or zipping fails.
	 */
	public static File getFileImages() {
		FilerUtils m_FilerUtils = FilerUtils.getInstance();
		String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images.zip";
		File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images");
		if (SRC_DIRECTORY.exists()) {
			try {
				ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
			} catch (Exception ex) {
				LogToFile.log("sever", ex.getMessage(), ex);
				return null;
			}
			File file = new File(FILE_PATH);
			return file;
		}
		return null;
	}


	/**
	 * The staging tree and its zip always live under <user home>/procaisse-properties, whatever
	 * the mode. The sources are resolved through getFileFullPath. Any exception is logged and
	 * turns into a null result.
	 */
	public File getFileImagesToUpload() {
		try {
			FilerUtils m_FilerUtils = FilerUtils.getInstance();
			String SRC_DIRCTORY_PATH = SystemUtils.SYS_USER_HOME + File.separator + "procaisse-properties" + File.separator + "images";
			String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "procaisse-properties" + File.separator + "images.zip";
			File SRC_DIRECTORY_OLD = new File(SRC_DIRCTORY_PATH);
			File old_file= new File(FILE_PATH);
			// The old zip is removed first so that the new archive is not built on top of it.
			if (old_file.exists()) {
				old_file.delete();
			}
			// Clears the previous staging tree two levels deep: plain files at the top and the
			// files inside each subfolder. The final delete of the root only succeeds if it is
			// then empty.
			if (SRC_DIRECTORY_OLD.exists()) {
				if (SRC_DIRECTORY_OLD.isDirectory()) {
					for (String path_directory : SRC_DIRECTORY_OLD.list()) {
						File directory_to_delete = new File(SRC_DIRECTORY_OLD.getPath(), path_directory);
						if (directory_to_delete.exists()) {
							if (directory_to_delete.isDirectory()) {
								for (String path_file : directory_to_delete.list()) {
									File file_to_delete = new File(directory_to_delete.getPath(), path_file);
									if (file_to_delete.exists()) {
										file_to_delete.delete();
									}
								}
							} else {
								directory_to_delete.delete();
							}

						}
					}
				}
				SRC_DIRECTORY_OLD.delete();
			}
			File SRC_DIRECTORY = new File(SRC_DIRCTORY_PATH);
			File DEST_PRODUCTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "products");
			File DEST_CATEGORIES_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "catagories");
			File DEST_OPTIONS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "options");
			File DEST_SUPPLEMENTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "supplements");
			File DEST_INGREDIENTS_DIRECTORY = new File(SRC_DIRCTORY_PATH + File.separator + "ingredients");	
			File OPTIONS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_GOPTIONS);
			File CATEGORIES_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_CATEGORIES);
			File PRODUCTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_PRODUCTS);
			File SUPPLEMENTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_SUPPLEMENTS);
			File INGREDIENTS_DIRECTORY = m_FilerUtils.getFileFullPath(IMAGES_INGREDIENTS);
			// forceMkdir creates any missing parents and throws if the directory cannot be made,
			// which ends in the catch.
			if (!SRC_DIRECTORY.exists()) {
				FileUtils.forceMkdir(SRC_DIRECTORY);
			}
			if (!DEST_PRODUCTS_DIRECTORY.exists()) {
				FileUtils.forceMkdir(DEST_PRODUCTS_DIRECTORY);
			}
			if (!DEST_CATEGORIES_DIRECTORY.exists()) {
				FileUtils.forceMkdir(DEST_CATEGORIES_DIRECTORY);
			}
			if (!DEST_OPTIONS_DIRECTORY.exists()) {
				FileUtils.forceMkdir(DEST_OPTIONS_DIRECTORY);
			}
			if (!DEST_SUPPLEMENTS_DIRECTORY.exists()) {
				FileUtils.forceMkdir(DEST_SUPPLEMENTS_DIRECTORY);
			}
			if (!DEST_INGREDIENTS_DIRECTORY.exists()) {
				FileUtils.forceMkdir(DEST_INGREDIENTS_DIRECTORY);
			}
			if (!SRC_DIRECTORY.exists()) {
				return null;
			}
			// copyDirectory merges each source into its staging folder, so a missing source simply
			// leaves that folder empty in the zip.
			if (PRODUCTS_DIRECTORY.exists() && DEST_PRODUCTS_DIRECTORY.exists()) {
				FileUtils.copyDirectory(PRODUCTS_DIRECTORY, DEST_PRODUCTS_DIRECTORY);
			}
			if (CATEGORIES_DIRECTORY.exists() && DEST_CATEGORIES_DIRECTORY.exists()) {
				FileUtils.copyDirectory(CATEGORIES_DIRECTORY, DEST_CATEGORIES_DIRECTORY);
			}
			if (OPTIONS_DIRECTORY.exists() && DEST_OPTIONS_DIRECTORY.exists()) {
				FileUtils.copyDirectory(OPTIONS_DIRECTORY, DEST_OPTIONS_DIRECTORY);
			}
			if (SUPPLEMENTS_DIRECTORY.exists() && DEST_SUPPLEMENTS_DIRECTORY.exists()) {
				FileUtils.copyDirectory(SUPPLEMENTS_DIRECTORY, DEST_SUPPLEMENTS_DIRECTORY);
			}
			if (INGREDIENTS_DIRECTORY.exists() && DEST_INGREDIENTS_DIRECTORY.exists()) {
				FileUtils.copyDirectory(INGREDIENTS_DIRECTORY, DEST_INGREDIENTS_DIRECTORY);
			}
			// The zip holds the five subfolders only, not the logo, kiosk, display or ad image
			// folders.
			ZipUtils.zipFolder(SRC_DIRECTORY.getAbsolutePath(), FILE_PATH);
			File file = new File(FILE_PATH);
			return file;
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
			return null;
		}
	}


	/**
	 * Deletes only the direct entries of the folder. Subfolders that still hold files stay, and
	 * the folder itself is kept. A non-directory gives null from list and is ignored.
	 */
	public void deleteFolder(File folder) {
		String[] entries = folder.list();
		if (entries != null) {
			for (String s : entries) {
				File currentFile = new File(folder.getPath(), s);
				currentFile.delete();
			}
		}
	}

	/**
	 * The returned path and the existence check both use getFileFullPath, so they point to the
	 * same place in either mode. The file itself
	 * is not checked to exist.
	 */
	public static File getImage(String name_folder, String name_file) {
		// Returns null only when the folder images/<name_folder> is missing.
		FilerUtils m_FilerUtils = FilerUtils.getInstance();
		String FILE_PATH = m_FilerUtils.getFileFullPath("images" + File.separator + name_folder + File.separator + name_file).getPath();
		System.out.println("++++++++++ FILE_PATH : " + FILE_PATH);
		File SRC_DIRECTORY = m_FilerUtils.getFileFullPath("images/" + name_folder);
		if (SRC_DIRECTORY.exists()) {
			File file = new File(FILE_PATH);
			return file;
		}
		return null;
	}

	/**
	 * Every space in the whole absolute path is removed, folders included. For example, "/home/a
	 * b/x y.png" becomes "/home/ab/xy.png".
	 */
	public void  renameImage(File image) {
		System.out.println(image.getAbsolutePath());
		String newName = image.getAbsolutePath().replace(" ", "");
		renameImage(image,newName);
	}
	
	/**
	 * Scans <user home>/backup/daily for .zip files, newest first. Each is unzipped in turn until
	 * one yields procaisse-database/procaisse.properties, which is returned. Returns null if there
	 * are no backups, none holds the file, or something throws.
	 */
	public File getLastFileProperties(){
		try {
			File backup_directory = new File(SystemUtils.SYS_USER_HOME, "backup");
			if(backup_directory.exists()){
				System.out.println("++++++++++++ backup_directory****************** " + backup_directory.getAbsolutePath());
				File daily_directory = new File(backup_directory, "daily");
				if(daily_directory.exists() && daily_directory.isDirectory() && daily_directory.listFiles().length > 0){
					File [] files = daily_directory.listFiles();
					List <File> listFiles = new ArrayList<>();
					for (File file : files) {
						if (file.exists() && file.isFile() && file.getName().endsWith(".zip")) 
							listFiles.add(file);
					}			
					// newest backup first
					Collections.sort(listFiles, new Comparator<File>() {
						@Override
						public int compare(File file1, File file2) {
							// The arguments are reversed so that larger lastModified values sort
							// first, giving a descending order.
							return Long.compare(file2.lastModified(), file1.lastModified());
						}
					});
					File old_backUp_directory = null;
					for (File last_backUp_file : listFiles) {
						String name_file = last_backUp_file.getName();
						System.out.println("+++++++++++++++++ name_file : " + name_file);
						File file = new File(daily_directory , name_file);
						if(file.exists()){
							// Any earlier extraction is deleted before unzipping, so a properties
							// file that is found came from this zip and not from an older one.
							old_backUp_directory = new File(daily_directory , "procaisse-database");
							if(old_backUp_directory.exists()){
								try {
									FileUtils.forceDelete(old_backUp_directory);
								} catch (IOException ex) {
									LogToFile.log("sever", ex.getMessage(), ex);
								}
							}
							File last_backUp_directory = getUnzippedFile(file.getAbsolutePath(), daily_directory);
							if(last_backUp_directory != null && last_backUp_directory.exists() && last_backUp_directory.isDirectory()){
								File last_backUp_properties = new File(last_backUp_directory, "procaisse.properties");
								if(last_backUp_properties.exists())
									return last_backUp_properties;
							}	
						}
					}			
				}
			}
		} catch (Exception ex) {
				LogToFile.log("sever", ex.getMessage(), ex);
		}
		return null;

	}

	/**
	 * The expected procaisse-database path is returned even if the zip did not contain it. Null
	 * comes back only when unzipping throws, so callers must still check that it exists.
	 */
	public File getUnzippedFile(String filePath, File directory) {
		File last_backUp_directory = null;
		try {
			JPanelConfigBack.unZipIt(filePath, directory.getAbsolutePath());
			last_backUp_directory = new File(directory, "procaisse-database");
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
		return last_backUp_directory;
	}


	public void renameImage(File image,String newName) {
		try {
			// renameTo reports failure through false rather than an exception. The outcome is only
			// printed and the caller is not told.
			boolean isRenamed = image.renameTo(new File(newName));
			if(isRenamed) {
				System.out.println(String.format("Renamed this file %s to  %s",image.getName(), newName ));
			} else {
				System.out.println(String.format("%s file is not renamed to %s",image.getName(), newName ));
			}
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

}
