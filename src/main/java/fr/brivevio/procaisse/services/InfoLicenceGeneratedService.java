/*
 * Manages one stored record holding a generated licence id and activation id, publishes them in
 * AppLocal's static fields, and checks a licence key against a remote server over HTTP.
 * setInfoLicenceGenerated reuses the first stored record or creates one. resetLicence creates one
 * or gives the existing record fresh ids. Either way AppLocal receives the ids, or -1 for both
 * when no record could be obtained. getInfoLisence posts the key and SIRET as JSON and turns the
 * reply into a {valid, message} pair.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.InfoLicenceGenerated;
import fr.brivevio.procaisse.dao.impl.InfoLicenceGeneratedDao;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

public class InfoLicenceGeneratedService {
  
  /**
   * Shared source for both the licence id and the activation id in save and update.
   */
  private static final SecureRandom RANDOM = new SecureRandom();
  
  private static InfoLicenceGeneratedService m_instance;
  
  private InfoLicenceGeneratedDao mInfoLicenceGeneratedDao;
  
  private InfoLicenceGeneratedService(){
    mInfoLicenceGeneratedDao = new InfoLicenceGeneratedDao();
  }
  
  public static InfoLicenceGeneratedService getInstance(){
    if(m_instance == null){
      m_instance = new InfoLicenceGeneratedService();
    }
    return m_instance;
  }
  
  /**
   * Returns null without touching the database when the DAO has no session factory. Otherwise each
   * id is 1 plus nextDouble() times 9999999999999, truncated to a long. A draw of 0.5 gives 1 +
   * 4999999999999 = 5000000000000, and results stay between 1 and 9999999999999.
   */
  public InfoLicenceGenerated save(){
    
    if(mInfoLicenceGeneratedDao.getSessionFactory() != null){
      InfoLicenceGenerated mInfoLicenceGenerated = new InfoLicenceGenerated();
      
      long leftLimit = 1L;
      long rightLimit = 10000000000000L;
      long generatedLong = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
      mInfoLicenceGenerated.setLicence_id(generatedLong);
      
      generatedLong = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
      mInfoLicenceGenerated.setActivation_id(generatedLong);
      // The record is saved in its own transaction on the current session, which is committed
      // before the record is returned.
      Session session = mInfoLicenceGeneratedDao.getSessionFactory().getCurrentSession();
      Transaction tx = session.beginTransaction();
      session.save(mInfoLicenceGenerated);
      tx.commit();

      return mInfoLicenceGenerated;
    } else { return null; }
  }
  
  /**
   * Only the first record of the DAO list is used; null when the list is null or empty.
   */
  public InfoLicenceGenerated find(){
    List<InfoLicenceGenerated> infosLicence = mInfoLicenceGeneratedDao.list();
    return (infosLicence != null && !infosLicence.isEmpty())? infosLicence.get(0): null; 
  }
  
  /**
   * If no record exists, one is saved. A missing session factory leaves nothing to read, and -1 in
   * both AppLocal fields marks that case.
   */
  public void setInfoLicenceGenerated(){
    System.out.println("++++++++++++++ setInfoLicenceGenerated ***************************: " + new Date());
    InfoLicenceGenerated mInfoLicenceGenerated = find();
    if(mInfoLicenceGenerated == null){
      mInfoLicenceGenerated = save();
    }
    
    if(mInfoLicenceGenerated != null){
      AppLocal.LICENCE_ID_GENERATED = mInfoLicenceGenerated.getLicence_id();
      AppLocal.ACTIVATION_ID_GENERATED = mInfoLicenceGenerated.getActivation_id();
    }else{
      AppLocal.LICENCE_ID_GENERATED = -1L;
      AppLocal.ACTIVATION_ID_GENERATED = -1L;
    }
  }
  
  /**
   * Unlike setInfoLicenceGenerated, an existing record is not reused as it is: update replaces
   * both of its ids.
   */
  public void resetLicence(){
    //Reset to update activationId and licence Id generated
    System.out.println("++++++++++++++ setInfoLicenceGenerated ***************************: " + new Date());
    InfoLicenceGenerated mInfoLicenceGenerated = find();
    if(mInfoLicenceGenerated == null){
      mInfoLicenceGenerated = save();
    }else{
      mInfoLicenceGenerated = update(mInfoLicenceGenerated);
    }
    
    if(mInfoLicenceGenerated != null){
      AppLocal.LICENCE_ID_GENERATED = mInfoLicenceGenerated.getLicence_id();
      AppLocal.ACTIVATION_ID_GENERATED = mInfoLicenceGenerated.getActivation_id();
    }else{
      AppLocal.LICENCE_ID_GENERATED = -1L;
      AppLocal.ACTIVATION_ID_GENERATED = -1L;
    }
  }
  
  /**
   * Uses the same id rule as save. The passed object is changed in place and persisted with
   * updateLicence. Without a session factory it returns null and leaves the object unchanged.
   */
  public InfoLicenceGenerated update(InfoLicenceGenerated mInfoLicenceGenerated){
    
    if(mInfoLicenceGeneratedDao.getSessionFactory() != null){
      long leftLimit = 1L;
      long rightLimit = 10000000000000L;
      long generatedLong = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
      mInfoLicenceGenerated.setLicence_id(generatedLong);
      
      generatedLong = leftLimit + (long) (RANDOM.nextDouble() * (rightLimit - leftLimit));
      mInfoLicenceGenerated.setActivation_id(generatedLong);
      mInfoLicenceGeneratedDao.updateLicence(mInfoLicenceGenerated);
      return mInfoLicenceGenerated;
    }
    
    return null;
  }

  /**
   * Asks the back office whether the licence key belongs to this SIRET. Returns {Boolean valid, String error};
   * the key is refused whenever the back office cannot be reached or does not confirm it.
   */
  public Object[] getInfoLisence(String key, String siret){
    // With no server host configured, the key is refused without sending any request.
    if(AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()){
      return new Object[]{false, "Serveur de licences non configuré"};
    }
    JSONObject body = new JSONObject();
    body.put("key", key);
    body.put("siret", siret);
    // The request goes to the host plus "/licenceKey/check" with the body {"key": ..., "siret":
    // ...}.
    Request request = new Request.Builder().url(AppLocal.ONLINE_ORDER_HOST_NAME + "/licenceKey/check")
        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
    // try-with-resources closes the response, and a new OkHttpClient is built for each call.
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      // A non-2xx reply is a refusal that carries the status code; for example, 404 yields the
      // message ending "(404)".
      if(!response.isSuccessful()){
        return new Object[]{false, "Clé de licence refusée (" + response.code() + ")"};
      }
      JSONObject result = new JSONObject(response.body().string());
      // A missing "valid" field counts as false. The message is null only when the key is valid;
      // otherwise it is the server's "message" or a default text.
      boolean valid = result.optBoolean("valid", false);
      return new Object[]{valid, valid ? null : result.optString("message", "Clé de licence ou SIRET invalide")};
    } catch (IOException | RuntimeException ex) {
      LogToFile.log("severe", null, ex);
      return new Object[]{false, "Vérification de la licence impossible, vérifiez la connexion internet"};
    }
  }

  /**
   * Keeps the key checked for this SIRET as the till's back-office user.
   */
  public void updateUserKeenIo(String key, String siret){
    // A BasicException from the call is logged together with the SIRET and is not rethrown, so the
    // caller gets no sign of the failure.
    try {
      AppLocal.dlItems.updateUserKeenIo(key);
    } catch (BasicException ex) {
      LogToFile.log("severe", "SIRET " + siret, ex);
    }
  }
}
