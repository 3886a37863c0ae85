/*
 * Pulls catalog data, users and configuration from a master host over HTTP and stores them
 * locally. synchronize is the entry point: each flag turns on one branch, and the branches run in
 * a fixed order (carte, users, properties) against the host in AppLocal.master_address. JSON
 * replies go to a parser and then to AppLocal.dlSync for persistence. Image sets go through
 * addImage, which asks an exist endpoint first and only then calls synchFile to download and
 * unpack a zip. Any network, parsing or storage exception propagates, so later branches do not
 * run.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.parser.CarteParser;
import com.telvozo.pos.parser.PhotoParser;
import com.telvozo.pos.parser.UserParser;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SynchroService {

    /**
     * The flags are independent; for example (false, true, false) only refreshes users. An
     * exception in the carte branch skips the users and properties branches.
     */
    public static void synchronize(boolean synch_carte, boolean synch_users, boolean synch_properties ) throws MalformedURLException, IOException, BasicException, SQLException{
        String url_base;
        String ip_address = AppLocal.master_address;
        
        if(synch_carte) {
            //synch_products
            url_base = "http://"+ip_address+":9095/items/list";
            URL url = new URL(url_base);
            JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
            JSONObject data = new JSONObject(tokener);
            Object[] result = CarteParser.parseCategories(data);
            // The flag is set after parsing succeeds and before the parsed categories are
            // persisted.
            AppLocal.product_management = true;
            AppLocal.dlSync.persistGlobal(result);
            // Each image set is fetched only after the catalog data is persisted. Each call
            // decides on its own whether to download, so one set can be skipped while the others
            // are updated.
            addImage(ip_address, "products");
            // synch_categories 
            addImage(ip_address, "catagories");
            // synch_options
            addImage(ip_address, "options");
            // synch_supplements
            addImage(ip_address, "supplements");
            
        }
        
        if(synch_users){
            //synch_users
            url_base = "http://"+ip_address+":9095/items/users";
            synchUsers(url_base);
        }
        
        if(synch_properties){
            // The reload flag is cleared before the properties are fetched and written.
            AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH = false;
            synchProperties(ip_address);
        }
        
        
    }
  
    
    // persist users to db
    private static void synchUsers( String url_base) throws MalformedURLException, IOException, BasicException, SQLException {
        // The whole reply is read as one JSON object, and the parsed users are persisted in a
        // single call.
        URL url = new URL(url_base);
        JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
        JSONObject data = new JSONObject(tokener);
        List<User> users = UserParser.parseUser(data);
        AppLocal.dlSync.persistUsers(users);
    }
    
    
    // download a zip archive and unpack it into the images directory, replacing the old folder
    private static void synchFile( String url, String  name_file ) throws IOException{

            FilerUtils m_FilerUtils =  FilerUtils.getInstance();
            // A new JAX-RS client is built on every call.
            Client client = ClientBuilder.newClient();
            Response response_product = client.target(url)
                    .request()
                    .get();
            // Any non-2xx status throws here, before anything on disk is changed, so the existing
            // image folder stays in place.
            if (response_product.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                throw new IOException("Image download failed: HTTP " + response_product.getStatus());
            }
            // The images directory is created when needed, so the zip copy below has a parent
            // folder.
            File directory = m_FilerUtils.getFileFullPath("images");
            FileUtils.forceMkdir(directory);
            // The old folder and the zip share a base name under the user's images folder; for
            // example, name_file "options" gives images/options and images/options.zip.
            String old_directory_path = SystemUtils.SYS_USER_HOME + File.separator + "images" + File.separator +""+name_file;
            File old_directoy = new File(old_directory_path);
            
            InputStream inputStream = (InputStream) response_product.getEntity();
            
            final String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images" + File.separator +""+name_file+".zip";
            File file = new File(FILE_PATH);
            FileUtils.copyInputStreamToFile(inputStream, file);
            // The old folder is deleted only after the zip has been fully written, so a failed
            // copy leaves the previous images intact.
            if(old_directoy.exists()){
                FileUtils.forceDelete(old_directoy); 
            }
            // The archive is unpacked into the images directory itself, not into a folder named
            // after name_file.
            JPanelConfigBack.unZipIt(file.getAbsolutePath(), new File(SystemUtils.SYS_USER_HOME, "images").getAbsolutePath());
            file.delete();
    }
    
    /**
     * file_name picks the exist/download endpoint pair and is also the local folder name. An
     * unknown name falls back to the products endpoints but keeps its own folder name.
     */
    private static void addImage(String ip_adress, String file_name) throws MalformedURLException, IOException {
        URL url_exist = null;
        String url_download = null;
        switch (file_name) {
            case "products":
                url_exist = new URL("http://"+ip_adress+":9095/items/existProducts");
                url_download = "http://"+ip_adress+":9095/items/downloadProducts";
                break;
            case "catagories":
                url_exist = new URL("http://"+ip_adress+":9095/items/existCategories");
                url_download = "http://"+ip_adress+":9095/items/downloadCategories";
                break;
            case "options":
                url_exist = new URL("http://"+ip_adress+":9095/items/existOptions");
                url_download = "http://"+ip_adress+":9095/items/downloadOptions";
                break;
            case "supplements":
                url_exist = new URL("http://"+ip_adress+":9095/items/existSupplements");
                url_download = "http://"+ip_adress+":9095/items/downloadSupplements";
                break;
            // -- Properties
            case "photosBorne":
                url_exist = new URL("http://"+ip_adress+":9095/items/existPhotoBorne");
                url_download = "http://"+ip_adress+":9095/items/downloadPhotoBorne";
                break;
            case "photosPub":
                url_exist = new URL("http://"+ip_adress+":9095/items/existPhotoPub");
                url_download = "http://"+ip_adress+":9095/items/downloadPhotoPub";
                break;
            case "photosDisplay":
                url_exist = new URL("http://"+ip_adress+":9095/items/existPhotoDualScreen");
                url_download = "http://"+ip_adress+":9095/items/downloadPhotoDualScreen";
                break;
            default:
                url_exist = new URL("http://"+ip_adress+":9095/items/existProducts");
                url_download = "http://"+ip_adress+":9095/items/downloadProducts";
                break;
        }
        
        // test exist Url
        JSONTokener tokener_exist_product = new JSONTokener(new InputStreamReader(url_exist.openStream(), "UTF-8"));
        JSONObject data_exist = new JSONObject(tokener_exist_product);
        // getString throws if the reply has no "ERROR" key. Only the exact value "OK" triggers a
        // download; any other value skips this set without an error.
        String message = data_exist.getString("ERROR");
        if(message.equals("OK")) {
            synchFile(url_download, file_name);
        }
    }
    
    /**
     * The steps run in order: photo metadata is persisted first, then the local properties file is
     * replaced, then the three photo sets are fetched.
     */
    private static void synchProperties(String ip_address) throws IOException, BasicException, SQLException {

        URL url_images = new URL("http://"+ip_address+":9095/items/imagesBorne");           
        JSONTokener tokener = new JSONTokener(new InputStreamReader(url_images.openStream(), "UTF-8"));
        JSONObject data = new JSONObject(tokener);
        Object[] result = PhotoParser.parsePhoto(data);
        AppLocal.dlSync.persistPhoto(result);
        // download properties
        Client client = ClientBuilder.newClient();
        String url_properties = "http://"+ip_address+":9095/items/downloadProperties";
        Response response = client.target(url_properties)
                .request()
                .get();
        // The response body is read as a raw stream and loaded straight into the configuration.
        InputStream inputStream = (InputStream) response.getEntity();
        // save properties
        File configfile = new File(SystemUtils.SYS_USER_HOME + File.separator + "procaisse.properties");
        // load reads the downloaded properties from the stream, and save writes them to
        // procaisse.properties in the user's home folder.
        AppConfig appConfig = new AppConfig(configfile, true);
        appConfig.load(inputStream);
        appConfig.save();
        // Each photo set is downloaded only when its exist endpoint answers "OK".
        addImage(ip_address, "photosBorne");
        addImage(ip_address, "photosPub");
        addImage(ip_address, "photosDisplay");
    }
}
