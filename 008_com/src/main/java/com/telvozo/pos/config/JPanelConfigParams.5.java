package com.telvozo.pos.config;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.service.BipperService;
import java.awt.Color;

import org.apache.commons.lang.StringUtils;

/**
 * Configuration panel for register parameters. Most listeners here have empty bodies; only the
 * ones that change visibility or push bipper numbers do any work.
 */
public class JPanelConfigParams extends javax.swing.JPanel  implements PanelConfig{
    
   
    
    private void checktableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checktableItemStateChanged
     
    } //GEN-LAST:event_checktableItemStateChanged
 private void checkBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBipItemStateChanged
     
    } //GEN-LAST:event_checkBipItemStateChanged
  private void checktableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checktableActionPerformed
     
    } //GEN-LAST:event_checktableActionPerformed

    private void checkPaymentRapidItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPaymentRapidItemStateChanged
     
    } //GEN-LAST:event_checkPaymentRapidItemStateChanged

    private void checkPlusTardItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlusTardItemStateChanged
      
    } //GEN-LAST:event_checkPlusTardItemStateChanged

    private void checkPlusTardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlusTardActionPerformed
     
    } //GEN-LAST:event_checkPlusTardActionPerformed

    private void checkRendMonnaieItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkRendMonnaieItemStateChanged
     
    } //GEN-LAST:event_checkRendMonnaieItemStateChanged

    private void checkRendMonnaieActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkRendMonnaieActionPerformed
     
    } //GEN-LAST:event_checkRendMonnaieActionPerformed

    /**
     * The credit expiry panel follows the checkAvoir checkbox.
     */
    private void checkAvoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAvoirItemStateChanged
       
         if (checkAvoir.isSelected()) {
            expireAvoirPanel.setVisible(true);
        } else {
            expireAvoirPanel.setVisible(false);
        }
    } //GEN-LAST:event_checkAvoirItemStateChanged

    private void checkAvoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAvoirActionPerformed
 
    } //GEN-LAST:event_checkAvoirActionPerformed

    private void checkQttItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkQttItemStateChanged
      
    } //GEN-LAST:event_checkQttItemStateChanged

    private void checkQttActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkQttActionPerformed
       
    } //GEN-LAST:event_checkQttActionPerformed

    private void checkPlanItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlanItemStateChanged
       
    } //GEN-LAST:event_checkPlanItemStateChanged

    private void checkPlanActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlanActionPerformed
     
    } //GEN-LAST:event_checkPlanActionPerformed

    private void checkAutoCutterItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAutoCutterItemStateChanged
        
    } //GEN-LAST:event_checkAutoCutterItemStateChanged

    private void checkAutoCutterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAutoCutterActionPerformed
      
    } //GEN-LAST:event_checkAutoCutterActionPerformed

    private void checkTicketCuisineItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTicketCuisineItemStateChanged
       
    } //GEN-LAST:event_checkTicketCuisineItemStateChanged

    private void checkTicketCuisineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkTicketCuisineActionPerformed
      
    } //GEN-LAST:event_checkTicketCuisineActionPerformed

    private void checkGroupeOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkGroupeOptionItemStateChanged
      
    } //GEN-LAST:event_checkGroupeOptionItemStateChanged

    private void checkGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkGroupeOptionActionPerformed
      
    } //GEN-LAST:event_checkGroupeOptionActionPerformed

    private void checkFondNoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkFondNoirItemStateChanged
       
    } //GEN-LAST:event_checkFondNoirItemStateChanged

    private void checkFondNoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkFondNoirActionPerformed
       
    } //GEN-LAST:event_checkFondNoirActionPerformed

    private void ingredientAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientAtLabelItemStateChanged
     
    } //GEN-LAST:event_ingredientAtLabelItemStateChanged

    private void ingredientAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientAtLabelActionPerformed
        
    } //GEN-LAST:event_ingredientAtLabelActionPerformed

    private void separateOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_separateOptionItemStateChanged
       
    } //GEN-LAST:event_separateOptionItemStateChanged

    private void separateOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_separateOptionActionPerformed
        
    } //GEN-LAST:event_separateOptionActionPerformed

    private void paymentSepareItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_paymentSepareItemStateChanged
       
    } //GEN-LAST:event_paymentSepareItemStateChanged

    private void paymentSepareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paymentSepareActionPerformed
       
    } //GEN-LAST:event_paymentSepareActionPerformed

    private void imageCategoryItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_imageCategoryItemStateChanged
       
    } //GEN-LAST:event_imageCategoryItemStateChanged

    private void imageCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_imageCategoryActionPerformed
       
    } //GEN-LAST:event_imageCategoryActionPerformed

    private void jModelCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jModelCaisseActionPerformed
        String modelCaisse = (String) jModelCaisse.getSelectedItem();
        // Only the exact value "Esclave" shows the master address field and its label. A null
        // selection hides them like any other value.
        if (modelCaisse != null && modelCaisse.equals("Esclave")) {
            labelIpMaster.setVisible(true);
            addressMaster.setVisible(true);
        } else {
            labelIpMaster.setVisible(false);
            addressMaster.setVisible(false);
        }

    } //GEN-LAST:event_jModelCaisseActionPerformed

    private void displayNameServeurItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_displayNameServeurItemStateChanged
      
    } //GEN-LAST:event_displayNameServeurItemStateChanged

    private void displayNameServeurActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_displayNameServeurActionPerformed
       
    } //GEN-LAST:event_displayNameServeurActionPerformed

    /**
     * The payment terminal options and the drawer panel follow the cb checkbox.
     */
    private void cbStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_cbStateChanged
        tpeConnectionDivers.setVisible(cb.isSelected());
        // Unchecking cb also clears isTpeConnectedTpe, so the terminal option is not left selected
        // while its panel is hidden.
        if (!cb.isSelected()) {
            isTpeConnectedTpe.setSelected(false);
        }
        cbDrawerPanel.setVisible(cb.isSelected());
    } //GEN-LAST:event_cbStateChanged

    /**
     * Le type de caisse. Quand l'utilisateur choisit l'option "Ecran cuisine",
     * on fait apparaître dans un panneau le champ d'adresse IP et la liste des
     * modèles ; sinon le panneau est vidé.
     */
    private void jTypeCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeCaisseActionPerformed
        String typeCaisse = (String) jTypeCaisse.getSelectedItem();
        if (typeCaisse != null && typeCaisse.equals("Ecran cuisine")) {
            jPanelInfoKitchen.removeAll();
            jPanelInfoKitchen.add(labelIpLabel);
            jPanelInfoKitchen.add(ipLabel);
            jPanelInfoKitchen.add(labelModel);
            jPanelInfoKitchen.add(listModel);
            labelIpLabel.setVisible(true);
            ipLabel.setVisible(true);
            labelModel.setVisible(true);
            listModel.setVisible(true);
            // revalidate and repaint are needed after changing the children of a panel that is
            // already shown, or the new layout does not appear.
            jPanelInfoKitchen.revalidate();
            jPanelInfoKitchen.repaint();
            jPanelInfoKitchen.setVisible(true);
        } else {
            // In this branch the panel is emptied but its visibility is left as it was, so an
            // empty panel may remain on screen.
            jPanelInfoKitchen.removeAll();
            jPanelInfoKitchen.revalidate();
            jPanelInfoKitchen.repaint();
        }

    } //GEN-LAST:event_jTypeCaisseActionPerformed

    private void isBalanceConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBalanceConnectedItemStateChanged
      
    } //GEN-LAST:event_isBalanceConnectedItemStateChanged

    private void isBalanceConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBalanceConnectedActionPerformed
      
    } //GEN-LAST:event_isBalanceConnectedActionPerformed

    private void openDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_openDrawerItemStateChanged
       
    } //GEN-LAST:event_openDrawerItemStateChanged

    private void openDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openDrawerActionPerformed
   
    } //GEN-LAST:event_openDrawerActionPerformed

   
    private void ingredientExclusAtLabel1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ItemStateChanged
     
    } //GEN-LAST:event_ingredientExclusAtLabel1ItemStateChanged

    private void ingredientExclusAtLabel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ActionPerformed
       
    } //GEN-LAST:event_ingredientExclusAtLabel1ActionPerformed

    private void noteAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_noteAtLabelItemStateChanged
        
    } //GEN-LAST:event_noteAtLabelItemStateChanged

    private void noteAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noteAtLabelActionPerformed
       
    } //GEN-LAST:event_noteAtLabelActionPerformed

    private void sourceOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sourceOrderActionPerformed
       
    } //GEN-LAST:event_sourceOrderActionPerformed

    private void isBipperConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBipperConnectedItemStateChanged
       
    } //GEN-LAST:event_isBipperConnectedItemStateChanged

    private void isBipperConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBipperConnectedActionPerformed
       
    } //GEN-LAST:event_isBipperConnectedActionPerformed

    /**
     * Walks every port in bipperPortCombo on a background thread so the dialog stays responsive
     * while each port is tried in turn, and pushes one bipper number per port.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
      new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bipperPortCombo.getItemCount(); i++) {
                    try {
                        String port = (String) bipperPortCombo.getItemAt(i);
                        BipperService bipperService = new BipperService(port);
                        // The number is the spinner prefix followed by the 1-based port index
                        // padded to three digits. With prefix 5, the first port gets "5" + "001" =
                        // 5001 and the twelfth gets 5012. leftPad only pads, so a 1000th port
                        // would add a fourth digit.
                        String bipper = prefixBipperNumber.getValue() + StringUtils.leftPad((i + 1) + "", 3, "0");
                        // Integer.valueOf throws on a result that is not a valid int, and that is
                        // caught below like a port failure.
                        bipperService.initAndSetNumeroBipper(Integer.valueOf(bipper));
                    } catch (Exception ex) {
                        new NotifyWindow(Color.CYAN, "le port " + bipperPortCombo.getItemAt(i) + " n'est pas le port connct\u00e9 a l afficheur client", 1500, NPosition.TOP_RIGHT);
                    }
                }
            }
        }).start();
        
    
    } //GEN-LAST:event_jButton1ActionPerformed

    private void checkStatsEmailItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkStatsEmailItemStateChanged
      
    } //GEN-LAST:event_checkStatsEmailItemStateChanged

     private void hideTypeOrderItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hideTypeOrderItemStateChanged
    
    } //GEN-LAST:event_hideTypeOrderItemStateChanged

    private void checkBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBipActionPerformed
       
    } //GEN-LAST:event_checkBipActionPerformed

     private void freeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_freeActionPerformed
     
    } //GEN-LAST:event_freeActionPerformed

    private void fondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fondCaisseActionPerformed
       
    } //GEN-LAST:event_fondCaisseActionPerformed

    private void checkTicketCuisineComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_checkTicketCuisineComponentHidden
  
    } //GEN-LAST:event_checkTicketCuisineComponentHidden

    /**
     * The kitchen printer list and the total recap panel are shown only while kitchen tickets are
     * enabled.
     */
    private void checkTicketCuisineStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkTicketCuisineStateChanged
        jListPrinters.setVisible(checkTicketCuisine.isSelected());
        printTotalRecapPanel.setVisible(checkTicketCuisine.isSelected());
    } //GEN-LAST:event_checkTicketCuisineStateChanged

    private void cbDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cbDrawerItemStateChanged
     
    } //GEN-LAST:event_cbDrawerItemStateChanged

    private void cbDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbDrawerActionPerformed
       
    } //GEN-LAST:event_cbDrawerActionPerformed

    private void distingOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_distingOptionItemStateChanged
   
    } //GEN-LAST:event_distingOptionItemStateChanged

    private void distingOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_distingOptionStateChanged
     
    } //GEN-LAST:event_distingOptionStateChanged

    private void distingOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_distingOptionComponentHidden
       
    } //GEN-LAST:event_distingOptionComponentHidden

    private void distingOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_distingOptionActionPerformed
       
    } //GEN-LAST:event_distingOptionActionPerformed

    private void checkblocBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkblocBipItemStateChanged
    
    } //GEN-LAST:event_checkblocBipItemStateChanged

    private void checkblocBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkblocBipActionPerformed
       
    } //GEN-LAST:event_checkblocBipActionPerformed

    private void shiftOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_shiftOptionItemStateChanged
     
    } //GEN-LAST:event_shiftOptionItemStateChanged

    private void shiftOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_shiftOptionStateChanged
      
    } //GEN-LAST:event_shiftOptionStateChanged

    private void shiftOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_shiftOptionComponentHidden
       
    } //GEN-LAST:event_shiftOptionComponentHidden

    private void shiftOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_shiftOptionActionPerformed
      
    } //GEN-LAST:event_shiftOptionActionPerformed

    private void factureStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_factureStateChanged

    } //GEN-LAST:event_factureStateChanged

      
    private void mandatory_couvertItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_mandatory_couvertItemStateChanged
      
    } //GEN-LAST:event_mandatory_couvertItemStateChanged

    private void mandatory_couvertActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mandatory_couvertActionPerformed
       
    } //GEN-LAST:event_mandatory_couvertActionPerformed

    /**
     * This works the opposite way from the other toggles: the cover panel is shown only while
     * checkPlan is unchecked.
     */
    private void checkPlanStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkPlanStateChanged
        planCouvert.setVisible(!checkPlan.isSelected());
    } //GEN-LAST:event_checkPlanStateChanged

    private void isTpeConnectedTpeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isTpeConnectedTpeItemStateChanged
       
    } //GEN-LAST:event_isTpeConnectedTpeItemStateChanged

    private void isTpeConnectedTpeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isTpeConnectedTpeActionPerformed
       
    } //GEN-LAST:event_isTpeConnectedTpeActionPerformed

    private void protocolComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_protocolComboActionPerformed
      
    } //GEN-LAST:event_protocolComboActionPerformed

    private void protocolComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_protocolComboItemStateChanged
       // The merchant info panel is shown only while "Nepting" is the selected protocol.
       jPanelMerchantInfos.setVisible(protocolCombo.getSelectedItem().equals("Nepting"));
    } //GEN-LAST:event_protocolComboItemStateChanged

    private void auto_closeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_auto_closeActionPerformed
      
    } //GEN-LAST:event_auto_closeActionPerformed

    /**
     * The inactivity timeout choice is shown only while auto close is checked.
     */
    private void auto_closeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_auto_closeStateChanged
        time_out_inactivity.setVisible(auto_close.isSelected());
    } //GEN-LAST:event_auto_closeStateChanged

    private void printTotalRecapItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_printTotalRecapItemStateChanged
    
    } //GEN-LAST:event_printTotalRecapItemStateChanged

    private void printTotalRecapStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printTotalRecapStateChanged

    } //GEN-LAST:event_printTotalRecapStateChanged

    private void printTotalRecapComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_printTotalRecapComponentHidden
       
    } //GEN-LAST:event_printTotalRecapComponentHidden

    private void printTotalRecapActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printTotalRecapActionPerformed
   
    } //GEN-LAST:event_printTotalRecapActionPerformed

    private void customer_nameItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customer_nameItemStateChanged
        
    } //GEN-LAST:event_customer_nameItemStateChanged

    private void customer_nameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customer_nameActionPerformed
     
    } //GEN-LAST:event_customer_nameActionPerformed

    private void orderTableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_orderTableItemStateChanged
      
    } //GEN-LAST:event_orderTableItemStateChanged

    private void printIngredientKitchenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_printIngredientKitchenItemStateChanged
      
    } //GEN-LAST:event_printIngredientKitchenItemStateChanged

    private void printIngredientKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printIngredientKitchenActionPerformed
      
    } //GEN-LAST:event_printIngredientKitchenActionPerformed

    private void ticket_num_orderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_ticket_num_orderStateChanged
   
    } //GEN-LAST:event_ticket_num_orderStateChanged

    private void ticket_num_orderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ticket_num_orderActionPerformed
      
    } //GEN-LAST:event_ticket_num_orderActionPerformed

    private void print_etiquette_take_awayStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_print_etiquette_take_awayStateChanged
      
    } //GEN-LAST:event_print_etiquette_take_awayStateChanged

    private void print_etiquette_take_awayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_print_etiquette_take_awayActionPerformed
   
    } //GEN-LAST:event_print_etiquette_take_awayActionPerformed

    private void hide_sub_categoriesStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hide_sub_categoriesStateChanged
     
    } //GEN-LAST:event_hide_sub_categoriesStateChanged

    private void hide_sub_categoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hide_sub_categoriesActionPerformed
    
    } //GEN-LAST:event_hide_sub_categoriesActionPerformed

    private void hideUpdatedTicketsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideUpdatedTicketsStateChanged
      
    } //GEN-LAST:event_hideUpdatedTicketsStateChanged

    private void hideUpdatedTicketsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideUpdatedTicketsActionPerformed
     
    } //GEN-LAST:event_hideUpdatedTicketsActionPerformed

    
    private void descriptionSize5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionSize5ActionPerformed
     
    } //GEN-LAST:event_descriptionSize5ActionPerformed

    private void showImageOptionsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showImageOptionsStateChanged
    
    } //GEN-LAST:event_showImageOptionsStateChanged

    private void showImageOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showImageOptionsActionPerformed
    
    } //GEN-LAST:event_showImageOptionsActionPerformed

   
   

   
    private void printZGlobalStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printZGlobalStateChanged
      
    } //GEN-LAST:event_printZGlobalStateChanged

    private void printZGlobalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printZGlobalActionPerformed
       
    } //GEN-LAST:event_printZGlobalActionPerformed

    private void showImageProductsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showImageProductsStateChanged
      
    } //GEN-LAST:event_showImageProductsStateChanged

    private void showImageProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showImageProductsActionPerformed
       
    } //GEN-LAST:event_showImageProductsActionPerformed

    private void addHourToNumberOrderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_addHourToNumberOrderStateChanged

    } //GEN-LAST:event_addHourToNumberOrderStateChanged

    private void addHourToNumberOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addHourToNumberOrderActionPerformed
      
    } //GEN-LAST:event_addHourToNumberOrderActionPerformed

    private void hideNameAppStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideNameAppStateChanged
      
    } //GEN-LAST:event_hideNameAppStateChanged

    private void hideNameAppActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideNameAppActionPerformed
      
    } //GEN-LAST:event_hideNameAppActionPerformed

    private void validWithoutPrintStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_validWithoutPrintStateChanged
        
    } //GEN-LAST:event_validWithoutPrintStateChanged

    private void validWithoutPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_validWithoutPrintActionPerformed
        
    } //GEN-LAST:event_validWithoutPrintActionPerformed

    private void pendingDeliveryOrdersStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_pendingDeliveryOrdersStateChanged
      
    } //GEN-LAST:event_pendingDeliveryOrdersStateChanged

    private void pendingDeliveryOrdersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pendingDeliveryOrdersActionPerformed
     
    } //GEN-LAST:event_pendingDeliveryOrdersActionPerformed

    private void printRecapDeliveryStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printRecapDeliveryStateChanged
        
    } //GEN-LAST:event_printRecapDeliveryStateChanged

    private void printRecapDeliveryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printRecapDeliveryActionPerformed
       
    } //GEN-LAST:event_printRecapDeliveryActionPerformed

    private void descriptionSize8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionSize8ActionPerformed
     
    } //GEN-LAST:event_descriptionSize8ActionPerformed

    private void textMegaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_textMegaActionPerformed
        
    } //GEN-LAST:event_textMegaActionPerformed

    private void descriptionMegaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_descriptionMegaActionPerformed
      
    } //GEN-LAST:event_descriptionMegaActionPerformed

    private void textSize4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_textSize4ActionPerformed
       
    } //GEN-LAST:event_textSize4ActionPerformed

    private void trackingDeletedLinesStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_trackingDeletedLinesStateChanged
    
    } //GEN-LAST:event_trackingDeletedLinesStateChanged

    private void trackingDeletedLinesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_trackingDeletedLinesActionPerformed
       
    } //GEN-LAST:event_trackingDeletedLinesActionPerformed

    private void addDeliveryDateStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_addDeliveryDateStateChanged
       
    } //GEN-LAST:event_addDeliveryDateStateChanged

    private void addDeliveryDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDeliveryDateActionPerformed
      
    } //GEN-LAST:event_addDeliveryDateActionPerformed

    private void checkInternetStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkInternetStateChanged
 
    } //GEN-LAST:event_checkInternetStateChanged

    private void checkInternetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkInternetActionPerformed

    } //GEN-LAST:event_checkInternetActionPerformed

    private void showGOptionInKitchenStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_showGOptionInKitchenStateChanged
      
    } //GEN-LAST:event_showGOptionInKitchenStateChanged

    private void showGOptionInKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showGOptionInKitchenActionPerformed
      
    } //GEN-LAST:event_showGOptionInKitchenActionPerformed

    private void writeFondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeFondCaisseActionPerformed

    } //GEN-LAST:event_writeFondCaisseActionPerformed

    private void calculFondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_calculFondCaisseActionPerformed

    } //GEN-LAST:event_calculFondCaisseActionPerformed

    private void kitchenTicketByProductStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_kitchenTicketByProductStateChanged
        
    } //GEN-LAST:event_kitchenTicketByProductStateChanged

    private void kitchenTicketByProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_kitchenTicketByProductActionPerformed
       
    } //GEN-LAST:event_kitchenTicketByProductActionPerformed

    private void blackBackgroundNumOrderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_blackBackgroundNumOrderStateChanged
       
    } //GEN-LAST:event_blackBackgroundNumOrderStateChanged

    private void blackBackgroundNumOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_blackBackgroundNumOrderActionPerformed
       
    } //GEN-LAST:event_blackBackgroundNumOrderActionPerformed

    private void productKitchenBoldStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_productKitchenBoldStateChanged
       
    } //GEN-LAST:event_productKitchenBoldStateChanged

    private void productKitchenBoldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_productKitchenBoldActionPerformed
      
    } //GEN-LAST:event_productKitchenBoldActionPerformed

    private void checkPromoCodeBorneStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkPromoCodeBorneStateChanged

    } //GEN-LAST:event_checkPromoCodeBorneStateChanged

    private void checkPromoCodeBorneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPromoCodeBorneActionPerformed
      
    } //GEN-LAST:event_checkPromoCodeBorneActionPerformed

    private void printProductWithExludedIngedientStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_printProductWithExludedIngedientStateChanged
      
    } //GEN-LAST:event_printProductWithExludedIngedientStateChanged

    private void printProductWithExludedIngedientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printProductWithExludedIngedientActionPerformed
       
    } //GEN-LAST:event_printProductWithExludedIngedientActionPerformed

    private void hideDescriptionInKitchenticketStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideDescriptionInKitchenticketStateChanged
      
    } //GEN-LAST:event_hideDescriptionInKitchenticketStateChanged

    private void hideDescriptionInKitchenticketActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideDescriptionInKitchenticketActionPerformed
       
    } //GEN-LAST:event_hideDescriptionInKitchenticketActionPerformed

    private void hideOrdersStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_hideOrdersStateChanged
       
    } //GEN-LAST:event_hideOrdersStateChanged

    private void hideOrdersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideOrdersActionPerformed
       
    } //GEN-LAST:event_hideOrdersActionPerformed

   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField addressMaster;
    private javax.swing.JCheckBox auto_close;
    private javax.swing.JComboBox<String> bipperPortCombo;
    private javax.swing.JCheckBox cb;
    private javax.swing.JPanel cbDrawerPanel;
    private javax.swing.JCheckBox checkAvoir;
    private javax.swing.JCheckBox checkPlan;
    private javax.swing.JCheckBox checkTicketCuisine;
    private javax.swing.JPanel expireAvoirPanel;
    private javax.swing.JTextField ipLabel;
    private javax.swing.JCheckBox isTpeConnectedTpe;
    private javax.swing.JComboBox<PrinterInfo> jListPrinters;
    private javax.swing.JComboBox<String> jModelCaisse;
    private javax.swing.JPanel jPanelInfoKitchen;
    private javax.swing.JPanel jPanelMerchantInfos;
    private javax.swing.JPanel jPanelModelCaisse;
    private javax.swing.JPanel jPanelTypeCaisse;
    private javax.swing.JComboBox<String> jTypeCaisse;
    private javax.swing.JLabel labelIpLabel;
    private javax.swing.JLabel labelIpMaster;
    private javax.swing.JLabel labelModel;
    private javax.swing.JComboBox<String> listModel;
    private javax.swing.JPanel planCouvert;
    private javax.swing.JSpinner prefixBipperNumber;
    private javax.swing.JPanel printTotalRecapPanel;
    private javax.swing.JComboBox<String> protocolCombo;
    private javax.swing.JPanel statsEmailPanel;
    private javax.swing.JComboBox<String> time_out_inactivity;
    private javax.swing.JPanel tpeConnectionDivers;
    /**
     * Nothing is refreshed when the panel is activated.
     */
    @Override
    public void activate() {
        
    }
    /**
     * Only a user whose role is exactly "0" sees the register type, stats e-mail and register
     * model panels; every other role has them hidden.
     */
    public void disapearUserParams() {
        // The comparison is on the role string, so "00" or " 0" counts as a different role.
        if (!AppLocal.user.getRole().equals("0")) {
            jPanelTypeCaisse.setVisible(false);
            statsEmailPanel.setVisible(false);
            jPanelModelCaisse.setVisible(false);
        } else {
            jPanelTypeCaisse.setVisible(true);
            statsEmailPanel.setVisible(true);
            jPanelModelCaisse.setVisible(true);
        }
    }
   
    }
