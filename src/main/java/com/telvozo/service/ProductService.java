/*
 * Imports products from the first sheet of an .xlsx workbook into the database through
 * DataLogicProduct. For each row it reads category, barcode, name, extra text, quantity, sell
 * price and buy price from columns 0 to 6. It then finds or creates the category and adds or
 * updates one product. Any exception ends the loop and is logged, and the method returns 1 either
 * way.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JDialog;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ProductService {

	private DataLogicProduct dlProduct;
	JDialog d;

	
	public ProductService(DataLogicProduct dlProduct) {
		this.dlProduct = dlProduct;
	}
	



	/**
	 *  Import & save file excel products in Database
	 */
	public int importProducts(File sourceFile)
			throws FileNotFoundException, IOException, BasicException, SQLException {

		try {	
			FileInputStream input = new FileInputStream(sourceFile);
			// Finds the workbook instance for XLSX file
			XSSFWorkbook myWorkBook = new XSSFWorkbook(input);
			// Return first sheet from the XLSX workbook
			XSSFSheet sheet = myWorkBook.getSheetAt(0);
	
			// Starts at 1 so the header row is skipped; getLastRowNum is the last row index, hence
			// the <=.
			for (int j = 1; j <= sheet.getLastRowNum(); j++) {
				Row row = sheet.getRow(j);
				// Stays null when column 0 has no cell, and then the product name is used as the
				// category name.
				String nameCat = null;
				Cell cell;
				String codeBare;
				Double quantity;
				String productName;
				String params;
				Double priceSell;
				Double priceBuy;
	
				cell = row.getCell(0);
				if (cell != null) {
					nameCat = cell.getStringCellValue().trim();
				}
	
				cell = row.getCell(1);
				switch (cell.getCellType()) {
				case Cell.CELL_TYPE_NUMERIC:
					// A numeric barcode becomes the text of a double, e.g. 12345 yields "12345.0".
					codeBare = cell.getNumericCellValue() + "";
					break;
				case Cell.CELL_TYPE_STRING:
					codeBare = cell.getStringCellValue().trim();
					break;
				case Cell.CELL_TYPE_BOOLEAN:
					codeBare = cell.getBooleanCellValue() + "";
					break;
				default:
					codeBare = cell.getStringCellValue().trim();
				}
	
				cell = row.getCell(2);
				switch (cell.getCellType()) {
				case Cell.CELL_TYPE_NUMERIC:
					productName = cell.getNumericCellValue() + "";
					break;
				case Cell.CELL_TYPE_STRING:
					productName = cell.getStringCellValue().trim();
					break;
				case Cell.CELL_TYPE_BOOLEAN:
					productName = cell.getBooleanCellValue() + "";
					break;
				default:
					productName = cell.getStringCellValue().trim();
					break;
				}
	
				cell = row.getCell(3);
				// Optional columns 3 to 6 keep these defaults, empty text or 0.0, when their cell
				// is missing.
				params = "";
				if (cell != null) {
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						params = cell.getNumericCellValue() + "";
						break;
					case Cell.CELL_TYPE_STRING:
						params = cell.getStringCellValue().trim();
						break;
					case Cell.CELL_TYPE_BOOLEAN:
						params = cell.getBooleanCellValue() + "";
						break;
					default:
						params = cell.getStringCellValue().trim();
						break;
					}
				}
	
				cell = row.getCell(4);
				quantity = 0.0;
				if (cell != null) {
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						quantity = cell.getNumericCellValue();
						break;
					default:
						// Text cells are parsed after removing every character except digits and
						// dots, e.g. "€ 12.50" becomes "12.50" and then 12.5.
						quantity = Double.parseDouble(cell.getStringCellValue().replaceAll("[^0-9.]", ""));
					}
				}
	
				cell = row.getCell(5);
				priceSell = 0.0;
				if (cell != null) {
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						priceSell = cell.getNumericCellValue();
						break;
					default:
						priceSell = Double.parseDouble(cell.getStringCellValue().replaceAll("[^0-9.]", ""));
					}
				}
	
				cell = row.getCell(6);
				priceBuy = 0.0;
				if (cell != null) {
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						priceBuy = cell.getNumericCellValue();
						break;
					default:
						priceBuy = Double.parseDouble(cell.getStringCellValue().replaceAll("[^0-9.]", ""));
					}
				}
	
				// *************************************** Add or Update category information
				if (nameCat == null) {
					nameCat = productName;
				}
				// Rows with the same category name reuse one category, which is created only if
				// the lookup finds none; the object returned by addCategory supplies the ID set on
				// the product.
				CategoryInfo cat = dlProduct.getCategoryInfoByName(nameCat);
				if(cat  == null) {
					cat = new CategoryInfo();
					cat.setName(nameCat);
					cat = dlProduct.addCategory(cat);
				}
	
	
				// *************************************** Add or Update product information
				ProductInfoExt product = new ProductInfoExt();
				// The stored name joins the name and column 3 with a space, e.g. "Cola" and "33cl"
				// give "Cola 33cl".
				product.setName(productName + " " + params);
				product.setCode(codeBare);
				product.setCategoryid(cat.getID());
				// Every imported product gets the same fixed tax category ID.
				product.setTaxcategoryid("003");
				product.setM_dPriceBuy(priceBuy);
				product.setM_dPriceSell(priceSell);
				product.setQuantity(quantity);
	
				dlProduct.addOrUpdateProductIfExist(product);
			}
	
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

		// Returns 1 even after a caught and logged exception, so the value does not tell whether
		// any rows were imported.
		return 1;
	}

}
