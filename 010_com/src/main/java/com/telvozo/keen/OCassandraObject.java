/*
 * Routes each MappedModel to the writer for its runtime type, and offers lookups and deletions
 * keyed by a user id and an order id. Each writer is created once with this object and reused by
 * all its methods. writeEventMap builds a filled model through the given model's fromMap and hands
 * it to writeEvent. removeLines and removePayments look records up through each writer's
 * findByIdOrderAndUserKeen before deleting them one by one. pushUserInfo builds the user record
 * from the license data held in AppLocal.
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
import com.telvozo.pos.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OCassandraObject {
	
	/**
	 * There is one writer per record type, and each method below uses the writer whose type it
	 * reads, writes or deletes.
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
	 * Returns the same configured host that ClusterFactory connects to.
	 */
	public String host(){
		return KeenUtil.HOST_CASSANDRA;
	}
	
	/**
	 * The given model only acts as a factory, because fromMap returns a new filled object. A null
	 * model or a null result writes nothing. A ParseException from writeEvent is caught and
	 * dropped here, so only one thrown by fromMap reaches the caller.
	 */
	public void writeEventMap(final MappedModel model, Map<String, Object> params_fields) throws ParseException {
		
		if(model != null){
			
			MappedModel modelFilled = model.fromMap(params_fields);
			
			if(modelFilled != null){
				
				try{
					writeEvent(modelFilled);
				}catch(ParseException exceptionParse){
				}
			}
		}
	}
	
	/**
	 * The writer is chosen by instanceof, so a model that matches none of the branches, such as
	 * User, is ignored without error. Users are written through pushUserInfo instead.
	 */
	public void writeEvent(final MappedModel model) throws ParseException{
		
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
				System.out.println("++++++++++++ model : "+model);
				System.out.println(" +++++++++++++++ id suivi : "+((Suivi) model).getId());
				mSuiviWriter.write(model);
			}
		}
	}
	
	/**
	 * All lookups run before any delete, so every record of the order is gathered first, and null
	 * results are skipped. Annulation and Suivi records are not looked up here; removeAnnulation
	 * handles the cancellation record. The method returns 0 whatever was found.
	 */
	public int removeLines(String userKeenId, String idOrder){
		
		Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<Cashier> mCashier = mCashierWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<Category> mCategory = mCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<Option> mOption = mOptionWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<OptionCategory> mOptionCategory = mOptionCategoryWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<OrderItem> mOrderItem = mOrderItemWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		
		// Order comes back as a single object per user and order id, while the other types come
		// back as lists.
		if(mOrder != null) mOrderWriter.delete(mOrder);
		
		if(mCashier != null){
			for(Cashier next : mCashier){
				mCashierWriter.delete(next);
			}
		}
		
		if(mCategory != null){
			for(Category next : mCategory){
				mCategoryWriter.delete(next);
			}
		}
		
		if(mOption != null){
			for(Option next : mOption){
				mOptionWriter.delete(next);
			}
		}
		
		if(mOptionCategory != null){
			for(OptionCategory next : mOptionCategory){
				mOptionCategoryWriter.delete(next);
			}
		}
		
		if(mOrderItem != null){
			for(OrderItem next : mOrderItem){
				mOrderItemWriter.delete(next);
			}
		}
		
		if(mPayment != null){
			for(Payment next : mPayment){
				mPaymentWriter.delete(next);
			}
		}

		
		return 0;
	}
	
	/**
	 * Delegates to the user writer's find, which takes no key.
	 */
	public User readUserInfo(){
		
		User mUser = mUserWriter.find();

		return mUser;
	}
	
	/**
	 * AppLocal.licenseText is dereferenced without a check, so it must be set before this runs.
	 */
	public User pushUserInfo(){

		System.out.println("++++++++++ push AppLocal.licenseText.getActivationID() : "+(AppLocal.licenseText.getActivationID() != null ? "<set>" : "null") );
		System.out.println("+++++++++ push AppLocal.licenseText.getLicenseID() : "+AppLocal.licenseText.getLicenseID());
		System.out.println("++++++++ push AppLocal.token : "+(AppLocal.token != null ? "<set>" : "null"));

		User mUser = new User();

		// keen_id comes from StringUtils.getToken and timestamp is the current time in epoch
		// milliseconds. The record is written and then the same object is returned.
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
	 * Runs the same lookup and delete as the payment step of removeLines, leaving the order and
	 * its other records in place.
	 */
	public void removePayments(String userKeenId, String idOrder){
		
		List<Payment> mPayment = mPaymentWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);

		if(mPayment != null){
			for(Payment next : mPayment){
				mPaymentWriter.delete(next);
			}
		}
		
	}
	
	/**
	 * Returns true when the order writer finds an Order for this user and order id.
	 */
	public boolean existOrder(String userKeenId, String idOrder){
		
		Order mOrder = mOrderWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		
		return mOrder != null;
	}
	
	/**
	 * Passes every argument through unchanged; SuiviWriter decides how the Suivi row is matched
	 * and updated.
	 */
	public void updateSuiviOrder(Suivi suiviOrder, String userKeenId, String idOrder, Long date_close, Long closing_time){
		
		mSuiviWriter.updateSuiviOrder(suiviOrder, userKeenId, idOrder, date_close, closing_time);	
		
	}
	
	/**
	 * Reads the Suivi record, not an Order, even though the writers share this method name.
	 */
	public Suivi findByIdOrderAndUserKeen(String userKeenId, String idOrder){
		
		return mSuiviWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		
	}
	
	/**
	 * Returns true when a cancellation record exists for this user and order id.
	 */
	public boolean existCancelOrder(String userKeenId, String idOrder){
		
		Annulation mAnnulation = mAnnulationWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		
		return mAnnulation != null;
		
	}
	
	/**
	 * Deletes at most one Annulation, the one the writer returns, and returns 0 in every case.
	 */
	public int removeAnnulation(String userKeenId, String idOrder){
		
		Annulation mAnnulation = mAnnulationWriter.findByIdOrderAndUserKeen(userKeenId, idOrder);
		
		if(mAnnulation != null) mAnnulationWriter.delete(mAnnulation);
		
		System.out.println("++++++++++++++ remove cancel");
		
		return 0;
	}

}
