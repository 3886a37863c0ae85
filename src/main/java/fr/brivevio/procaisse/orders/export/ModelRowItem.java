/*
 * Accumulates one row of sales figures under a string key: a BigDecimal total plus Double running
 * sums, one per payment type and one per tax bucket. Every sum starts at zero, so a caller can
 * create an instance, set the key and feed each order's amounts through the addTo methods, which
 * add to the current value, while the setters overwrite it outright. Getters read the current sums
 * back. No method links the fields to one another, so the total is never computed from the other
 * sums; each holds only what callers feed it.
 */
package fr.brivevio.procaisse.orders.export;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ModelRowItem {
  
    /**
     * Row identifier; it starts null and changes only through setKey, so toString prints null
     * until then.
     */
    private String key;
    /**
     * Exact decimal running total, starting at zero with scale 0; BigDecimal is immutable, so
     * addToTotal replaces this reference instead of changing the object.
     */
    private BigDecimal total = new BigDecimal(BigInteger.ZERO);
    /**
     * Payment sums start at 0.0 rather than null so the addTo methods can unbox them on the first
     * call; a setter given null makes the matching adder throw NullPointerException later.
     */
    private Double amount_espece = 0.0;
    private Double amount_cheque = 0.0;
    private Double amount_cb = 0.0;
    private Double amount_ticket_resto = 0.0;
    private Double amount_avoir = 0.0;
    private Double amount_avoir_Decaisse = 0.0;
    /**
     * Reached through getAmountDebit and setAmountDebit, so bean-style tools see a property named
     * amountDebit, not debit.
     */
    private Double debit = 0.0;
    /**
     * Tax-bucket sums start at 0.0 like the payment sums; this class never splits an amount
     * between buckets, so callers choose the bucket for each amount.
     */
    private Double amount_tax20 = 0.0;
    private Double amount_tax10 = 0.0;
    private Double amount_tax5_5 = 0.0;
    
    private Double amount_tax0 = 0.0;
    private Double amount_tax_7_7 = 0.0;
    private Double amount_tax_2_5 = 0.0;
    private Double amount_tax_2_1 = 0.0;
    private Double amount_tax_8_5 = 0.0;
    private Double amount_credit_employe = 0.0; 
    private Double amount_loyalty_card = 0.0; 
    private Double amount_virement = 0.0;
    private Double amount_twint = 0.0;
    private Double amount_cheque_vacances = 0.0;
    

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the total
     */
    public BigDecimal getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * @return the amount_espece
     */
    public Double getAmount_espece() {
        return amount_espece;
    }

    /**
     * @param amount_espece the amount_espece to set
     */
    public void setAmount_espece(Double amount_espece) {
        this.amount_espece = amount_espece;
    }

    /**
     * @return the amount_cheque
     */
    public Double getAmount_cheque() {
        return amount_cheque;
    }

    /**
     * @param amount_cheque the amount_cheque to set
     */
    public void setAmount_cheque(Double amount_cheque) {
        this.amount_cheque = amount_cheque;
    }

    /**
     * @return the amount_cb
     */
    public Double getAmount_cb() {
        return amount_cb;
    }

    /**
     * @param amount_cb the amount_cb to set
     */
    public void setAmount_cb(Double amount_cb) {
        this.amount_cb = amount_cb;
    }

    /**
     * @return the amount_ticket_resto
     */
    public Double getAmount_ticket_resto() {
        return amount_ticket_resto;
    }

    /**
     * @param amount_ticket_resto the amount_ticket_resto to set
     */
    public void setAmount_ticket_resto(Double amount_ticket_resto) {
        this.amount_ticket_resto = amount_ticket_resto;
    }

    /**
     * @return the amount_avoir
     */
    public Double getAmount_avoir() {
        return amount_avoir;
    }

    /**
     * @param amount_avoir the amount_avoir to set
     */
    public void setAmount_avoir(Double amount_avoir) {
        this.amount_avoir = amount_avoir;
    }

    /**
     * @return the debit
     */
    public Double getAmountDebit() {
        return debit;
    }

    /**
     * @param debit the debit to set
     */
    public void setAmountDebit(Double debit) {
        this.debit = debit;
    }

    /**
     * @return the amount_tax20
     */
    public Double getAmount_tax20() {
        return amount_tax20;
    }

    /**
     * @param amount_tax20 the amount_tax20 to set
     */
    public void setAmount_tax20(Double amount_tax20) {
        this.amount_tax20 = amount_tax20;
    }

    /**
     * @return the amount_tax10
     */
    public Double getAmount_tax10() {
        return amount_tax10;
    }

    /**
     * @param amount_tax10 the amount_tax10 to set
     */
    public void setAmount_tax10(Double amount_tax10) {
        this.amount_tax10 = amount_tax10;
    }

    /**
     * @return the amount_tax5_5
     */
    public Double getAmount_tax5_5() {
        return amount_tax5_5;
    }

    /**
     * @param amount_tax5_5 the amount_tax5_5 to set
     */
    public void setAmount_tax5_5(Double amount_tax5_5) {
        this.amount_tax5_5 = amount_tax5_5;
    }

    /**
     * Adds exactly: a total of 0 with scale 0 plus 12.50 gives 12.50, since BigDecimal.add keeps
     * the larger scale; a null argument throws NullPointerException.
     */
    public void addToTotal(BigDecimal _total) {
        this.total = total.add(_total);
    }

    /**
     * Unboxes both operands and stores a new Double; a null argument throws NullPointerException,
     * and the same holds for every adder in this class except addToCb.
     */
    public void addToCheque(Double _cheque) {
        this.amount_cheque = amount_cheque + _cheque;
    }
    
    public void addToEspece(Double _espece) {
        this.amount_espece = amount_espece + _espece;
    }

    /**
     * A null argument is skipped, leaving amount_cb unchanged.
     */
    public void addToCb(Double _Cb) {
        if(_Cb != null)
            this.amount_cb = amount_cb + _Cb;
    }

    public void addToTicketResto(Double _ticketResto) {
        this.amount_ticket_resto = amount_ticket_resto + _ticketResto;
    }

    public void addToAvoir(Double _avoir) {
        this.amount_avoir = amount_avoir + _avoir;
    }

    public void addToDebit(Double _debit) {
        this.debit = debit + _debit;
    }

    /**
     * Double sums pick up binary rounding: adding 0.1 and then 0.2 to 0.0 gives
     * 0.30000000000000004, unlike the BigDecimal total.
     */
    public void addToTax20(Double _tax20) {
        this.amount_tax20 = amount_tax20 + _tax20;
    }

    public void addToTax10(Double _tax10) {
        this.amount_tax10 = amount_tax10 + _tax10;
    }

    public void addToTax5_5(Double _tax5_5) {
        this.amount_tax5_5 = amount_tax5_5 + _tax5_5;
    }

    /**
     * @return the amount_tax0
     */
    public Double getAmount_tax0() {
        return amount_tax0;
    }

    /**
     * @param amount_tax0 the amount_tax0 to set
     */
    public void setAmount_tax0(Double amount_tax0) {
        this.amount_tax0 = amount_tax0;
    }

    /**
     * @return the amount_tax_7_7
     */
    public Double getAmount_tax_7_7() {
        return amount_tax_7_7;
    }

    /**
     * @param amount_tax_7_7 the amount_tax_7_7 to set
     */
    public void setAmount_tax_7_7(Double amount_tax_7_7) {
        this.amount_tax_7_7 = amount_tax_7_7;
    }

    /**
     * @return the amount_tax_2_5
     */
    public Double getAmount_tax_2_5() {
        return amount_tax_2_5;
    }

    /**
     * @param amount_tax_2_5 the amount_tax_2_5 to set
     */
    public void setAmount_tax_2_5(Double amount_tax_2_5) {
        this.amount_tax_2_5 = amount_tax_2_5;
    }

    /**
     * @return the amount_tax_2_1
     */
    public Double getAmount_tax_2_1() {
        return amount_tax_2_1;
    }

    /**
     * @param amount_tax_2_1 the amount_tax_2_1 to set
     */
    public void setAmount_tax_2_1(Double amount_tax_2_1) {
        this.amount_tax_2_1 = amount_tax_2_1;
    }

    /**
     * @return the amount_tax_8_5
     */
    public Double getAmount_tax_8_5() {
        return amount_tax_8_5;
    }

    /**
     * @param amount_tax_8_5 the amount_tax_8_5 to set
     */
    public void setAmount_tax_8_5(Double amount_tax_8_5) {
        this.amount_tax_8_5 = amount_tax_8_5;
    }
    
    /**
     * Same add-and-replace rule for the later tax buckets; each starts at 0.0, so a first call of
     * addToTax0(4.0) leaves 4.0.
     */
    public void addToTax0(Double _tax0) {
        this.amount_tax0 = amount_tax0 + _tax0;
    }
    
    public void addToTax_7_7(Double _tax_7_7) {
        this.amount_tax_7_7 = amount_tax_7_7 + _tax_7_7;
    }
    
    public void addToTax_2_5(Double _tax_2_5) {
        this.amount_tax_2_5 = amount_tax_2_5 + _tax_2_5;
    }
    
    public void addToTax_2_1(Double _tax_2_1) {
        this.amount_tax_2_1 = amount_tax_2_1 + _tax_2_1;
    }
    
    public void addToTax_8_5(Double _tax_8_5) {
        this.amount_tax_8_5 = amount_tax_8_5 + _tax_8_5;
    }
     /**
     * @return the amount_credit_employe
     */
    public Double getAmount_credit_employe() {
        return amount_credit_employe;
    }

    /**
     * @param amount_credit_employe the amount_credit_employe to set
     */
    public void setAmount_credit_employe(Double amount_credit_employe) {
        this.amount_credit_employe = amount_credit_employe;
    }

    /**
     * @return the amount_loyalty_card
     */
    public Double getAmount_loyalty_card() {
        return amount_loyalty_card;
    }

    /**
     * @param amount_loyalty_card the amount_loyalty_card to set
     */
    public void setAmount_loyalty_card(Double amount_loyalty_card) {
        this.amount_loyalty_card = amount_loyalty_card;
    }

   

    public Double getAmount_virement() {
        return amount_virement;
    }

     public void setAmount_virement( Double amount_virment) {
        this.amount_virement = amount_virment;
    }
    
    public Double getAmount_twint() {
        return amount_twint;
    }

    public void setAmount_twint(Double amount_twint) {
        this.amount_twint = amount_twint;
    }
    
    /**
     * Adders for the sums declared after the tax buckets; the one for amount_virement is named
     * addToVirment, so search by that name when wiring it up.
     */
    public void addToLoyalty_card(Double _loyalty_card) {
        this.amount_loyalty_card = amount_loyalty_card + _loyalty_card;
    }
    public void addToCredit_employe(Double _credit_employe) {
        this.amount_credit_employe = amount_credit_employe + _credit_employe;
    }
    public void addToVirment(Double _virment) {
        this.amount_virement = amount_virement + _virment;
    }
    public void addToTwint(Double _twint) {
        this.amount_twint = amount_twint + _twint;
    }

    /**
     * @return the amount_cheque_vacances
     */
    public Double getAmount_cheque_vacances() {
        return amount_cheque_vacances;
    }

    /**
     * @param amount_cheque_vacances the amount_cheque_vacances to set
     */
    public void setAmount_cheque_vacances(Double amount_cheque_vacances) {
        this.amount_cheque_vacances = amount_cheque_vacances;
    }
    
    public void addToChequeVacances(Double _chVac) {
        this.amount_cheque_vacances = amount_cheque_vacances + _chVac;
    }

    /**
     * amount_avoir_Decaisse is kept apart from amount_avoir; nothing in this class moves amounts
     * between the two.
     */
    public Double getAmount_avoir_Decaisse() {
        return amount_avoir_Decaisse;
    }

    public void setAmount_avoir_Decaisse(Double amount_avoir_Decaisse) {
        this.amount_avoir_Decaisse = amount_avoir_Decaisse;
    }
    
     /**
      * The parameter shadows the field, so the this. prefix is what selects the stored sum;
      * without it the argument would be added to itself and the field would never change.
      */
     public void addToAvoir_Decaisse(Double amount_avoir_Decaisse) {
        this.amount_avoir_Decaisse = this.amount_avoir_Decaisse + amount_avoir_Decaisse;
    }

    @Override
    public String toString() {
        // Prints key, total and the sums from amount_espece through amount_tax5_5 only;
        // amount_avoir_Decaisse, amount_tax0 through amount_tax_8_5, and the sums from
        // amount_credit_employe to amount_cheque_vacances do not appear in the output.
        return "ModelRowItem{" + "key=" + key + ", total=" + total + ", amount_espece=" + amount_espece + ", amount_cheque=" + amount_cheque + ", amount_cb=" + amount_cb + ", amount_ticket_resto=" + amount_ticket_resto + ", amount_avoir=" + amount_avoir + ", debit=" + debit + ", amount_tax20=" + amount_tax20 + ", amount_tax10=" + amount_tax10 + ", amount_tax5_5=" + amount_tax5_5 + '}';
    }
    
    
    
}
