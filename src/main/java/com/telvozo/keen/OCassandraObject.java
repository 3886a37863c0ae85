/*
 * Routes point-of-sale records to one writer per entity type, which persists them in Cassandra,
 * and offers lookup and delete helpers keyed by a user keen id and an order id. Each writer is
 * created once with this object and reused by every method. writeEvent picks the writer from the
 * model's runtime class, and writeEventMap first builds that model from a field map. removeLines
 * gathers one order's rows across seven writers before deleting any of them. pushUserInfo builds a
 * User from the licence data held in AppLocal.
 */
package com.telvozo.keen;

import com.telvozo.keen.pojo.Annulation;
import com.telvozo.keen.pojo.Cashier;
import com.telvozo.keen.pojo.Category;
import com.telvozo.keen.pojo.Option;
import com.telvozo.keen.pojo.OptionCategory;
import com.telvozo.keen.pojo.Order;
import com.telvozo.keen.pojo.OrderItem;
import com.telvozo.keen.pojo.Payment;
import com.telvozo.keen.pojo.Suivi;
import com.telvozo.keen.pojo.User;
import com.telvozo.keen.writer.AnnulationWriter;
import com.telvozo.keen.writer.CashierWriter;
import com.telvozo.keen.writer.CategoryWriter;
import com.telvozo.keen.writer.OptionCategoryWriter;
import com.telvozo.keen.writer.OptionWriter;
import com.telvozo.keen.writer.OrderItemWriter;
import com.telvozo.keen.writer.OrderWriter;
import com.telvozo.keen.writer.PaymentWriter;
import com.telvozo.keen.writer.SuiviWriter;
import com.telvozo.keen.writer.UserWriter;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OCassandraObject {
    /**
     * Every method shares these writer instances, so a lookup and the delete that follows it
     * always go through the same writer.
     */
    private UserWriter mUserWriter = new UserWriter();
    private OrderWriter mOrderWriter = new OrderWriter();
    private CashierWriter mCashierWriter = new CashierWriter();
    private CategoryWriter mCategoryWriter = new CategoryWriter();
    private OptionCategoryWriter mOptionCategoryWriter = new OptionCategoryWriter();
    private OptionWriter mOptionWriter = new OptionWriter();
    private OrderItemWriter mOrderItemWriter = new OrderItemWriter();
    private PaymentWriter mPaymentWriter = new PaymentWriter();
    private AnnulationWriter mAnnulationWriter = new AnnulationWriter();
    private SuiviWriter mSuiviWriter = new SuiviWriter();

    /**
     * Returns the KeenUtil constant unchanged; the result does not depend on any instance state.
     */
    public String host(){
            return KeenUtil.HOST_CASSANDRA;
    }
    
    /**
     * Builds a new model by calling fromMap on the given model, then hands it to writeEvent. A
     * null model, or a null result from fromMap, means nothing is written. A ParseException thrown
     * by fromMap is not caught here and reaches the caller.
     */
    public void writeEventMap(MappedModel model, Map<String, Object> params_fields) throws ParseException {
        if(model != null){
            MappedModel modelFilled = model.fromMap(params_fields);
            if(modelFilled != null){
                try{
                    // A ParseException raised while writing is caught here and dropped, so the
                    // caller never sees a failure that happens after the model was built.
                    writeEvent(modelFilled);
                }catch(ParseException ex){
                }
            }
        }
    }
    
    /**
     * Dispatches on the model's runtime class to the matching writer, so at most one writer runs
     * per call. A null model, or a model of a class not tested here (User, for instance), is
     * ignored with no error.
     */
    public void writeEvent(MappedModel model) 
        throws ParseException
    {
        if(model != null){
            if(model instanceof Order){
                mOrderWriter.write(model);
            }
            else if(model instanceof Cashier){
                mCashierWriter.write(model);
            }
            else if(model instanceof Category){
                mCategoryWriter.write(model);
            }
            else if(model instanceof Option){
                mOptionWriter.write(model);
            }
            else if(model instanceof OptionCategory){
                mOptionCategoryWriter.write(model);
            }
            else if(model instanceof OrderItem){
                mOrderItemWriter.write(model);
            }
            else if(model instanceof Payment){
                mPaymentWriter.write(model);
            }
            else if(model instanceof Annulation){
                mAnnulationWriter.write(model);
            }
            else if(model instanceof Suivi){
                System.out.println("++++++++++++ model : " + model);
                System.out.println(" +++++++++++++++ id suivi : " + ((Suivi)model).getId());
                mSuiviWriter.write(model);
            }
        }
    }
    
    /**
     * Deletes the rows tied to one order: the single Order, plus the cashier, category, option,
     * option-category, item and payment lists. Every lookup runs before any delete, so each query
     * sees the data as it was on entry. A null result is skipped, and the method returns 0 in
     * every case.
     */
    public int removeLines(String userKeenId, String idOrder) {                                
        Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Cashier> mCashier = mCashierWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Category> mCategory = mCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Option> mOption = mOptionWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<OptionCategory> mOptionCategory = mOptionCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<OrderItem> mOrderItem = mOrderItemWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
    
        if(mOrder != null) {
            mOrderWriter.delete(mOrder);
        }
        if(mCashier != null) {
            for(Cashier next : mCashier){
                mCashierWriter.delete(next);
            }
        }
        if(mCategory != null) {
            for(Category next : mCategory){
                mCategoryWriter.delete(next);
            }
        }
        if(mOption != null) {
            for(Option next : mOption){
                mOptionWriter.delete(next);
            }
        }
        if(mOptionCategory != null) {
            for(OptionCategory next : mOptionCategory){
                mOptionCategoryWriter.delete(next);
            }
        }
        if(mOrderItem != null) {
            for(OrderItem next : mOrderItem){
                mOrderItemWriter.delete(next);
            }
        }
        if(mPayment != null) {
            for(Payment next : mPayment){
                mPaymentWriter.delete(next);
            }
        }
        return 0;
    }
    
    /**
     * Returns whatever the user writer's find yields; no order or user key is passed in to narrow
     * it.
     */
    public User readUserInfo() {    
        User mUser = mUserWriter.find();
        return mUser;
    }
    
    /**
     * Builds a User from the licence data, stores it and returns it. Email, company and name each
     * come from AppLocal.licenseText when that is set, otherwise from the NFC brand when that is
     * non-null, otherwise from a fixed demo value. The name's NFC fallback reads getCompany, so
     * without a licence the name and company come from the same brand field.
     */
    public User pushUserInfo(MarqueNFC marqueNFC) {
        if (AppLocal.licenseText != null) {
            System.out.println("++++++++++ push AppLocal.licenseText.getActivationID() : "+ AppLocal.licenseText.getActivationID());
            System.out.println("+++++++++ push AppLocal.licenseText.getLicenseID() : " + AppLocal.licenseText.getLicenseID());
        }
        long licenceId = AppLocal.getLicenceId();
        long activationId = AppLocal.getActivationId();
        String userEmail = AppLocal.licenseText != null ? AppLocal.licenseText.getUserEMail() : marqueNFC != null ? marqueNFC.getEmail() : "demo@gmail.com";
        String userCompany = AppLocal.licenseText != null ? AppLocal.licenseText.getUserCompany() : marqueNFC != null ? marqueNFC.getCompany() : "demo company";
        String userName = AppLocal.licenseText != null ? AppLocal.licenseText.getUserFullName() : marqueNFC != null ? marqueNFC.getCompany() : "demo name";

        // the token itself is not printed
        System.out.println("++++++++ push AppLocal.token : "+(AppLocal.token != null ? "***" : null));
        User mUser = new User();
        // The keen id comes from StringUtils.getToken(), not from any field of the licence or the
        // NFC brand.
        mUser.setKeen_id(StringUtils.getToken());
        mUser.setEmail(userEmail);
        mUser.setCompany(userCompany);
        mUser.setFull_name(userName);
        mUser.setActivation_id(activationId);
        mUser.setLicence_id(licenceId);
        mUser.setPos_token(AppLocal.token);
        // Epoch milliseconds taken at the moment the user is pushed.
        mUser.setTimestamp(new Date().getTime());
        mUserWriter.write(mUser);
        return mUser;
    }
    
    /**
     * Deletes only this order's payment rows and leaves the order and its other rows in place; a
     * null list deletes nothing.
     */
    public void removePayments(String userKeenId, String idOrder) {
        List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
    
        if(mPayment != null) {
            for(Payment next : mPayment){
                mPaymentWriter.delete(next);
            }
        }
    }
    
    /**
     * True exactly when the order writer finds an Order for this user keen id and order id.
     */
    public boolean existOrder(String userKeenId, String idOrder) {
        Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        return mOrder != null;
    }

    /**
     * Passes straight through to the suivi writer, which decides how the close date and closing
     * time are applied.
     */
    public void updateSuiviOrder(Suivi suiviOrder, String userKeenId, String idOrder, Long date_close, Long closing_time) {
        mSuiviWriter.updateSuiviOrder(suiviOrder, userKeenId, idOrder, date_close, closing_time);
    }
    
    public Suivi findByIdOrderAndUserKeen(String userKeenId, String idOrder){
        return mSuiviWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
    }
    
    /**
     * True when a cancellation row exists for this user keen id and order id.
     */
    public boolean existCancelOrder(String userKeenId, String idOrder) {
        Annulation mAnnulation = mAnnulationWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        return mAnnulation != null;
    }
    
    /**
     * Deletes the order's cancellation row if one is found. It returns 0 whether a row existed or
     * not, so the result cannot tell the two cases apart.
     */
    public int removeAnnulation(String userKeenId, String idOrder) {                                      
        Annulation mAnnulation = mAnnulationWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);

        if(mAnnulation != null) {
            mAnnulationWriter.delete(mAnnulation);
        }
        System.out.println("++++++++++++++ remove cancel");
        return 0;
    }

    public void updateSourceOrder(String userKeenId, Order order, String idOrder, String source) {
        mOrderWriter.updateSourceOrder(userKeenId, order, idOrder, source);
    }

    /**
     * Same lookup that existOrder and removeLines use; null when no matching Order exists.
     */
    public Order getOrder(String userKeenId, String idOrder) {
        return mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
    }

}
