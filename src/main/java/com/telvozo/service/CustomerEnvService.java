/*
 * Moves customers and their addresses between CSV files and the customer store. importClients
 * reads the file and picks a layout from the first line. For each following row it saves a
 * CustomerInfo through CustomerService. Once that customer has a nonzero id, it also saves an
 * AddressInfo through AddressInfoDao that points at it. Files in the other layout are handed to
 * importClientsFromCsvAndroidSoft. exportClients goes the other way and writes every stored
 * customer's lines under one header, and both store fields are shared by all three public methods.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.impl.AddressInfoDao;
import fr.brivevio.procaisse.services.CustomerService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;

public class CustomerEnvService {
	 private AddressInfoDao mAdresseInfoDao = new AddressInfoDao();
	 
	 private CustomerService mCustomerService = CustomerService.getInstance();
	 
	 /**
	  * Turns a numeric cell into a Double and falls back to 0.0 for null, empty or unparsable
	  * text. For example, "abc" gives 0.0 and "48.85" gives 48.85, so a bad cell never stops the
	  * row.
	  */
	 private Double parseValue(String value){
		 Double valueDouble = 0.0;
		 if(value != null && !value.isEmpty() && !value.equals("")){
			 try {
				valueDouble = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				valueDouble = 0.0;
			}
		 }
		 return valueDouble;
	 }
	 
	 /** A row shorter than max_length gets empty strings up to it; a longer one is kept as is. */
	 private static String[] padColumns(String[] columns, int max_length){
		 if(columns.length < max_length){
			 String[] secondsTab = new String[(max_length-columns.length)];
			 for(int j = 0; j < (max_length-columns.length) ;j++){
				 secondsTab[j] = "";
			 }
			 // Needed because String.split drops trailing empty strings: a row ending in six empty
			 // cells splits into 12 parts, and 6 empty strings bring it back to 18, so fixed
			 // indexes such as columns[17] stay valid.
			 columns = (String[])ArrayUtils.addAll(columns, secondsTab);
		 }
		 return columns;
	 }
	 
	 public void importClients(File customersCSVFile) throws IOException{
		 if(customersCSVFile.exists()){
			 // Read with the platform default charset, unlike the UTF-8 read in the other layout.
			 List<String> AllDatas = FileUtils.readLines(customersCSVFile);
			 if(AllDatas != null && !AllDatas.isEmpty()){
				 // This header sends the whole file to importClientsFromCsvAndroidSoft, which
				 // reads it again from disk. Any other first line is taken as the header of the
				 // 18-column layout and skipped, since the loop starts at 1.
				 if(AllDatas.get(0).contains("CLIENT,TEL1,TEL2,TEL3,ADR1,ADR2,ADR3")){
					 importClientsFromCsvAndroidSoft(customersCSVFile);
				 }else{
					 String[] columns = new String[18];
					 int idCustomer = 0;
					 AddressInfo addressInfo;
					 int max_length = 18;
					 for(int i=1; i < AllDatas.size() ; i++){
						 // Every occurrence of the text null is removed before splitting, so cells
						 // holding it become empty.
						 columns = AllDatas.get(i).replace("null", "").split(",");
						 columns = padColumns(columns, max_length);
						 try {
							 // A row with an empty first cell is skipped; after padding, the
							 // length test always holds.
							 if(columns.length >= 4 && !columns[0].equals("")){
								 String phone = columns[2] + "", phone2 = columns[3] + "";
								 final String email = columns[17];
								 // A nine-digit number gets a leading zero, so 612345678 becomes
								 // 0612345678; numbers of other lengths are kept as they are.
								 if(phone != null && !phone.isEmpty() && phone.length() == 9){
									 phone = "0" + phone;
								 }
								 if(phone2 != null && !phone2.isEmpty() && phone2.length() == 9){
									 phone2 = "0" + phone2;
								 }
								 // Columns 0, 2, 3, 1 and 17 feed the customer; columns 4 to 16 go
								 // to the address below.
								 final CustomerInfo customer = new CustomerInfo(columns[0], phone, phone2, columns[1], email);
								 mCustomerService.save(customer);
								 if(customer.getId() != null){
									 idCustomer = customer.getId();
								 }
								 // The address is saved only with a nonzero customer id, since it
								 // refers to that customer.
								 if(idCustomer != 0){
									 addressInfo = new AddressInfo(columns[6], columns[13], columns[5], columns[14], columns[10], columns[15], columns[16], columns[7], columns[9], columns[4], idCustomer, parseValue(columns[11]), parseValue(columns[12]), columns[8]);
									 mAdresseInfoDao.save(addressInfo);
								 }
							 }
						 } catch (BasicException ex) {
							 // A storage failure is logged and the loop moves on to the next row,
							 // so one bad row does not stop the import.
							 LogToFile.log("severe", null, ex);
						 }
					 }
				 }
			 }
		 }
	 }

	 public void importClientsFromCsvAndroidSoft(File customersCSVFile) throws IOException{
		 if(customersCSVFile.exists()){
			 List<String> allDatas = FileUtils.readLines(customersCSVFile, "UTF-8");
			 if(allDatas != null && !allDatas.isEmpty()){
				 String[] columns = new String[17];
				 int idCustomer = 0;
				 AddressInfo addressInfo;
				 int max_length = 17;
				 for(int i=1; i < allDatas.size() ; i++){
					 // As in the other layout, short rows are padded with empty strings to 17
					 // columns so that the fixed indexes below never go out of bounds.
					 columns = allDatas.get(i).replace("\"", "").split(",");
					 columns = padColumns(columns, max_length);
					 // Cells holding the text non défini are emptied before use.
					 final String name = columns[0].replace("non défini", "");
					 final String tel1 = columns[1].replace("non défini", "");
					 final String tel2 = columns[2].replace("non défini", "");
					 columns[3].replace("non défini", "");
					 final String adr = columns[4].replace("non défini", "");
					 final String zipCode = columns[5].replace("non défini", "");
					 final String city = columns[6].replace("non défini", "");
					 String interphone = "", etage="", batiment="", remark="", company="";
					 // Columns from 7 on carry tagged values such as étage:2; the tag is removed
					 // and the rest kept, and a later cell with the same tag overwrites an earlier
					 // one.
					 for(int j = 7; j < columns.length ; j++){
						 String unknown = columns[j].replace("non défini", "");
						 if(unknown.contains("interphone:")){
							 interphone = unknown.replace("interphone:", "");
						 }else if(unknown.contains("étage:")){
							 etage = unknown.replace("étage:", "");
						 }else if(unknown.contains("bâtiment:")){
							 batiment = unknown.replace("bâtiment:", "");
						 }else if(unknown.contains("complément:")){
							 remark = unknown.replace("complément:", "");
						 }else if(unknown.contains("société:")){
							 company = unknown.replace("société:", "");
						 }
					 }
					 try {
						 if(columns.length >= 4 && !columns[0].equals("")){
							 // A second phone still containing non is stored as null.
							 final CustomerInfo customer = new CustomerInfo(name, tel1, tel2.contains("non") ? null : tel2, null);
							 mCustomerService.save(customer);
							 if(customer.getId() != null){
								 idCustomer = customer.getId();
							 }
							 if(idCustomer != 0){
								 addressInfo = new AddressInfo(adr, zipCode, city, "", interphone, batiment, "", etage, "", company, idCustomer, 0.0, 0.0, remark);
								 mAdresseInfoDao.save(addressInfo);
							 }
						 }
					 } catch (BasicException ex) {
						 LogToFile.log("severe", null, ex);
					 }
				 }
			 }
		 }
	 }
	 
	 
	 public void exportClients(final File customersCSVFile) throws IOException, BasicException{
		 final List<String> customersWithAdresses = new ArrayList<>();
		 final List<CustomerInfo> customers = mCustomerService.getAllCustomers();
		 if(customers != null && customers.size() > 0) { 
			 customersWithAdresses.add(customers.get(0).getEnteteCSV());
			 for(final CustomerInfo customer : customers) {
				 final String[] lines = customer.getLineString().split("\n");
				 for(final String line : lines) {
					 customersWithAdresses.add(line);
				 }
			 }
		 }
		 CSVUtil.writeStringsToCSVFile(new File(customersCSVFile.getAbsolutePath() + File.separator + "Clients.csv"), customersWithAdresses);
	 }

	
}
