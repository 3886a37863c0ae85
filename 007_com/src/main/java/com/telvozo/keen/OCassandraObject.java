/*
 * Routes point-of-sale records to per-table writer objects, which persist them and look them up by
 * order. writeEventMap turns a raw field map into a model through the given model's fromMap, then
 * hands the result to writeEvent. writeEvent picks a writer by the model's runtime type. The
 * remaining methods look records up by user id and order id to delete them or to test for an
 * order, and read or write the user record built from the licence data held in AppLocal. Each
 * writer is created once per instance and shared by all methods.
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
import com.telvozo.keen.pojo.User;
import com.telvozo.keen.writer.AnnulationWriter;
import com.telvozo.keen.writer.CashierWriter;
import com.telvozo.keen.writer.CategoryWriter;
import com.telvozo.keen.writer.OptionCategoryWriter;
import com.telvozo.keen.writer.OptionWriter;
import com.telvozo.keen.writer.OrderItemWriter;
import com.telvozo.keen.writer.OrderWriter;
import com.telvozo.keen.writer.PaymentWriter;
import com.telvozo.keen.writer.UserWriter;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OCassandraObject {

    /**
     * One writer per record type; the dispatch and removal methods below choose the writer whose
     * type matches the model or record being handled.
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


    public String host() {
        return "cassandra-host.example";
    }


    /**
     * The passed model only decides which fromMap runs; the new object that fromMap returns is
     * what gets written. A null model, or a null result from fromMap, writes nothing. A
     * ParseException thrown by fromMap itself sits outside the try and still reaches the caller.
     */
    public void writeEventMap(MappedModel model, Map<String, Object> params_fields) throws ParseException {

        if (model == null)
            return;
        model = model.fromMap(params_fields);
        if (model == null)
            return;

        try {
            writeEvent(model);
        } catch (ParseException e) {
            // write failures are ignored
        }
    }

    /**
     * Dispatches on the runtime type through the instanceof chain. A model of any type not listed
     * here, User included, matches no branch and is not written.
     */
    public void writeEvent(MappedModel model) throws ParseException {


        if (model == null)
            return;

        if (model instanceof Order) {
            mOrderWriter.write(model);
        } else if (model instanceof Cashier) {
            mCashierWriter.write(model);
        } else if (model instanceof Category) {

            mCategoryWriter.write(model);
        } else if (model instanceof Option) {
            mOptionWriter.write(model);
        } else if (model instanceof OptionCategory) {
            mOptionCategoryWriter.write(model);


        } else if (model instanceof OrderItem) {
            mOrderItemWriter.write(model);
        } else if (model instanceof Payment) {
            mPaymentWriter.write(model);
        } else if (model instanceof Annulation) {
            mAnnulationWriter.write(model);

        }

    }


    /**
     * Looks up the order and the related cashiers, categories, options, option categories, order
     * items and payments for this user id and order id, then deletes them one by one. Every lookup
     * finishes before the first delete runs. A null result from any lookup skips that record type.
     * The result is 0 in every case, whatever was found or deleted.
     */
    public int removeLines(String userKeenId, String idOrder) {

        Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Cashier> mCashier = mCashierWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Category> mCategory = mCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Option> mOption = mOptionWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<OptionCategory> mOptionCategory = mOptionCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<OrderItem> mOrderItem = mOrderItemWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);

        if (mOrder != null)
            mOrderWriter.delete(mOrder);
        if (mCashier != null) {
            Iterator<Cashier> iterator = mCashier.iterator();
            while (iterator.hasNext()) {
                Cashier next = iterator.next();
                mCashierWriter.delete(next);
            }
        }
        if (mCategory != null) {
            for (Category next : mCategory) {
                mCategoryWriter.delete(next);
            }
        }
        if (mOption != null) {
            for (Option next : mOption) {
                mOptionWriter.delete(next);
            }
        }
        if (mOptionCategory != null) {
            for (OptionCategory next : mOptionCategory) {
                mOptionCategoryWriter.delete(next);
            }
        }
        if (mOrderItem != null) {
            for (OrderItem next : mOrderItem) {
                mOrderItemWriter.delete(next);
            }
        }
        if (mPayment != null) {
            for (Payment next : mPayment) {
                mPaymentWriter.delete(next);
            }
        }


        return 0;
    }

    /**
     * Returns whatever the user writer's find yields; no id or filter is passed from here.
     */
    public User readUserInfo() {

        User mUser = mUserWriter.find();
        return mUser;

    }

    /**
     * Builds a fresh user record from the licence details in AppLocal.licenseText plus
     * AppLocal.token. It stamps the record with the current time in epoch milliseconds, writes it,
     * and returns the same object that was written.
     */
    public User pushUserInfo() {

        User mUser = new User();
        mUser.setKeen_id(StringUtils.getToken());
        mUser.setEmail(AppLocal.licenseText.getUserEMail());
        mUser.setCompany(AppLocal.licenseText.getUserCompany());
        mUser.setFull_name(AppLocal.licenseText.getUserFullName());
        mUser.setActivation_id(AppLocal.licenseText.getActivationID());
        mUser.setLicence_id(AppLocal.licenseText.getLicenseID());
        mUser.setPos_token(AppLocal.token);
        mUser.setTimestamp(new Date().getTime());

        mUserWriter.write(mUser);
        return mUser;

    }


    /**
     * Performs the same payment deletion as removeLines, without looking up or deleting any other
     * record type.
     */
    public void removePayments(String userKeenId, String idOrder) {

        List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        if (mPayment != null) {
            for (Payment next : mPayment) {
                mPaymentWriter.delete(next);
            }
        }

    }

    /**
     * True when the order lookup for this user id and order id returns a record, false when it
     * returns null.
     */
    public boolean existOrder(String userKeenId, String idOrder) {
        Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
        return mOrder != null;

    }
}
