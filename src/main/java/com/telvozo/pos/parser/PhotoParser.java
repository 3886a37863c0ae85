/*
 * Reads three groups of display photos from one JSON object: "photosPub", "photosHome" and
 * "photosDualScreen". Each group is an object whose values carry "id_photo" and "path", and every
 * value becomes a PhotoDispaly. The three lists are returned together in one untyped array whose
 * slot positions the caller must know.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.PhotoDispaly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PhotoParser {
    
    
    /**
     * Returns Object[3] with slot 0 holding the pub photos, slot 1 the home photos and slot 2 the
     * dual-screen photos, each a List of PhotoDispaly that callers must cast. All three keys must
     * exist, and any missing key or non-integer id_photo throws JSONException.
     */
    public static Object[] parsePhoto(JSONObject obj) {
        Object[] result = new Object[3];
        List<PhotoDispaly> photosPub = new ArrayList<>();
        List<PhotoDispaly> photosHome = new ArrayList<>();
        List<PhotoDispaly> photosDualScreen = new ArrayList<>();
        
        JSONObject dataPhotoPub = obj.getJSONObject("photosPub");
        
        Iterator iterator = dataPhotoPub.keys();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            JSONObject objPhotoPub = dataPhotoPub.getJSONObject(key);
            int idPhoto = objPhotoPub.getInt("id_photo");
            
            String pathPhoto = null;
            Object objPath = objPhotoPub.get("path");
            // A JSON null path becomes a null pathPhoto, while the "path" key itself must be
            // present; the same rule is used in all three loops.
            if(objPath != null && !objPath.toString().equals("null")) pathPhoto = objPath.toString();
            
            PhotoDispaly photo = new PhotoDispaly(idPhoto, pathPhoto);
            
            photosPub.add(photo);
            
        }

        // parse photos home
        JSONObject dataPhotoHome = obj.getJSONObject("photosHome");
        
        Iterator iteratorHome = dataPhotoHome.keys();
        while (iteratorHome.hasNext()) {
            String key = (String)iteratorHome.next();
            JSONObject objPhotoHome = dataPhotoHome.getJSONObject(key);
            int idPhoto = objPhotoHome.getInt("id_photo");
            
            String pathPhoto = null;
            Object objPath = objPhotoHome.get("path");
            if(objPath != null && !objPath.toString().equals("null")) pathPhoto = objPath.toString();
            
            PhotoDispaly photo = new PhotoDispaly(idPhoto, pathPhoto);
            
            photosHome.add(photo);
             
        }
        
        // parse photos dual screen !
        JSONObject dataPhotoDualScreen = obj.getJSONObject("photosDualScreen");
        
        Iterator iteratorDualScreen = dataPhotoDualScreen.keys();
        while (iteratorDualScreen.hasNext()) {
            String key = (String)iteratorDualScreen.next();
            JSONObject objPhotoDualScreen = dataPhotoDualScreen.getJSONObject(key);
            int idPhoto = objPhotoDualScreen.getInt("id_photo");
            
            String pathPhoto = null;
            Object objPath = objPhotoDualScreen.get("path");
            if(objPath != null && !objPath.toString().equals("null")) pathPhoto = objPath.toString();
            
            PhotoDispaly photo = new PhotoDispaly(idPhoto, pathPhoto);
            
            photosDualScreen.add(photo);
        }
         // Only the dual-screen group's size is printed to standard output; an empty group prints
         // 0 and still returns an empty list in slot 2.
         System.out.println("+++++++  photosDualScreen : " + photosDualScreen.size());
 
        result[0] = photosPub;
        result[1] = photosHome;
        result[2] = photosDualScreen;
        
        return result;
    }
}
