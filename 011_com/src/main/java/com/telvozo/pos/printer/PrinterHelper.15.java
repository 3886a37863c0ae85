package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public synchronized void printLabel(TicketInfo order, String status, List<PrinterInfo> printers, Decreaser decreaser)
            throws IOException, FileNotFoundException {
        int numProducts = 0;
        int plusTardIndex = 0;
        List<TicketLineInfo> linesHasLabel = new ArrayList<>();
        List<ProductTicket> productItemsHasLabel = new ArrayList<>();
        List<ProductTicket> subProducts = new ArrayList<>();

        String orderNum = order.getNumberOrder(true, false);
        String numLabel = "";

        /*
         * Pour recuperer les produit dont le champs printer_section est superier à 0
         * et tous les sous produit dont le champs print_separated_label
         */
        for (TicketLineInfo line : order.getLines()) {
            // A line marked as next is never labelled. It only records a position in plusTardIndex
            // and is left out of every label list and of the total.
            if (line.isNext()) {
                plusTardIndex = numProducts + 1;
                continue;
            }
            // Decides which of three lists a label goes into: whole lines, menu items or separated
            // sub-products. Every label added here also adds the line's multiply to numProducts,
            // the denominator of "n/total". For example, a line with multiply 2 and one separated
            // sub-product counts 4.
            if (line.getPrinterLabel() > 0) {
                linesHasLabel.add(line);
                // pour afficher num etiquette ème etiquette / totale etiquettes
                numProducts += (int) line.getMultiply();
                // With this flag set, sub-products never get their own label. They are neither
                // counted nor collected.
                if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                    for (ProductTicket subProduct : line.getListProducts()) {
                        if (subProduct.isPrintSeparatedLabel()) {
                            numProducts += (int) line.getMultiply();
                            // The sub-product keeps a link to its line, so it can later read the
                            // multiply, time served and place served of that line.
                            subProduct.setTicketLineInfo(line);
                            subProducts.add(subProduct);
                        }
                    }
                }
                System.out.println("++++++++++++ subProducts 1 : " + subProducts);
            } else {
                // if order is menu need to check if he have item to print on label
                if (line.isMenu() || (line.getListProducts() != null && !line.getListProducts().isEmpty())) {
                    for (ProductTicket product : line.getListProducts()) {
                        List<ItemOrderInfo> ingredients = new ArrayList<>();
                        if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                // An excluded ingredient belongs to an item only when the product
                                // id, the card id and the card index all match.
                                if (ingredient.getIdProduct() == product.getIdProduct()
                                        && ingredient.getIdCarte() == product.getIdCarte()
                                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                                    ingredients.add(ingredient);
                                }
                            }
                        }
                        // With the flag set, an item is labelled only if at least one excluded
                        // ingredient matched it.
                        if (product.getPrinterLabel() > 0 && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                || !ingredients.isEmpty())) {
                            product.setTicketLineInfo(line);
                            // pour afficher num etiquette ème etiquette / totale etiquettes
                            numProducts += (int) line.getMultiply();
                            productItemsHasLabel.add(product);
                        }
                    }
                }
            }
        }

        // Labels of the same printer end up next to each other, highest printer label id first.
        // The cut decision further down depends on this grouping.
        Collections.sort(linesHasLabel, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(TicketLineInfo l1, TicketLineInfo l2) {
                if (l1.isNext() || l2.isNext()) {
                    return -1;
                }
                return l2.getPrinterLabel() - l1.getPrinterLabel();
            }
        });
        // Sorts the caller's list in place, highest id first, so the caller sees the new order
        // afterwards.
        Collections.sort(printers, new Comparator<PrinterInfo>() {
            @Override
            public int compare(PrinterInfo l1, PrinterInfo l2) {
                return l2.getId() - l1.getId();
            }
        });
        GenPDF genPDF = new GenPDF();
        // The label counter runs across all printers and all three lists, so numbering continues
        // from one printer to the next instead of restarting.
        int indexLabel = 1;
        // The timestamp is taken once, so every label of this call shows the same time.
        String date = dateFormatterFull.format(new java.util.Date());

        for (PrinterInfo printer : printers) {
            System.out.println("++++++ linesHasLabel : " + linesHasLabel);
            // product
            for (int k = 0; k < linesHasLabel.size(); k++) {
                TicketLineInfo product = linesHasLabel.get(k);
                if (printer != null && product.getPrinterLabel() == printer.getId()) {
                    // One label for each unit of the line's multiply. A multiply of 0 gives no
                    // label.
                    for (int z = 1; z <= (int) product.getMultiply(); z++) {
                        // Copies printed for the same label, through printer.getNumber(), share
                        // this number.
                        numLabel = indexLabel++ + "/" + numProducts;
                        StringBuilder ingredientNames = new StringBuilder("");
                        if (AppLocal.printIngredientAtLabel
                                && !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListIngredientsIN().size() > 0) {
                            int exist = 0;
                            // Lists the included ingredients that are not on the line's removed
                            // list. The match is by name against getNameSupplement.
                            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                                        exist = 1;
                                        break;
                                    }
                                }
                                if (exist == 0) {
                                    ingredientNames.append(" + ").append(ingredient.getName());
                                }
                                exist = 0;
                            }
                        }
                        if (AppLocal.printIngredientExclus
                                && product.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                                // An id of -1 or 0 marks an entry that belongs to the line itself
                                // and not to one of its sub-products.
                                if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                                    ingredientNames.append(" ").append(AppLocal.getIntString("Label.without"))
                                            .append(" ").append(ingredient.getNameSupplement());
                                }
                            }
                        }

                        StringBuilder supplementNames = new StringBuilder("");
                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListSupplements().size() > 0) {
                            for (OptionItemOrder
                                    supplement : product.getListSupplements()) {
                                // Supplements hidden in the kitchen or converted to a product are
                                // left off the label.
                                if ((supplement.getIdProduct() == -1
                                        || supplement.getIdProduct() == 0)
                                        && !(supplement.isHidden_in_kitchen()
                                                || supplement.isConvert_to_product())) {
                                    // A quantity above 1 is printed as a prefix, for example " +
                                    // 2xCheese".
                                    if (supplement.getNumberOption() > 1) {
                                        supplementNames.append(" + ").append(supplement.getNumberOption())
                                                .append("x").append(supplement.getNameSupplement())
                                                .append(loadWeightOption(supplement));
                                    } else {
                                        supplementNames.append(" + ")
                                                .append(supplement.getNameSupplement())
                                                .append(loadWeightOption(supplement));
                                    }
                                }
                            }
                        }

                        StringBuilder productItems = new StringBuilder("");

                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                && product.getListProducts() != null && !product.getListProducts().isEmpty()) {
                            for (ProductTicket item : product.getListProducts()) {
                                // Sub-products printed on a separate label are left out here, so
                                // they do not appear twice.
                                if (!item.isPrintSeparatedLabel()) {
                                    String full_name_item = item.getNumberProduct() > 1
                                            ? item.getNumberProduct() + " " + item.getNameProduct()
                                            : item.getNameProduct();
                                    productItems.append(" + ").append(full_name_item);
                                    String itemInfos = getTextItem(item, product);
                                    if (itemInfos != null) {
                                        productItems.append(itemInfos);
                                    }
                                }
                            }
                        }

                        String commentaire = "";
                        if (AppLocal.printNote && product.getNote() != null && !product.getNote().isEmpty()) {
                            commentaire = "\n" + "(NB: " + product.getNote() + ")";
                        }
                        String options = ingredientNames.toString() + supplementNames.toString()
                                + productItems.toString() + commentaire;

                        // printer.getNumber() copies of each label. With 0, nothing is printed,
                        // but the label number has already been used.
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = false;
                                // Cut after the very last label of the list, or when the next line
                                // goes to another printer. Otherwise consecutive labels stay
                                // joined.
                                boolean lastElement = (k == linesHasLabel.size() - 1 && z == (int) product.getMultiply());
                                if (lastElement) {
                                    doCut = true;
                                } else if (linesHasLabel.size() > k + 1
                                        && linesHasLabel.get(k + 1).getPrinterLabel() != printer.getId()) {
                                    doCut = true;
                                }
                                String dateAndBipperOrPlusTard = date;
                                // A "later" order shows this text in place of the date.
                                if (product.getTime_served() != null && product.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                StringBuilder name = new StringBuilder();
                                // LABEL_SIZE_FIRST decides whether the size comes before or after
                                // the name.
                                if (product.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
                                    name.append(product.getSizeProduct()).append(" - ");
                                }
                                name.append(product.printName());
                                if (product.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
                                    name.append(" - ").append(product.getSizeProduct());
                                }
                                String productSizeAndName = name.toString();
                                genPDF.generateLabelPdf(printer,
                                        printer.getIp(),
                                        printer.getNamePrinter(), product.getPlace_served(), "N°" + orderNum,
                                        productSizeAndName, numLabel, options, dateAndBipperOrPlusTard,
                                        status, doCut, bipper, decreaser);
                            } catch (IOException ex) {
                                // A print failure is written to the journal as event 150 and then
                                // logged. The loop goes on with the next copy, so one failed label
                                // does not stop the rest.
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
            // product items
            System.out.println("+++++++++++++++ productItemsHasLabel : " + productItemsHasLabel);

            // Menu item labels use the line's multiply, note and served fields. Only the name
            // comes from the item.
            for (int k = 0; k < productItemsHasLabel.size(); k++) {
                ProductTicket product = productItemsHasLabel.get(k);
                TicketLineInfo line = product.getTicketLineInfo();
                if (printer != null && product.getPrinterLabel() == printer.getId()) {
                    for (int z = 1; z <= (int) line.getMultiply(); z++) {
                        numLabel = indexLabel++ + "/" + numProducts;
                        StringBuilder ingredientNames = new StringBuilder("");
                        // Excluded ingredients are matched to this item with the same three ids
                        // used while collecting.
                        if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                if (ingredient.getIdProduct() == product.getIdProduct()
                                        && ingredient.getIdCarte() == product.getIdCarte()
                                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                                    ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
                                }
                            }
                        }

                        StringBuilder supplementNames = new StringBuilder("");
                        if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                if (!supplement.isHidden_in_kitchen()
                                        && supplement.getIdProduct() == product.getIdProduct()
                                        && supplement.getIdCarte() == product.getIdCarte()
                                        && supplement.getIndex_carte() == product.getIndex_carte()) {
                                    supplementNames.append(" + ").append(supplement.getNameSupplement());
                                }
                            }
                        }

                        String commentaire = "";
                        if (AppLocal.printNote && line.getNote() != null && !line.getNote().isEmpty()) {
                            commentaire = "\n" + "(NB: " + line.getNote() + ")";
                        }
                        String options = ingredientNames.toString() + supplementNames.toString() + commentaire;

                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                // Each item label is cut on its own.
                                boolean doCut = true;
                                String dateAndBipperOrPlusTard = date;
                                if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                String full_name_item = product.getNumberProduct() > 1
                                        ? product.getNumberProduct() + " " + product.getNameProduct() : product.getNameProduct();
                                genPDF.generateLabelPdf(printer, printer.getIp(),
                                        printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                        full_name_item, numLabel, options,
                                        dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                            } catch (Exception ex) {
                                // Here any exception, not only an IOException, is written to the
                                // journal.
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                }
            }
            // print separated product
            System.out.println("+++++++++++++++++ subProducts : " + subProducts);
            // A separated sub-product label carries only its name and quantity, with no options.
            for (int k = 0; k < subProducts.size(); k++) {
                ProductTicket subProduct = subProducts.get(k);
                if (printer != null && subProduct.getPrinterLabel() == printer.getId()) {
                    TicketLineInfo line = subProduct.getTicketLineInfo();
                    for (int z = 1; z <= (int) line.getMultiply(); z++) {
                        numLabel = indexLabel++ + "/" + numProducts;
                        String options = "";
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = true;
                                String dateAndBipperOrPlusTard = date;
                                if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = ("Emporter plus tard");
                                }
                                String full_name_item = subProduct.getNumberProduct() > 1
                                        ? subProduct.getNumberProduct() + " " + subProduct.getNameProduct() : subProduct.getNameProduct();
                                genPDF.generateLabelPdf(printer, printer.getIp(),
                                        printer.getNamePrinter(), line.getPlace_served(), "N°" + orderNum,
                                        full_name_item, numLabel, options, dateAndBipperOrPlusTard, status,
                                        doCut, bipper, decreaser);
                            } catch (IOException ex) {
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                                            "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("severe", null, ext);
                                }
                                LogToFile.log("severe", null, ex);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps a name longer than sizeDesignation. Every line except the last is printed at once, in
     * bold and upper case, and the last line is returned for the caller to print. Unit sits in a
     * 4-column field, and follow-on lines are indented by 4 spaces.
     */
    private String getName_product(String name_product, String unit, Ticket2 ticket, int sizeDesignation) {
        String itemName;

        if (name_product.length() > sizeDesignation) {
            List<String> chaines = getLines_separate(name_product, sizeDesignation, 0);
            for (int j = 0; j < chaines.size() - 1; j++) {
                String ligne = chaines.get(j);

                String itemName1;
                if (j == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + ligne);
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }
                // Counts each printed line in the instance field, so the count adds up across
                // calls.
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase());

                ticket.setBoldText(false);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
        } else {
            // A name that fits: unit padded to 4 columns, then the name, passed through formatMax.
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + name_product);

        }
        return itemName;
    }

    /**
     * Brand header: the company in double height, then the address, zip code and city. Siret and
     * intra TVA only when the customer is not Moroccan. After that come the restaurant phone and
     * the global header.
     */
    private void appendHeader_Marque(Ticket2 ticket, MarqueNFC marqueNF) {
        if (marqueNF != null) {
            if (marqueNF.getCompany() != null) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, marqueNF.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (marqueNF.getAdresse1() != null) {
                ticket.addNewLine(1, marqueNF.getAdresse1());

            }
            // Printed only when both the zip code and the city are present.
            if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity());
            }
            if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {

                    ticket.addNewLine(1, "TVA intra : " + marqueNF.getIntraTVA());
                }
            }
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()) {
            ticket.addNewLine(1, AppLocal.getIntString("Label.phone") + " : "
                    + AppLocal.phoneRestaurant);
        }

        if (AppLocal.header != null) {
            ticket.addNewLine(1, AppLocal.header);
        }
    }

    /**
     * While the licence validity period is 30, "version d'essai" replaces the whole company block.
     * The phone and the header still follow.
     */
    private void appendHeader(Ticket2 ticket, EnteteInfo entete) {
        if (AppLocal.licenseText != null && AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, "version d'essai");
            ticket.setTextSize(1, 1);
        } else if (entete != null) {
            if (entete.getCompany() != null && !entete.getCompany().isEmpty()) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, entete.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (entete.getAddress() != null && !entete.getAddress().isEmpty()) {
                ticket.addNewLine(1, entete.getAddress());

            }
            // Zip code and city share one line and need both to be non-empty.
            if (entete.getZipCode() != null && !entete.getZipCode().isEmpty()
                    && entete.getCity() != null && !entete.getCity().isEmpty()) {
                ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
            }
            if (entete.getCountry() != null && !entete.getCountry().isEmpty()) {
                ticket.addNewLine(1, AppLocal.getIntString("Label.country") + " : " + entete.getCountry());
            }
            if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
                if (entete.getCodeNAF() != null && !entete.getCodeNAF().isEmpty()) {
                    ticket.addNewLine(1, "Code NAF : " + entete.getCodeNAF());
                }
                if (entete.getSiret() != null && !entete.getSiret().isEmpty()) {
                    ticket.addNewLine(1, "Siret : " + entete.getSiret());
                }
                if (entete.getTvaIntra() != null && !entete.getTvaIntra().isEmpty()) {

                    ticket.addNewLine(1, "TVA intra : " + entete.getTvaIntra());
                }
            }
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() &&
                !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1,
                    AppLocal.getIntString("Label.phone") + ": " + AppLocal.phoneRestaurant);
        }

        // The custom header sits between two blank lines.
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
    }

    /**
     * Greedy word wrap on single spaces. A word joins the current line while its length, plus the
     * line, plus one space, plus prefix fits in sizeDesignation. Example with size 12 and prefix
     * 0: "PIZZA QUATRE FROMAGES" gives "PIZZA", "QUATRE", "FROMAGES".
     */
    private List<String> getLines_separate(String name_product, int sizeDesignation, int prefix) {
        String[] tab_chaines = name_product.split(" ");
        List<String> chaines = new ArrayList<>();
        String chaine_tmp = "";
        for (String chaine : tab_chaines) {
            if ((chaine.length() + chaine_tmp.length() + 1 + prefix) <= sizeDesignation) {
                chaine_tmp = chaine_tmp + chaine + " ";
            } else {
                String string_to_add = chaine_tmp;
                // Removes the trailing space added after each word.
                string_to_add = string_to_add.substring(0, string_to_add.length() - 1);/*
                                                                                        * Supprimer le dernier
                                                                                        * espace
                                                                                        */
                chaines.add(string_to_add);
                chaine_tmp = chaine + " ";
            }
        }
        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);/*
                                                                                * Supprimer le dernier
                                                                                * espace
                                                                                */
        chaines.add(string_to_add);
        return chaines;
    }

    /**
     * Same wrapping as getName_product, with the indent widened by prefix. numberOptions fills the
     * first 4 + prefix columns of the first line. Lines are not set in bold or upper case here.
     */
    private String getName_Supplement(String name_option, Ticket2 ticket, int sizeDesignation, int prefix,
            String numberOptions) {

        String itemName;
        if (name_option.length() > sizeDesignation) {
            // prefix also reduces the room left for words on each line.
            List<String> chaines = getLines_separate(name_option, sizeDesignation, prefix);
            for (int i = 0; i < chaines.size() - 1; i++) {
                String ligne = chaines.get(i);
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket
                            .formatMax(
                                    org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + ligne);
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName1);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
        } else {
            itemName = ticket
                    .formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + name_option);
        }

        return itemName;
    }
    int z = 0;

}
